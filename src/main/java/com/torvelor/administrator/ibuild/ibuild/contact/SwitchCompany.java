/*
 * Shows the signed-in user's companies and lets them enter one, dissolve one by long press, or
 * answer a pending invitation to join one. Each server call is a JSON POST carrying token and uid
 * from the "main" preferences. Entering a company goes through joinCompany, then changecid, then a
 * reload of the list. Answering an invitation sends a custom IM message to main.sender and, on
 * agree, also calls joinCompany. The fragment shares state with its MainActivity host: main.cid,
 * main.inviteStr, main.sender, and the home and contact fragments whose new-message marks it
 * clears.
 */
package com.torvelor.administrator.ibuild.ibuild.contact;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.adapter.SwitchcpAdapter;
import com.torvelor.administrator.ibuild.bean.CreateCompanyBean;
import com.torvelor.administrator.ibuild.bean.GetCompanyBean;
import com.torvelor.administrator.ibuild.bean.InviteJoinCpBean;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SwitchCompany extends Fragment {

    /**
     * The company id that joinCompany and sendReplyMsg act on; item clicks and the invitation
     * buttons set it before calling them.
     */
    private int cid;
    /**
     * Rows behind SwitchcpAdapter; getmyCompanyList refills it, and the click handlers read it by
     * list position.
     */
    public List<GetCompanyBean.DataBean.CompanylistBean> datalist = new ArrayList<GetCompanyBean.DataBean.CompanylistBean>();
    private SwitchcpAdapter adapter;
    private Context context;
    private View view;
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private String token;
    private String name;
    private String uid;

    private TextView dialog_title;
    private TextView dialog_message;
    private Button cancel;
    private Button confirm;
    private MainActivity main;
    private ListView lv_inviteJoin;
    private String text="";
    private String invitestr;
    private InviteJoinCpBean bean;
    /**
     * Pending invitations shown in lv_inviteJoin; getInviteStr appends to it and the agree and
     * reject handlers remove from it.
     */
    private List<InviteJoinCpBean> joinList=new ArrayList<>();
    private InviteJoinAdapter joinAdapter;
    /**
     * Set to 1 on agree and 0 on reject, and read by sendReplyMsg when it builds the reply body.
     */
    private int state;
    private int eid;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be MainActivity or this cast throws; every later use of main depends on it
        // being set here before onCreateView runs.
        main= (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_switch_company, container, false);
        // Keys missing from the preferences come back as empty strings, which are then sent as-is
        // in every request body.
        SharedPreferences sp=getActivity().getSharedPreferences("main", Context.MODE_PRIVATE);
        token=sp.getString("token","");
        name=sp.getString("name","");
        uid=sp.getString("phone","");
        // initView must run first, since the adapters below are set on the list views it looks up.
        initView();
        getmyCompanyList();
        // The invitation adapter must exist before getInviteStr runs below, because getInviteStr
        // notifies it after appending.
        joinAdapter=new InviteJoinAdapter(getActivity(),joinList);
        lv_inviteJoin.setAdapter(joinAdapter);
        joinAdapter.setOnAgreeListener(new InviteJoinAdapter.onAgreeListener() {
            @Override
            public void onAgree(int position) {
               // cid and eid are read from the tapped entry before it is removed; removing first
               // would shift the position onto the next invitation.
               cid=joinList.get(position).getCid();
               eid=joinList.get(position).getEid();
                state=1;
                // sendReplyMsg reads the fields cid and state, so both are assigned above; it
                // sends asynchronously and the list edits do not wait for it.
                sendReplyMsg();
                joinList.remove(position);
                joinAdapter.notifyDataSetChanged();
                if(joinList.size()==0){
                }
                main.fg_home.hideNewMessage();
                main.fg_contact.hideRedpoint();
                // joinCompany sends the field cid; main.cid changes only once the server has
                // switched (changecid).
                Log.i("AAA", " switch  cid  " +cid);

                // Clearing the shared string keeps a later getInviteStr call from listing the same
                // invitation again.
                main.inviteStr="";
                joinCompany();
            }
        });

        joinAdapter.setOnRejectListener(new InviteJoinAdapter.onRejectListener() {
            @Override
            public void onReject(int position) {
                cid=joinList.get(position).getCid();
                eid=joinList.get(position).getEid();
                // A rejection only replies and drops the entry; the current company is not
                // changed.
                state=0;
                sendReplyMsg();
                joinList.remove(position);
                joinAdapter.notifyDataSetChanged();
                main.inviteStr="";
                main.fg_home.hideNewMessage();
                main.fg_contact.hideRedpoint();

            }
        });

        getInviteStr();

        // This adapter is built with the current main.cid; joinCompany later replaces it with one
        // built from the newly chosen cid.
        adapter=new SwitchcpAdapter(datalist,getActivity(),main.cid);
        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A new dialog is built on each long press, and its child views are looked up only
                // after show(), because an AlertDialog installs its custom view when first shown.
                final AlertDialog dialog=showAlertdialog();
                dialog.show();
                dialog_title= (TextView) dialog.findViewById(R.id.dialog_title);
                dialog_message= (TextView) dialog.findViewById(R.id.dialog_message);
                cancel= (Button) dialog.findViewById(R.id.dialog_cancel);
                confirm= (Button) dialog.findViewById(R.id.dialog_confirm);
                dialog_title.setText("是否解散企业");
                dialog_message.setText("解散后，企业内的所有消息和企业通讯录都将会被删除。成员无法进入");
                cancel= (Button) dialog.findViewById(R.id.dialog_cancel);
                confirm= (Button) dialog.findViewById(R.id.dialog_confirm);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url=AppUrl.getAddress("index.php?svc=newcompany&cmd=dissolvecompany");
                        RequestParams params=new RequestParams(url);
                        JSONObject json=new JSONObject();
                        try {
                            json.put("token",token);
                            json.put("uid",uid);
                            // The company to dissolve is the long-pressed row, read from datalist
                            // when confirm is tapped.
                            json.put("cid",new Integer(datalist.get(position).getCid()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.setAsJsonContent(true);
                        params.setBodyContent(json.toString());
                        x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                Gson gson=new Gson();
                                CreateCompanyBean bean=gson.fromJson(result, CreateCompanyBean.class);
                                int code=bean.getErrorCode();
                                // Error code 10086 shows a no-permission toast and leaves the
                                // dialog open. Code 0 reloads the list and closes the dialog. Any
                                // other code does nothing visible.
                                if(code==10086){
                                    Toast.makeText(getActivity(),"您没有权限解散该公司",Toast.LENGTH_SHORT).show();
                                }else if(code==0){
                                    getmyCompanyList();
                                    Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                // A failed request is only logged, and the dialog stays open.
                                Log.i("AAA", "删除企业--error--  " +ex.toString());
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                });
                // Returning true consumes the long press, so the item-click listener does not also
                // open the enter dialog.
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Same pattern as the long-press dialog, but confirming here enters the tapped
                // company instead of dissolving it.
                final AlertDialog dialog=showAlertdialog();
                dialog.show();
                dialog.setMessage(datalist.get(position).getName());
                dialog_title= (TextView) dialog.findViewById(R.id.dialog_title);
                dialog_message= (TextView) dialog.findViewById(R.id.dialog_message);
                cancel= (Button) dialog.findViewById(R.id.dialog_cancel);
                confirm= (Button) dialog.findViewById(R.id.dialog_confirm);
                dialog_title.setText("进入企业");
                dialog_message.setText(datalist.get(position).getName());
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen id is kept in the field for joinCompany; main.cid changes only
                        // once the server has switched (changecid).
                        cid=new Integer(datalist.get(position).getCid());
                        Log.i("AAA", main.cid+" 点击没用吗 " +cid);
                        joinCompany();
                        dialog.dismiss();
                    }
                });
            }
        });

        // Only pull-to-refresh is used; load-more stays off.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refreshLayout.setLoadMore(false);
                getmyCompanyList();
                // getmyCompanyList returns before its reply arrives, so this ends the spinner at
                // once; the reply handler calls finishRefresh again.
                refreshLayout.finishRefresh();

            }
        });

        return view;
    }



    /**
     * Selects the field cid as the current company on the server; main.cid follows on success.
     */
    private void joinCompany() {
        String url= AppUrl.getAddress("index.php?svc=newcompany&cmd=choosecompany");
        RequestParams params=new RequestParams(url);
        JSONObject json=new JSONObject();
        try {
            json.put("token",token);
            json.put("cid",cid);
            json.put("uid",uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("AAA", " 进入公司  cid "+cid);
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is only logged, not parsed, so any successful HTTP response is taken
                // as a completed switch.
                Log.i("AAA", " 进入公司 "+result);
                // The list is emptied and the adapter rebuilt with the new cid, so rows render
                // against the new company until the reloaded list arrives.
                datalist.clear();
                adapter=new SwitchcpAdapter(datalist,getActivity(), String.valueOf(cid));
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // main.cid is updated before the reload, so the contact fragment switches at the
                // same time as this list.
                changecid();
                getmyCompanyList();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error main.cid keeps its old value and the list is left as it was.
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
     * Copies the field cid into main.cid as a string, then tells the contact fragment through
     * incompany.
     */
    private void changecid() {
        main.cid=String.valueOf(cid);
        main.fg_contact.incompany();
    }
    /**
     * Builds a custom IM element whose body is JSON with eid, cid and state. For example, agreeing
     * to company 12 sends {"eid":4097,"cid":12,"state":1}. The element is sent one-to-one to the
     * peer named by main.sender.
     */
    private void sendReplyMsg() {
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();

        JSONObject json=new JSONObject();
        try {
            json.put("eid",4097);
            json.put("cid",cid);
            json.put("state",state);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        elem.setData(json.toString().getBytes());
        // A non-zero return from addElement means the element was not added; the method returns
        // and nothing is sent.
        if (message.addElement(elem) != 0) {
            Log.i("AAA", "addElement failed 点赞消息  加进去  " );
            return;
        }else{
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, main.sender);

            conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    // A send failure is only logged; the caller has already removed the invitation
                    // from joinList, so it is not shown again.
                    Log.i("AAA", " 邀请失败 ");
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }

            });
        }
    }

    /**
     * This only does something when main.inviteStr is non-empty. The parsed entry is appended
     * unless an invitation to the same company is listed already.
     */
    public void getInviteStr(){
        Log.i("AAA", " 邀请进入1212公司 "+main.inviteStr);
        if(!TextUtils.isEmpty(main.inviteStr)){
            invitestr=main.inviteStr;
            Gson gson=new Gson();
            // The parsed invitation is kept in the field bean, which always holds the one parsed
            // last.
            bean = gson.fromJson(invitestr, InviteJoinCpBean.class);
            for (InviteJoinCpBean listed : joinList) {
                if (listed.getCid() == bean.getCid()) {
                    return;
                }
            }
            joinList.add(bean);
            joinAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a dialog with the dialog_itemclick layout and no padding, which a touch outside
     * cannot close. Callers must call show() before looking up its buttons and text views.
     */
    public AlertDialog showAlertdialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.create();
        View view = View.inflate(getActivity(), R.layout.dialog_itemclick, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.onBackPressed();
        dialog.setView(view, 0, 0, 0, 0);
        return dialog;
    }

    private void initView() {
        // One listener handles both the back button and the add-company button, routing on the
        // view id.
        Myclicklistener click=new Myclicklistener();
        view.findViewById(R.id.im_add_company).setOnClickListener(click);
        refreshLayout= (MaterialRefreshLayout) view.findViewById(R.id.refreshLayout);
        listView= (ListView) view.findViewById(R.id.lv_switchcompany);
        view.findViewById(R.id.back).setOnClickListener(click);
        lv_inviteJoin= (ListView) view.findViewById(R.id.lv_invitejoin);
    }

    private void initPopupWindow() {
        // Inflates through the context saved in onAttach(Context), so it only works while the
        // fragment is attached.
        View convertview= ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_mine_switch,null,false);
        final PopupWindow popupWindow=getPopupwindow(convertview);
        popupWindow.showAtLocation(convertview,Gravity.BOTTOM,0,0);
        convertview.findViewById(R.id.pop_createcompany).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Choosing create replaces the current fragment with the first entry of
                // main.list_mine.
                main.switchFragment(main.mContent,main.list_mine.get(0));
            }
        });
        convertview.findViewById(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public PopupWindow getPopupwindow(View convertview){
        // The popup spans the screen width and wraps its height. Being focusable and touchable
        // outside, with a background drawable set, lets a touch outside or the back key dismiss
        // it.
        PopupWindow popupWindow=new PopupWindow(convertview, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw=new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        return popupWindow;
    }

    /**
     * Posts token and uid. On success it replaces datalist with the server's company list and ends
     * both refresh states. Errors and cancellations leave everything unchanged.
     */
    public void getmyCompanyList(){
        String url= AppUrl.getAddress("index.php?svc=newcompany&cmd=getmycompanylist");
        RequestParams params=new RequestParams(url);
        JSONObject json=new JSONObject();
        try {
            json.put("token",token);
            json.put("uid",uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        // datalist is emptied where the reply is read; if the request fails, it keeps its rows.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                GetCompanyBean bean=gson.fromJson(result, GetCompanyBean.class);
                Log.i("AAA", " SwitchCompany "+result);
                datalist.clear();
                datalist.addAll(bean.getData().getCompanylist());
                // The field may hold the adapter that joinCompany built. Both adapters wrap the
                // same datalist, so notifying the current one is enough.
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                refreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    class Myclicklistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    // Back returns to the contact tab's fragment, found at main.int_contact in
                    // main.ibuildList.
                    main.switchFragment(main.mContent,main.ibuildList.get(main.int_contact));
                    break;
                case R.id.im_add_company://点击之后底部弹出窗
                    // The add button opens a bottom popup offering to create a company or cancel.
                    initPopupWindow();
                    break;
            }
        }
    }


    //在这个碎片中定义一个内部接口
    public interface CallBackSwitch{
        /**
         * A single callback that passes one string value to whoever implements it.
         */
        public void SendMessageValue(String strValue);
    }
}
