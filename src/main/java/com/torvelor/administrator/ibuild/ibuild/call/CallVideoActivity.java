/*
 * Runs a multi-party video call screen. It reads session values from the "main" SharedPreferences
 * and call parameters from the launching Intent. When way is 0 it asks the server for a call room,
 * reports the room, and then places a multi-call; when way is 1 it accepts an incoming call. Once
 * the call is established it reports member status, logs into TIM so group text arrives in
 * messageList, and starts a one-second timer shown in tv_time. The fields mCallId, mid, groupId,
 * nums and messageList are shared by these steps. Ending the call reports the exit and finishes
 * the activity, and a hang-up with chat present first offers to save that chat as a meeting note.
 */
package com.torvelor.administrator.ibuild.ibuild.call;

import android.Manifest;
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.Button;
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
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.adapter.CallmessageAdapter;
import com.torvelor.administrator.ibuild.adapter.JoinUsernameAdapter;
import com.torvelor.administrator.ibuild.adapter.MyExternalUserAdapter;
import com.torvelor.administrator.ibuild.bean.ChooseMessageBean;
import com.torvelor.administrator.ibuild.bean.GetallroomBean;
import com.torvelor.administrator.ibuild.bean.JoinMeetUserBean;
import com.torvelor.administrator.ibuild.bean.MessageBean;
import com.torvelor.administrator.ibuild.bean.ReportroomBean;
import com.torvelor.administrator.ibuild.bean.live.ExternalUserBean;
import com.torvelor.administrator.ibuild.utils.LongLightUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.callsdk.ILVBCallMemberListener;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallNotification;
import com.tencent.callsdk.ILVCallNotificationListener;
import com.tencent.callsdk.ILVCallOption;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveFunc;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements four SDK listener interfaces. This instance is registered as the call listener in
 * onCreate and as the member listener in onAcceptCall. Its onSuccess and onError only log.
 */
public class CallVideoActivity extends AppCompatActivity implements ILVBCallMemberListener, ILiveCallBack, ILVCallListener, ILVCallNotificationListener {

    private TextView tv_message;
    private TextView mVideoTime;
    private TextView tv_title;
    private ImageView img_exit;
    private ImageView img_video;
    private AVRootView avRootView;
    private SeekBar sb_beauty;
    /**
     * Holds the last SeekBar progress, so the toast shown when dragging stops reports the value
     * that was applied.
     */
    private int mBeautyRate;
    private DrawerLayout layout_right;
    private LinearLayout ll_first;
    private LinearLayout ll_second;
    private LinearLayout ll_message;
    private LinearLayout ll_button;
    private ImageView img_audio;
    private ImageView img_switchmic;
    private ImageView img_switchcamera;
    /**
     * Is always 0 or 1 and is flipped by switchCamera. closeCamera passes it to enableCamera, so
     * turning the camera off or on acts on whichever camera is currently selected.
     */
    private int mCurCameraId = 0;
    /**
     * These three flags start as true to match the state at setup: onCreate turns the speaker on
     * and both call options set autoMic and autoCamera. Each toggle method flips its flag and
     * swaps the matching icon.
     */
    private boolean bMicEnable = true;
    private boolean bSpeaker = true;
    private boolean bCameraEnable = true;
    /**
     * mVideoTimer drives mVideoTimerTask. mSecond is incremented on the Timer thread and read on
     * the main thread through handler.
     */
    private Timer mVideoTimer;
    private VideoTimerTask mVideoTimerTask;
    private long          mSecond = 0;
    /**
     * Is the Message.what value that VideoTimerTask posts and handler dispatches to
     * updateWallTime.
     */
    private static final int UPDATE_WALL_TIME_TIMER_TASK = 1;
    /**
     * collectMessage uses these two strings as separators. For each chat entry it appends sender,
     * then detail, then the message text, then note.
     */
    private String note = "::M8Tool.String.MeetNote::";
    private String detail = "::M8Tool.String.MeetNoteDetail::";
    /**
     * Holds the users picked in the invite popup. They are appended to nums only when the popup is
     * confirmed.
     */
    private List<JoinMeetUserBean> joinList = new ArrayList<JoinMeetUserBean>();
    private String formatTime;
    private TextView tv_time;
    private ListView lv_message;
    private String title;
    private String token;
    /**
     * Starts from the Intent extra "CallId", with 0 if it is absent. getCallRoom replaces it with
     * the server's id. It serves as the room id, as the id for endCall and inviteUser, and, turned
     * into a string, as the chat group id.
     */
    private int mCallId;
    private int bindId;
    /**
     * Defaults to 2 when the Intent carries no "callType".
     */
    private int mCallType;
    private String loginUser;
    private String phoneNum;
    private String usg;
    private String userinfo;
    private String memberId;
    private String mHostId;
    /**
     * Holds the meeting id. The caller gets it from the reportroom response; the callee takes the
     * first comma-separated field of userinfo. reportmemberstatu, reportexitcall and
     * collectMessage all parse it as an integer.
     */
    private String mid;
    private TextView dialog_title;
    private TextView dialog_message;
    private Button cancel;
    private Button confirm;
    CallbackChooseMessage callbackChooseMessage;
    private ChooseMessageBean chooseMessageBean;
    private GridLayoutManager joinmanager;
    private JoinUsernameAdapter joinAdapter;


