/*
 * Shows the members of the department picked in the contact fragment and lets the user add and
 * invite a new member. initData reads the chosen name and id from main.fg_contact and posts them
 * to the server. The reply fills memlist, and getUserInfo then asks the Tencent IM friendship
 * manager for profiles to build meminfolist, the rows the adapter shows. Tapping a row stores
 * userPhone and userState in public fields that the member-info fragment reads, then switches to
 * it. The add flow runs from popup to second popup to dialog, then addDepartmentMember and
 * sendInviteMessage, which share the addmember field.
 */
package com.torvelor.administrator.ibuild.ibuild.contact;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.adapter.ContactMemberAdapter;
import com.torvelor.administrator.ibuild.bean.ContactCpdetailBean;
import com.torvelor.administrator.ibuild.bean.contact.AddFromContactBean;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DepartmentFragment extends Fragment{

    private MainActivity main;
    private Context context;
    private View view;
    private TextView tv_departmentName;
    private TextView pop_addmember;
    /**
     * Public because DepartmentMemberInfo reads departmentName, userPhone and userState through
     * main.fg_department; userPhone and userState are set only by a row tap, so they describe the
     * last tapped member.
     */
    public String departmentName,userPhone,userState;
    private ListView lv_member;
    /**
     * Raw members from the server reply; each contributes its uid to users and, when a profile
     * matches, one row to meminfolist.
     */
    private List<ContactCpdetailBean.DataBean.MembersBean> memlist=new ArrayList<>();
    final List<String> users=new ArrayList<>();
    /**
     * Backs the adapter directly, so code that changes this list must call
     * memAdapter.notifyDataSetChanged to redraw.
     */
    private List<AddFromContactBean> meminfolist=new ArrayList<>();
    private ContactMemberAdapter memAdapter;
    private String addmember;

    /**
     * Stores the context that the inner popup click handler uses for its inflater.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainActivity, since every flow here reaches shared
        // state through main.
        main=(MainActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_department,container,false);
        initView();
        initData();
        memAdapter = new ContactMemberAdapter(meminfolist, getActivity(), "");
        lv_member.setAdapter(memAdapter);
        lv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                userState=meminfolist.get(position).getState();
                userPhone=meminfolist.get(position).getUid();
                // If the info fragment is already added, its initData is called again to load the
                // new member; otherwise its own onCreateView runs initData.
                main.switchFragment(main.mContent,main.contactList.get(main.int_departmentmemberinfo));
                if( main.fg_departmentmemberinfo.isAdded()){
                    main.fg_departmentmemberinfo.initData();
                }
            }
        });
        return view;
    }

    private void initView() {
        Myclick click=new Myclick();
        tv_departmentName=(TextView)view.findViewById(R.id.tv_title);
        view.findViewById(R.id.back).setOnClickListener(click);
        view.findViewById(R.id.addMore).setOnClickListener(click);
        lv_member=(ListView)view.findViewById(R.id.lv_departMember);
    }

    /**
     * Re-reads the chosen department on each call, so a second call after a new choice reloads
     * both the title and the members.
     */
    public  void initData(){
        departmentName=main.fg_contact.chosenDepartmentName;
        tv_departmentName.setText(""+ departmentName);
        getDepartment();
    }
    //    获取部门和部门所属的成员
    public void getDepartment() {
        // The body carries the login token and the department id, with chosenDid boxed as an
        // Integer for JSONObject.
        String url=AppUrl.getAddress("index.php?svc=newcompany&cmd=indepartment");
        RequestParams params=new RequestParams(url);
        JSONObject json=new JSONObject();
        try {
            json.put("token",main.token);
            json.put("did", new Integer(main.fg_contact.chosenDid));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // memlist is cleared before refilling so a reload does not append to the previous
                // department's members.
                memlist.clear();
                Gson gson = new Gson();
                ContactCpdetailBean bean=gson.fromJson(result, ContactCpdetailBean.class);
                // getUserInfo must run after memlist is filled, because it builds the uid query
                // and the rows from it.
                memlist.addAll(bean.getData().getMembers());
                getUserInfo();
                // getUserInfo has just cleared meminfolist, so this redraw shows an empty list
                // until the profile callback adds rows.
                memAdapter.notifyDataSetChanged();
                Log.i("AAA", " 获取部门子部门和成员"+result);
            }

            // A failed load empties the rows, so no other department's members show under this
            // name.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                meminfolist.clear();
                memAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Clears both lists, collects every member uid, then asks for their IM profiles. On success,
     * each member is matched to a profile by identifier and gets a row with the profile nickname
     * and the server state, in memlist order. Example: members A, B, C with profiles C, A returned
     * gives rows A then C, and B gets no row. On error the list stays empty and the failure is
     * only logged.
     */
    private void getUserInfo() {
        meminfolist.clear();
        users.clear();
        for(int i=0;i<memlist.size();i++){
            users.add(memlist.get(i).getUid());
        }
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String i) {
                Log.i("AAA", "getUsersProfile failed: " + code + " desc");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                for(int i=0;i<memlist.size();i++){
                    for(int j=0;j<result.size();j++){
                        if(memlist.get(i).getUid().equals(result.get(j).getIdentifier())){
                            String uid=memlist.get(i).getUid();
                            String name=result.get(j).getNickName();
                            String state=memlist.get(i).getState();
                            AddFromContactBean bean=new AddFromContactBean(uid,name,state);
                            meminfolist.add(bean);
                            // Redraws after each added row rather than once at the end.
                            memAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    //    弹出popupindow
    private void  initPopup(){
        LayoutInflater inflater=(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View convertview =inflater.inflate(R.layout.pop_contact_addmember,null,false);
        final PopupWindow mainpop=getPopupwindow(convertview);
        mainpop.showAtLocation(convertview, Gravity.BOTTOM,0,0);
        pop_addmember=(TextView)convertview.findViewById(R.id.pop_addmember);
        pop_addmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainpop.dismiss();
                LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View convertview =inflater.inflate(R.layout.pop_addmember_external,null,false);
                final PopupWindow externalPopup=getPopupwindow(convertview);
                externalPopup.showAtLocation(convertview, Gravity.BOTTOM,0,0);
                convertview.findViewById(R.id.pop_addmember_hand).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        externalPopup.dismiss();
                        dialogAddmember();
                    }
                });
            }
        });
    }
    /**
     * show() comes before the findViewById calls because the dialog installs its custom view only
     * when shown; looked up earlier, the views would be null.
     */
    private void dialogAddmember() {
        final AlertDialog dialog=addAlertdialog();
        dialog.show();
        final EditText et_member=(EditText)dialog.findViewById(R.id.add_phoneMember);
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before dismissing, using the tapped button's window token.
                hideInputKeyboard(v);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputKeyboard(v);
                // Kept in a field because addDepartmentMember and sendInviteMessage both read it. An
                // empty entry is still posted.
                addmember=et_member.getText().toString().trim();
                addDepartmentMember();
                dialog.dismiss();
            }
        });
    }

    //    添加部门成员
    private void addDepartmentMember(){
        String url=AppUrl.getAddress("index.php?svc=newcompany&cmd=adddepartment");
        RequestParams params=new RequestParams(url);
        JSONObject json=new JSONObject();
        JSONArray jsonMembers=new JSONArray();
        jsonMembers.put(addmember);
        jsonMembers.put(main.phone);
        try {
            json.put("token",main.token);
            json.put("members",jsonMembers);
            json.put("uid",main.phone);
            json.put("did",new Integer(main.fg_contact.chosenDid));
            json.put("cid",new Integer(main.cid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("AAA", " 邀请部门成员数据 json  "+jsonMembers.toString());
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Any HTTP success sends the invite, without inspecting the reply body.
                sendInviteMessage();//发送邀请消息
                Log.i("AAA", " 邀请部门成员数据 "+result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), "请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Packs the department name, an eid of 4096, the company name and cid into a JSON custom
     * element. It then sends that element one-to-one to the number in addmember. The JSON is
     * converted to bytes with the platform default charset.
     */
    private void  sendInviteMessage(){
        TIMMessage message=new TIMMessage();
        TIMCustomElem elem=new TIMCustomElem();
        JSONObject json=new JSONObject();
        try {
            json.put("dName",main.fg_contact.chosenDepartmentName);
            json.put("eid",4096);
            json.put("cName",main.strCompanyName);
            json.put("cid",main.cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        elem.setData(json.toString().getBytes());

        // addElement returns nonzero when the element is not added, so nothing is sent in that
        // case.
        if (message.addElement(elem) != 0) {
            Log.i("AAA", "addElement failed "+"点赞消息  加进去  ");
            return;
        }
        Log.i("AAA", addmember+"邀请别人进公司 "+json.toString());
        TIMConversation conversation= TIMManager.getInstance().getConversation(TIMConversationType.C2C,addmember);
        // The send result is only logged and is not shown to the user.
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {@Override
        public void onError(int i, String s) {
            Log.i("AAA", " 邀请失败 ");
        }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                Log.i("AAA", " 邀请成功 ");
            }
        });
    }
    //创建ppoupwindow
    public PopupWindow getPopupwindow(View convertview){
        PopupWindow popupWindow = new PopupWindow(convertview,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow是否能响应外部点击事件
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        ColorDrawable dw = new ColorDrawable();
        //给popupWindow设置背景
        popupWindow.setBackgroundDrawable(dw);
        // Applies the slide animation style used by both add-member popups.
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        return popupWindow;
    }
    //AlertDialog
    public AlertDialog addAlertdialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        AlertDialog dialog=builder.create();
        View view=View.inflate(getActivity(),R.layout.dialog_rladdmember,null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.onBackPressed();
        dialog.setView(view,0,0,0,0);
        return  dialog;
    }
    //    隐藏输入法的方法
    protected void hideInputKeyboard(View v) {
        Log.i("AAA"," hideInputKeyboard 隐"+"====藏软键盘");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY hides the keyboard only when it was not explicitly opened by the
        // user.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * One listener shared by the back and add buttons, dispatching on view id; back returns to the
     * contact fragment and add opens the popup chain.
     */
    class  Myclick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
//                返回键
                case R.id.back:
                    main.switchFragment(main.mContent,main.fg_contact);
                    break;
                case R.id.addMore:
                    initPopup();

                    break;
            }
        }
    }
}
