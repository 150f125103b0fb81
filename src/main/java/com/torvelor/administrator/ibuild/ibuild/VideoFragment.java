/*
 * Drives a screen for picking up to three people for a video call, then hands their uids to
 * CallVideoActivity. Candidates come from two sources: a recent-contacts grid filled by an HTTP
 * request, and the messaging SDK's friend list shown in a popup. Every pick or removal updates the
 * shared selection state, and the recent grid's highlight flags in itemClickBeanList. The order of
 * setup matters: initView must run before initData because initData writes videoTitle. nearlinkman
 * is sent before adapter is assigned, so its response handler relies on onCreateView having
 * finished first.
 */
package com.torvelor.administrator.ibuild.ibuild;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.adapter.CallRecentAdapter;
import com.torvelor.administrator.ibuild.adapter.JoinUsernameAdapter;
import com.torvelor.administrator.ibuild.adapter.MyExternalUserAdapter;
import com.torvelor.administrator.ibuild.bean.JoinMeetUserBean;
import com.torvelor.administrator.ibuild.bean.NearuserBean;
import com.torvelor.administrator.ibuild.bean.live.ExternalUserBean;
import com.torvelor.administrator.ibuild.bean.live.ItemClickBean;
import com.torvelor.administrator.ibuild.ibuild.call.CallVideoActivity;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.callsdk.ILVCallConfig;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallNotification;
import com.tencent.callsdk.ILVCallNotificationListener;
import com.tencent.livesdk.ILVLiveRoomOption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Screen for choosing up to three participants for a video call. The selection is kept in three
 * places that must move together: chosenUids holds the chosen uids for duplicate checks, joinList
 * feeds rv_joinmeetuser, and memberNum drives the "n/3" counter.
 */
public class VideoFragment extends Fragment implements ILVCallNotificationListener, SlidingPaneLayout.PanelSlideListener {
    private View view;
    private TextView etDstAddr;
    private TextView tvMyAddr;
    private TextView tvMsg;
    private ImageView add_member;
    private String callId;
    private int callid;
    private ArrayList<EditText> mEtNums = new ArrayList<>();
    private ArrayList<String> nums=new ArrayList<>();
    private String type = "call_video";
    private String userid = "00000000000";
    private boolean bLogin;
    private String token;
    private String hostId;
    private RecyclerView recent_rv;
    private String roomId;
    private String phoneNum;
    private ILVLiveRoomOption hostOption;
    private CallRecentAdapter adapter;
    private GridLayoutManager manager;
    /**
     * Recent contacts from the last nearlinkman response. It is filled in the same order as
     * itemClickBeanList and recentUids, so index i refers to the same person in all three lists.
     */
    private List<NearuserBean.DataBean.NearusersBean> dataList = new ArrayList<>();
    private TextView meetingTitle;
    private String title;
    private String title1;
    private LinearLayout ll_title;

    private RecyclerView rv_recentruser;
    private RecyclerView rv_joinmeetuser;
    private List<JoinMeetUserBean> joinList = new ArrayList<>();
    private JoinUsernameAdapter joinAdapter;
    private GridLayoutManager joinmanager;
    private int mCurIncomingId;
    private AlertDialog mIncomingDlg;
    private ListView lv_myFriends;
    private MyExternalUserAdapter myExternalUserAdapter;
    /**
     * Raw list that receives three flat entries per friend (identifier, nickname, remark). It is
     * never cleared, so each friend fetch appends another set.
     */
    private ArrayList friendList = new ArrayList<>();
    /**
     * Backing list for the friend popup. getMyFriends and both popup buttons empty it, so it only
     * holds data while the popup is in use.
     */
    private List<ExternalUserBean> externalUserBeanList = new ArrayList<>();
    private String usg;
    private ArrayList<String> phones;
    private List<String> chosenUids = new ArrayList<>();
    private LinearLayout ll_contact;
    /**
     * Mirrors joinList.size() under the add and remove paths. Each path changes both together.
     */
    private int memberNum = 0;
    private TextView tv_memberNum;
    private TextView videoTitle;
    private ItemClickBean itemClickBean;
    /**
     * Highlight flags for the recent grid. The grid's adapter is built on this list, while its
     * click handler reads dataList at the same position.
     */
    private List<ItemClickBean> itemClickBeanList = new ArrayList<>();
    /**
     * Uids of the current recent contacts. Removal uses it to tell recent picks, which have a tile
     * to un-highlight, from popup picks.
     */
    private List<String> recentUids = new ArrayList<>();
    MainActivity main;