    /**
     * A value of 0 creates a room and calls out, and 1 accepts a call. Any other value makes
     * initData start nothing.
     */
    private int way;
    private String mcallId;
    /**
     * Holds the callee ids from the Intent. reportroom sends them as members, and the invite popup
     * appends to them or clears them.
     */
    private ArrayList<String> nums;
    private String groupId;
    private RelativeLayout rl_beauty;
    private MessageBean messageBean;
    private CallmessageAdapter adapter;
    /**
     * Each incoming text element overwrites these two fields. The nickname lookup therefore works
     * from its own copies rather than from these fields.
     */
    private String sender;
    private String message;
    private EditText et_message;
    private TextView tv_send;
    private ImageView ibt_menu;
    /**
     * Backs lv_message. A non-empty list makes hang-up show the save dialog first. The list is
     * cleared whenever the call ends or fails.
     */
    private List<MessageBean> messageList = new ArrayList<MessageBean>();
    /**
     * Receives one entry per tap on a chat row. Repeated taps on the same row add duplicates.
     */
    private List<ChooseMessageBean> chooseList = new ArrayList<ChooseMessageBean>();
    private TIMConversation conversation;
    /**
     * Is kept in a field so that onDestroy can unregister the same listener instance.
     */
    private TIMMessageListener messageListener;
    private MyclickListener click;
    private LayoutInflater inflatera;
    private View convertviewa;
    private boolean isSendmessage = false;
    /**
     * Is filled asynchronously by getMyFriends and shown through myExternalUserAdapter in the
     * invite popup.
     */
    private List<ExternalUserBean> externalUserBeanList=new ArrayList<ExternalUserBean>();
    private MyExternalUserAdapter myExternalUserAdapter;
    private AVVideoCtrl.VideoFrame frame; private AVContext avContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views.
        setContentView(R.layout.activity_call_video);
        //保持屏幕常亮
        LongLightUtils.keepScreenLongLight(this);
        // initView must run before initAvView, which needs avRootView, and before initData, which
        // writes tv_title.
        initView();
        //初始化视频渲染控件
        ILVCallManager.getInstance().initAvView(avRootView);
        //打开扬声器
        ILVCallManager.getInstance().enableSpeaker(true);

        // This call may start the room request (way 0) or accept the call at once (way 1).
        initData();

        //是否有悬浮窗权限，如果没有，则弹窗，并进行授权
        if ( !Settings.canDrawOverlays(this)) {
            Log.i("AAA", " 有还是没有 ");
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            startActivity(intent);
        }

        checkPermission();
        initRoom();
        // For way 1, acceptCall has already been issued in initData before this registration is
        // made.
        ILVCallManager.getInstance().addCallListener(this);
        avRootView.setAutoOrientation(false);
        //设置子画面对齐方式
        avRootView.setGravity(1);
        //设置子窗口横向边距
        avRootView.setSubMarginX(70);
        //设置子窗口纵向边距
        avRootView.setSubMarginY(150);

        //判断是否是平板设备，以此来切换上下麦模式
        boolean is = ILiveFunc.isTableDevice(getApplicationContext());
        //判断设备是否是横屏，以此来适配横竖屏
        boolean isLandScape = ILiveFunc.isLandScape(getApplicationContext());

        //初始化adapter
        adapter = new CallmessageAdapter(this, messageList);
        lv_message.setAdapter(adapter);

