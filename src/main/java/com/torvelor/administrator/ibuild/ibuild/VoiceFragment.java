/*
 * Sets up a voice call: it loads the user's recent contacts from the server, lets the user choose
 * up to three participants, and starts CallVoiceActivity with their uids. Participants can be
 * picked from a five-column grid of recent contacts or from a popup listing the TIM friend list.
 * Both sources write to the same shared state: joinList (shown in the three-column participant
 * grid), chosenUids (the duplicate check) and memberNum (the "n/3" counter). These must change
 * together on every add, remove or clear. A rightward swipe, reported by MainActivity through a
 * registered touch listener, or the back button returns to the home fragment.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.torvelor.administrator.ibuild.ibuild.call.CallVoiceActivity;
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
 * The call-notification and gesture callbacks implemented here only log or return false. Swipe
 * navigation is handled by the MainActivity.MyOnTouchListener built in initSlide.
 */
public class VoiceFragment extends Fragment implements ILVCallNotificationListener, GestureDetector.OnGestureListener, View.OnTouchListener {
    private RecyclerView recent_rv, rv_recentruser;
    private View view;
    private TextView meetingTitle, videoTitle;
    private LinearLayout ll_main, ll_title, ll_contact;
    private RecyclerView rv_joinmeetuser;
    private ImageView add_member;
    /**
     * Set in onAttach and used to switch fragments from the back button and the swipe listener.
     */
    MainActivity main;
    private TextView tv_memberNum;

    //---------------------添加成员来自本地
    private ListView lv_myFriends;
    private MyExternalUserAdapter myExternalUserAdapter;
    //---------------------------------------------------View-end------

    //--------------------------------------------------server-start-----------
    private boolean bLogin; // 标记是否已登录
    private String phoneNum;
    private ArrayList<String> phones;
    private String roomId;
    private String callId;
    //--------------------------------------------------server-end----------------
    private int mCurIncomingId;

    /**
     * Read from the "main" SharedPreferences in initData. hostId is sent as the uid of the
     * recent-contacts request and passed to CallVoiceActivity as the caller.
     */
    private String token, hostId, usg, title;
    private ILVLiveRoomOption hostOption;

    private ArrayList<EditText> mEtNums = new ArrayList<>();
    private ArrayList<String> nums = new ArrayList<>();

    private CallRecentAdapter adapter;
    private GridLayoutManager manager;
    private GridLayoutManager joinmanager;
    private JoinUsernameAdapter joinAdapter;
    private AlertDialog mIncomingDlg;
    private TextView tvMsg, etDstAddr, tvMyAddr;

    private String type = "call_video";

    private String userid = "10000000000";
    /**
     * Recent contacts from the server. Index i here matches index i in itemClickBeanList and
     * recentUids, because nearlinkman fills all three in one loop.
     */
    private List<NearuserBean.DataBean.NearusersBean> dataList = new ArrayList<>();
    /**
     * Chosen participants, at most three. The participant grid adapter holds this same list, so
     * every change is followed by joinAdapter.notifyDataSetChanged().
     */
    private List<JoinMeetUserBean> joinList = new ArrayList<>();


    private int callid;
    private ArrayList friendList = new ArrayList();
    /**
     * Backs the friend popup list. It is cleared before each friend request and again when the
     * popup closes, so it never shows stale entries.
     */
    private List<ExternalUserBean> externalUserBeanList = new ArrayList<>();//开始添加成员
    private List<String> chosenUids = new ArrayList<>();
    private float xDown, xUp, xMove;
    private MainActivity.MyOnTouchListener onTouchListener;