    /**
     * Casting here means the fragment can only be attached to a MainActivity. The back button
     * later reads main's fields to switch fragments.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        main = (MainActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_createmeet, container, false);
        // Configures the call manager each time the view is created: 30 as the timeout and
        // auto-busy turned on.
        ILVCallManager.getInstance().init(new ILVCallConfig()
                // 设置掉线超时
                .setTimeOut(30)
                .setAutoBusy(true)
        );
        x.view().inject(getActivity());
        // initView must come first: initData writes into videoTitle, which initView looks up.
        initView();
        initData();

        adapter = new CallRecentAdapter(getActivity(), itemClickBeanList);
        // Five tiles per row for recent contacts.
        manager = new GridLayoutManager(getActivity(), 5);
        adapter.setOnItemClickListener(new CallRecentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String uid = dataList.get(position).getUid();
                if (dataList.size() > 0) {
                    Log.i("AAA", " 长度是多少呢 " + joinList.size());
                    // A size above 2 means three people are already chosen. With 2 in joinList the
                    // tap is accepted and the count becomes 3/3; with 3 it is refused with a
                    // toast.
                    if (joinList.size() > 2) {
                        Toast.makeText(getActivity(), "最多只能邀请三人", Toast.LENGTH_SHORT).show();
                    } else if (chosenUids.contains(uid)) {
                        Toast.makeText(getActivity(), "您已选择该联系人", Toast.LENGTH_SHORT).show();
                    } else {
                        // Marks the tile highlighted so the grid shows it as picked. The join-list
                        // removal handler clears this flag again by matching the uid.
                        itemClickBeanList.get(position).setIsclick(true);
                        adapter.notifyDataSetChanged();
                        chosenUids.add(dataList.get(position).getUid());
                        joinList.add(new JoinMeetUserBean(dataList.get(position).getUid(), dataList.get(position).getNick()));
                        joinAdapter.notifyDataSetChanged();
                        memberNum = memberNum + 1;
                        tv_memberNum.setText(memberNum + "/3");
                        for (int i = 0; i < joinList.size(); i++) {
                            Log.i("AAA", " 我真是天才啊 " + joinList.get(i).getUid());
                        }
                    }
                } else {
                    itemClickBeanList.get(position).setIsclick(true);
                    adapter.notifyDataSetChanged();
                    chosenUids.add(dataList.get(position).getUid());
                    joinList.add(new JoinMeetUserBean(dataList.get(position).getUid(), dataList.get(position).getNick()));
                    joinAdapter.notifyDataSetChanged();
                    memberNum = memberNum + 1;
                    tv_memberNum.setText(memberNum + "/3");
                }
            }
        });
        rv_recentruser.setLayoutManager(manager);
        rv_recentruser.setAdapter(adapter);

        // Three columns, matching the three-person limit, so all chosen users fit on one row.
        joinmanager = new GridLayoutManager(getActivity(), 3);
        joinAdapter = new JoinUsernameAdapter(getActivity(), joinList);
        rv_joinmeetuser.setLayoutManager(joinmanager);
        rv_joinmeetuser.setAdapter(joinAdapter);
        joinAdapter.setOnItemClickListener(new JoinUsernameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only users from the recent list (recentUids) have a highlighted tile to
                // reset. Users picked from the friend popup skip this step.
                if (recentUids.contains(joinList.get(position).getUid())) {
                    joinList.get(position).getUid();
                    for (int i = 0; i < itemClickBeanList.size(); i++) {
                        if (joinList.get(position).getUid().equals(itemClickBeanList.get(i).getId())) {
                            itemClickBeanList.get(i).setIsclick(false);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // The uid is removed from chosenUids while joinList still holds the entry at this
                // position. Removing the entry first would shift the list and drop the wrong uid.
                chosenUids.remove(joinList.get(position).getUid());
                joinList.remove(position);
                // Counter and label are updated after the list change so the "n/3" text matches
                // the remaining entries.
                memberNum = memberNum - 1;
                tv_memberNum.setText(memberNum + "/3");
                joinAdapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * Looks up the views and routes the four clickable ones (call button, back, add member, title
     * row) through one shared listener that dispatches on view id.
     */
    private void initView() {
        MyClicklistenr myClicklistenr = new MyClicklistenr();
        view.findViewById(R.id.btn_make_call).setOnClickListener(myClicklistenr);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        view.findViewById(R.id.back).setOnClickListener(myClicklistenr);
        rv_recentruser = (RecyclerView) view.findViewById(R.id.rv_recentuser);
        rv_joinmeetuser = (RecyclerView) view.findViewById(R.id.rv_joinmeetuser);
        add_member = (ImageView) view.findViewById(R.id.add_member);
        add_member.setOnClickListener(myClicklistenr);
        // Used only as the anchor the friend popup drops below.
        ll_contact = (LinearLayout) view.findViewById(R.id.ll_rvmembers);
        tv_memberNum = (TextView) view.findViewById(R.id.textB);
        view.findViewById(R.id.rl_meetTitle).setOnClickListener(myClicklistenr);
        videoTitle = (TextView) view.findViewById(R.id.userMeeting);
    }