        //配置callback，item点击回调
        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取listview点击的对象
                String chooseSender = messageList.get(position).getSender();
                String chooseMessage = messageList.get(position).getMessage();
                Log.i("ABC", " message " + chooseMessage + "  sender  " + chooseSender);
                chooseMessageBean = new ChooseMessageBean(chooseSender, chooseMessage);
                chooseList.add(chooseMessageBean);

            }
        });
        // The right-hand drawer starts open.
        layout_right.openDrawer(Gravity.RIGHT);

        layoutRightclick();
    }

    /**
     * Collects every one of the four permissions that is not yet granted and requests them in a
     * single call. Below API 23 nothing is requested, since permissions are granted at install
     * time there. Setup does not wait for the result.
     */
    void checkPermission() {
        List<String> permissionsList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (checkSelfPermission(Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WAKE_LOCK);
            }
            if (checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            }
            // The request is skipped when every permission is already granted.
            if (permissionsList.size() != 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),//这里的 permissions 数组保存的就是需要申请的权限列表,格式为 String[]
                        0);//requestCode 是请求编码
            }
        }
    }

    private void initRoom() {

    }

    private void initView() {
        // One shared MyclickListener handles all clickable views and dispatches on the view id.
        click = new MyclickListener();
        avRootView = (AVRootView) findViewById(R.id.av_root_view);
        findViewById(R.id.exitimg).setOnClickListener(click);
        mVideoTime = (TextView) findViewById(R.id.meettime);
        tv_message = (TextView) findViewById(R.id.tv_message);
        ll_button = (LinearLayout) findViewById(R.id.ll_button);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        tv_message.setOnClickListener(click);
        et_message = (EditText) findViewById(R.id.et_message);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(click);
        lv_message = (ListView) findViewById(R.id.lv_message);
        //挂断
        findViewById(R.id.iv_hangup).setOnClickListener(click);
        //收缩布局，隐藏显示pip
        findViewById(R.id.iv_shrink).setOnClickListener(click);
        //用于设置美颜
        findViewById(R.id.img_beauty).setOnClickListener(click);
        rl_beauty = (RelativeLayout) findViewById(R.id.rl_setBeauty);
        findViewById(R.id.beauty_finish).setOnClickListener(click);
        sb_beauty = (SeekBar) findViewById(R.id.sb_beauty_progress);
        img_exit = (ImageView) findViewById(R.id.img_exit);
        findViewById(R.id.rl_main).setOnClickListener(click);
        findViewById(R.id.img_menu).setOnClickListener(click);
        findViewById(R.id.rl_chooseview).setOnClickListener(click);
        findViewById(R.id.img_collect).setOnClickListener(click);
        findViewById(R.id.img_invite).setOnClickListener(click);


        ll_first = (LinearLayout) findViewById(R.id.ll_first);
        ll_second = (LinearLayout) findViewById(R.id.ll_second);

        img_audio = (ImageView) findViewById(R.id.img_audio);
        img_audio.setOnClickListener(click);
        img_switchmic = (ImageView) findViewById(R.id.img_switchmic);
        img_switchmic.setOnClickListener(click);
        img_video = (ImageView) findViewById(R.id.img_video);
        img_video.setOnClickListener(click);
        img_switchcamera = (ImageView) findViewById(R.id.img_switchcamer);
        img_switchcamera.setOnClickListener(click);
        layout_right = (DrawerLayout) findViewById(R.id.layout_right);
        layout_right.setOnClickListener(click);
        tv_title = (TextView) findViewById(R.id.meetTitle);
        tv_time = (TextView) findViewById(R.id.time);
    }


    @Override
    public void onCameraEvent(String id, boolean bEnable) {
        Log.i("AAA", " nihao  "+id);
    }

    @Override
    public void onMicEvent(String id, boolean bEnable) {
        Log.i("AAA", id+"麦克风事件"+ bEnable);
    }

    /**
     * Undoes the tv_message click: the button row comes back and the input row is hidden.
     */
    private void hideMessageInput() {
        ll_button.setVisibility(View.VISIBLE);
        ll_message.setVisibility(View.INVISIBLE);
    }

    /**
     * 切换前后置摄像头
     */
    private void switchCamera() {
        // Toggles between the two camera ids, so 0 becomes 1 and 1 becomes 0.
        mCurCameraId = (mCurCameraId == 0) ? 1 : 0;
        ILVCallManager.getInstance().switchCamera(mCurCameraId);//切换前后摄像头
    }
//聊天界面

    private void hideMenuPanel() {
            ll_second.setVisibility(View.INVISIBLE);
            ll_first.setVisibility(View.VISIBLE);
       }
