/*
 * Shows the member last tapped in DepartmentFragment, reading userPhone, userState and
 * departmentName through main.fg_department and the company name from main. A menu, hidden until
 * the menu icon is tapped, offers to re-send the company invite as an IM message or to remove the
 * member after a confirm dialog. A successful removal switches back to the department list and
 * reloads it through getDepartment. Because that fragment's public fields are the only input,
 * initData must run after a row tap has set them.
 */
package com.torvelor.administrator.ibuild.ibuild.contact;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.DeleteDepartmemberBean;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DepartmentMemberInfo extends Fragment {

    private MainActivity main;
    private View view;
    private TextView userName,userCompanyName,userPhone,userDepartment,companyName,delete,cancel;
    private ImageView img_userState;
    private LinearLayout ll_menu;
    private TextView inviteJoin;//邀请进公司
    /**
     * Copied from main in initData and reused as cName in the invite payload.
     */
    public String strCompanyName;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        main=(MainActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_department_member_info,container,false);
        initView();
        // Runs on first creation; later visits are refreshed by DepartmentFragment calling
        // initData directly.
        initData();
        return  view;
    }

    private void initView() {
        Myclick click=new Myclick();
        view.findViewById(R.id.back).setOnClickListener(click);
        userName=(TextView)view.findViewById(R.id.memberName);
        userCompanyName=(TextView)view.findViewById(R.id.memberCompany);
        userPhone=(TextView)view.findViewById(R.id.phoneNum);
        userDepartment=(TextView)view.findViewById(R.id.departmentName);
        companyName=(TextView)view.findViewById(R.id.companyName);
        img_userState=(ImageView)view.findViewById(R.id.memberState);
        view.findViewById(R.id.img_menu).setOnClickListener(click);
        ll_menu=(LinearLayout)view.findViewById(R.id.ll_menu);
        inviteJoin=(TextView)view.findViewById(R.id.invitejoin);
        inviteJoin.setOnClickListener(click);
        delete=(TextView)view.findViewById(R.id.delete);
        delete.setOnClickListener(click);
        cancel=(TextView)view.findViewById(R.id.cancel);
        cancel.setOnClickListener(click);
        view.findViewById(R.id.rl_hidemune).setOnClickListener(click);

    }

    /**
     * Fills every field from shared state on each call. It also resets the menu to hidden, so a
     * menu left open for one member does not carry over to the next.
     */
    public void initData() {
        strCompanyName=main.strCompanyName;
        userCompanyName.setText(""+strCompanyName);
        companyName.setText(""+strCompanyName);
        // Both the name and phone fields are filled from userPhone.
        userName.setText(""+main.fg_department.userPhone);
        userDepartment.setText(""+main.fg_department.departmentName);
        userPhone.setText(""+main.fg_department.userPhone);
        ll_menu.setVisibility(View.INVISIBLE);
        // State "0" and "1" choose one of two icons. An empty state or any other value leaves the
        // icon set by the previous call unchanged.
        if(!TextUtils.isEmpty(main.fg_department.userState)){
            if(main.fg_department.userState.equals("0")){
                img_userState.setBackgroundResource(R.mipmap.img_notagree);
            }else if(main.fg_department.userState.equals("1")){
                img_userState.setBackgroundResource(R.mipmap.isagree);
            }
        }
    }

    /**
     * Routes clicks by view id: back to the department list, opening and closing the menu,
     * inviting and confirmed deletion.
     */
    class  Myclick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case  R.id.back:
                    main.switchFragment(main.mContent,main.contactList.get(main.int_department));
                    break;
                case R.id.img_menu:
                    ll_menu.setVisibility(View.VISIBLE);
                    // The literal comes first so a null state is treated as not joined and shows
                    // the invite item; INVISIBLE keeps the item's space in the menu.
                    if("1".equals(main.fg_department.userState)){
                        inviteJoin.setVisibility(View.INVISIBLE);
                    }else {
                        inviteJoin.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.invitejoin:
                    sendInviteMessage();
                    break;
                case R.id.delete:
                    final AlertDialog dialog=showAlertdialog();
                    // Shown before the lookups, since the custom view's buttons exist only after
                    // show().
                    dialog.show();
                    dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.dialog_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request is asynchronous, so the dialog closes right away and the
                            // result arrives later as a toast.
                            deleteMember();
                            dialog.dismiss();
                        }
                    });
                    break;
                case  R.id.cancel:
                    ll_menu.setVisibility(View.INVISIBLE);
                    break;
                case R.id.rl_hidemune:
                    ll_menu.setVisibility(View.INVISIBLE);
                    break;

            }
        }
    }
        /**
         * Same payload layout as DepartmentFragment's invite. It is sent one-to-one to
         * main.fg_department.userPhone.
         */
        private void  sendInviteMessage(){
        TIMMessage message=new TIMMessage();
        TIMCustomElem elem=new TIMCustomElem();
        JSONObject json=new JSONObject();
        try {
            json.put("dName",main.fg_department.departmentName);
            json.put("eid",4096);
            json.put("cName",strCompanyName);
            json.put("cid",main.cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        elem.setData(json.toString().getBytes());

        if (message.addElement(elem) != 0) {
            Log.i("AAA", "addElement failed "+"点赞消息  加进去  ");
            return;
        }

        Log.i("AAA", main.fg_contact.userPhone+" 详情邀请 json "+json.toString());
        // Each tap on the invite item sends one more message; the result is only logged.
        TIMConversation conversation= TIMManager.getInstance().getConversation(TIMConversationType.C2C,main.fg_department.userPhone);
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
    /**
     * Posts a members array holding only the displayed member, with the token, the current user's
     * phone as uid and the company id. No department id is sent.
     */
    private void deleteMember() {
        String url=AppUrl.getAddress("index.php?svc=newcompany&cmd=newdeletememberfromcompany");
        RequestParams params=new RequestParams(url);
        final JSONObject json=new JSONObject();
        JSONArray jsonMembers=new JSONArray();
        jsonMembers.put(main.fg_department.userPhone);
        try {
            json.put("token",main.token);
            json.put("uid",main.phone);
            json.put("cid",new Integer(main.cid));
            json.put("members",jsonMembers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("AAA", "批量删除成员 json "+jsonMembers.toString());
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA", " 删除成员 "+result);
                Gson gson =new Gson();
                DeleteDepartmemberBean bean=gson.fromJson(result,DeleteDepartmemberBean.class);
                // Only error codes 10086 and 0 are handled; any other code leaves the screen
                // unchanged with no toast.
                if(bean.getErrorCode()==10086){
                    Toast.makeText(getActivity(),"删除失败",Toast.LENGTH_SHORT).show();
                }else if(bean.getErrorCode()==0){
                    Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                    // Switches back first, then reloads through getDepartment so the removed
                    // member no longer appears.
                    main.switchFragment(main.mContent,main.fg_department);
                    main.fg_department.getDepartment();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(),"删除失败",Toast.LENGTH_SHORT).show();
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
     * Builds, but does not show, a delete-confirm dialog from dialog_deletemember that ignores
     * outside touches; the caller wires its buttons after show().
     */
    public AlertDialog showAlertdialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        AlertDialog dialog=builder.create();
        View view=View.inflate(getActivity(),R.layout.dialog_deletemember,null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.onBackPressed();
        dialog.setView(view,0,0,0,0);
        return  dialog;
    }
}
