/*
 * Runs one live video room as either the host or a viewer, choosing the role in onCreate by
 * comparing userId with hostId. The host logs in to the live SDK, asks the server for a live
 * record, opens the SDK room under the returned room number, reports the room and starts pushing a
 * stream. A viewer joins an existing room and announces itself to the group. Both sides then read
 * IM messages whose custom JSON userAction codes drive likes, member counts and the mic invitation
 * handshake, while xUtils posts keep member roles, the heartbeat and room state in step on the
 * server. A main-thread Handler takes ticks from a Timer and from background loops that run while
 * onLine or isWatch is true, and uses them to update the clock, the blinking dot, the heartbeat
 * and the viewer's room poll.
 */
package com.torvelor.administrator.ibuild.ibuild.live;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.adapter.CallmessageAdapter;
import com.torvelor.administrator.ibuild.adapter.JoinuserAdapter;
import com.torvelor.administrator.ibuild.adapter.uptoRequesterAdapter;
import com.torvelor.administrator.ibuild.bean.ChoosesedCidBean;
import com.torvelor.administrator.ibuild.bean.MessageBean;
import com.torvelor.administrator.ibuild.bean.live.CanPushBean;
import com.torvelor.administrator.ibuild.bean.live.ExternalUserBean;
import com.torvelor.administrator.ibuild.bean.live.IsStatrPustBean;
import com.torvelor.administrator.ibuild.bean.live.ParseBean;
import com.torvelor.administrator.ibuild.bean.live.ReportRoom;
import com.torvelor.administrator.ibuild.bean.live.RoomListBean;
import com.torvelor.administrator.ibuild.bean.live.RoomUserBean;
import com.torvelor.administrator.ibuild.bean.live.RoomidListBean;
import com.torvelor.administrator.ibuild.bean.live.UptoRequestBean;
import com.torvelor.administrator.ibuild.bean.live.liveBean;
import com.torvelor.administrator.ibuild.ibuild.LiveListActivity;
import com.torvelor.administrator.ibuild.login.PasswordActivity;
import com.torvelor.administrator.ibuild.utils.LongLightUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILivePushOption;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.ILivePushRes;
import com.tencent.ilivesdk.data.ILivePushUrl;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.livesdk.ILVChangeRoleRes;
import com.tencent.livesdk.ILVCustomCmd;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVLiveRoomOption;
import com.tencent.livesdk.ILVText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 直播
 */
public class LiveActivity extends AppCompatActivity {
    private TextView dialog_title;
    private TextView mVideoTime;
    /**
     * Elapsed seconds since the room opened. VideoTimerTask increments it once a second on the
     * timer thread, and updateWallTime formats it on the main thread.
     */
    private long mSecond = 0;
    /**
     * Handler "what" code for a clock tick. The other codes the Handler reads are literals: 10 for
     * the blink, 2 for the heartbeat and 3 for the viewer poll.
     */
    private static final int UPDATE_WALL_TIME_TIMER_TASK = 1;
    private Timer mVideoTimer;
    private VideoTimerTask mVideoTimerTask;
    private String formatTime;
    private TextView tv_member,tv_like,tv_title;
    private RelativeLayout rl_title,activity_live,rl_tabControl;
    private DrawerLayout layout_right;
    private View rl_right;
    /**
     * A viewer takes this from the "roomid" extra, and the host takes it from the createlive
     * reply. Its text form is also the IM group id used by every group send and by the member-list
     * and room-list requests.
     */
    private int roomNum;
    private SharedPreferences sp;
    private String token;
    /**
     * Starts out as userId itself and is replaced by the "hostId" extra only when a "roomid" extra
     * is present. listenForMessages compares message senders to it, and getroomidlist uses it to
     * keep the host out of the member list.
     */
    private String hostId;
    /**
     * Set only from the createlive reply and passed on to reportRoom. The group conversations are
     * opened with roomNum, not with this value.
     */
    private String groupId;//群组号码
    private ImageView img_mic,img_switchCamera,img_startpush,img_speaker,img_isinvite;
    private AVRootView avRootview;
    private TIMConversation conversation;
    /**
     * Counted only on the host, once per 2049 message, and sent as thumbup in every heartbeat.
     */
    private int likeNum;
    private MessageBean messageBean;
    private CallmessageAdapter messageAdapter;
    private ListView liveMessage,lv_joinuserid,lv_uptorequester;
    /**
     * Grows by one per blink tick. Its parity decides whether the dot is shown.
     */
    private int blinkCount = 0;
    private String userId;
    private String title;
    private String sender,message,psw,cid;
    private JoinuserAdapter adapter;
    /**
     * Room record id from a successful reportRoom reply, kept as text. hostExitRoom converts it to
     * an Integer.
     */
    private String mid;
    private String usg;
    /**
     * Raw member entries from the roomidlist reply. userList holds the same entries minus the
     * host, and that is what the member drawer shows.
     */
    private List<RoomidListBean.DataBean.IdlistBean> datalist = new ArrayList<>();
    private List<MessageBean> testList = new ArrayList<>();  
    private List<UptoRequestBean> requestBeanList = new ArrayList<>();
    private String inviteUser;
    /**
     * Member ids from the "nums" extra. reportRoom sends them as the room's members, with the
     * host's own id added at the end.
     */
    private ArrayList<String> nums;
    /**
     * Goes up on each 2050 and down on each 2051. The member label shows this value plus one.
     */
    private int roomUserNum;
    private ImageView img_lvstate,img_bln,img_network,img_anybody;
    private LinearLayout ll_control,ll_second;
    private RelativeLayout rl_livemember;

    private int mBeautyRate;
    private SeekBar sbBeauty;
    private RelativeLayout rl_setBeauty;
    private EditText et_message;
    private LinearLayout ll_message;
    /**
     * Keeps MyBlnthread and MyThread looping and gates the heartbeat. It is cleared when the room
     * is quit successfully and in onDestroy.
     */
    private boolean onLine = true;
    private boolean anyBody;
    private List<MessageBean> messageList = new ArrayList<>();
    private boolean bSpeaker = true;
    private boolean bMicEnable = true;
    /**
     * Decides which branch runs in exitRoom, the ibt_menu and img_joinuser clicks, the like
     * counter and notifyRoomData.
     */
    private boolean anchor;//是否是主播
    private String messageId;
    private String nickName;
    /**
     * Set by a 2061 from the host and cleared by a 2062 or by tapping the join icon, which opens
     * the invitation dialog.
     */
    private boolean isinvite;
    /**
     * Set by 2067 and cleared by 2066. While it is true and no invitation is pending, tapping the
     * join icon only shows a waiting toast.
     */
    private boolean ishostagree;
    private boolean isHaveInvite = false;
    private boolean uptoRoom;
    /**
     * Both are one-element lists reused for profile lookups: users by notifyBean, userUpto by
     * notifyUptoRequestBean. Each lookup clears its list and refills it first.
     */
    List<String> users= new ArrayList<>();
    List<String> userUpto= new ArrayList<>();
    private List<ExternalUserBean> externalUserBeanList = new ArrayList<>();
    /**
     * Maps user id to nickname and is filled by getMyFriends. If a duplicate uid arrives, the
     * later name replaces the earlier one.
     */
    private Map<String, String> friendNames = new HashMap<String,String>();
    private RoomUserBean userBean;
    private List<RoomUserBean> userList = new ArrayList<>();
    private Thread thread;
    private UptoRequestBean uptoRequestBean;
    private uptoRequesterAdapter requesterAdapter;
    /**
     * Keeps the viewer's room-list poll looping. It is set when joinRoom succeeds and cleared by
     * exitRoom and onDestroy.
     */
    private boolean isWatch;
    private ImageView menu;
    /**
     * Toggled between 0 and 1 by changeCamera and passed as-is to switchCamera.
     */
    private int mCurCameraId = 0;
    /**
     * The push state the button reflects. It flips only inside changePush, after the server has
     * confirmed the change.
     */
    boolean ispush = false;
    private int isEncrypt;
    /**
     * Channel id from a successful startPushStream, passed to stopPush. It stays 0 if the push
     * never succeeded.
     */
    private long iPushId;
    /**
     * Starts false, so the first tap on img_lvstate shows the message list and switches the arrow
     * to messagedown.
     */
    private boolean lvstate;
    /**
     * Kept so that onDestroy can remove the same listener instance it registered.
     */
    private TIMMessageListener messageListener;