    /**
     * Kept equal to joinList.size() by hand. Each add increments it, each removal decrements it,
     * and the popup's back button resets it to 0.
     */
    private int memberNum = 0;
    private ItemClickBean itemClickBean;
    /**
     * Highlight flags for the recent-contacts grid, one per dataList entry. CallRecentAdapter is
     * built on this list.
     */
    private List<ItemClickBean> itemClickBeanList = new ArrayList<>();
    /**
     * Uids that came from the recent-contacts request. These let a removal tell whether a grid
     * highlight needs clearing.
     */
    private List<String> recentUids = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity; any other activity makes this cast throw
        // ClassCastException.
        main = (MainActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_voice, container, false);
        // Configures the call manager with a 30 timeout and auto-busy before any call is placed
        // from this screen.
        ILVCallManager.getInstance().init(new ILVCallConfig()
                .setTimeOut(30)
                .setAutoBusy(true)
        );
        //初始化XUtils3
        x.view().inject(getActivity()); //获取到的控件Fragment
        // initView must run first because it finds views inside the just-inflated layout.
        // initSlide must precede initRegister, or a null onTouchListener would be registered.
        // initData's request is asynchronous, so its callback still finds adapter created below.
        initView();
        initData();
        initSlide();
        initRegister();
        // The adapter shares itemClickBeanList rather than a copy, so entries added by nearlinkman
        // appear after notifyDataSetChanged.
        adapter = new CallRecentAdapter(getActivity(), itemClickBeanList);
        manager = new GridLayoutManager(getActivity(), 5);
        adapter.setOnItemClickListener(new CallRecentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String uid = dataList.get(position).getUid();
                if (dataList.size() > 0) {
                    Log.i("AAA", " 长度是多少呢 " + joinList.size());
                    // The check rejects a fourth pick. With three entries, size 3 > 2, so the
                    // toast shows and nothing is added.
                    if (joinList.size() > 2) {
                        Toast.makeText(getActivity(), "最多只能邀请三人", Toast.LENGTH_SHORT).show();
                    } else {
                        // chosenUids mirrors the uids in joinList and is the only duplicate check,
                        // so any path that adds to or removes from joinList must do the same to
                        // chosenUids.
                        if (chosenUids.contains(uid)) {
                            Toast.makeText(getActivity(), "您已选择该联系人", Toast.LENGTH_SHORT).show();
                        } else {
                            // The same position indexes itemClickBeanList and dataList because
                            // nearlinkman built them in step, so this highlights the tapped cell.
                            itemClickBeanList.get(position).setIsclick(true);
                            adapter.notifyDataSetChanged();
                            chosenUids.add(dataList.get(position).getUid());
                            joinList.add(new JoinMeetUserBean(dataList.get(position).getUid(), dataList.get(position).getNick()));
                            joinAdapter.notifyDataSetChanged();
                            memberNum += 1;
                            tv_memberNum.setText(memberNum + "/3");
                            for (int i1 = 0; i1 < joinList.size(); i1++) {
                                Log.i("AAA", " 我真是天才啊 " + joinList.get(i1).getUid());
                            }
                        }
                    }
                } else {
                    itemClickBeanList.get(position).setIsclick(true);
                    adapter.notifyDataSetChanged();
                    chosenUids.add(dataList.get(position).getUid());
                    joinList.add(new JoinMeetUserBean(dataList.get(position).getUid(), dataList.get(position).getNick()));
                    joinAdapter.notifyDataSetChanged();
                    memberNum += 1;
                    tv_memberNum.setText(memberNum + "/3");
                }
            }
        });
        rv_recentruser.setLayoutManager(manager);
        rv_recentruser.setAdapter(adapter);

        // Three columns, one row for the maximum of three participants.
        joinmanager = new GridLayoutManager(getActivity(), 3);
        joinAdapter = new JoinUsernameAdapter(getActivity(), joinList);
        rv_joinmeetuser.setLayoutManager(joinmanager);
        rv_joinmeetuser.setAdapter(joinAdapter);
        // Tapping a participant removes them. This undoes the add done by either the grid or the
        // popup.
        joinAdapter.setOnItemClickListener(new JoinUsernameAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // recentUids holds only uids that came from the recent-contacts request. Only
                // those have a highlighted grid item to clear; friends added from the popup skip
                // this loop.
                if (recentUids.contains(joinList.get(position).getUid())) {
                    for (int i1 = 0; i1 < itemClickBeanList.size(); i1++) {
                        // The uid is matched against every grid item, so the highlight is cleared
                        // wherever that contact sits.
                        if (joinList.get(position).getUid().equals(itemClickBeanList.get(i1).getId())) {
                            itemClickBeanList.get(i1).setIsclick(false);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // The uid is read from joinList at this position, so it must leave chosenUids before
                // the joinList entry is removed; reversing the two lines would drop the wrong uid
                // or throw.
                chosenUids.remove(joinList.get(position).getUid());
                joinList.remove(position);
                // Keeps the counter in step with the removal. For example, 3 participants minus
                // one shows "2/3".
                memberNum -= 1;
                tv_memberNum.setText(memberNum + "/3");
                joinAdapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    /* 注意Touch相关事件 */
    public void initRegister() {
        ((MainActivity) getActivity()).registerMyOnTouchListener(onTouchListener);
    }

    /**
     * Activity向Fragment传递事件
     */
    private void initSlide() {
        // Records raw X on ACTION_DOWN and compares it on ACTION_UP. It always returns false.
        onTouchListener = new MainActivity.MyOnTouchListener() {
            @Override
            public boolean onTouch(MotionEvent ev) {
                //得到X轴的绝对值
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        xDown = ev.getRawX();
                        Log.i("AAA", xDown + " 按下了 initSlide " + ev.getRawX());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.i("AAA", " 滑动了 initSlide " + ev.getRawX());
                        break;
                    case MotionEvent.ACTION_UP:
                        xUp = ev.getRawX();
                        // Only a rightward movement of more than 200 pixels counts. Down at 100
                        // and up at 350 gives 250, so the screen switches to home. A leftward
                        // swipe gives a negative difference and is ignored. The listener is then
                        // unregistered so later swipes do not reach this fragment.
                        if (xUp - xDown > 200) {
                            main.switchFragment(main.mContent, main.fg_home);
                            ((MainActivity) getActivity()).unregisterMyOnTouchListener(onTouchListener);
                        }
                        Log.i("AAA", xDown + " 抬起了 initSlide " + xUp);
                        break;
                }
                return false;
            }
        };
    }

    /**
     * All lookups go through the layout inflated in onCreateView, so this must run after
     * inflation. One click listener instance dispatches on view id.
     */
    private void initView() {
        MyClicklistenr click = new MyClicklistenr();
        view.findViewById(R.id.btn_make_call).setOnClickListener(click);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        view.findViewById(R.id.back).setOnClickListener(click);
        rv_recentruser = (RecyclerView) view.findViewById(R.id.rv_recentuser);
        rv_joinmeetuser = (RecyclerView) view.findViewById(R.id.rv_joinmeetuser);
        add_member = (ImageView) view.findViewById(R.id.add_member);
        add_member.setOnClickListener(click);
        ll_contact = (LinearLayout) view.findViewById(R.id.ll_rvmembers);
        tv_memberNum = (TextView) view.findViewById(R.id.textB);
        view.findViewById(R.id.rl_meetTitle).setOnClickListener(click);
        videoTitle = (TextView) view.findViewById(R.id.userMeeting);
        ll_main = (LinearLayout) view.findViewById(R.id.main);
    }

    private void initData() {
        // Missing keys default to the empty string, and that empty token and uid would then be
        // sent to the server.
        SharedPreferences sp = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        hostId = sp.getString("phone", "");
        usg = sp.getString("usg", "");
        title = sp.getString("name", "");

        nearlinkman();
    }

    /**
     * 最近联系人
     */
    private void nearlinkman() {
        Log.i("AAA", "方法 最近联系人");

        // Posts a JSON body holding token and uid rather than form fields, because
        // setAsJsonContent is enabled.
        String url = AppUrl.getAddress("index.php?svc=company&cmd=nearlinkman");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("uid", hostId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /**
         * 表示提交一个json格式的String的参数，即上面的json
         */
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                NearuserBean bean = gson.fromJson(result, NearuserBean.class);
                // The response entries are appended. The matching ItemClickBean and recentUids
                // entries are added in the same order, which keeps indices aligned with dataList.
                dataList.addAll(bean.getData().getNearusers());//来自返回请求的
                if (dataList.size() != 0) {
                    // Every dataList entry gets an unhighlighted ItemClickBean and a recentUids
                    // entry, in the same order.
                    for (int i = 0; i < dataList.size(); i++) {
                        itemClickBean = new ItemClickBean(dataList.get(i).getUid(), dataList.get(i).getNick(), false);
                        itemClickBeanList.add(itemClickBean);
                        recentUids.add(dataList.get(i).getUid());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any network or server failure only shows a toast; the grid stays empty.
                Toast.makeText(getActivity(), "网络出现异常!!!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

//------------------------------------------------------------

    @Override
    public void onRecvNotification(int callid, ILVCallNotification notification) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.i("AAA", "滑动咯     ");
        return false;
    }

    /**
     * Logs the raw X of down, move and up events and returns false, so the event is never reported
     * as consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("AAA", " 按下了  " + event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("AAA", " 滑动了  " + event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                Log.i("AAA", " 抬起了  " + event.getRawX());
                break;
        }
        return false;
    }

    //----------------------------------------------------------------------------------------

    class MyClicklistenr implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The dispatch is by view id because one listener serves the make-call, back, title
            // and add-member views.
            switch (v.getId()) {

                case R.id.back:
                    // Goes back to the home fragment and unregisters the swipe listener, so swipes
                    // no longer reach this fragment once it is hidden.
                    main.switchFragment(main.mContent, main.list_fragment.get(main.int_home));
                    ((MainActivity) getActivity()).unregisterMyOnTouchListener(onTouchListener);
                    break;

                case R.id.rl_meetTitle:
                    inputMeetTitle();
                    break;
                case R.id.add_member:
                    // The friend request completes asynchronously, while addMembers synchronously
                    // creates myExternalUserAdapter. The success callback's notifyDataSetChanged
                    // therefore reaches the adapter the popup is showing.
                    getMyFriends();
                    addMembers();
                    break;
                case R.id.btn_make_call:
                    //正式开会
                    nums.clear();
                    if (joinList.size() > 0) {
                        for (int i = 0; i < joinList.size(); i++) {
                            for (int i1 = 0; i1 < joinList.size(); i1++) {
                                Log.i("AAA", " 怎么回事啊 " + joinList.get(i1).toString());
                            }
                            nums.add(joinList.get(i).getUid());
                        }
                        if (nums.size() < 1) {
                            Toast.makeText(getActivity(), "参会人员不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            // Passes callType 1 and the chosen uids. With two participants, nums
                            // holds their two uids in the order they were picked.
                            makeCall(1, nums);
                        }
                    } else {
                        Toast.makeText(getActivity(), "参会人员不能为空", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    }

    //设置会议标题
    private void inputMeetTitle() {
        // Save stores the trimmed text in title and shows it. Cancel clears only the label and
        // leaves the title field unchanged.
        final AlertDialog dialog = showAlertdialog();
        dialog.show();
        // Looked up after show(), because the dialog's content view is only in place once it has
        // been shown.
        final EditText et_title = (EditText) dialog.findViewById(R.id.meettitle);
        dialog.findViewById(R.id.dialog_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                title = et_title.getText().toString().trim();
                videoTitle.setText(title);

                hideInputKeyboard(view);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoTitle.setText("");

                hideInputKeyboard(view);
                dialog.dismiss();
            }
        });

    }

    private void getMyFriends() {
        // Cleared before the request so the popup does not repeat earlier results.
        externalUserBeanList.clear();
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Toast.makeText(getActivity(), "网络出现异常!!!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                List<String> idlist = new ArrayList<String>();
                // One ExternalUserBean is built per profile, keeping the server's order, which the
                // popup's click positions rely on.
                for (int i = 0; i < result.size(); i++) {
                    String uid = result.get(i).getIdentifier();
                    String name = result.get(i).getNickName();
                    ExternalUserBean externalUserBean = new ExternalUserBean(uid, name);
                    externalUserBeanList.add(externalUserBean);
                }
                myExternalUserAdapter.notifyDataSetChanged();

                // friendList receives three flat entries per friend (identifier, nickname,
                // remark). It is never cleared, so repeated opens keep appending.
                for (TIMUserProfile res : result) {// 取数据：
                    friendList.add(res.getIdentifier());
                    friendList.add(res.getNickName());
                    friendList.add(res.getRemark());
                }
            }
        });
    }

    private void addMembers() {
        // A new adapter is created on every open, bound to the shared externalUserBeanList.
        myExternalUserAdapter = new MyExternalUserAdapter(externalUserBeanList, getActivity());
        final View popupView = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_calladduser, null, false);
        final PopupWindow popupWindow = getPopupwindow(popupView);

        lv_myFriends = (ListView) popupView.findViewById(R.id.lv_myfriends);
        lv_myFriends.setAdapter(myExternalUserAdapter);
        lv_myFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("AAA", " 点击之前 externalUserBeanList的长度 " + externalUserBeanList.size());
                String uid = externalUserBeanList.get(position).getUid();
                // When nothing is chosen yet, the else branch adds without the limit or duplicate
                // check. With an empty selection neither can fail.
                if (chosenUids.size() > 0) {
                    Log.i("AAA", "addMembers  长度是多少呢 " + joinList.size());
                    // Friends picked here share the three-person limit and the chosenUids duplicate
                    // check with the recent-contacts grid.
                    if (joinList.size() < 3) {
                        if (chosenUids.contains(uid)) {
                            Toast.makeText(getActivity(), "您已选择该联系人", Toast.LENGTH_SHORT).show();
                        } else {
                            chosenUids.add(externalUserBeanList.get(position).getUid());
                            joinList.add(new JoinMeetUserBean(externalUserBeanList.get(position).getUid(), externalUserBeanList.get(position).getName()));
                            joinAdapter.notifyDataSetChanged();
                            memberNum += 1;
                            tv_memberNum.setText(memberNum + "/3");
                            for (int i2 = 0; i2 < joinList.size(); i2++) {
                                Log.i("AAA", " 我真是天才啊 " + joinList.get(i2).getUid());
                            }
                        }
                    } else {
                        Log.i("AAA", " 最多可选三人");
                        Toast.makeText(getActivity(), "最多可选三人", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // This is the first pick, so memberNum goes from 0 to 1.
                    chosenUids.add(externalUserBeanList.get(position).getUid());
                    joinList.add(new JoinMeetUserBean(externalUserBeanList.get(position).getUid(), externalUserBeanList.get(position).getName()));
                    joinAdapter.notifyDataSetChanged();
                    memberNum += 1;
                    tv_memberNum.setText(memberNum + "/3");
                }
            }
        });
        popupView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back discards the whole selection, including picks from the recent grid. It
                // resets the counter to "0/3" and clears every grid highlight.
                joinList.clear();//参会人员清空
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
        popupView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm keeps the chosen participants and only empties the friend list before
                // closing.
                externalUserBeanList.clear();
                myExternalUserAdapter.notifyDataSetChanged();
                popupWindow.dismiss();

            }
        });
        // The popup opens directly below the participant area, with no offset.
        popupWindow.showAsDropDown(ll_contact, 0, 0);

    }


    /**
     * Shows the same title dialog as inputMeetTitle, but Save discards the trimmed text instead of
     * storing it.
     */
    private void showDialog() {
        final AlertDialog dialog = showAlertdialog();
        dialog.show();
        final EditText et_title = (EditText) dialog.findViewById(R.id.meettitle);
        dialog.findViewById(R.id.dialog_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                et_title.getText().toString().trim();

                hideInputKeyboard(view);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputKeyboard(view);
                dialog.dismiss();
            }
        });

    }

    protected void hideInputKeyboard(View v) {
        Log.i("AAA", " hideInputKeyboard 隐====藏软键盘 ");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // The token comes from whichever view was clicked, which is enough to find the window that
        // has the keyboard.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public AlertDialog showAlertdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog is created before its view is set. The custom layout is then attached with
        // zero spacing on all sides, and touches outside the dialog do not close it.
        final AlertDialog dialog = builder.create();
        View view = View.inflate(getActivity(), R.layout.dialog_addmeettitle, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.onBackPressed();
        dialog.setView(view, 0, 0, 0, 0);
        return dialog;
    }

    //弹出添加成员的页面
    public PopupWindow getPopupwindow(View convertview) {
        // The popup is full width and as tall as its content. Being focusable lets the list
        // receive taps.
        PopupWindow popupWindow = new PopupWindow(convertview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable();
        // A background drawable is set so that, with outside touch enabled, a tap outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(dw);
        //添加动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        return popupWindow;
    }

    /**
     * Starts CallVoiceActivity with the caller id, callType and the participant uids as
     * "callNumbers". The other extras are fixed values.
     */
    private void makeCall(int callType, ArrayList<String> uids) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CallVoiceActivity.class);
        intent.putExtra("hostId", hostId);
        intent.putExtra("way", 0);
        intent.putExtra("CallId", 123);
        intent.putExtra("callType", callType);
        intent.putExtra("userinfo", "");
        intent.putStringArrayListExtra("callNumbers", uids);

        Log.i("AAA", "VideoFragment  makecall 成员 " + uids.toString() + "   callid   " + callid);
        startActivity(intent);
    }


}
