/*
 * Shows one company member's detail card inside MainActivity and lets the user invite that member
 * or remove them from the company. All shown data is read in initData from the host activity and
 * its contact fragment (fg_contact), so onAttach must set main before onCreateView runs initView
 * and then initData. A menu panel, hidden on each initData, opens from the menu icon and closes
 * from cancel or its backdrop. From that panel the user either sends an invitation as a custom
 * instant message to a one-to-one conversation keyed by the member's phone, or confirms a dialog
 * that posts a delete request to the server.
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

public class CpMemberDeatilFragment extends Fragment {


    /**
     * Inflated root. initView looks up every widget from it, so it must be assigned before
     * initView runs.
     */
    View view;
    private MainActivity main;
    private TextView userName;
    private TextView userCompanyName;
    private TextView userPhone;
    private TextView userDepartment;
    private TextView companyName;
    private ImageView img_userState;
    private LinearLayout ll_menu;
    private TextView inviteJoin;
    private TextView delete;
    private TextView cancel;
    /**
     * Copied from main in initData. sendInviteMessage reads it, so an invitation carries the
     * company name only after initData has run.
     */
    public String strCompanyName;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment depends on MainActivity fields throughout, so any other host activity
        // throws ClassCastException here.
        main = (MainActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cp_member_deatil,container,false);
        // initView must come first, because initData writes into the widgets that initView finds.
        initView();
        initData();
        return view;
    }

    public void initData() {
        strCompanyName = main.strCompanyName;
        // Appending "" turns a null name into the literal text "null" instead of failing.
        userCompanyName.setText(strCompanyName+"");
        companyName.setText(strCompanyName+"");
        userName.setText(main.fg_contact.userPhone+"");
        userDepartment.setText(main.fg_contact.strCpName+"");
        userPhone.setText(main.fg_contact.userPhone+"");
        // Hidden on every fill, so reopening the card for another member starts with the menu
        // closed. INVISIBLE keeps the panel's layout space.
        ll_menu.setVisibility(View.INVISIBLE);

        // "0" and "1" choose the state icon. Any other value, or an empty one, keeps the icon as it
        // was: the layout's default, or the previous member's when initData runs again.
        if (!TextUtils.isEmpty(main.fg_contact.userState)) {

            if (main.fg_contact.userState.equals("0")) {
                img_userState.setBackgroundResource(R.mipmap.img_notagree);
            }else if (main.fg_contact.userState.equals("1")){
                img_userState.setBackgroundResource(R.mipmap.isagree);
            }
        }
    }

    private void initView() {
        // One listener instance serves all six clickable views and dispatches on view id.
        Myclick click = new Myclick();
        view.findViewById(R.id.back).setOnClickListener(click);
        userName = (TextView) view.findViewById(R.id.memberName);
        userCompanyName = (TextView) view.findViewById(R.id.memberCompany);
        userPhone = (TextView) view.findViewById(R.id.phoneNum);
        userDepartment = (TextView) view.findViewById(R.id.departmentName);
        companyName = (TextView) view.findViewById(R.id.companyName);
        img_userState = (ImageView) view.findViewById(R.id.memberState);
        view.findViewById(R.id.img_menu).setOnClickListener(click);
        ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
        inviteJoin = (TextView) view.findViewById(R.id.invitejoin);
        inviteJoin.setOnClickListener(click);
        delete = (TextView) view.findViewById(R.id.delete);
        delete.setOnClickListener(click);
        cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(click);
        view.findViewById(R.id.rl_hidemune).setOnClickListener(click);

    }

    /**
     * 邀请加入
     */
    private void sendInviteMessage() {

        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();

        //添加自定义消息
        JSONObject json = new JSONObject();
        // A JSONException is only logged, and the message is still sent with whatever keys were
        // put before it.
        try {
            json.put("dName", strCompanyName);
            json.put("eid", 4096);
            json.put("cName", strCompanyName);
            json.put("cid", main.cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text becomes the custom element's raw payload bytes, encoded with the platform
        // default charset.
        elem.setData(json.toString().getBytes());
        // A non-zero return means the element was not added, and nothing is sent.
        if(message.addElement(elem) != 0) {
            Log.i("AAA", "addElement failed 点赞消息  加进去  ");
            return;
        }

        Log.i("AAA", main.fg_contact.userPhone+" 详情邀请 json " + json.toString());

        // The member's phone string is used as the instant-messaging peer identifier for a
        // one-to-one conversation.
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, main.fg_contact.userPhone);
        // Success and failure are only logged. The user sees no result of the invitation.
        conversation.sendMessage(message,new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc){//发送消息失败
                Log.i("AAA", " 邀请失败 ");
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                Log.i("AAA", " 邀请成功 ");
            }
        });

    }

    /**
     * Posts a JSON body with token, uid (main.phone), cid and a members array. The array holds the
     * single phone of the member being shown.
     */
    private void deleteMember() {
        String url =  AppUrl.getAddress("index.php?svc=newcompany&cmd=newdeletememberfromcompany");
        RequestParams params = new RequestParams(url);
        final JSONObject json = new JSONObject();
        JSONArray jsonMembers = new JSONArray();
        jsonMembers.put(main.fg_contact.userPhone);
        try {
            json.put("token",main.token);
            json.put("uid",main.phone);
            json.put("cid", new Integer(main.cid));
            json.put("members", jsonMembers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the members array is logged, not the full body with the token.
        Log.i("AAA","批量删除成员 json " + jsonMembers.toString());
        // The body is sent as JSON content rather than as form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A refusal (e.g. 10086: the user is not the creator) is reported as a failure;
                // only error code 0 is a deletion and triggers the list refresh.
                DeleteDepartmemberBean bean = new Gson().fromJson(result, DeleteDepartmemberBean.class);
                if (bean.getErrorCode() != 0) {
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    // The contact fragment is shown first and then told to reload, so the removed
                    // member drops out of the list the user returns to.
                    main.switchFragment(main.mContent,main.fg_contact);
                    main.fg_contact.incompany();
                }
                Log.i("AAA", " 删除成员 " + result);
            }

            // An error is reported as a failed deletion; cancellation is ignored.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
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
     * Builds but does not show the delete-confirmation dialog. The caller must call show() before
     * looking up its buttons, because the custom view is only installed when the dialog is shown.
     */
    public AlertDialog showAlertdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.create();

        View view = View.inflate(getActivity(), R.layout.dialog_deletemember, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.onBackPressed();
        // Zero spacing on all four sides lets the custom layout fill the dialog.
        dialog.setView(view, 0, 0, 0, 0);
        return dialog;
    }


    class Myclick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    // Back returns to the contact tab's fragment, which is taken from
                    // main.ibuildList at index main.int_contact.
                    main.switchFragment(main.mContent, main.ibuildList.get(main.int_contact));

                    break;
                case R.id.img_menu://名片的点击事件
                    ll_menu.setVisibility(View.VISIBLE);
                    // Writing "1" first makes a null state fall through to showing the invite
                    // option. A member in state "1" gets no invite option.
                    if ("1".equals(main.fg_contact.userState)) {
                        inviteJoin.setVisibility(View.INVISIBLE);
                    }else{
                        inviteJoin.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.rl_hidemune://屏蔽点击事件
                    ll_menu.setVisibility(View.INVISIBLE);
                    break;
                case R.id.cancel://点击弹窗的取消
                    ll_menu.setVisibility(View.INVISIBLE);
                    break;
                case R.id.delete:
                    final AlertDialog dialog = showAlertdialog();
                    // Shown before the findViewById calls below, which would otherwise find no
                    // buttons.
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
                            // The dialog closes right away, and the outcome arrives later as a
                            // toast from the asynchronous request.
                            deleteMember();
                            dialog.dismiss();
                        }
                    });

                    break;
                case R.id.invitejoin://邀请加入点击事件
                    sendInviteMessage();
                    break;
            }
        }
    }
}