    /**
     * Loads the user and room data before choosing the role, because the role test and both start
     * paths read userId, hostId, roomNum and title. Friend names are requested early so
     * getroomidlist can name members once replies arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        LongLightUtils.keepScreenLongLight(LiveActivity.this);//点亮屏幕
        x.view().inject(this);
        initView();
        initData();
        getMyFriends();
        // On API 23 and above, a missing overlay permission opens the system settings screen. The
        // room setup below continues without waiting for the user's choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Log.i("AAA"," 有还是没有 ");
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivity(intent);
            }
        }
        // The permission request is asynchronous, so the host login or viewer join below starts
        // before the user answers.
        checkPermission();
        // hostId starts as the very same string as userId. So without a "roomid" extra the test is
        // false and the host branch runs, while a hostId taken from the intent leads to the viewer
        // branch, which hides the mic, camera and push controls.
        if (userId!=hostId){
            anchor = false;
            menu.setBackgroundResource(R.mipmap.img_thumb);
            img_mic.setVisibility(View.INVISIBLE);
            img_switchCamera.setVisibility(View.INVISIBLE);
            img_startpush.setVisibility(View.INVISIBLE);
            joinRoom();
        }else {
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);//用扬声器播放
            // The beauty slider maps progress p to p*9/100, so this starting value of 4.5 matches
            // a slider at 50.
            ILiveSDK.getInstance().getAvVideoCtrl().inputBeautyParam((float) 4.5);                       //设置美颜大小
            tv_title.setText(title+"的会议");
            anchor = true;
            img_startpush.setVisibility(View.VISIBLE);
            ILiveRoomManager.getInstance().enableMic(true);
            iliveLogin();
        }
        // The member adapter wraps userList by reference. getroomidlist refills that list in
        // place, then calls notifyDataSetChanged.
        adapter = new JoinuserAdapter(LiveActivity.this,userList);
        lv_joinuserid.setAdapter(adapter);
        // Role strings drive the host's tap on a member. "0" sends invitation 2061 and marks "4".
        // A second tap on "4" sends cancel 2062 and resets to "0". "2" sends 2070 to take the
        // member off the mic and resets to "0". These are local marks only: the invited side
        // reports its own role to the server when it receives the command.
        adapter.setOnItemDeleteClickListener(new JoinuserAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(int i) {
                String role = "0";
                if (userList.get(i).getRole().equals(role)){
                    sendInviteMessage(2061, userList.get(i).getId());
                    userList.get(i).setRole("4");
                    adapter.notifyDataSetChanged();//根据对方不同的状态来做出判断
                }else if (userList.get(i).getRole().equals("2")){
                    sendCloseMessage(2070,userList.get(i).getId());
                    userList.get(i).setRole(role);
                    adapter.notifyDataSetChanged();
                }else if (userList.get(i).getRole().equals("4")){
                    sendInviteMessage(2062,userList.get(i).getId());
                    userList.get(i).setRole(role);
                    adapter.notifyDataSetChanged();
                }else if (userList.get(i).getRole().equals("3")){
                    Toast.makeText(LiveActivity.this, "暂不支持小程序用户", Toast.LENGTH_SHORT).show();
                }else if (userList.get(i).getRole().equals("1")){

                }
            }
        });
        // Opens the right-hand drawer at start. Later, a left swipe through dispatchTouchEvent
        // reopens it.
        layout_right.openDrawer(Gravity.RIGHT);
        layoutRightclick();
        ILVLiveManager.getInstance().setAvVideoView(avRootview);//设置渲染视频的view
        ILVCallManager.getInstance().enableSpeaker(true);
        avRootview.setDeviceRotation(270);
        avRootview.setSubMarginX(80);
        avRootview.setSubMarginY(180);
        Log.i("AAA"," 会是见鬼哦 ");
        // Runs once the SDK has made its sub views. Tapping any of the ten views swaps it into
        // slot 0. Slot 0 is then given a listener that only logs flings, in place of the swap
        // listener the loop set for it.
        avRootview.setSubCreatedListener(new AVRootView.onSubViewCreatedListener() {
            @Override
            public void onSubViewCreated() {
                for (int i = 0; i <10 ; i++) {
                    // index is copied into a final variable so each listener swaps its own slot,
                    // not the last loop value.
                    final int index=i;
                    AVVideoView avVideoView=avRootview.getViewByIndex(i);
                    avVideoView.setRotate(false);
                    Log.i("AAA"," 你没动吗？ "+avVideoView.getIdentifier());

                    avVideoView.setGestureListener(new GestureDetector.SimpleOnGestureListener(){
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            avRootview.swapVideoView(0, index);
                            return super.onSingleTapConfirmed(e);
                        }
                    });
                }
                avRootview.getViewByIndex(0).setGestureListener(new GestureDetector.SimpleOnGestureListener(){
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        Log.i("AAA"," are you  ok  man  ");
                        return false;
                    }
                });
            }
        });
        // The chat adapter wraps messageList. The requester adapter wraps requestBeanList but is
        // attached to a list only when popupRequester inflates its popup.
        messageAdapter = new CallmessageAdapter(LiveActivity.this,messageList);
        liveMessage.setAdapter(messageAdapter);
        requesterAdapter = new uptoRequesterAdapter(LiveActivity.this,requestBeanList);
        // Tapping a chat line hides the keyboard and returns from the input bar to the tab bar.
        liveMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideInputKeyboard(view);
                stopMessage();
            }
        });
    }
    /**
     * Asks only for the permissions not yet granted, all in one request with request code 0.
     * Nothing is requested when all four are already granted.
     */
    @TargetApi(23)
    void checkPermission() {
        ArrayList<String> permissionsList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.CAMERA);
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            if (checkSelfPermission(Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.WAKE_LOCK);
            if (checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            if (permissionsList.size() != 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 0);
            }
        }
    }
    float xDown,xUp;
    /**
     * The event is always passed on to super, so child views still receive the touch after the
     * swipe test. Example: down at x 900 and up at x 700 gives 200, which is over 150, so the
     * drawer opens; down at 700 and up at 900 gives -200 and does nothing.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            //按下
            case MotionEvent.ACTION_DOWN:
                xDown = ev.getRawX();
                Log.i("AAA"," 按下了 dispatchTouchEvent  "+ev.getRawX());
                break;
            //移动
            case MotionEvent.ACTION_MOVE:
                break;
            //抬起，向左滑动超过 150 像素时打开右侧抽屉
            case MotionEvent.ACTION_UP:
                xUp = ev.getRawX();
                if (xDown-xUp >150) {
                    layout_right.openDrawer(rl_right);
                }
                Log.i("AAA"," 抬起了 dispatchTouchEvent   "+ev.getRawX());
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * One Myclicklistener instance serves every clickable view and dispatches on the view id.
     * Fields that other methods change later are looked up here once.
     */
    private void initView() {
        Myclicklistener click = new Myclicklistener();
        activity_live = (RelativeLayout) findViewById(R.id.activity_live);
        avRootview = (AVRootView) findViewById(R.id.av_rootview);
        mVideoTime=(TextView) findViewById(R.id.livetime);
        findViewById(R.id.img_joinuser).setOnClickListener(click);
        tv_member = (TextView) findViewById(R.id.tv_member);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_like = (TextView) findViewById(R.id.tv_heart);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        layout_right = (DrawerLayout) findViewById(R.id.layout_right);
        layout_right.setOnClickListener(click);//滑动界面的 点击事件
        findViewById(R.id.exitimg).setOnClickListener(click);
        rl_right = findViewById(R.id.right_layout);
        rl_right.setOnClickListener(click);
        findViewById(R.id.img_thumb).setOnClickListener(click);
        findViewById(R.id.iv_hangup).setOnClickListener(click);
        img_switchCamera = (ImageView) findViewById(R.id.switchcamera);
        img_switchCamera.setOnClickListener(click);
        menu = (ImageView) findViewById(R.id.ibt_menu);//下部分的框 加号 点击事件对一些主播，普通用户进行区分处理
        menu.setOnClickListener(click);
        findViewById(R.id.iv_shrink).setOnClickListener(click);
        findViewById(R.id.img_beauty).setOnClickListener(click);//美颜设置
        img_isinvite = (ImageView) findViewById(R.id.img_isinvite);
        sbBeauty = (SeekBar) findViewById(R.id.sb_beauty_progress);//美化的比例
        findViewById(R.id.beauty_finish).setOnClickListener(click);
        rl_setBeauty = (RelativeLayout) findViewById(R.id.rl_setBeauty);
        ll_control = (LinearLayout) findViewById(R.id.ll_control);
        findViewById(R.id.tv_message).setOnClickListener(click);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);//一般用户所具有的 弹出软键盘，输入消息表
        findViewById(R.id.tv_send).setOnClickListener(click);
        rl_tabControl = (RelativeLayout) findViewById(R.id.tab_contrl);
        et_message = (EditText) findViewById(R.id.et_message);
        liveMessage = (ListView) findViewById(R.id.lv_liveMessage);//view ListView 信息滑动列表
        img_lvstate = (ImageView) findViewById(R.id.img_lvstate);//是否显示信息滑动列表
        img_lvstate.setOnClickListener(click);
        img_anybody = (ImageView) findViewById(R.id.img_anybody);
        img_mic = (ImageView) findViewById(R.id.img_mic);
        img_mic.setOnClickListener(click);
        findViewById(R.id.rl_ontouch).setOnClickListener(click);//表示点击屏幕后，关闭 键盘  信息列表
        img_bln = (ImageView) findViewById(R.id.img_bln);//闪动的圆点
        img_network = (ImageView) findViewById(R.id.img_netWork);// 网络连接的状态
        img_startpush = (ImageView) findViewById(R.id.img_startpush);
        img_startpush.setOnClickListener(click);
        lv_joinuserid = (ListView) findViewById(R.id.lv_member);//房间人员列表
        rl_livemember = (RelativeLayout) findViewById(R.id.rl_livemember);
        rl_livemember.setOnClickListener(click);
        findViewById(R.id.tv_bluecancel).setOnClickListener(click);//直播间人员列表--对直播间人员列表 的隐藏
        findViewById(R.id.img_menu).setOnClickListener(click);
        ll_second = (LinearLayout) findViewById(R.id.ll_second);//控制麦克风，声音播放设备，巴拉巴拉的小PP块
        img_speaker = (ImageView) findViewById(R.id.img_speaker);//开启和关闭 扬声器和听筒
        img_speaker.setOnClickListener(click);

    }

    /**
     * Reads the stored token, name, phone and usg, then applies the intent extras over them.
     * Everything here runs before the role test in onCreate.
     */
    private void initData() {
        sp = getSharedPreferences("main", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        title = sp.getString("name", "");
        userId = sp.getString("phone", "");
        hostId = userId;//占位符
        usg = sp.getString("usg","");
        // This stored cid is replaced at the end of the method by the intent's "cid" extra, which
        // is the value reportRoom parses as an integer.
        cid = sp.getString("cid", " ");//添加公司id
        Intent intent = getIntent();
        String intentRoomid = intent.getStringExtra("roomid");
        if (intentRoomid!=null){
            // A roomid that is not numeric throws NumberFormatException here.
            roomNum = new Integer(intentRoomid);
            String intentHostId = intent.getStringExtra("hostId");
            hostId = intentHostId;
            // This local title only labels the room. The title field keeps the stored name unless
            // the check below replaces it.
            String title = intent.getStringExtra("title");
            tv_title.setText(title);
            Log.i("AAA",title+"  intent传递过来的数据--- "+intentHostId+"  == "+intentRoomid);
        }

        // A non-blank title extra replaces the stored name as the title, used for the host's title
        // label. The user's own chat lines keep the stored name.
        if (intent.hasExtra("title") && !TextUtils.isEmpty(intent.getStringExtra("title").trim())){
            title = intent.getStringExtra("title").trim();
        }
        psw = intent.getStringExtra("psw");
        // The "isencrypy" extra defaults to 0 and is sent unchanged as isencrypt in reportRoom.
        isEncrypt = intent.getIntExtra("isencrypy",0);
        nums = intent.getStringArrayListExtra("nums");
        cid = intent.getStringExtra("cid");

    }
    /**
     * Posts the token and uid, and stores the returned cid in the field, replacing the value taken
     * from the intent. Errors are ignored.
     */
    private void getMychooseCompany() {//获取已选择公司ID
        String url = AppUrl.getAddress("index.php?svc=newcompany&cmd=getchoosecompanyid");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("uid",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("AAA",userId+" mainactivity 获取已选择公司");
        params.setAsJsonContent(true);// 以json方式提交
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA"," mainactivity 获取已选择公司"+result);
                Gson gson = new Gson();
                ChoosesedCidBean bean = gson.fromJson(result, ChoosesedCidBean.class);
                cid = bean.getData().getCid();
                Log.i("AAA","直播中获取选择公司 id   "+bean.getData().getCid());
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
    /**
     * First step of the host's push toggle. Only errorCode 0 continues to requestPushChange, so
     * one tap costs two server round trips.
     */
    private void checkCanPush(){//判断主播是否有推流权限
        String url = AppUrl.getAddress("index.php?svc=live&cmd=canpush");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CanPushBean bean = gson.fromJson(result, CanPushBean.class);
                // errorCode 10086 means "no push right" here but "room not found" in requestPushChange.
                // Any other non-zero code is ignored without a message.
                if (bean.getErrorCode()==10086){
                    Toast.makeText(LiveActivity.this, "您没有推流权限", Toast.LENGTH_SHORT).show();
                }else if(bean.getErrorCode()==0) {
                    requestPushChange();
                }
                Log.i("AAA"," 是否有推流权限 "+result);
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
    /**
     * Asks the server for the opposite of the current state. With ispush false it sends ispush 1;
     * with ispush true it sends 0.
     */
    private void requestPushChange(){/**是否需要开启音视频推流*/
        String url = AppUrl.getAddress("index.php?svc=live&cmd=pushcontrol");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        int requestedPush=1;
        if (ispush){
            requestedPush = 0;
        }else {
            requestedPush = 1;
        }
        try {
            json.put("token", token);
            json.put("ispush",requestedPush);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("AAA"," 开启 / 关闭 推流 数据  "+requestedPush);
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA"," 开关推流  "+result);
                Gson gson = new Gson();
                IsStatrPustBean bean = gson.fromJson(result, IsStatrPustBean.class);
                // The toast reads ispush before changePush flips it. That is why the old value
                // false produces the "enabled" message.
                if (bean.getErrorCode()==0){
                    if (ispush){
                        Toast.makeText(LiveActivity.this, "您已关闭推流", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(LiveActivity.this, "您已开启推流", Toast.LENGTH_SHORT).show();
                    }
                    changePush();
                }else if(bean.getErrorCode()==10086) {
                    Toast.makeText(LiveActivity.this, "房间号不存在", Toast.LENGTH_SHORT).show();
                }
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

    /**
     * Sets the icon from the old value, then flips it. Enabling, from false to true, leaves the
     * img_startpush resource showing; disabling shows img_stoppush.
     */
    private void changePush() {
        if (ispush){
            img_startpush.setBackgroundResource(R.mipmap.img_stoppush);
        }else {
            img_startpush.setBackgroundResource(R.mipmap.img_startpush);
        }
        ispush = !ispush;
    }
    /**
     * Alternates between camera 0 and camera 1 on each tap.
     */
    private void changeCamera() {
        mCurCameraId = (mCurCameraId == 0) ? 1 : 0;
        ILVCallManager.getInstance().switchCamera(mCurCameraId);
    }
    private void imgIsinvite() {//被邀请的小图标的显示与隐藏
        if (isinvite){
            img_isinvite.setVisibility(View.VISIBLE);
        }else {
            img_isinvite.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * bSpeaker starts true, so the first tap selects output mode 0 and the receiver-off icon.
     * initMic and initSpeak also change bSpeaker, so what the next tap does depends on them too.
     */
    private void changeSpeaker() {
        if (bSpeaker) {
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
            img_speaker.setBackgroundResource(R.mipmap.liverecceiveroff);
            bSpeaker = false;
        } else {
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);//用扬声器播放
            img_speaker.setBackgroundResource(R.mipmap.livereceiver);
            bSpeaker = true;
        }
    }
    /**
     * bMicEnable starts true, so the first tap mutes. The flag flips after the SDK call whatever
     * that call returns.
     */
    private void changeMic() {
        if (bMicEnable) {
            ILVCallManager.getInstance().enableMic(false);
            img_mic.setBackgroundResource(R.mipmap.audiooff);
        } else {
            ILVCallManager.getInstance().enableMic(true);//打开麦克风
            img_mic.setBackgroundResource(R.mipmap.liveaudio);
        }
        bMicEnable = !bMicEnable;
    }
    /**
     * Called after the host's room opens. It forces output mode 0, marks the speaker off and
     * resets the mic icon, without touching bMicEnable.
     */
    private void initMic() {
        Log.i("AAA", " initmic ");
        ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
        img_mic.setBackgroundResource(R.mipmap.liveaudio);
        bSpeaker = false;
    }
    /**
     * Flips the chat list's visibility and its arrow icon together, keeping lvstate equal to "list
     * visible".
     */
    private void setLvstate() {
        if (lvstate){
            liveMessage.setVisibility(View.INVISIBLE);
            img_lvstate.setBackgroundResource(R.mipmap.messageup);
            lvstate = false;
        }else {
            liveMessage.setVisibility(View.VISIBLE);
            img_lvstate.setBackgroundResource(R.mipmap.messagedown);
            lvstate = true;
        }
    }
    /**
     * Undoes the tv_message click: hides the input bar and brings the tab bar back.
     */
    private void stopMessage() {
        ll_message.setVisibility(View.INVISIBLE);
        rl_tabControl.setVisibility(View.VISIBLE);
    }
    /**
     * The IM group is addressed by roomNum as text, not by the groupId from createlive. Input that
     * is blank after trimming is refused. On success the box is cleared and the line is added
     * locally under the user's stored name.
     */
    private void sendMessage() {
        final String message =et_message.getText().toString().trim();
        String groupId = String.valueOf(roomNum);
        if (message.isEmpty()){
            Toast.makeText(LiveActivity.this, "不能发送空白消息", Toast.LENGTH_SHORT).show();
        }else {
            // The shared conversation field is reassigned by every group send. A non-zero
            // addElement result drops the message before anything is sent.
            conversation= TIMManager.getInstance().getConversation(TIMConversationType.Group,groupId);
            TIMMessage msg = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(message);
            Log.i("AAA","sendMessage   "+elem.getText());
            //将elem添加到消息
            if(msg.addElement(elem) != 0) {
                Log.i("AAA","addElement failed");
                return;
            }else {
                //发送消息
                conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                    @Override
                    public void onError(int code, String desc) {//发送消息失败
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        //错误码code含义请参见错误码表
                        Log.i("AAA","send message failed. code: " + code + " errmsg: " + desc);
                    }
                    @Override
                    public void onSuccess(TIMMessage msg) {//发送消息成功
                        Log.i("AAA", "SendMsg ok"+message);
                        et_message.setText("");
                        // The local copy uses the stored name from preferences. Incoming lines
                        // instead use the sender's profile nickname through notifyBean.
                        messageBean = new MessageBean(sp.getString("name", ""),message);
                        messageList.add(messageBean);
                        messageAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
    /**
     * Sends the 2050 join notice to the room group. Receivers then refresh the member list, count
     * one more member and add a join line.
     */
    private void sendJoinMessage() {
        conversation= TIMManager.getInstance().getConversation(TIMConversationType.Group,String.valueOf(roomNum));
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        JSONObject json =new JSONObject();
        try {
            json.put("userAction","2050");
            json.put("actionParam","");//有就传过去 没有就传个空
        } catch (JSONException e) {
            e.printStackTrace();
        }
        elem.setData(json.toString().getBytes());
        //将elem添加到消息
        if(msg.addElement(elem) != 0) {
            Log.i("AAA","addElement failed 进入房间  加进去 ");
            return;
        }else {
            //发送消息
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {//发送消息失败
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    //错误码code含义请参见错误码表
                    Log.i("AAA","send message failed. code: " + code + " errmsg: " + desc);
                }
                @Override
                public void onSuccess(TIMMessage msg) {//发送消息成功
                    Log.i("AAA", "SendMsg ok 进入房间 "+msg.toString());
                }
            });
        }

    }
    /**
     * Viewer's like, sent as 2049 to the room group. The host adds one to likeNum when it arrives,
     * and every receiver adds a like line.
     */
    private void sendThumb() {//点赞 消息
        conversation= TIMManager.getInstance().getConversation(TIMConversationType.Group,String.valueOf(roomNum));
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        JSONObject json =new JSONObject();
        try {
            json.put("userAction","2049");
            json.put("actionParam","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        elem.setData(json.toString().getBytes());
        //将elem添加到消息
        if(msg.addElement(elem) != 0) {
            Log.i("AAA","addElement failed 点赞消息  加进去 "+msg.getElementCount());
            return;
        }else {
            //发送消息
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {//发送消息失败
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    //错误码code含义请参见错误码表
                    Log.i("AAA","send message failed. code: " + code + " errmsg: " + desc);
                }
                @Override
                public void onSuccess(TIMMessage msg) {//发送消息成功
                    Log.i("AAA", "SendMsg ok 发送点赞消息 "+msg.toString());
                    msg.getElementCount();
                }
            });
        }
    }
    /**
     * One-to-one custom command to inviteId whose cmd and text are both the action code. The
     * viewer uses it to ask the host with 2065, right after reporting its own role as 4.
     */
    private void sendUptoRequest(final String inviteId, final int action) {
        Log.i("AAA",inviteId+" 观众 发送上麦请求 "+action);
        ILVCustomCmd cmd = new ILVCustomCmd();
        cmd.setCmd(action);
        cmd.setType(ILVText.ILVTextType.eC2CMsg);//设置文本消息
        cmd.setDestId(inviteId);//设置消息接受者
        cmd.setText(String.valueOf(action));
        cmd.setParam("");
        ILVLiveManager.getInstance().sendCustomCmd(cmd, new ILiveCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage data) {
                Toast.makeText(LiveActivity.this, "请求连麦发送成功", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.i("AAA",module+" 发送请求 失败 errCode"+errCode+" errMsg "+errMsg);
            }
        });
    }
    /**
     * Host's answer to a mic request, used from popupRequester: 2067 accepts and 2066 refuses. The
     * requester reacts only because the sender is the host.
     */
    private void sendIsAgreeUpto(final int action,final String inviteId) {
        Log.i("AAA",inviteId+" 上麦叮咚"+action);
        Log.i("AAA",inviteId+" 主播同意上麦申请 "+action);
        ILVCustomCmd cmd = new ILVCustomCmd();
        cmd.setCmd(action);
        cmd.setType(ILVText.ILVTextType.eC2CMsg);//设置文本消息
        cmd.setDestId(inviteId);//设置消息接受者
        cmd.setText(String.valueOf(action));
        cmd.setParam("");
        ILVLiveManager.getInstance().sendCustomCmd(cmd, new ILiveCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage data) {
                Log.i("AAA"," 同意上麦请求 成功");
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.i("AAA",module+" 上麦请求 失败 errCode"+errCode+" errMsg "+errMsg);
            }
        });
    }
    /**
     * Sends a one-to-one 2070 that takes a member off the mic. A send failure opens
     * PasswordActivity.
     */
    private void sendCloseMessage(final int action, final String id) {
        ILVCustomCmd cmd = new ILVCustomCmd();
        cmd.setCmd(action);
        cmd.setType(ILVText.ILVTextType.eC2CMsg);//设置文本消息
        cmd.setDestId(id);//设置消息接受者
        cmd.setParam("");
        ILVLiveManager.getInstance().sendCustomCmd(cmd, new ILiveCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage data) {
                Toast.makeText(LiveActivity.this, "invite send succ!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {
                startActivity(new Intent(LiveActivity.this, PasswordActivity.class));
            }
        });
    }
    /**
     * Group notice sent by a viewer after quitting, with code 2051, which makes receivers refresh
     * and decrement their member count.
     */
    private void sendOutMessage(int action) {
        conversation= TIMManager.getInstance().getConversation(TIMConversationType.Group,String.valueOf(roomNum));
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        JSONObject json =new JSONObject();
        try {
            json.put("userAction",action);
            json.put("actionParam","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        elem.setData(json.toString().getBytes());
        //将elem添加到消息
        if(msg.addElement(elem) != 0) {
            Log.i("AAA","addElement failed 点赞消息  加进去  "+action);
            return;
        }else {
            //发送消息
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {//发送消息失败
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    //错误码code含义请参见错误码表
                    Log.i("AAA","send message failed. code: " + code + " errmsg: " + desc);
                }
                @Override
                public void onSuccess(TIMMessage msg) {//发送消息成功
                    Log.i("AAA", "SendMsg ok 发送点赞消息 "+msg.toString());
                }
            });
        }
    }
    /**
     * One-to-one invitation control from the host's member list: 2061 invites and 2062 withdraws.
     * Text and param are left empty.
     */
    private void sendInviteMessage(final int action, final String inviteId) {
        ILVCustomCmd cmd = new ILVCustomCmd();
        cmd.setCmd(action);
        cmd.setType(ILVText.ILVTextType.eC2CMsg);//设置文本消息
        cmd.setDestId(inviteId);//设置消息接受者
        cmd.setText("");
        cmd.setParam("");
        ILVLiveManager.getInstance().sendCustomCmd(cmd, new ILiveCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage data) {
                Log.i("AAA",action+" 发送 邀请上麦 "+inviteId);
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.i("AAA",module+" 发送邀请上麦消息 失败 errCode"+errCode+" errMsg "+errMsg);
            }
        });
    }
    /**
     * Builds the same group JSON as sendOutMessage. It carries the viewer's answer to an
     * invitation: 2063 to accept, 2064 to refuse.
     */
    private void sendCustomMessage(int action) {
        conversation= TIMManager.getInstance().getConversation(TIMConversationType.Group,String.valueOf(roomNum));
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        JSONObject json =new JSONObject();
        try {
            json.put("userAction",action);
            json.put("actionParam","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        elem.setData(json.toString().getBytes());
        //将elem添加到消息
        if(msg.addElement(elem) != 0) {
            Log.i("AAA","addElement failed 点赞消息  加进去  "+action);
            return;
        }else {
            //发送消息
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {//发送消息失败
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    //错误码code含义请参见错误码表
                    Log.i("AAA","send message failed. code: " + code + " errmsg: " + desc);
                }
                @Override
                public void onSuccess(TIMMessage msg) {//发送消息成功
                }
            });
        }
    }
    /**
     * Each call adds another listener, kept in messageListener so onDestroy can remove it. The host
     * calls this once from createRoom and the viewer once from joinRoom.
     */
    private void listenForMessages() {/*监听事件的类继承TIMMessageListener,也可以通过匿名类的方式获取消息*/
        // Assigning inside the call stores the listener that was registered, which onDestroy later
        // removes.
        TIMManager.getInstance().addMessageListener(messageListener = new TIMMessageListener() {//TENCENT 聊天消息 回调监听类
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {//TENCENT 新消息回调,list为新消息列表
                // A batch of several messages, or none, is handled one message at a time.
                if (list.size() != 1) {
                    for (TIMMessage m : list) {
                        onNewMessages(Collections.singletonList(m));
                    }
                    return false;
                }
                // With exactly one message in the list, the loop simply leaves msg as that
                // message.
                TIMMessage msg = null;
                for (int i = 0; i < list.size(); i++) {
                    msg = list.get(i);
                }
                // sender and messageId stay in fields after the batch is handled. hostInvite later
                // uses sender as the dialog title, and the 2065 case passes both to
                // notifyUptoRequestBean.
                sender = msg.getSender();//发信人
                messageId = msg.getMsgId();
                //消息的内容解析，多个消息 message包含多个element
                for(int i = 0; i < msg.getElementCount(); ++i) {
                    TIMElem elem = msg.getElement(i);
                    TIMElemType elemType = elem.getType();//获取元素类型
                    if (elemType == TIMElemType.Custom) {
                        TIMCustomElem customElem = (TIMCustomElem) elem;//获取自定义消息
                        byte[] bytes = customElem.getData();//自定义 byte[]
                        String bytestr = new String(bytes);//获取byte[] 中的有效的字符串
                        Gson gson = new Gson();
                        ParseBean bean = gson.fromJson(bytestr,ParseBean.class);
                        int action = bean.getUserAction();
                        // Compares by content and guards against a null sender, so one-to-one mic
                        // commands from anyone but the host are ignored.
                        boolean fromHost = sender != null && sender.equals(hostId);
                        Log.i("AAA",action+" 进来 别动   "+bytestr+" 多长  "+i);
                        // Custom elements carry a JSON userAction code between 2049 and 2070.
                        // Likes, joins and leaves (2049, 2050, 2051) are sent as group messages by
                        // any member. The mic commands 2061, 2062, 2066, 2067 and 2070 are sent
                        // one-to-one by sendInviteMessage, sendIsAgreeUpto or sendCloseMessage,
                        // and they are acted on only when fromHost is true.
                        switch (action) {
                            case 2049://点赞了
                                Log.i("AAA"," 点赞了 ");
                                // Only the host counts likes itself. Viewers get the like figure
                                // from the room-list poll in notifyRoomData.
                                if (anchor){
                                    likeNum++;
                                    tv_like.setText(String.valueOf(likeNum));
                                }
                                message = "点赞了";
                                notifyBean(sender, message);
                                break;
                            // A join refreshes the member drawer from the server and raises the
                            // local count that the member label uses.
                            case 2050://进房间了
                                getroomidlist();
                                Log.i("AAA"," 进房了 ");
                                roomUserNum ++;
                                message =" 进入直播间 ";
                                notifyBean(sender, message);
                                break;
                            case 2051://退出直播间了
                                getroomidlist();
                                roomUserNum --;
                                message =" 退出直播间 ";
                                notifyBean(sender, message);
                                break;
                            case 2052://主播断链退出
                                Log.i("AAA"," 2052  主播已退出直播  ");
                                Toast.makeText(LiveActivity.this, "主播暂时离开直播", Toast.LENGTH_SHORT).show();
                                break;
                            // An invitation shows the small invite icon and reports this user's
                            // own role as 4. Tapping the join icon then opens hostInvite.
                            case 2061://邀请我 上麦
                                if (!fromHost) {
                                    break;
                                }
                                isinvite = true;
                                imgIsinvite();
                                Log.i("AAA"," 邀请我连麦 ");
                                updateUserState(4);
                                break;
                            case 2062://取消了 邀请我上麦
                                if (!fromHost) {
                                    break;
                                }
                                isinvite = false;
                                imgIsinvite();
                                updateUserState(0);
                                Toast.makeText(LiveActivity.this, "邀请已取消", Toast.LENGTH_SHORT).show();
                                Log.i("AAA"," 主播取消了我的连麦邀请 ");
                                break;
                            // Answers 2063 and 2064 arrive as group messages, so every receiver
                            // only refreshes the member list, which brings in the new roles.
                            case 2063://同意我上麦
                                getroomidlist();
                                break;
                            case 2064://拒绝了我上麦
                                getroomidlist();
                                break;
                            // A mic request shows the marker until the host taps ibt_menu. It adds
                            // a chat line and a requester entry for the popup, and passes the
                            // sender as a parameter so later messages do not change the entry.
                            case  2065://有人 想 上麦
                                getroomidlist();
                                anyBody = true;
                                img_anybody.setVisibility(View.VISIBLE);
                                message =" 请求上麦 ";
                                notifyBean(sender, message);
                                notifyUptoRequestBean(sender,messageId);
                                break;
                            case  2066://主播 拒绝上麦申请
                                if (!fromHost) {
                                    break;
                                }
                                ishostagree = false;
                                imgIsHostAgree();
                                updateUserState(0);
                                break;
                            // Acceptance reports role 2 and calls agreeInvite with 2067, which
                            // switches the SDK role through upToVideo.
                            case 2067:  //主播同意了 我的上麦申请
                                if (!fromHost) {
                                    break;
                                }
                                ishostagree = true;
                                Log.i("AAA"," 主播已经同意了你的上麦请求");
                                updateUserState(2);
                                agreeInvite(2067);
                                break;
                            // Someone leaving through 2068 refreshes the list and adds a chat line
                            // whose text is blank.
                            case 2068://有人退出直播间
                                getroomidlist();
                                message ="  ";
                                notifyBean(sender, message);
                                break;
                            case  2069://已经上麦了
                                message = " 已经上麦 ";
                                notifyBean(sender, message);
                                break;
                            // Being taken off the mic reports role 0, and downToVideo moves back
                            // to the "AndroidGuest" role used in joinRoom.
                            case  2070://被主播下麦
                                if (!fromHost) {
                                    break;
                                }
                                updateUserState(0);
                                downToVideo();
                                break;
                            default:
                                break;
                        }
                        // Runs after every custom element, including unmatched codes. Example: two
                        // 2050s and one 2051 leave roomUserNum at 1, so the label shows 2.
                        tv_member.setText(String.valueOf(roomUserNum+1));//添加人员的同时可以收到信息，当前的状态更新
                    }else if (elemType == TIMElemType.Text) {
                        //处理文本消息
                        msg.getMsgId();
                        TIMTextElem textElem = (TIMTextElem) elem;
                        message = textElem.getText();
                        // Text that starts with "{" is treated as a non-chat payload and gets no
                        // chat line.
                        if (!message.startsWith("{")){
                            notifyBean(sender, message);
                        }
                    }else if (elemType == TIMElemType.GroupSystem) {
                        //处理群关系链消息
                        Log.i("AAA","  发什么发嘛  GroupSystem  ");
                    }
                    else {
                        Log.i("AAA","  发什么发嘛  真是的  ");
                    }
                }
                return false;
            }

            // Looks up the requester's profile and adds one UptoRequestBean per profile returned.
            // An empty nickname becomes a single space. A failed lookup adds nothing, so that
            // request never reaches the popup list.
            private void notifyUptoRequestBean(final String sender,final String messageId) {
                userUpto.clear();
                userUpto.add(sender);
                for (int i = 0; i <userUpto.size() ; i++) {
                    Log.i("AAA","都有谁---"+userUpto.get(i).toString());
                }
                TIMFriendshipManager.getInstance().getUsersProfile(userUpto, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc){
                        Log.i("AAA", "getUsersProfile failed: " + code + " desc");
                    }
                    @Override
                    public void onSuccess(List<TIMUserProfile> result) {
                        Log.i("AAA", "getUsersProfile succ");
                        for(TIMUserProfile res : result) {
                            if (res.getNickName().isEmpty()){
                                nickName = " ";
                            }else {
                                nickName = res.getNickName();
                            }
                            uptoRequestBean = new UptoRequestBean(nickName,sender);
                            requestBeanList.add(uptoRequestBean);
                            requesterAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            // Adds one chat line per profile returned, named by profile nickname with the message
            // captured at call time. A failed lookup shows no line for that event.
            private void notifyBean(final String sender, final String message) {
                users.clear();
                users.add(sender);
                TIMFriendshipManager.getInstance().getUsersProfile(users , new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc){
                        Log.i("AAA", "getUsersProfile failed: " + code + " desc");
                    }
                    @Override
                    public void onSuccess(List<TIMUserProfile> result) {
                        Log.i("AAA", "getUsersProfile succ");
                        for(TIMUserProfile res : result) {
                            nickName = res.getNickName();
                            messageBean = new MessageBean(nickName,message);
                            messageList.add(messageBean);
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }
    private void imgIsHostAgree() {
    }
    /**
     * Switches back to the "AndroidGuest" control role that joinRoom set. Both results are
     * ignored.
     */
    private void downToVideo() {
        ILVLiveManager.getInstance().downToNorMember("AndroidGuest", new ILiveCallBack<ILVChangeRoleRes>() {
            @Override
            public void onSuccess(ILVChangeRoleRes data) {

            }
            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }
    /**
     * Viewer's dialog for a pending host invitation. Agree reports role 2, broadcasts 2063 and
     * switches the SDK role. Reject reports role 0 and broadcasts 2064. The dialog closes after
     * either choice.
     */
    private void hostInvite() {//dialog进入直播间邀请的点击事件
        final AlertDialog dialog = showAlertdialog();
        dialog.show();
        TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
        // The title shows the sender field, which holds the sender of the most recently handled
        // message.
        dialog_title.setText(sender);
        dialog.findViewById(R.id.dialog_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeUpto();
                upToVideo();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectUpto();
                dialog.dismiss();
            }
        });
        Log.i("AAA", " 发来消息 2061");
    }
    /**
     * The refresh is only requested here. The panel opens at once showing the cleared list until
     * the reply fills it.
     */
    private void showRoommember() {//主播  点击进入直播弹出成员列表
        getroomidlist();
        rl_livemember.setVisibility(View.VISIBLE);
    }
    /**
     * Accepting the host's invitation reports role 2 and broadcasts 2063 to the room. The caller
     * then switches the SDK role through upToVideo.
     */
    private void agreeUpto() {
        updateUserState(2);
        sendCustomMessage(2063);
    }
    /**
     * Refusing an invitation reports role 0 and broadcasts 2064, so other members refresh their
     * lists.
     */
    private void rejectUpto() {
        updateUserState(0);
        sendCustomMessage(2064);
    }
    /**
     * Switches to the "AndroidUp" control role. Only the result is logged, so a failure leaves the
     * server role already reported as 2.
     */
    private void upToVideo() {
        ILVLiveManager.getInstance().upToVideoMember("AndroidUp", true, true, new ILiveCallBack<ILVChangeRoleRes>() {
            @Override
            public void onSuccess(ILVChangeRoleRes data) {
                Log.i("AAA","  连麦成功... ");
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.i("AAA",module+"  连麦失败... "+errCode+" erMsg  "+errMsg);
            }
        });
    }
    /**
     * Only detail 2067 triggers upToVideo; any other value skips the role change.
     */
    private void agreeInvite(final int detail) {
        Log.i("AAA","同意了我的上麦请求 "+detail);
        switch (detail) {
            case 2067:
                upToVideo();
                break;
            default:
                break;
        }

        /**设置 音视频消息监听*/
        ILVLiveConfig liveConfig = new ILVLiveConfig();
        ILVLiveConfig.ILVLiveMsgListener listener=new ILVLiveConfig.ILVLiveMsgListener() {
            @Override
            public void onNewTextMsg(ILVText text, String SenderId, TIMUserProfile userProfile) {
                Log.i("AAA","同意了我的上麦请求 onNewTextMsg"+text);
            }
            @Override
            public void onNewCustomMsg(ILVCustomCmd cmd, String id, TIMUserProfile userProfile) {
                Log.i("AAA","同意了我的上麦请求onNewTextMsg "+id);
                int m = cmd.getCmd();
                Log.i("AAA"," cmd.getCmd"+m);
            }
            @Override
            public void onNewOtherMsg(TIMMessage message) {
                Log.i("AAA","同意了我的上麦请求 onNewOtherMsg"+message.getSender());
            }
        };
        liveConfig.setLiveMsgListener(listener);
    }

    private void setBeautyFinish() {
        rl_setBeauty.setVisibility(View.INVISIBLE);
    }
    /**
     * Shows the panel and installs the listener again on each opening. Progress 50 gives 50*9/100
     * = 4.5, and 100 gives 9.0.
     */
    private void setBeauty() {
        rl_setBeauty.setVisibility(View.VISIBLE);
        sbBeauty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mBeautyRate = progress;
                Log.i("AAA",mBeautyRate+"美颜了多少  "+progress);
                ILiveSDK.getInstance().getAvVideoCtrl().inputBeautyParam(progress*9f/100);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Toast.makeText(LiveActivity.this, "beauty " + mBeautyRate + "%", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void makeWindow() {
    }
    /**
     * Builds a new popup on each opening over the shared requesterAdapter. Accept sends 2067 and
     * refuse sends 2066, each to the entry's uid; the entry is then removed, and the popup closes
     * once no requests remain.
     */
    private void popupRequester() {
        View convertview = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_requester, null, false);
        final PopupWindow popupWindow = getPopupwindow(convertview);
        popupWindow.showAsDropDown(rl_title,20,20);
        lv_uptorequester = (ListView)convertview.findViewById(R.id.lv_uptorequester);
        lv_uptorequester.setAdapter(requesterAdapter);
        lv_uptorequester.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The listeners are set again on every opening, so they always close the newest popup.
        requesterAdapter.setOnItemDeleteClickListener(new uptoRequesterAdapter.onItemDeleteListener() {//接受连麦
            @Override
            public void onDeleteClick(int i) {
                sendIsAgreeUpto(2067,requestBeanList.get(i).getUid());
                requestBeanList.remove(i);
                requesterAdapter.notifyDataSetChanged();
                if (requestBeanList.size() == 0){
                    popupWindow.dismiss();
                }
            }
        });
        requesterAdapter.setOnRejectListener(new uptoRequesterAdapter.onRejectListener() {//拒绝连麦
            @Override
            public void onReject(int i) {
                sendIsAgreeUpto(2066,requestBeanList.get(i).getUid());
                requestBeanList.remove(i);
                requesterAdapter.notifyDataSetChanged();
                if (requestBeanList.size() == 0){
                    popupWindow.dismiss();
                }
            }
        });
        // With no pending requests the popup is dismissed straight after being shown.
        if (requestBeanList.size() == 0){
            popupWindow.dismiss();
        }
    }

    /**
     * Shows the join-user layout under the title bar, with its own exit icon that only closes the
     * popup.
     */
    private void popupwyindow() {
       View convertview = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_joinuser_layout, null, false);
       final PopupWindow popupWindow = getPopupwindow(convertview);
        popupWindow.showAsDropDown(rl_title,20,20);
        convertview.findViewById(R.id.exitimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Reports this user's own role in roomNum. The shown calls use 0, 2 and 4. The reply is only
     * logged.
     */
    private void updateUserState(int state) {
        String url = AppUrl.getAddress("index.php?svc=live&cmd=updatememberrole");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("roomnum",roomNum);
            json.put("role",state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("AAA"," json "+roomNum+" "+state);
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA"," 更改状态成功 "+result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("AAA"," 更改状态失败 ");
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
     * Leaves the SDK room first, and all follow-up steps run only when that succeeds. The host
     * closes the server record, stops the push and goes to MainActivity. A viewer broadcasts 2051,
     * reports operate 1 and goes to LiveListActivity. On failure the user stays in the room.
     */
    private void exitRoom() {//退出房间
        ILVLiveManager.getInstance().quitRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Clearing onLine ends the blink and heartbeat loops after their current sleep.
                onLine = false;
                if (anchor) {//主播退出
                    hostExitRoom();
                    stopPush();
                    startActivity(new Intent(LiveActivity.this,MainActivity.class));
                    finish();
                } else {
                    isWatch = false;
                    sendOutMessage(2051);
                    reportUserState(1, 0);
                    startActivity(new Intent(LiveActivity.this,LiveListActivity.class));
                    finish();
                }
                Log.i("AAA", "quitRoom success");
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {//退出房间失败
                Log.i("AAA", module+" 退房 失败"+errCode+" errMsg  "+errMsg);
            }
        });
    }

    /**
     * Closes the room on the server using the mid returned by reportRoom; mid is left out while
     * no report has succeeded.
     */
    private void hostExitRoom() {
        String url = AppUrl.getAddress("index.php?svc=live&cmd=exitroom");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token",token);
            json.put("roomnum",roomNum);
            json.put("type","live");
            json.put("mid",mid != null ? new Integer(mid) : null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("AAA","tuichu  "+roomNum);
        params.setAsJsonContent(true);// 以json方式提交
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("AAA", "退出失败 "+ex.toString());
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
     * Stops the push channel saved by startPush. Both results are ignored.
     */
    private void stopPush() {
        ILiveRoomManager.getInstance().stopPushStream(iPushId, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

    /**
     * Second step of the host's start sequence iliveLogin, createlive, then createRoom and
     * reportRoom. Transport errors are ignored, so the host stays on the screen with no room.
     */
    private void createlive() {//创建直播
        String url = AppUrl.getAddress("index.php?svc=live&cmd=create");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token",token);
            json.put("type","live");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);// 以json方式提交
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA","创建房间  "+result);
                Gson gson = new Gson();
                liveBean livebean =gson.fromJson(result,liveBean.class);
                // groupId and roomNum must be set before createRoom, because the SDK room is
                // opened under roomNum. The room is opened and reported only when errorCode is 0.
                if (livebean.getErrorCode()==0){
                    groupId = livebean.getData().getGroupid();
                    roomNum = livebean.getData().getRoomnum();
                    createRoom();
                    reportRoom(groupId);
                }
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
    /**
     * Logs in with the SDK's current user id and the usg value from preferences. Only success
     * moves on to createlive.
     */
    private void iliveLogin() {//登陆sdk进后台 接收数据
        ILiveLoginManager.getInstance().iLiveLogin(ILiveLoginManager.getInstance().getMyUserId(),usg, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                createlive();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }
    /**
     * Opens the SDK room as host under roomNum with userId as owner. Success runs the audio setup,
     * the message listener, the push, the blink and heartbeat loops and the clock, in that order.
     * Failure opens PasswordActivity without finishing this screen.
     */
    private void createRoom() {

        ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
        ILVLiveRoomOption hostOption = new ILVLiveRoomOption(userId)
                .controlRole("Android1024")
                .authBits(-1L)
                .cameraId(0)//默认打开前置摄像头 1 为后置
                .videoRecvMode(1)
                .autoCamera(true)//打开摄像头
                .autoFocus(true)//自动对焦
                .autoSpeaker(true)//自动扬声器
                .autoMic(true);//自动麦克风
        ILVLiveManager.getInstance().createRoom(new Integer(roomNum), hostOption,//房间初始化
                new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // initRoom's thread waits 500 ms, so initMic below runs before either of
                        // its two speaker toggles.
                        initRoom();
                        listenForMessages();
                        startPush();
                        initMic();
                        new Thread(new MyBlnthread()).start();
                        thread = new Thread(new MyThread());
                        thread.start();
                        mVideoTimer = new Timer(true);//正常启动时间
                        mVideoTimerTask=new VideoTimerTask();
                        mVideoTimer.schedule(mVideoTimerTask, 1000, 1000);
                    }
                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        startActivity(new Intent(LiveActivity.this, PasswordActivity.class));
                        Log.i("AAA", "房间配置 失败 " + roomNum + "userId " + userId);
                        Log.i("AAA", "create error " + module + " errcode  " + errCode + "  errMsg " + errMsg+"  ? "+roomNum);

                    }
                });
    }
    /**
     * Toggles the output mode twice after 500 ms. Starting from initMic's bSpeaker false, the
     * first toggle picks mode 1 and sets true; the second picks mode 0 and sets false.
     */
    private void initRoom() {
        new Thread() {//延时后切换 2 次声音输出模式
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);
                    for (int i = 0; i < 2; i++) {
                        initSpeak();
                        Log.i("AAA", i+ " 声音呢 ");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }
    /**
     * Flips the output mode and bSpeaker together, in the same direction changeSpeaker uses but
     * without the icon.
     */
    private void initSpeak() {
        if(bSpeaker) {
            Log.i("AAA", " "+ bSpeaker);
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
            bSpeaker = false;
        } else {
            Log.i("AAA", " nhao  "+ bSpeaker);
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);//用扬声器播放
            bSpeaker = true;
        }
    }
    /**
     * Viewer's entry: joins roomNum as a guest without opening the camera. On failure it opens
     * PasswordActivity and finishes.
     */
    private void joinRoom() {
        ILVLiveRoomOption memberOption =null;
        // The host's id is passed to the room option here, while createRoom passes the host's own
        // userId.
        memberOption = new ILVLiveRoomOption(hostId)
                .autoCamera(false)// 开发者手动控制camera与mic
                .controlRole("AndroidGuest")//设置上下麦后的角色,需要使用到上下限角色功能
                .authBits(170L)
                .videoRecvMode(1);
        ILVLiveManager.getInstance().joinRoom(roomNum, memberOption,//房间初始化
                new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        isWatch = true;
                        mVideoTimer = new Timer(true);//正常启动时间
                        mVideoTimerTask=new VideoTimerTask();
                        mVideoTimer.schedule(mVideoTimerTask, 1000, 1000);
                        new Thread(new MyBlnthread()).start();
                        avRootview.setDeviceRotation(270);
                        sendJoinMessage();
                        listenForMessages();
                        reportUserState(0, 0);
                        // Thread.run calls the getRoomlist runnable, which polls every 5 s while
                        // isWatch stays true. Only when that loop ends does the overriding run
                        // post one more message 3.
                        thread = new Thread(new getRoomlist()) {//观众可以 5 秒钟一次 循环监听房间成员列表
                            @Override
                            public void run() {
                                super.run();
                                Message message = new Message();
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        };
                        thread.start();
                    }
                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        Log.i("AAA", "joinroom  error" + module + "|join fail "+errMsg+" "+errMsg+"   "+roomNum);
                        startActivity(new Intent(LiveActivity.this, PasswordActivity.class));
                        finish();
                    }
                });

    }
    /**
     * Builds friendNames, which maps user id to nickname from the friend list. getroomidlist uses it
     * to name members.
     */
    private void getMyFriends() {
        externalUserBeanList.clear();
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Toast.makeText(LiveActivity.this, "网络出现异常!!!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                for (int i = 0; i <result.size() ; i++) {
                    String uid = result.get(i).getIdentifier();
                    String name = result.get(i).getNickName();
                    ExternalUserBean externalUserBean = new ExternalUserBean(uid,name);
                    externalUserBeanList.add(externalUserBean);
                    Log.i("AAA", " nihaoma   "+externalUserBeanList.get(i).getUid());
                }
                for (int i = 0; i <result.size() ; i++) {
                    // The second loop reads externalUserBeanList by the same index, so it relies
                    // on the first loop having filled it in the same order.
                    friendNames.put(externalUserBeanList.get(i).getUid(),externalUserBeanList.get(i).getName());
                }
            }
        });
    }
    /**
     * Pushes the room stream with HLS encoding. Success calls the server callback endpoint and
     * saves the channel id for stopPush.
     */
    private void startPush()  {/**直播群组推流*/
        ILivePushOption option = new ILivePushOption()
                .encode(ILivePushOption.Encode.HLS);         //编码格式
        ILiveRoomManager.getInstance().startPushStream(option, new ILiveCallBack<ILivePushRes>() {
            @Override
            public void onSuccess(ILivePushRes data) {/**直播推流成功*/
                push();
                iPushId = data.getChnlId();
                if(data.getUrls() != null) {
                    for(ILivePushUrl url : data.getUrls()) {
                        Log.d("PUSH_DBG", "type:" + url.getEncode() + ", " + url.getRateType() + ":" + url.getUrl());
                    }
                }
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.i("AAA", "  直播推流失败  ");
                Log.d("PUSH_DBG", "startPush->failed:" + module + "|" + errCode + "|" + errMsg);
            }
        });
    }
    /**
     * Posts to the callback endpoint with no body, and only logs a failure.
     */
    private void push() {
        String url = AppUrl.getAddress("index.php?svc=live&cmd=callback");
        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("AAA", " 推流失败 ");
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
     * Reports this user entering (operate 0) or leaving (operate 1) roomNum. The shown calls pass
     * role 0.
     */
    private void reportUserState(final int operate,int role) {//上报群成员状态
        String url = AppUrl.getAddress("index.php?svc=live&cmd=reportmemid");//进退
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token",token);
            json.put("id",userId);
            json.put("roomnum",roomNum);
            json.put("operate",operate);//1退出 0进入
            json.put("role",role);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("AAA"," 上报成员状态 "+roomNum+" "+operate+" "+role);
        params.setAsJsonContent(true);// 以json方式提交
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA","进入房间信息  "+result);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("AAA","进入房间失败  "+ex.toString());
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
     * Only the host's MyThread triggers this, every 5 s while onLine is true. It sends a fixed
     * role 1 and the current likeNum as thumbup.
     */
    private void heartbeat() {//心跳
        String url = AppUrl.getAddress("index.php?svc=live&cmd=heartbeat");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token",token);
            json.put("roomnum", roomNum);
            json.put("role", 1);
            json.put("thumbup", likeNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);// 以json方式提交
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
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
    /**
     * Registers the new room on the server and stores its mid. Example: nums ["a","b"] gives
     * members ["a","b",userId]. cid is parsed with new Integer, so it must be numeric text.
     */
    private void reportRoom(String groupId) {
        String url = AppUrl.getAddress("index.php?svc=live&cmd=newreportroom");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        JSONObject room = new JSONObject();
        JSONArray array = new JSONArray();
        if (nums.size()!=0){
            for (int i = 0; i <nums.size() ; i++) {
                array.put(nums.get(i));
            }
        }
        array.put(userId);
        try {
            json.put("token",token);
            room.put("title",title);
            room.put("roomnum",roomNum);
            room.put("type","live");
            room.put("groupid",groupId);
            room.put("cover","");
            room.put("appid",new Integer("0"));
            room.put("device",1);
            room.put("videotype",0);
            json.put("room",room);
            json.put("members",array);
            json.put("cid",new Integer(cid));
            json.put("isencrypt",isEncrypt);
            json.put("pwd",psw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("AAA", " 上报创建房间结果 "+roomNum);
        params.setAsJsonContent(true);// 以json方式提交
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA", " 创建房间 " + result);
                Gson gson = new Gson();
                ReportRoom bean = gson.fromJson(result,ReportRoom.class);
                if (bean.getErrorCode()==0){
                    // mid is set only when errorCode is 0, and hostExitRoom needs it later to
                    // close this room.
                    mid = bean.getData().getMid();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("AAA", "error " + ex.toString());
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
     * Both lists are cleared before the request, so the member panel stays empty until the reply
     * arrives, and again with the reply, so two replies do not add up. Only the first page is
     * fetched (index 0, size 10). The host is left out, and names come from friendNames, so a member
     * who is not a friend gets a null name.
     */
    private void getroomidlist() {
        datalist.clear();
        userList.clear();
        String url = AppUrl.getAddress("index.php?svc=live&cmd=roomidlist");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token",token);
            json.put("roomnum",roomNum);
            json.put("index", 0);
            json.put("size", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);// 以json方式提交
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                RoomidListBean bean = gson.fromJson(result, RoomidListBean.class);
                datalist.clear();
                userList.clear();
                datalist.addAll(bean.getData().getIdlist());
                for (int i = 0; i <datalist.size() ; i++) {
                    String name = friendNames.get(datalist.get(i).getId());
                    Log.i("AAA", " 你叫啥 "+friendNames.size());
                    // Leaving the host out keeps userList positions equal to drawer positions,
                    // which onDeleteClick uses to index userList.
                    if (!datalist.get(i).getId().equals(hostId)) {
                        userBean = new RoomUserBean(datalist.get(i).getId(), name, datalist.get(i).getRole());
                        userList.add(userBean);
                    }
                }
                adapter.notifyDataSetChanged();
                Log.i("AAA", datalist.size()+"房间成员列表"+result);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("AAA", "  拉取   房间成员列表  失败 "+ex.toString());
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
     * The viewer poll calls this. It fetches the first 10 live rooms. A list without the watched
     * room is taken to mean the host has left; otherwise notifyRoomData refreshes the member and
     * like labels.
     */
    private void getRoomlist() {
        String url = AppUrl.getAddress("index.php?svc=live&cmd=roomlist");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token",token);
            json.put("type","live");
            json.put("index", 0);
            json.put("size", 10);
            json.put("appid",new Integer("0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);// 以json方式提交
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                RoomListBean bean = gson.fromJson(result, RoomListBean.class);
                boolean listed = false;
                for (RoomListBean.DataBean.RoomsBean room : bean.getData().getRooms()) {
                    listed = listed || String.valueOf(roomNum).equals(room.getInfo().getRoomnum());
                }
                if (!listed) {
                    Toast.makeText(LiveActivity.this, "主播已退房", Toast.LENGTH_SHORT).show();
                }else {
                    roomList = new ArrayList<RoomListBean.DataBean.RoomsBean>();
                    roomList.addAll(bean.getData().getRooms());
                    notifyRoomData();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("AAA", "error " + ex.toString());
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
     * Fresh list of the rooms from the latest poll. notifyRoomData reads it.
     */
    private List<RoomListBean.DataBean.RoomsBean> roomList;
    /**
     * Thresholds on the send loss rate: under 300 is the normal icon, 300 to 499 is yellow, over
     * 500 is red with a toast. A value of exactly 500 matches no branch and leaves the icon as it
     * was.
     */
    private void checkSendLoss() {
        int lossRate = ILiveRoomManager.getInstance().getQualityData().getSendLossRate();
        if (lossRate<300){
            img_network.setBackgroundResource(R.mipmap.img_netsign);
         }else if (lossRate < 500){
            img_network.setBackgroundResource(R.mipmap.img_netsign_yellow);
         }else if (lossRate > 500){
            Toast.makeText(LiveActivity.this, "当前网络信号差", Toast.LENGTH_SHORT).show();
            img_network.setBackgroundResource(R.mipmap.img_netsign_red);
        }
    }
    @Override
    protected void onPause() {
        Log.i("AAA","onPause");
        super.onPause();
    }
    /**
     * Only viewers take these counts from the server list, from the room being watched; the host
     * keeps its own counters.
     */
    private void notifyRoomData() {
        if (!anchor && roomList.size()!=0)
        for (int i = 0; i <roomList.size() ; i++) {
            if (String.valueOf(roomNum).equals(roomList.get(i).getInfo().getRoomnum())) {
                tv_member.setText(roomList.get(i).getInfo().getMemsize());
                tv_like.setText(roomList.get(i).getInfo().getThumbup());
            }
        }
    }

    /**
     * Full-width popup that is focusable and closes on outside touches. A background drawable is
     * set together with outside-touch handling.
     */
    public PopupWindow getPopupwindow(View convertview) {
        PopupWindow popupWindow = new PopupWindow(convertview,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        return popupWindow;
    }
    /**
     * Dialog with the dialog_invite layout and no padding, which touches outside it do not close.
     */
    public AlertDialog showAlertdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LiveActivity.this);
        AlertDialog dialog = builder.create();
        View view = View.inflate(LiveActivity.this, R.layout.dialog_invite, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.onBackPressed();
        dialog.setView(view, 0, 0, 0, 0);
        return dialog;
    }
    protected void hideInputKeyboard(View v) {
        Log.i("AAA"," hideInputKeyboard key 隐====藏软键盘 ");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
    }
    protected void showInputKeyboard(View v) {     //显示软键盘
        Log.i("AAA"," showInputKeyboard  显示软键盘 " + v.getId());
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }
    /**
     * A down touch that reaches the activity hides the keyboard of the focused view, if there is
     * one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("AAA"," 点击空白区域隐藏软键盘 ");
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The drawer listener only logs slide, open, close and state changes.
     */
    private void layoutRightclick() {
        layout_right.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                Log.i("AAA"," onDrawerSlide "+slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.i("AAA"," onDrawerOpened ");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Log.i("AAA"," onDrawerClosed ");
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                Log.i("AAA"," onDrawerStateChanged "+newState);
            }
        });
    }
    /**
     * Handles all clicks in one place by view id. Several buttons behave differently for host and
     * viewer, chosen by anchor.
     */
    class Myclicklistener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // For the host this clears the request marker and lists pending mic requests. For
                // a viewer it sends a like.
                case R.id.ibt_menu://主播查看上麦请求  观众是点赞
                  if (anchor) {
                      anyBody = false;
                       img_anybody.setVisibility(View.INVISIBLE);
                       popupRequester();
                        }else {
                        sendThumb();
                    }
                    break;
                case R.id.exitimg:
                    exitRoom();
                    break;
                case R.id.tv_bluecancel:
                    rl_livemember.setVisibility(View.INVISIBLE);
                    break;
                case R.id.iv_hangup:
                    exitRoom();
                    break;
                // Swaps the tab bar for the input bar, focuses the text box and toggles the soft
                // keyboard.
                case R.id.tv_message:
                    rl_tabControl.setVisibility(View.INVISIBLE);
                    ll_message.setVisibility(View.VISIBLE);
                    et_message.setFocusable(true);
                    et_message.requestFocus();
                    final InputMethodManager imm = (InputMethodManager) et_message.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case R.id.switchcamera:
                    changeCamera();
                    break;
                // The host opens the member panel. A viewer with a pending invitation gets the
                // agree-or-reject dialog. A viewer already accepted gets a wait toast. Otherwise a
                // mic request is sent.
                case R.id.img_joinuser:
                    if(anchor){
                        showRoommember();
                    }else {
                        if (isinvite){
                            isinvite = false;
                            imgIsinvite();
                            hostInvite();
                        }else if (ishostagree){
                            Toast.makeText(LiveActivity.this, "请等待...", Toast.LENGTH_SHORT).show();
                            Log.i("AAA","  ");
                        }else {
                            // The viewer reports role 4 before sending the 2065 request to hostId.
                            updateUserState(4);
                            sendUptoRequest(hostId,2065);
                        }
                    }
                    break;
                case R.id.iv_shrink:
                    makeWindow();
                    break;
                case R.id.img_speaker:
                    changeSpeaker();
                    break;
                case  R.id.img_mic:
                    changeMic();
                    break;
                case R.id.img_beauty:
                    setBeauty();
                    break;
                case R.id.beauty_finish:
                    setBeautyFinish();
                    break;
                case R.id.tv_send:
                    sendMessage();
                    break;
                // Closes the second control row, restores the main controls and leaves the input
                // bar.
                case R.id.rl_ontouch:
                    ll_second.setVisibility(View.INVISIBLE);
                    ll_control.setVisibility(View.VISIBLE);
                    hideInputKeyboard(v);
                    stopMessage();
                    break;
                case  R.id.img_lvstate:
                    setLvstate();
                    break;
                case R.id.rl_livemember:
                    ll_second.setVisibility(View.INVISIBLE);
                    ll_control.setVisibility(View.VISIBLE);
                    hideInputKeyboard(v);
                    stopMessage();
                    break;
                // Starts the two-step push toggle through checkCanPush and requestPushChange.
                case R.id.img_startpush:
                    checkCanPush();
                    break;
                case R.id.img_menu:
                    ll_control.setVisibility(View.INVISIBLE);
                    ll_second.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Runs on the Timer's daemon thread, so it only counts and passes the redraw to the Handler.
     */
    private class VideoTimerTask extends TimerTask {
        @Override
        public void run() {
            mSecond++;
            handler.sendEmptyMessage(UPDATE_WALL_TIME_TIMER_TASK);
        }
    }
    /**
     * Formats mSecond with two-digit parts and drops the hour while it is zero. Example: 125 gives
     * "02:05", and 3725 gives "01:02:05".
     */
    private void updateWallTime() {
        long h = mSecond / 3600;
        long m = (mSecond % 3600) / 60;
        long s = (mSecond % 3600) % 60;
        String hs = (h < 10) ? ("0" + h) : ("" + h);
        String ms = (m < 10) ? ("0" + m) : ("" + m);
        String ss = (s < 10) ? ("0" + s) : ("" + s);
        if (hs.equals("00")) {
            formatTime = ms + ":" + ss;
        } else {
            formatTime = hs + ":" + ms + ":" + ss;
        }
        mVideoTime.setText(formatTime);

    }
    /**
     * Called once a second. Odd counts hide the dot and even counts show it.
     */
    public void setBLN() {
        blinkCount ++;
        if (blinkCount%2 == 0){
            img_bln.setVisibility(View.VISIBLE);
        }else {
            img_bln.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Runs on the main thread and turns background ticks into UI work. Case 2 checks onLine again,
     * so a tick posted just before leaving does not send a heartbeat.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_WALL_TIME_TIMER_TASK:
                    updateWallTime();
                    break;
                case 10:
                    setBLN();
                    break;
                case 2:
                    if (onLine){
                        heartbeat();
                        checkSendLoss();
                    }
                    break;
                case 3:
                    getRoomlist();
                    break;
            }
        }
    };
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Back is consumed and routed to exitRoom, so the screen stays open until the SDK confirms the
     * quit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitRoom();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the clock, removes the message listener and clears onLine and isWatch, so the
        // blink, heartbeat and viewer poll loops end within one sleep.
        super.onDestroy();
        if(mVideoTimer!=null){
            mVideoTimer.cancel();
            mVideoTimer=null;
        }
        TIMManager.getInstance().removeMessageListener(messageListener);
        onLine=false;
        isWatch=false;
    }

    /**
     * Posts what 10 every second while onLine is true. Both host and viewer start it.
     */
    public class MyBlnthread implements Runnable {
        @Override
        public void run() {
            while (onLine) {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 10;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Posts what 2 every 5 s while onLine is true. Only createRoom starts it, so only the host
     * sends heartbeats and checks loss.
     */
    public class MyThread implements Runnable {
        @Override
        public void run() {
            while (onLine) {
                try {
                    Thread.sleep(5000);
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Viewer-side poll that posts message 3 every 5 s while isWatch is true. exitRoom and onDestroy
     * clear isWatch, so the loop ends within one sleep after leaving.
     */
    public class getRoomlist implements Runnable {
        @Override
        public void run() {
            while (isWatch) {
                try {
                    Thread.sleep(5000);
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