//其他功能界面

    private void showMenuPanel() {
        ll_first.setVisibility(View.INVISIBLE);
        ll_second.setVisibility(View.VISIBLE);
    }

    protected void hideInputKeyboard(View v) {
        // Uses the window token of the tapped view, which is rl_main, to hide the soft keyboard.
        Log.i("AAA", " hideInputKeyboard  隐====藏软键盘 ");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
    }

    private void initData() {
        Log.i("AAA", " hello  Video");
        // A missing key yields "". title is used both as the sender name for your own chat lines
        // and to build the meeting title.
        SharedPreferences sp = getSharedPreferences("main", Context.MODE_PRIVATE);
        title = sp.getString("name", "");
        token = sp.getString("token", "");
        phoneNum = sp.getString("phone", "");
        usg = sp.getString("usg", "");
        tv_title.setText(title + "的会议");

        Intent intent = getIntent();
        mHostId = intent.getStringExtra("hostId");  //主持人id
        mCallType = intent.getIntExtra("callType", 2);
        way = intent.getIntExtra("way", 0);
        mCallId = intent.getIntExtra("CallId", 0);
        nums = intent.getStringArrayListExtra("callNumbers");
        userinfo = intent.getStringExtra("userinfo");
        // way selects the path. 0 runs getCallRoom, then reportroom, then onMakeCall; 1 accepts
        // the call the Intent describes.
        if (way == 0) {
            getCallRoom();
        } else if (way == 1) {
            onAcceptCall();
        }
    }

    /**
     * 开始通话
     */
    private void onMakeCall() {

        userinfo = mid + "," + title + "的会议";
        // The options use host id mHostId, room mCallId, the given call type, a 15 heartbeat
        // interval and role "Android1024", with camera, mic, render and speaker all automatic.
        ILVCallOption option = new ILVCallOption(mHostId)
                .callTips("").setCallType(mCallType).setRoomId(mCallId).customParam(userinfo)

                .autoCamera(true)
                .autoRender(true)
                .autoMic(true)
                .autoSpeaker(true)
                .heartBeatInterval(15)
                .controlRole("Android1024");
        Log.i("AAA", userinfo + " 发起呼叫  callid " + mCallId);
        Log.i("AAA", " 通话的都有谁   " + nums.toString());
        // Success or failure of makeMutiCall is only logged. The call's progress is reported
        // through the ILVCallListener methods.
        ILVCallManager.getInstance().makeMutiCall(nums, option, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.i("AAA", " 通话成功");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.i("AAA", "  通话失败 " + errCode + " error " + errMsg);
            }
        });
    }

    /**
     * 接听通话
     */
    private void onAcceptCall() {
            // Takes the text before the first comma as mid. For example, "12,X的会议" gives "12".
            // userinfo must be non-null, and a string with no comma becomes mid whole.
            mid = userinfo.split(",")[0];
            Log.i("AAA", mHostId + " 接听呼叫  callid " + mCallId + "hostId " + mHostId+"userinfo"+userinfo);
            // Unlike the caller's options, these register this activity as member listener and use
            // the role "LiveGuest".
            ILVCallOption option = new ILVCallOption(mHostId)
                    .callTips("Be from IBuild")
                    .autoRender(true)
                    .customParam(userinfo)
                    .autoSpeaker(true)
                    .setCallType(mCallType)
                    .setRoomId(mCallId)
                    .autoCamera(true).autoMic(true)
                    .heartBeatInterval(15)
                    .setMemberListener(this)
                    .controlRole("LiveGuest");
            // The int result of acceptCall is only logged. The outcome arrives through
            // onCallEstablish or onCallEnd.
            int acceptResult = ILVCallManager.getInstance().acceptCall(mCallId, option);
            Log.i("AAA", " 接听电话为什么失败   " + acceptResult);
            Log.i("AAAA", " option " + option.getCustomParam()+ "setCallType "+ option.getCallType()+"mCallId "+
                    option.getRoomId()+"  "+option.getAvControlRole() +"  "+option.getStrHostId());

    }

    @Override
    public void onCallEstablish(int callId) {
        // Output mode 1 matches bSpeaker starting as true. changeSpeaker switches between 0 and 1
        // from here.
        ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);
        // Reports this member with statu 1 for mid, so mid must already hold an integer string
        // here.
        reportmemberstatu();
        Log.i("AAA", "电话建立成功  ");
        // TIM login happens only once the call is up. Its success registers the chat listener, so
        // no chat is received before this point.
        userLogin();
        //开始通话计时
        mVideoTimer = new Timer(true);
        mVideoTimerTask = new VideoTimerTask();
        mVideoTimer.schedule(mVideoTimerTask, 1000, 1000);

        avRootView.swapVideoView(0, 1);

        // Goes through ten fixed view slots. Your own stream is mirrored, every slot becomes
        // draggable, and a single tap swaps that slot into slot 0, making it the large view.
        for (int i = 0; i < 10; i++) {
            // index is copied into a final local so the anonymous gesture listener can capture it.
            final int index = i;
            AVVideoView view = avRootView.getViewByIndex(i);
            if (ILiveLoginManager.getInstance().getMyUserId().equals(view.getIdentifier())){
                view.setMirror(true);
            }
            //avView设置拖拽
            view.setDragable(true);
            //avView设置点击回调
            view.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    Log.i("AAA", " 点击屏幕 ");
                    avRootView.swapVideoView(0, index);
                    return false;
                }
            });
        }
    }

    @Override
    public void onCallEnd(int callId, int endResult, String endInfo) {
        String remoteCancel = "Remote cancel";
        String userCancel = "User Cancel";
        Log.i("AAA", "onCallEnd->id: " + callId +"-|-"+ endResult + "-|-" + endInfo);
        if (endInfo.equals(remoteCancel)) {
            switch (endResult) {
                case 4:
                    Toast.makeText(CallVideoActivity.this, "对方已中断通话...", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(CallVideoActivity.this, "对方正在通话中...", Toast.LENGTH_SHORT).show();
                    break;
            }
        }else if(endInfo.equals(userCancel)){
            Toast.makeText(CallVideoActivity.this, "您已中断通话...", Toast.LENGTH_SHORT).show();
        }
        reportexitcall();
        // The chat is dropped before endCall, so a remote end never offers to save it.
        messageList.clear();
        endCall();
    }

    @Override
    public void onException(int iExceptionId, int errCode, String errMsg) {
        messageList.clear();
        Log.i("AAA", "iExceptionId " + iExceptionId + "int errCode  errMsg  " + errMsg);
        endCall();
    }


    @Override
    public void onRecvNotification(int callid, ILVCallNotification notification) {
        Log.i("AAA", " CallVideoActivity onRecvNotification " + callid + " " + notification.getUserInfo());
    }


    private void saveMessage() {
        // The dialog is shown first because its custom view is only attached once the dialog is
        // created. The findViewById lookups below depend on that.
        final android.support.v7.app.AlertDialog dialog = showAlertdialog();
        dialog.show();
        dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
        dialog_message = (TextView) dialog.findViewById(R.id.dialog_message);
        cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
        confirm = (Button) dialog.findViewById(R.id.dialog_confirm);
        dialog_title.setText("是否保存会议消息");
        dialog_message.setText("保存后您可到“会议笔记”中查看您的消息内容");
        cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
        confirm = (Button) dialog.findViewById(R.id.dialog_confirm);
        //取消,结束会议
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                endCall(); //根据通话id结束通话,会有回调,跳出界面
            }
        });
        //保存，保存并结束会议
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                collectMessage();
                endCall();
            }
        });
    }

    /**
     * Builds an unshown dialog around dialog_itemclick with no padding. Touching outside it does
     * not dismiss it.
     */
    public android.support.v7.app.AlertDialog showAlertdialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        android.support.v7.app.AlertDialog dialog = builder.create();
        View view = View.inflate(this, R.layout.dialog_itemclick, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.onBackPressed();
        dialog.setView(view, 0, 0, 0, 0);
        return dialog;
    }

    /**
     * 联系人选择dialog
     */


    private void showInvite() {
        //填充listview数据
        myExternalUserAdapter = new MyExternalUserAdapter(externalUserBeanList, this);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //自定义PopupWindow
        final View convertView = inflater.inflate(R.layout.popup_invitecall, null, false);

        //配置Popupwindow
        final PopupWindow popupWindow = getPopupwindow(convertView);
        ListView lv_myfriends = (ListView) convertView.findViewById(R.id.lv_myfriends);
        //listview适配器
        lv_myfriends.setAdapter(myExternalUserAdapter);
        //配置callback
        lv_myfriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String chooseName = externalUserBeanList.get(position).getName();
                final String chooseId = externalUserBeanList.get(position).getUid();
                JoinMeetUserBean joinUserBean = new JoinMeetUserBean(externalUserBeanList.get(position).getUid(), externalUserBeanList.get(position).getName());
                joinList.add(joinUserBean);
                joinAdapter.notifyDataSetChanged();

            }
        });

        // The selected users appear as a five-column grid.
        joinmanager = new GridLayoutManager(this, 5);
        joinAdapter = new JoinUsernameAdapter(this, joinList);
        RecyclerView rv_invite = (RecyclerView) convertView.findViewById(R.id.rv_invite);
        rv_invite.setLayoutManager(joinmanager);

        //adapter赋值
        rv_invite.setAdapter(joinAdapter);
        // Tapping a selected user removes that user from joinList.
        joinAdapter.setOnItemClickListener(new JoinUsernameAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                joinList.remove(position);
                joinAdapter.notifyDataSetChanged();
            }
        });
        // Appends every selected uid to nums, then invites the whole of nums, which still holds
        // the original callees. joinList is kept, so its entries stay selected when the popup
        // opens again.
        convertView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < joinList.size(); i++) {
                    nums.add(joinList.get(i).getUid());
                }
                ILVCallManager.getInstance().inviteUser(mCallId, nums);
                popupWindow.dismiss();
            }
        });
        // Back clears nums entirely, including the callees from the Intent, and then dismisses the
        // popup.
        convertView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nums.clear();
                popupWindow.dismiss();

            }
        });
        // The popup drops down under img_exit.
        popupWindow.showAsDropDown(img_exit);
    }

    /**
     * Logs into TIM with the phone number and usg from preferences. Only a successful login
     * registers the chat listener; a failure is logged and no chat is received.
     */
    private void userLogin() {
        TIMManager.getInstance().login(
                phoneNum,
                usg,
                new TIMCallBack() { //回调接口
                    @Override
                    public void onSuccess() {  //登录成功
                        Log.i("AAA", "登录成功   ");
                        getMessage();
                    }

                    @Override
                    public void onError(int i, String s) { //登录失败
                        Log.i("AAA", "登录失败   " + i + "   String    " + s);
                    }
                });
    }

    /**
     * Hides the beauty panel. The SeekBar listener stays attached.
     */
    private void beautyFinish() {
        rl_beauty.setVisibility(View.INVISIBLE);
    }

    /**
     * Only logs the list size and, when the list is non-empty, its first entry.
     */
    private void showMessage() {
        Log.i("AAA", " 展示消息  showMessage  ");
        int size = messageList.size();
        Log.i("AAA", "  你有多长  " + size);
        if (size > 0) {
            Log.i("AAA", messageList.get(0).getMessage() + "  size  " + size + "   sender   " + messageList.get(0).getSender());

        }
    }

    /**
     * 获取聊天消息
     */
    private void getMessage() {
        TIMManager.getInstance().addMessageListener(messageListener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                // A batch of several messages, or none, is handled one message at a time.
                if (msgs.size() != 1) {
                    for (TIMMessage m : msgs) {
                        onNewMessages(Collections.singletonList(m));
                    }
                    return false;
                }
                // After the guard, exactly one message is present, and this loop picks it.
                TIMMessage msg = null;
                for (int i = 0; i < msgs.size(); i++) {
                    msg = msgs.get(i);
                }

                for (int i = 0; i < msg.getElementCount(); ++i) {
                    TIMElem elem = msg.getElement(i);

                    TIMElemType elemType = elem.getType();
                    Log.i("AAA", " 获取消息  " + elem.getType().toString());
                    // Custom elements are ignored. Only text elements can become chat lines.
                    if (elemType == TIMElemType.Custom) {
                    } else if (elemType == TIMElemType.Text) {
                        String msgId = msg.getMsgId();
                        TIMTextElem textElem = (TIMTextElem) elem;
                        sender = msg.getSender();
                        message = textElem.getText();
                        // Text that begins with "{" is skipped and never shown in the chat.
                        if (message.startsWith("{")) {  //判断消息的第一个字符一不{开头
                        } else {
                            final List<String> users = new ArrayList<String>();
                            final String text = message;
                            users.add(sender);
                            // The sender's nickname is fetched asynchronously, so the line appears
                            // in the list only when the profile lookup returns, and never if the
                            // lookup fails.
                            TIMFriendshipManager.getInstance().getFriendsProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
                                @Override
                                public void onError(int i, String s) {
                                    Log.i("AAA", "是你是你就是你");
                                }

                                @Override
                                public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                                    for (int i = 0; i < timUserProfiles.size(); i++) {
                                        // text is this message's own copy, taken when the
                                        // lookup started. One list entry is added per returned
                                        // profile, under that profile's nickname.
                                        messageBean = new MessageBean(timUserProfiles.get(i).getNickName(), text);
                                        messageList.add(messageBean);
                                        adapter.notifyDataSetChanged();
                                        users.clear();
                                    }
                                }
                            });
                        }
                    }

                }
                return false;
            }
        });
    }

    //发送信息
    private void sendMessage() {
        final String message = et_message.getText().toString().trim();
        // The group id is mCallId as text, for example 1234 becomes "1234". It matches the server
        // call id that getCallRoom stored.
        String groupId = String.valueOf(mCallId);

        if (message.isEmpty()) {
            Toast.makeText(CallVideoActivity.this, "不能发送空白消息", Toast.LENGTH_SHORT).show();
        } else {
            //获取会话对象
            conversation = TIMManager.getInstance().getConversation(
                    TIMConversationType.Group,  //会话类型：群组
                    groupId);               //群组id
            //构造一条消息
            TIMMessage msg = new TIMMessage();
            //添加文本内容
            final TIMTextElem elem = new TIMTextElem();
            elem.setText(message);
            Log.i("AAA", "sendMessage   " + elem.getText());
            //将elem添加到消息
            if (msg.addElement(elem) != 0) {
                Log.i("AAA", "addElement failed");
                return;
            }
            //发送消息
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {//发送消息失败
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    //错误码code列表请参见错误码表
                    Log.i("AAA", "send message failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess(TIMMessage msg) {//发送消息成功
                    Log.i("AAA", "SendMsg ok" + message);
                    et_message.setText("");
                    messageBean = new MessageBean(title, message);
                    messageList.add(messageBean);
                    adapter.notifyDataSetChanged();
                }
            });


        }
    }

    /**
     * Ends the SDK call for mCallId and finishes the activity. It is reached from hang-up, the
     * save dialog, call end, exceptions and onDestroy.
     */
    private void endCall() {
        //结束通话
        ILVCallManager.getInstance().endCall(mCallId);
        finish();
    }

    /**
     * Posts the token and state "ok" as JSON. When errorCode is 0, it stores the returned call id
     * and continues with reportroom; any other code shows errorInfo in a toast. Network errors are
     * ignored, so a failed request starts no call.
     */
    private void getCallRoom() {
        String url = AppUrl.getAddress("index.php?svc=live&cmd=getCallRoom");
        RequestParams params = new RequestParams(url);
        JSONObject js_request = new JSONObject();
        try {
            js_request.put("token", token);
            js_request.put("state", "ok");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //json传的数据
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        //xutils框架请求数据方法（get，post）都可以
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                GetallroomBean callIdbean = gson.fromJson(result, GetallroomBean.class);
                int code = callIdbean.getErrorCode();
                if (code != 0) {

                    Toast.makeText(CallVideoActivity.this, callIdbean.getErrorInfo().toString(), Toast.LENGTH_SHORT).show();
                } else {
                    groupId = callIdbean.getData().getCallId();
                    // The server returns the call id as a string. It is kept both as groupId and
                    // as the int mCallId, so a non-numeric id throws NumberFormatException here.
                    // sendMessage rebuilds the group id from mCallId with String.valueOf.
                    mCallId = new Integer(callIdbean.getData().getCallId());
                    reportroom();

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
     * Builds the room report from the fields set so far, mCallId and groupId among them. On
     * errorCode 0 it stores mid and only then places the call.
     */
    private void reportroom() {
        x.view().inject(this);
        String url = AppUrl.getAddress("index.php?svc=live&cmd=reportroom");
        RequestParams params = new RequestParams(url);
        JSONObject js_request = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // The members array holds the callees followed by your own phone number. For example, nums
        // of [a, b] gives [a, b, phone].
        for (int i = 0; i < nums.size(); i++) {
            jsonArray.put(nums.get(i));
        }
        jsonArray.put(phoneNum);
        try {
            js_request.put("token", token);
            jsonObject.put("title", title);
            jsonObject.put("roomnum", mCallId);
            jsonObject.put("type", "call_video");
            jsonObject.put("groupid", groupId);
            jsonObject.put("cover", "");
            //SDK app id
            jsonObject.put("appid", new Integer("0000000000"));
            jsonObject.put("device", 0);
            jsonObject.put("videotype", 0);
            js_request.put("room", jsonObject);
            js_request.put("members", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("AAA", "json-==-=-====  " + js_request.toString());

        //json传的数据
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        //xutils框架请求数据方法（get，post）都可以
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA", "上报创建房间结果  " + result.toString());
                Gson gson = new Gson();
                ReportroomBean bean = gson.fromJson(result, ReportroomBean.class);
                int code = bean.getErrorCode();
                if (code != 0) {

                    Toast.makeText(CallVideoActivity.this, bean.getErrorInfo().toString(), Toast.LENGTH_SHORT).show();
                } else {
                    Log.i("AAA", " getCallRoom 通话成功了没" + mCallId);
                    // mid must be set before onMakeCall, which packs it into userinfo for the
                    // callee.
                    mid = bean.getData().getMid();
                    onMakeCall();
                    Log.i("AAA", "上报创建房间 结果  " + result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("AAA", "aiaiai--" + ex.toString());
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
     * Tells the server that this user, by phone number, joined meeting mid, with statu 1.
     * Integer.valueOf needs mid to be a decimal string, and only JSONException is caught here.
     */
    private void reportmemberstatu() {
        String url = AppUrl.getAddress("index.php?svc=account&cmd=reportmemberstatu");
        RequestParams params = new RequestParams(url);
        JSONObject js_request = new JSONObject();
        try {
            js_request.put("token", token);
            js_request.put("mid", Integer.valueOf(mid));
            js_request.put("uid", phoneNum);
            js_request.put("statu", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //json传的数据
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        //xutils框架请求数据方法（get，post）都可以
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA", "Callactivity 上报成员状态  " + result);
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
     * Reports that this user left meeting mid. It parses mid the same way as reportmemberstatu, so
     * mid must hold an integer string when the call ends.
     */
    private void reportexitcall() {
        String url = AppUrl.getAddress("index.php?svc=account&cmd=reportexitcall");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("mid", new Integer(mid));
            json.put("uid", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //json传的数据
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        //xutils框架请求数据方法（get，post）都可以
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA", "CallVideoActivity 成员退出房间 " + result);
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
     * Joins the chat into a single string that starts with one space. For example, entries (A,
     * "hi") and (B, "ok") give " A" + detail + "hi" + note + "B" + detail + "ok" + note. An empty
     * chat sends just " ".
     */
    private void collectMessage() {
        String content=" ";
        String sender;
        String message;
        if (messageList.size() == 0) {
        } else {
            for (int i = 0; i < messageList.size(); i++) {
                sender = messageList.get(i).getSender();
                message = messageList.get(i).getMessage();
                content =content+sender+detail+message+note;
            }
        }
        String url = AppUrl.getAddress("index.php?svc=meetnote&cmd=addmeetnote");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("uid", phoneNum);
            // mid is null until the room report returns: then there is no meeting to store
            // the note on, and nothing is sent.
            json.put("mid", new Integer(mid));
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            return;
        }
        Log.i("AAAA", " 会议 内容 " + json.toString());
        //json传的数据
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The toast shows on any HTTP success; the response body is not inspected.
                Toast.makeText(CallVideoActivity.this, "会议记录保存成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("AAAA", " 添加会议记录失败 " + ex.toString());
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
     * 获取好友列表
     */
    private void getMyFriends() {
        Log.i("AAA", "getMyFriends ");
        externalUserBeanList.clear();
        //获取所有好友资料
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>(){
            @Override
            public void onError(int i, String s) {
                Log.i("AAA", "error " + i + "String " + s);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                List<ExternalUserBean> list = new ArrayList<ExternalUserBean>();
                for (int i = 0; i < result.size(); i++) {
                    final String uid = result.get(i).getIdentifier();
                    final String name = result.get(i).getNickName();
                    ExternalUserBean externalUserBean = new ExternalUserBean(uid, name);
                    externalUserBeanList.add(externalUserBean);
                    Log.i("AAA", uid + " nihao " + name);
                }
                // Refreshes the adapter that showInvite created, which is already in place by the
                // time this callback runs.
                myExternalUserAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 获得dialog
     *
     * @return dialog
     */
    public AlertDialog showbuttondialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        AlertDialog dialog = builder.create();
        View view = View.inflate(this, R.layout.popup_antherbutton, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.onBackPressed();
        dialog.setView(view, 0, 0, 0, 0);
        return dialog;
    }

    /**
     * 设置popupwindow
     *
     * @param convertview view
     * @return window
     */
    public PopupWindow getPopupwindow(View convertview) {

        // The popup is full width and as tall as its content, and it is focusable so the list can
        // take taps.
        PopupWindow popupWindow = new PopupWindow(convertview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches dismiss the popup on older Android
        // releases as well.
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        return popupWindow;
    }

    /**
     * 切换麦克风
     */
    private void changeMic() {
        if (bMicEnable) {
            //false，关闭麦克风
            ILVCallManager.getInstance().enableMic(false);
            img_audio.setBackgroundResource(R.mipmap.audiooff);
        } else {
            //true,打开麦克风
            ILVCallManager.getInstance().enableMic(true);
            img_audio.setBackgroundResource(R.mipmap.liveaudio);
        }
        bMicEnable = !bMicEnable;
    }


    /**
     * Only the disabling branch also closes your own view in avRootView. The enabling branch just
     * turns the current camera back on.
     */
    private void closeCamera() {
        if (bCameraEnable) {
            ILVCallManager.getInstance().enableCamera(mCurCameraId, false);
            avRootView.closeUserView(ILiveLoginManager.getInstance().getMyUserId(), 1, true);
            img_video.setBackgroundResource(R.mipmap.cameraoff);
        } else {
            img_video.setBackgroundResource(R.mipmap.livecamera);
            ILVCallManager.getInstance().enableCamera(mCurCameraId, true);
        }
        bCameraEnable = !bCameraEnable;
    }

    /**
     * Switches the audio output between modes 0 and 1 and keeps bSpeaker and the icon in step with
     * it.
     */
    private void changeSpeaker() {
        if (bSpeaker) {
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
            img_switchmic.setBackgroundResource(R.mipmap.liverecceiveroff);
            bSpeaker = false;
        } else {
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);
            img_switchmic.setBackgroundResource(R.mipmap.livereceiver);
            bSpeaker = true;
        }
    }

    /**
     * Shows the panel and attaches a listener that applies beauty as 9 * progress / 100, so
     * progress 50 gives 4.5. The listener is attached again each time the panel opens.
     */
    private void setBeauty() {
        rl_beauty.setVisibility(View.VISIBLE);
        sb_beauty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mBeautyRate = progress;
                Log.i("AAA", mBeautyRate + "美颜了多少  " + progress);
                ILiveSDK.getInstance().getAvVideoCtrl().inputBeautyParam(9.0F * progress / 100.0F);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Toast.makeText(CallVideoActivity.this, "beauty " + mBeautyRate + "%", Toast.LENGTH_SHORT).show();
            }
        });
    }


    //计时器
    private class VideoTimerTask extends TimerTask {
        @Override
        public void run() {
            mSecond++;
            handler.sendEmptyMessage(UPDATE_WALL_TIME_TIMER_TASK);
        }
    }

    /**
     * Is created while the activity is being constructed on the main thread, so updateWallTime
     * runs there and can touch tv_time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_WALL_TIME_TIMER_TASK:
                    updateWallTime();
                    break;
            }
        }
    };

    @Override
    public void onSuccess(Object data) {
        Log.i("AAA", "成功了");
    }

    @Override
    public void onError(String module, final int errCode, final String errMsg) {
        Log.i("AAA", "module" + module + "--errcode----" + errCode + "errMsg---" + errMsg);
    }

    /**
     * Splits mSecond into hours, minutes and seconds, padded to two digits. For example, 3725
     * gives "01:02:05", and 125 gives "02:05" because an hour of "00" is left out.
     */
    private void updateWallTime() {
        long hour = mSecond / 3600;
        long minute = (mSecond % 3600) / 60;
        long second = (mSecond % 3600) % 60;
        String hs;
        String ms0;
        String ss;
        if (hour < 10) {
            hs = "0" + hour;
        } else {
            hs = hour + "";
        }
        if (minute < 10) {
            ms0 = "0" + minute;
        } else {
            ms0 = minute + "";
        }
        if (second < 10) {
            ss = "0" + second;
        } else {
            ss = second + "";
        }
        if (hs.equals("00")) {
            formatTime = ms0 + ":" + ss;
        } else {
            formatTime = hs + ":" + ms0 + ":" + ss;
        }
        tv_time.setText(formatTime);
    }


    /**
     * Exit and hang-up behave the same: with chat present they open the save dialog, otherwise
     * they end the call at once. img_collect saves the note but keeps the call running.
     */
    class MyclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.exitimg:
                    if (messageList.size() > 0) {
                        saveMessage();
                    } else {
                        endCall();
                    }
                    break;
                case R.id.iv_hangup://挂断
                    if (messageList.size() > 0) {
                        saveMessage();
                    } else {
                        endCall();
                    }
                    break;
                case R.id.img_beauty:
                    setBeauty();
                    break;
                case R.id.img_video:
                    closeCamera();
                    break;
                case R.id.img_switchmic:
                    changeSpeaker();
                    break;
                case R.id.beauty_finish:
                    beautyFinish();
                    break;
                case R.id.rl_main:
                    hideInputKeyboard(v);
                    break;
                case R.id.img_menu:
                    Log.i("AAA", " 弹出其他  menu");
                    showMenuPanel();
                    break;
                case R.id.rl_chooseview:
                    hideMessageInput();
                    hideMenuPanel();
                    break;
                case R.id.img_switchcamer:
                    switchCamera();
                    break;
                case R.id.img_audio:
                    changeMic();
                    break;
                case R.id.img_collect:
                    collectMessage();
                    break;
                case R.id.tv_message:
                    // Swaps the button row for the input row, focuses the field, and forces the
                    // soft keyboard open.
                    ll_button.setVisibility(View.INVISIBLE);
                    ll_message.setVisibility(View.VISIBLE);
                    //输入框显示获取焦点，并弹出键盘
                    et_message.setFocusable(true);
                    et_message.requestFocus();
                    InputMethodManager inputManager =
                            (InputMethodManager) et_message.getContext().
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    break;
                case R.id.tv_send:
                    sendMessage();
                    break;
                case R.id.img_invite:
                    // The friend request is started before the popup is built, and its callback
                    // fills the adapter that showInvite creates.
                    getMyFriends();
                    showInvite();
                    break;
            }
        }
    }


    @Override
    public void onResume() {
        // The SDK is told about the resume before the activity's own resume runs.
        ILVCallManager.getInstance().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Ends the call and removes both listeners, using the same messageListener instance that
        // getMessage registered.
        super.onDestroy();
        endCall();
        ILVCallManager.getInstance().removeCallListener(this);
        TIMManager.getInstance().removeMessageListener(messageListener);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and then the whole task is moved to the background.
        super.onBackPressed();
        moveTaskToBack(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("AAA", "回退事件    " + keyCode + "   " + event.toString());
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * Registers a drawer listener whose four callbacks are all empty.
     */
    private void layoutRightclick() {
        layout_right.setDrawerListener(new DrawerLayout.DrawerListener() {
            //滑动过程
            @Override
            public void onDrawerSlide(View arg0, float arg1) {

            }

            //打开抽屉
            @Override
            public void onDrawerOpened(View arg0) {

            }

            //关闭抽屉
            @Override
            public void onDrawerClosed(View arg0) {

            }

            //状态改变
            @Override
            public void onDrawerStateChanged(int arg0) {

            }
        });
    }

    /**
     * Declares a callback that receives one chosen chat message as a ChooseMessageBean. The field
     * callbackChooseMessage has this type.
     */
    public interface CallbackChooseMessage {
        void ChooseMessage(ChooseMessageBean bean);
    }
}