    /**
     * Reads the login values saved under the "main" preferences file; a missing key yields an
     * empty string. The "phone" value becomes hostId, which is sent as the uid in nearlinkman and
     * passed to the call screen.
     */
    private void initData() {
        SharedPreferences sp = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        hostId = sp.getString("phone", "");
        usg = sp.getString("usg", "");
        title = sp.getString("name", "");
        // Default title is the stored name plus a suffix. The dialog's save button can later
        // replace it with free text.
        videoTitle.setText(title + "的会议");
        nearlinkman();
    }


    /**
     * Only logs the notification id and object; it does not change any state.
     */
    @Override
    public void onRecvNotification(int id, ILVCallNotification notification) {
        Log.i("AAA", "videoActivity onRecvNotification" + id + "000--" + notification);

    }

    /**
     * The three slide-panel callbacks are empty.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelOpened(View panel) {

    }

    @Override
    public void onPanelClosed(View panel) {

    }

    class MyClicklistenr implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Back throws away the whole selection and returns to the home fragment held by
                // MainActivity.
                case R.id.back:
                    chosenUids.clear();
                    itemClickBeanList.clear();
                    memberNum=0;
                    tv_memberNum.setText("0");
                    joinList.clear();
                    joinAdapter.notifyDataSetChanged();
                    main.switchFragment(main.mContent, main.list_fragment.get(main.int_home));
                    break;
                // getMyFriends runs first so it clears externalUserBeanList before the popup binds
                // to it. Its callback arrives later and uses myExternalUserAdapter, which
                // addMembers assigns synchronously before then.
                case R.id.add_member:
                    getMyFriends();
                    addMembers();
                    break;
                case R.id.btn_make_call:
                    // nums is cleared on every tap so repeated presses do not accumulate uids from
                    // earlier attempts.
                    nums.clear();
                    if (joinList.size()>0){
                        for (int i=0;i<joinList.size();i++){
                            for (int q=0;q<joinList.size();q++){
                                Log.i("AAA", " 怎么回事啊 " + joinList.get(q).toString());
                            }
                            // Uids are sent in the order they were picked, which is joinList
                            // order.
                            nums.add(joinList.get(i).getUid());
                        }
                        if(nums.size()<1){
                            Toast.makeText(getActivity(), "参会人员不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Passes 2 as the callType extra for CallVideoActivity.
                        makeCall(2,nums);
                    }else{
                        Toast.makeText(getActivity(), "参会人员不能为空", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.rl_meetTitle:
                    showDialog();
                    break;
            }
        }
    }

    /**
     * Lets the user replace the title shown on the screen. Save stores the trimmed text in title;
     * cancel only clears the label and leaves title as it was.
     */
    private void showDialog() {
        final AlertDialog dialog = showAlertdialog();
        // The dialog is shown before its child views are looked up. An AlertDialog builds its
        // content view on first show, so findViewById would return null before that.
        dialog.show();
        final EditText et_title = (EditText) dialog.findViewById(R.id.meettitle);
        dialog.findViewById(R.id.dialog_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title = et_title.getText().toString().trim();
                videoTitle.setText(title);
                (VideoFragment.this).hideInputKeyboard(view);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoTitle.setText("");
                (VideoFragment.this).hideInputKeyboard(view);
                dialog.dismiss();
            }
        });
    }


    /**
     * Hides the soft keyboard for the window the given view belongs to, so the view must still be
     * attached to a window.
     */
    protected void hideInputKeyboard(View v) {
        Log.i("AAA", " hideInputKeyboard 隐====藏软键盘 ");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Builds, but does not show, a dialog using dialog_addmeettitle with no padding around it. A
     * touch outside does not close it.
     */
    public AlertDialog showAlertdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.create();
        View view = View.inflate(getActivity(), R.layout.dialog_addmeettitle, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.onBackPressed();
        dialog.setView(view, 0, 0, 0, 0);
        return dialog;
    }

    /**
     * Builds a fresh popup and adapter on each call. Both use the shared externalUserBeanList,
     * which the friend fetch fills asynchronously. Popup picks are not marked in
     * itemClickBeanList, because those users have no recent tile.
     */
    private void addMembers() {
        myExternalUserAdapter = new MyExternalUserAdapter(externalUserBeanList, getActivity());
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_calladduser, null, false);
        final PopupWindow popupWindow = getPopupwindow(popupView);
        lv_myFriends = (ListView) popupView.findViewById(R.id.lv_myfriends);
        lv_myFriends.setAdapter(myExternalUserAdapter);
        lv_myFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("AAA", " 点击之前 externalUserBeanList的长度 " + externalUserBeanList.size());
                String uid = externalUserBeanList.get(position).getUid();
                // With nothing chosen yet, neither the three-person limit nor a duplicate check
                // can apply, so the pick is added directly.
                if (chosenUids.size() > 0) {
                    Log.i("AAA", "addMembers  长度是多少呢 " + joinList.size());
                    // The check is "below 3" here, the same limit as the recent grid's "above 2".
                    // For example, with 2 chosen a third is allowed; with 3 it shows a toast.
                    if (joinList.size() < 3) {
                        if (chosenUids.contains(uid)) {
                            Toast.makeText(getActivity(), "您已选择该联系人", Toast.LENGTH_SHORT).show();
                        } else {
                            chosenUids.add(externalUserBeanList.get(position).getUid());
                            joinList.add(new JoinMeetUserBean(externalUserBeanList.get(position).getUid(), externalUserBeanList.get(position).getName()));
                            joinAdapter.notifyDataSetChanged();
                            memberNum = memberNum + 1;
                            tv_memberNum.setText(memberNum + "/3");
                            for (int i = 0; i < joinList.size(); i++) {
                                Log.i("AAA", " 我真是天才啊 " + joinList.get(i).getUid());
                            }
                        }
                    }else{
                        Log.i("AAA", " 最多可选三人");
                        Toast.makeText(getActivity(), "最多可选三人", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    chosenUids.add(externalUserBeanList.get(position).getUid());
                    joinList.add(new JoinMeetUserBean(externalUserBeanList.get(position).getUid(), externalUserBeanList.get(position).getName()));
                    joinAdapter.notifyDataSetChanged();
                    memberNum = memberNum + 1;
                    tv_memberNum.setText(memberNum + "/3");
                }
            }
        });

        // The popup's back button cancels all selection, including people picked from the recent
        // grid: it un-highlights every tile and empties the friend list before closing.
        popupView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinList.clear();
                chosenUids.clear();
                memberNum = 0;
                tv_memberNum.setText(memberNum + "/3");
                joinAdapter.notifyDataSetChanged();
                for (int i = 0; i < itemClickBeanList.size(); i++) {
                    itemClickBeanList.get(i).setIsclick(false);
                }
                adapter.notifyDataSetChanged();
                externalUserBeanList.clear();
                myExternalUserAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        // Confirm keeps the current selection and only empties the friend list and closes the
        // popup.
        popupView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                externalUserBeanList.clear();
                myExternalUserAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(ll_contact, 0, 0);
    }
    /**
     * Clears the popup list, then asks the messaging SDK for the friend list. On success it
     * appends one ExternalUserBean per profile, using the identifier as uid and the nickname as
     * name. On error it only shows a toast.
     */
    private void getMyFriends() {
        externalUserBeanList.clear();
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Toast.makeText(getActivity(), "网络出现异常!!!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                ArrayList<ExternalUserBean> itemBeans = new ArrayList<ExternalUserBean>();
                for (int i = 0; i < result.size(); i++) {
                    String uid = result.get(i).getIdentifier();
                    String name = result.get(i).getNickName();
                    ExternalUserBean externalUserBean = new ExternalUserBean(uid, name);
                    externalUserBeanList.add(externalUserBean);
                }
                // Notifies the popup adapter created by addMembers, which ran before this callback
                // fires.
                myExternalUserAdapter.notifyDataSetChanged();
                for (TIMUserProfile res : result) {
                    friendList.add(res.getIdentifier());
                    friendList.add(res.getNickName());
                    friendList.add(res.getRemark());
                }
            }
        });

    }

    /**
     * Posts the JSON body {"token", "uid": hostId} to the recent-contacts endpoint and parses the
     * reply with Gson into NearuserBean. The handler rebuilds dataList, itemClickBeanList and
     * recentUids from scratch, so the three stay aligned by index.
     */
    public void nearlinkman() {
        Log.i("AAA", "方法 最近联系人");
        String url = AppUrl.getAddress("index.php?svc=company&cmd=nearlinkman");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("uid", hostId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                NearuserBean bean = gson.fromJson(result, NearuserBean.class);
                // All three lists are cleared before refilling, so a repeated call replaces the
                // old contacts rather than appending.
                dataList.clear();
                itemClickBeanList.clear();
                recentUids.clear();
                dataList.addAll(bean.getData().getNearusers());
                // With an empty result the lists stay empty and the adapter is not notified.
                if (dataList.size() != 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        itemClickBean = new ItemClickBean(dataList.get(i).getUid(),dataList.get(i).getNick(), false);
                        itemClickBeanList.add(itemClickBean);
                        recentUids.add(dataList.get(i).getUid());
                    }
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures only show a toast; the lists keep whatever they held before.
                Toast.makeText(getActivity(), "网络出现异常!!!", Toast.LENGTH_SHORT).show();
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
     * Creates a full-width, content-height popup that takes focus and closes on an outside touch.
     * The background drawable is set so that outside-touch dismissal works, and the custom
     * animation style applies on show and hide.
     */
    public PopupWindow getPopupwindow(View convertview) {
        PopupWindow popupWindow = new PopupWindow(convertview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        return popupWindow;
    }

    /**
     * Starts CallVideoActivity with the host id, the chosen uids in "callNumbers", the given call
     * type, and fixed values for "way", "CallId" and "userinfo".
     */
    private void makeCall(int type, ArrayList<String> nums) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CallVideoActivity.class);
        intent.putExtra("hostId",hostId);
        intent.putExtra("way", 0);
        intent.putExtra("CallId", 123);
        intent.putExtra("callType", type);
        intent.putExtra("userinfo", "");
        intent.putStringArrayListExtra("callNumbers", nums);
        Log.i("AAA", "VideoFragment  makecall 成员 " + nums.toString()+"   callid   "+callid);
        startActivity(intent);
    }
}
