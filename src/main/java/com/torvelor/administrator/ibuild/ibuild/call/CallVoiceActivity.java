/*
 * Runs a multi-party voice call screen that can either place a call or accept one, and shows a
 * member grid, a chat list and an elapsed-time label. For an outgoing call (way 0) it asks the
 * server for a room id, reports the room with its member list to get mid, then places the call
 * with makeMutiCall. For an incoming call (way 1) it reads mid from the userinfo extra and accepts
 * at once. Once the call is established it reports member status, logs in to chat, starts a
 * one-second timer and sets up the video views. mid, mCallId, nums and messageList are shared
 * across these steps, and every server report needs a numeric mid.
 */
package com.torvelor.administrator.ibuild.ibuild.call;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.torvelor.administrator.ibuild.adapter.VoiceInfoAdapter;
import com.torvelor.administrator.ibuild.bean.ChooseMessageBean;
import com.torvelor.administrator.ibuild.bean.GetallroomBean;
import com.torvelor.administrator.ibuild.bean.JoinMeetUserBean;
import com.torvelor.administrator.ibuild.bean.MessageBean;
import com.torvelor.administrator.ibuild.bean.ReportroomBean;
import com.torvelor.administrator.ibuild.bean.contact.AddFromContactBean;
import com.torvelor.administrator.ibuild.bean.live.ExternalUserBean;
import com.torvelor.administrator.ibuild.utils.LongLightUtils;
import com.tencent.TIMCallBack;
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
import com.tencent.ilivesdk.view.BaseVideoView;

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
 * The activity is its own call listener, member listener, notification listener and generic SDK
 * callback. It is registered as the call listener in onCreate and as the member listener through
 * each call option, and it is removed as call listener in onDestroy.
 */
public class CallVoiceActivity extends AppCompatActivity implements ILVBCallMemberListener,
        ILiveCallBack,ILVCallListener,ILVCallNotificationListener {

    private AVVideoCtrl.VideoFrame frame;
    /**
     * Call id and room id. For an outgoing call it comes from the getCallRoom response; for an
     * incoming call it comes from the "CallId" extra (default 0). It is also the group
     * conversation id for chat, the target of invites, and the call ended by endCall.
     */
    private int mCallId;
    private AVRootView avRootView; //腾讯SDK提供的视频渲染View
    /**
     * Message code posted by VideoTimerTask on the timer thread and handled by handler, so
     * updateWallTime touches views only on the main thread.
     */
    private final static int UPDATE_WALL_TIME_TIMER_TASK = 1;
    private GridLayoutManager joinmanager;
    private JoinUsernameAdapter joinAdapter;
    /**
     * Camera index passed to every enableCamera call in changeCamera; the shown code never changes
     * it.
     */
    private int mCurCameraId = 0;   // 当前摄像头ID
    private VideoTimerTask mVideoTimerTask;
    /**
     * Call type from the "callType" extra (default 1). It is passed to both the outgoing and the
     * accepting call options.
     */
    private int mCallType;
    /**
     * Chooses the flow in initData: 0 places a call (also the default when the extra is missing),
     * 1 accepts one. Any other value starts neither flow but still loads profiles.
     */
    private int way;
    private int bindId;
    /**
     * Host id from the "hostId" extra. It becomes the host of both call options and, when
     * accepting, the one remote entry in users.
     */
    private String mHostId;
    private ListView lv_message;
    private ImageView img_exit,img_video,img_audio,img_switchmic,ibt_menu;
    private TextView tv_time,tv_title;
    private Button cancel,confirm;
    private LinearLayout ll_first,ll_second,ll_message,ll_button;

    /**
     * Chat lines shown in lv_message. A non-empty list makes hang-up open the save dialog instead
     * of ending at once, and the list is cleared when the call ends.
     */
    private List<MessageBean> messageList = new ArrayList<>();
    private CallmessageAdapter adapter;
    private Timer mVideoTimer, mHearBeatTimer;
    private ArrayList<String> nums;
    private MessageBean messageBean;
    private AVContext avContext;
    /**
     * Identifiers whose profiles fill the member grid: the callees, or the host when accepting,
     * plus this user's phone number added by getUserInfo.
     */
    final List<String> users=new ArrayList<>();
    private EditText et_message;
    private TextView mVideoTime,tv_message,tv_send,dialog_title,dialog_message;
    /**
     * token, phoneNum, usg and title come from the "main" preferences. mid comes from the
     * reportroom reply or from the first field of userinfo.
     */
    private String title,token, mid,phoneNum,usg,loginUser,sender,message,formatTime;
    //端视频基本功能开关 true：打开 false：关闭  用于标识当前开关状态
    private boolean bMicEnable = true;
    /**
     * true means loudspeaker (output mode 1), the mode onCallEstablish sets. This keeps the first
     * tap of changeSpeaker consistent with the icon.
     */
    private boolean bSpeaker = true;
    private boolean bCameraEnable = true;
    private boolean flag1;
    private boolean flag = false;
    /**
     * Elapsed call seconds. The timer thread increments it and updateWallTime reads it on the main
     * thread.
     */
    private long mSecond=0;
    private TIMConversation conversation;
    private TIMMessageListener messageListener;
    private RecyclerView memberInfo;
    /**
     * Last beauty slider progress, kept only so the toast in onStopTrackingTouch can show it.
     */
    private int count,count1,mBeautyRate;
    private DrawerLayout layout_right;
    private SeekBar sb_beauty;
    /**
     * groupId holds the server call id as text for reportroom. userinfo is the "mid,title" custom
     * parameter carried by the call.
     */
    private String groupId,userinfo,memberId,mcallId;
    private LinearLayoutManager layoutManager;
    CallbackChooseMessage callbackChooseMessage;
    private RelativeLayout rl_beauty;
    private ChooseMessageBean chooseMessageBean;
    /**
     * Separators in the note text built by collectMessage: detail goes between sender and message,
     * note after each message.
     */
    private String note="::M8Tool.String.MeetNote::";
    private String detail="::M8Tool.String.MeetNoteDetail::";
    /**
     * Every tapped chat line is appended here, so tapping the same line twice stores it twice.
     */
    private List<ChooseMessageBean> chooseList = new ArrayList<>();
    private List<ExternalUserBean> externalUserBeanList= new ArrayList<>();
    /**
     * People picked in the invite popup. Each entry's uid is also added to nums, and removing a
     * chip removes it from both.
     */
    private List<JoinMeetUserBean> joinList=new ArrayList<>();
    /**
     * Member grid rows. Each row's state is "0" for mic on and "1" for mic off, as set by
     * getUserInfo and onMicEvent.
     */
    private List<AddFromContactBean> infoList=new ArrayList<>();
    private AddFromContactBean infoBean;
    private MyExternalUserAdapter myExternalUserAdapter;
    private VoiceInfoAdapter voiceInfoAdapter;
    /**
     * A no-argument Handler binds to the looper of the thread constructing the activity, which is
     * the main thread, so timer ticks posted from the Timer thread are handled where views may be
     * changed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case UPDATE_WALL_TIME_TIMER_TASK://更新时间计时器
                    updateWallTime();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_voice);
        LongLightUtils.keepScreenLongLight(this);


        // Must run before initAvView and the adapter setup, because both use avRootView and
        // memberInfo, which are only set here.
        initView();

        //音视频界面控件 （AVRoot）
        ILVCallManager.getInstance().initAvView(avRootView);

        // Four-column member grid over infoList. It is set up before initData because the
        // getUserInfo callback calls notifyDataSetChanged on voiceInfoAdapter.
        layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        voiceInfoAdapter = new VoiceInfoAdapter(this, infoList);
        memberInfo.setLayoutManager(layoutManager);
        memberInfo.setAdapter(voiceInfoAdapter);

        // Starts the outgoing or incoming flow, and starts the profile request.
        initData();

        Log.i("AAA"," 添加通话回调 ");

        // Call events (onCallEstablish, onCallEnd, onException) reach the activity through this
        // registration.
        ILVCallManager.getInstance().addCallListener(this);

        ILVCallManager.getInstance().enableSpeaker(true);
        avRootView.setAutoOrientation(false);

        avRootView.setGravity(1);
        // Small video views are 120 wide and 180 tall, placed 10 in from the edges.
        avRootView.setSubHeight(180);
        avRootView.setSubWidth(120);
        avRootView.setSubMarginX(10);
        avRootView.setSubMarginY(10);

        ILiveFunc.isTableDevice(getApplicationContext());
        ILiveFunc.isLandScape(getApplicationContext());

        adapter = new CallmessageAdapter(this,messageList);
        lv_message.setAdapter(adapter);

        // Tapping a chat line copies its sender and text into chooseList; nothing is removed from
        // that list here.
        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String chooseSender = messageList.get(i).getSender();
                String chooseMessage = messageList.get(i).getMessage();
                Log.i("ABC"," message "+chooseMessage+"  sender  "+ chooseSender);
                chooseMessageBean = new ChooseMessageBean(chooseSender,chooseMessage);
                chooseList.add(chooseMessageBean);
            }
        });

        // The right-hand drawer starts open.
        layout_right.openDrawer(Gravity.RIGHT);
        // Installs a drawer listener whose four callbacks take no action.
        layoutRightclick();

    }

    /**
     * Binds views and routes clicks through a single MyclickListener, whose switch dispatches by
     * view id. Clicks on ids the switch does not list, such as layout_right and iv_shrink, fall to
     * its default branch and do nothing.
     */
    private void initView() {
        MyclickListener click = new MyclickListener();
        avRootView = findViewById(R.id.av_root_view);
        findViewById(R.id.exitimg).setOnClickListener(click);
        mVideoTime = findViewById(R.id.meettime);
        tv_message = findViewById(R.id.tv_message);//发消息
        ll_button = findViewById(R.id.ll_button);
        ll_message = findViewById(R.id.ll_message);
        tv_message.setOnClickListener(click);
        et_message = findViewById(R.id.et_message);//发送消息
        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(click);
        lv_message = findViewById(R.id.lv_message);
        //挂断
        findViewById(R.id.iv_hangup).setOnClickListener(click);
        //收起
        findViewById(R.id.iv_shrink).setOnClickListener(click);
        //视频
        img_video = findViewById(R.id.img_video);
        img_video.setOnClickListener(click);
        img_audio = findViewById(R.id.img_audio);
        img_audio.setOnClickListener(click);
        //扬声器开关
        img_switchmic = findViewById(R.id.img_switchmic);
        img_switchmic.setOnClickListener(click);
        //美颜切换
        findViewById(R.id.img_beauty).setOnClickListener(click);
        rl_beauty = findViewById(R.id.rl_setBeauty);
        findViewById(R.id.beauty_finish).setOnClickListener(click);
        sb_beauty = findViewById(R.id.sb_beauty_progress);
        //收藏会议记录
        findViewById(R.id.img_collect).setOnClickListener(click);
        //邀请观看
        findViewById(R.id.img_invite).setOnClickListener(click);
        img_exit = findViewById(R.id.img_exit);
        findViewById(R.id.rl_main).setOnClickListener(click);
        ll_first = findViewById(R.id.ll_first);
        ll_second = findViewById(R.id.ll_second);
        //选择信息
        findViewById(R.id.img_menu).setOnClickListener(click);
        findViewById(R.id.rl_chooseview).setOnClickListener(click);
        memberInfo = findViewById(R.id.memberState);
        layout_right = findViewById(R.id.layout_right);
        layout_right.setOnClickListener(click);
        tv_title = findViewById(R.id.meetTitle);
        tv_time = findViewById(R.id.time);
    }


    @Override
    public void onCameraEvent(String uid, boolean bEnable) {
        Log.i("AAA", " nihao  " + uid);

    }

    @Override
    public void onMicEvent(String uid, boolean bEnable) {
        Log.i("AAA", bEnable +" nihao ==-=-=-=-= "+uid);
        for (int i = 0; i < infoList.size(); i++) {
            if (uid.equals(infoList.get(i).getUid())){
                if (bEnable){
                    infoList.get(i).setState("0");
                    voiceInfoAdapter.notifyDataSetChanged();
                }else {
                    infoList.get(i).setState("1");
                    voiceInfoAdapter.notifyDataSetChanged();
                }
            }

        }

    }



    //隐藏操作界面
    private void hideMenuPanel(){

        Log.i("AAA"," 你好啊 大兄弟 ");
        // INVISIBLE keeps the hidden panel's layout space, so swapping ll_first and ll_second
        // never shifts the screen.
        ll_second.setVisibility(View.INVISIBLE);
        ll_first.setVisibility(View.VISIBLE);
    }

    //显示操作界面
    private void showMenuPanel(){

        ll_first.setVisibility(View.INVISIBLE);
        ll_second.setVisibility(View.VISIBLE);
    }

    //隐藏软键盘
    protected void hideInputKeyboard(View v) {

        Log.i("AAA"," hideInputKeyboard 隐====藏软键盘 ");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any attached view works here, because only its window token is used to close the
        // keyboard.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    private void initData(){
        nums = new ArrayList<>();
        // Missing preference keys become empty strings, so title, token, phoneNum and usg are
        // never null.
        SharedPreferences sharedPreferences = getSharedPreferences("main", Context.MODE_PRIVATE);
        title = sharedPreferences.getString("name",  "");
        token = sharedPreferences.getString("token", "");
        phoneNum = sharedPreferences.getString("phone", "");
        usg = sharedPreferences.getString("usg", "");
        Intent it = getIntent();
        mHostId = it.getStringExtra("hostId");
        mCallType = it.getIntExtra("callType", 1);
        way = it.getIntExtra("way",0);
        mCallId = it.getIntExtra("CallId",0);
        // Callee list. It is reused as the member list in reportroom, as the target list of
        // makeMutiCall, and as the invite list in showInvite.
        nums = it.getStringArrayListExtra("callNumbers");

        userinfo = it.getStringExtra("userinfo");

        Log.i("AAA"," 这就实现了吗  "+ mHostId);
        // The meeting title is the stored display name followed by the "的会议" suffix; onMakeCall
        // reuses the same suffix.
        tv_title.setText(title+"的会议");

        // way 0 copies the callees into users, then chains getCallRoom, reportroom and onMakeCall
        // through their server callbacks. way 1 adds the host and accepts immediately.
        if(way==0){

            for(int i=0;i<nums.size();i++){
                users.add(nums.get(i));
            }
            getCallRoom();
        }else if (way==1){
            users.add(mHostId);
            onAcceptCall();
        }
        // Runs for both flows. In the outgoing flow it runs before the room id is known, since
        // profiles do not depend on it.
        getUserInfo();


    }

    private void getUserInfo() {

        Log.i("AAA"," 怎么回事啊 你  getUserIngo");
        // Adds this user to the list so the grid shows everyone, including self, and clears old
        // rows before the new profiles arrive.
        users.add(phoneNum);
        infoList.clear();
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {

                Log.i("AAA", "getUsersProfile failed: " + i + " desc");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {

                for (int i = 0;i<timUserProfiles.size();i++){
                    // Each returned profile becomes a row with the id, the nickname and state "0",
                    // so every member starts shown as having the mic on.
                    infoBean = new AddFromContactBean(timUserProfiles.get(i).getIdentifier(),timUserProfiles.get(i).getNickName(),"0");
                    infoList.add(infoBean);
                    voiceInfoAdapter.notifyDataSetChanged();
                }

                Log.i("AAA"," 获取到了没啊  ");

            }
        });

    }

    //连麦创建
    private void onMakeCall() {

        // Packs mid and the meeting title into the call's custom parameter, for example mid "57"
        // and title "A" give "57,A的会议". onAcceptCall on a receiving device reads mid back as the
        // part before the first comma, so a comma in the title does no harm.
        userinfo = mid +","+title+"的会议";
        //创建呼叫选项
        ILVCallOption callOption =
                new ILVCallOption(mHostId)
                        .callTips("")
                        .setCallType(mCallType)
                        .setRoomId(mCallId)
                        .customParam(userinfo)
                        .autoRender(true)
                        .autoMic(true)
                        .setMemberListener(this)
                        .controlRole("Android1024");
        Log.i("AAA", userinfo + " 发起呼叫  callid "+ mCallType);
        // Calls every id in nums. The callback only logs; success of the call is reported later
        // through onCallEstablish.
        ILVCallManager.getInstance().makeMutiCall(nums, callOption, new ILiveCallBack () {

            @Override
            public void onSuccess(Object data) {
                Log.i("AAA"," 通话的都有谁   "+ nums.toString());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

                Log.i("AAA","  通话失败 "+errCode+" error "+errMsg);

            }
        });

    }

    //连麦接受
    private void onAcceptCall() {

        // mid is the text before the first comma of the userinfo extra; if there is no comma, the
        // whole string becomes mid.
        mid = userinfo.split(",")[0];
        Log.i("AAA", mHostId + " 接听呼叫  callid " + mCallId + "hostId " +mHostId+"userinfo"+userinfo);
        ILVCallOption option = new ILVCallOption(mHostId)
                .callTips("Be from IBuild")
                .autoRender(true)
                .customParam(userinfo)
                .setCallType(mCallType)
                .setRoomId(mCallId)
                .autoMic(true)
                .setMemberListener(this)
                .controlRole("LiveGuest");
        // The accept result is only logged; the call proceeds only when onCallEstablish arrives.
        final int acceptResult = ILVCallManager.getInstance().acceptCall(mCallId, option);
        Log.i("AAA"," 接听电话为什么失败   "+acceptResult);
        Log.i("AAAA", " option "+ option.getCustomParam() + "setCallType " +option.getCallType() +"mCallId " +
                option.getRoomId() + "  "+ option.getAvControlRole() + "  " + option.getStrHostId());
    }

    @Override
    public void onCallEstablish(int Id) {

        // Starts on loudspeaker (mode 1, per changeSpeaker), which matches bSpeaker's initial
        // true.
        ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);
        img_switchmic.setBackgroundResource(R.mipmap.livereceiver);
        // Needs a numeric mid, which both flows have set by this point in the normal path.
        reportmemberstatu();
        Log.i("AAA", "电话建立成功  ");
        // Chat starts only after the call is up: a successful login registers the message listener
        // in getMessage.
        userLogin();

        //开启时间计数器
        mVideoTimer = new Timer(true);
        mVideoTimerTask = new VideoTimerTask();
        mVideoTimer.schedule(mVideoTimerTask, 1000, 1000);

        avRootView.swapVideoView(0,1);

        // Prepares view slots 0 to 9. A single tap on slot i swaps it into slot 0, so any member
        // can be brought to the main view. index is copied to a final local so each listener keeps
        // its own slot number.
        for (int i = 0;i<10;i++){
            final int index = i;
            final AVVideoView minorView = avRootView.getViewByIndex(i);
            minorView.setRotate(false);
            minorView.setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.BLACK_TO_FILL);
            //自己的view需要镜像
            if (ILiveLoginManager.getInstance().getMyUserId().equals(minorView.getIdentifier()))
                minorView.setMirror(true);
            minorView.setDragable(true);
            minorView.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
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
        Log.i("AAA", "onCallEnd->id: " + callId + "-" + "|-" + endResult + "-|-" + endInfo);
        String remoteCancel="Remote cancel";
        String userCancel = "User Cancel";
        // Toasts depend on exact endInfo strings. "Remote cancel" shows a toast only for results 4
        // and 5, "User Cancel" always shows one, and any other text ends the call silently.
        if (endInfo.equals(remoteCancel)){
            switch (endResult){
                case 4:
                    Toast.makeText(this, "对方已中断通话...", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(this, "对方正在通话中...", Toast.LENGTH_SHORT).show();
                    break;
            }
        }else if (endInfo.equals(userCancel)){
            Toast.makeText(this, "您已中断通话...", Toast.LENGTH_SHORT).show();
        }


        // Reports the exit before leaving; this uses mid, so it assumes the room was reported or
        // userinfo held one.
        reportexitcall();
        messageList.clear();
        endCall();
    }

    @Override
    public void onException(final int iExceptionId, int errCode, String errMsg) {
        // Unlike onCallEnd, an exception ends the call without reporting the exit to the server.
        messageList.clear();
        Log.i("AAA", "iExceptionId " + iExceptionId + "int errCode  errMsg  " + errMsg);
        endCall();
    }

    @Override
    public void onRecvNotification(int i, ILVCallNotification ilvCallNotification) {
        // Call notifications are only logged.
        Log.i("AAA", " CallVideoActivity onRecvNotification " + i + " " + ilvCallNotification.getUserInfo());

    }


    //    保存当前会议记录

    private void saveMessage(){

        // The view lookups follow show(), so the dialog's content is already installed when they
        // run.
        final AlertDialog dialog = showAlertdialog();
        dialog.show();
        dialog_title = (TextView)dialog.findViewById(R.id.dialog_title);
        dialog_message = (TextView)dialog.findViewById(R.id.dialog_message);
        cancel = (Button)dialog.findViewById(R.id.dialog_cancel);
        confirm =(Button)dialog.findViewById(R.id.dialog_confirm);
        dialog_title.setText("是否保存会议消息");
        dialog_message.setText("保存后您可到“会议笔记”中查看您的消息内容");
        cancel = (Button)dialog.findViewById(R.id.dialog_cancel);
        confirm = (Button)dialog.findViewById(R.id.dialog_confirm);
        // Both buttons end the call. Confirm first posts the chat as a meeting note, and that
        // post's result arrives asynchronously.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                endCall();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                collectMessage();
                endCall();
            }
        });
    }

    //返回AlertDialog 弹出框
    public AlertDialog showAlertdialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.create();
        View view = View.inflate(this, R.layout.dialog_itemclick, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.onBackPressed();
        dialog.setView(view, 0, 0, 0, 0);
        return dialog;
    }


    /**
     * Invite popup. Tapping a friend adds them to joinList and nums; tapping a chip removes them
     * from both; "sure" invites every id in nums into mCallId; "back" clears nums. Because nums
     * still holds the original callees of an outgoing call, inviteUser receives them too, and
     * "back" drops them as well.
     */
    private void showInvite(){

        myExternalUserAdapter = new MyExternalUserAdapter(externalUserBeanList,this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.popup_invitecall, null, false);
        final PopupWindow popupWindow = getPopupwindow(convertView);

        ListView lv_myfriends = convertView.findViewById(R.id.lv_myfriends);
        lv_myfriends.setAdapter(myExternalUserAdapter);

        lv_myfriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    String name = externalUserBeanList.get(i).getName();
                    String uid = externalUserBeanList.get(i).getUid();
                    JoinMeetUserBean joinUserBean = new JoinMeetUserBean(externalUserBeanList.get(i).getUid(),externalUserBeanList.get(i).getName());
                    joinList.add(joinUserBean);
                    joinAdapter.notifyDataSetChanged();
                    // Picking the same friend twice adds their uid twice.
                    nums.add(externalUserBeanList.get(i).getUid());

            }
        });

        // Eight-column grid of picked names.
        joinmanager = new GridLayoutManager(this,8);
        joinAdapter = new JoinUsernameAdapter(this,joinList);
        final RecyclerView rv_invite = convertView.findViewById(R.id.rv_invite);
        rv_invite.setLayoutManager(joinmanager);
        rv_invite.setAdapter(joinAdapter);
        joinAdapter.setOnItemClickListener(new JoinUsernameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // List.remove(Object) drops only the first matching uid from nums.
                nums.remove(joinList.get(position).getUid());
                joinList.remove(position);
                joinAdapter.notifyDataSetChanged();
            }
        });

        convertView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ILVCallManager.getInstance().inviteUser(mCallId,nums);
                popupWindow.dismiss();

            }
        });
        convertView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nums.clear();
                popupWindow.dismiss();
            }
        });

        // Anchored below img_exit.
        popupWindow.showAsDropDown(img_exit);

    }

    private void userLogin(){

        // Logs in to chat with phoneNum and usg. A failure is only logged, and the call then runs
        // without chat.
        TIMManager.getInstance().login(phoneNum, usg,new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.i("AAA", "登录失败   "+ i + "   String    "+ s);
            }

            @Override
            public void onSuccess() {
                Log.i("AAA", "登录成功   ");
                getMessage();
            }
        });

    }

    private void beautyFinish(){

        // Only hides the panel; the slider listener set in setBeauty stays attached.
        rl_beauty.setVisibility(View.INVISIBLE);
    }

    /**
     * Only logs the list size and the first line.
     */
    private void showMessage(){
        Log.i("AAA"," 展示消息  showMessage  ");
        int a = messageList.size();
        Log.i("AAA","  你有多长  "+a);
        if (a>0){
            Log.i("AAA",messageList.get(0).getMessage() +"  size  "+a+"   sender   "+messageList.get(0).getSender());
        }

    }

    private void getMessage(){
        messageListener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                // A batch of several messages, or none, is handled one message at a time.
                if (list.size() != 1) {
                    // A batch of three is handled as three calls with one message each; an empty
                    // list does nothing.
                    for (TIMMessage m : list) {
                        onNewMessages(Collections.singletonList(m));
                    }
                    return false;
                }
                // After the size check the list holds exactly one message, so msg is that message.
                TIMMessage msg = null;
                for (int i = 0; i < list.size(); i++) {
                    msg = list.get(i);
                }

                // Custom elements are only logged. A text element is shown with its sender id
                // unless the text starts with "{". The listener does not check which conversation
                // the message came from.
                for(int i = 0; i< msg.getElementCount(); ++i) {
                    TIMElem elem = msg.getElement(i);
                    TIMElemType elemType = elem.getType();
                    Log.i("AAA", " 获取消息  " + elem.getType().toString());
                    if (elemType ==TIMElemType.Custom) {
                        TIMCustomElem customElem = (TIMCustomElem) elem;
                        Log.i("AAA", " custom消息 " + customElem.getDesc().toString());
                    }else if (elemType == TIMElemType.Text) {

                        String desc = msg.getMsgId();
                        TIMTextElem textElem = (TIMTextElem) elem;
                        sender = msg.getSender();
                        message = textElem.getText();
                        if (!message.startsWith("{")){
                            Log.i("AAA", "是你是你就是你");
                            messageBean = new MessageBean(sender,message);
                            messageList.add(messageBean);
                            adapter.notifyDataSetChanged();
                        }

                    }
                }

                return false;
            }
        };

        TIMManager.getInstance().addMessageListener(messageListener);

    }

    /**
     * Sends the trimmed input to the group conversation named by mCallId as text. Whitespace-only
     * input is refused with a toast. On success the box is cleared and the line is added locally
     * under title rather than the user id.
     */
    private void sendMessage(){

       final String message = et_message.getText().toString().trim();
        String groupId = String.valueOf(mCallId);
        if (message.isEmpty()){
            Toast.makeText(this, "不能发送空白消息", Toast.LENGTH_SHORT).show();
        }else {
            conversation = TIMManager.getInstance().getConversation(
                    TIMConversationType.Group,groupId);
            TIMMessage msg = new TIMMessage();
            //添加文本内容
            final TIMTextElem elem = new TIMTextElem();
            elem.setText(message);
            Log.i("AAA", "sendMessage   " + elem.getText());
            //将elem添加到消息
            if(msg.addElement(elem) != 0) {
                Log.i("AAA","addElement failed");
                return;
            }
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {//发送消息失败
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    Log.i("AAA", "send message failed. code: " + code + " errmsg: " + desc);
                }
                @Override
                public void onSuccess(TIMMessage msg) {//发送消息成功
                    Log.i("AAA", "SendMsg ok"+message);
                    et_message.setText("");
                    messageBean = new MessageBean(title,message);
                    messageList.add(messageBean);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Ends the call by the current mCallId, then closes the screen. This can be reached from
     * onCallEnd, onException, onDestroy and the dialog.
     */
    private void endCall(){
        ILVCallManager.getInstance().endCall(mCallId);
        finish();
    }


    /* 获取会议ID  */
    private void getCallRoom(){

        final String url = AppUrl.getAddress("index.php?svc=live&cmd=getCallRoom");
        RequestParams params = new RequestParams(url);
        JSONObject js_request = new JSONObject();
        try {
            js_request.put("token", token);
            js_request.put("state", "ok");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson =new Gson();
                GetallroomBean callIdbean = gson.fromJson(result,GetallroomBean.class);
                int code = callIdbean.getErrorCode();
                if (code != 0) {
                    Toast.makeText(CallVoiceActivity.this, callIdbean.getErrorInfo().toString(), Toast.LENGTH_SHORT).show();
                }else {
                    groupId = callIdbean.getData().getCallId();
                    mCallId =new Integer(callIdbean.getData().getCallId());
                    reportroom();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {



            }
        });


    }

    /* 创建会议  */
    private void reportroom(){

        x.view().inject(this);
        String url = AppUrl.getAddress("index.php?svc=live&cmd=reportroom");
        RequestParams params = new RequestParams(url);
        JSONObject js_request = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i=0;i<nums.size();i++){
            jsonArray.put(nums.get(i));
            Log.i("AAA"," 你好 哪位？？？ "+nums.get(i));
        }
        jsonArray.put(phoneNum);
        try {
            js_request.put("token", token);
            jsonObject.put("title",title);
            jsonObject.put("roomnum",mCallId);
            jsonObject.put("type","call_audio");
            jsonObject.put("groupid",groupId);
            jsonObject.put("cover","");
            jsonObject.put("appid",new Integer("0000000000"));
            jsonObject.put("device",0);
            jsonObject.put("videotype",0);

            js_request.put("room",jsonObject);
            js_request.put("members",jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("AAA","json-==-=-====  "+js_request.toString());

        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA","上报创建房间结果  "+result.toString());
                Gson gson =new Gson();
                ReportroomBean bean = gson.fromJson(result,ReportroomBean.class);
                int code = bean.getErrorCode();
                if (code != 0) {
                    Toast.makeText(CallVoiceActivity.this, bean.getErrorInfo().toString(), Toast.LENGTH_SHORT).show();
                }else {
                    Log.i("AAA"," getCallRoom 通话成功了没" +mCallId );
                    mid = bean.getData().getMid();
                    onMakeCall();
                    Log.i("AAA","上报创建房间 结果  "+result);

                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.i("AAA","aiaiai--"+throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /* 中控台消息上报----成员状态   */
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
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i("AAA", "Callactivity 上报成员状态  " + s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /* 上报成员退出房间  */
    private void reportexitcall(){
        String url = AppUrl.getAddress("index.php?svc=account&cmd=reportexitcall");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();

        try {
            json.put("token",token);
            json.put("mid",new Integer(mid));
            json.put("uid",phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA", "CallVideoActivity 成员退出房间 "+result);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    /* 收藏会议消息    */
    private void collectMessage() {
        String content = " ";
        if (messageList.size() != 0) {
            for (int i = 0; i < messageList.size(); i++) {
                String sender = messageList.get(i).getSender();
                String message = messageList.get(i).getMessage();
                content = content + sender+detail+message+note ;
            }
        }

        String url = AppUrl.getAddress("index.php?svc=meetnote&cmd=addmeetnote");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();

        try {
            json.put("token",token);
            json.put("uid",phoneNum);
            // mid is null until the room report returns: then there is no meeting to store the
            // note on, and nothing is sent.
            json.put("mid",new Integer(mid));
            json.put("content",content);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            return;
        }
        Log.i("AAAA"," 会议 内容 "+json.toString());
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The success toast shows for any reply body; the server's error code is not read.
                Toast.makeText(CallVoiceActivity.this, "会议记录保存成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.i("AAAA"," 添加会议记录失败 "+throwable.toString());

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }


    /**
     * Clears the friend list and fills it from the chat friend list as id and nickname pairs. The
     * callback notifies myExternalUserAdapter, which showInvite creates over the same list right
     * after this call.
     */
    private void getMyFriends(){
        Log.i("AAA","getMyFriends ");
        externalUserBeanList.clear();

        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {

                Log.i("AAA","error "+i +"String "+s);

            }
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {

                List<TIMUserProfile> lm = new ArrayList<>();
                for (int i = 0; i < timUserProfiles.size(); i++){
                    String uid = timUserProfiles.get(i).getIdentifier();
                    String name = timUserProfiles.get(i).getNickName();
                    ExternalUserBean externalUserBean = new ExternalUserBean(uid,name);
                    externalUserBeanList.add(externalUserBean);
                    Log.i("AAA",uid+" nihao "+name);
                }
                myExternalUserAdapter.notifyDataSetChanged();
            }
        });

    }



    /**
     * Full-width, content-high popup that takes focus. Setting a background drawable lets touches
     * outside dismiss it on older platform versions.
     */
    public PopupWindow getPopupwindow(View convertview ){

        PopupWindow popupWindow;
        popupWindow = new PopupWindow(convertview,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置PopipWindow可以获得焦点
        popupWindow.setFocusable(true);
        //设置允许控件外部触摸
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        //设置PopipWindow入场出场动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        return popupWindow ;
    }



    class MyclickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {

            int id = view.getId();
            switch (id) {
                case R.id.img_audio:
                    changeMic();
                    break;
                // Hang-up and exitimg behave the same: the save dialog appears only when there is
                // chat to save; otherwise the call ends at once.
                case R.id.iv_hangup:
                    if (messageList.size()>0){
                        saveMessage();
                    }else{
                        endCall();
                    }

                    break;

                case R.id.img_video:
                    changeCamera();
                    break;

                case R.id.img_switchmic:
                    changeSpeaker();
                    break;

                case R.id.exitimg:
                    if (messageList.size()>0){
                        saveMessage();
                    }else{
                        endCall();
                    }
                    break;
                case R.id.beauty_finish:
                    beautyFinish();
                    break;

                case R.id.img_beauty:
                    setBeauty();
                    break;
                // Swaps the button bar for the input bar, focuses the field and toggles the soft
                // keyboard open.
                case R.id.tv_message:

                    ll_button.setVisibility(View.INVISIBLE);
                    ll_message.setVisibility(View.VISIBLE);
                    et_message.setFocusable(true);
                    et_message.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) et_message.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;

                case R.id.img_collect:
                    collectMessage();
                    break;

                case R.id.tv_send:
                    sendMessage();
                    break;
                case R.id.img_invite:
                    getMyFriends();
                    showInvite();
                    break;


                case R.id.img_menu:
                    showMenuPanel();
                    break;
                // Restores the button bar, collapses the menu panel and hides the keyboard,
                // undoing the tv_message case.
                case R.id.rl_chooseview:
                    ll_button.setVisibility(View.VISIBLE);
                    ll_message.setVisibility(View.INVISIBLE);
                    hideMenuPanel();
                    hideInputKeyboard(view);
                    break;
                case R.id.rl_main:
                    hideInputKeyboard(view);
                    hideMenuPanel();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * 函数名: changeCamera
     * 作用:关闭，打开摄像头
     * 调用: 外部调用
     * 参数： 无
     **/
    private void changeCamera() {

        // bCameraEnable starts true, so the first tap turns the camera off. Turning it off also
        // closes this user's view in avRootView; turning it on again renders it there. The flag
        // flips after either branch.
        if (bCameraEnable) {
            ILVCallManager.getInstance().enableCamera(mCurCameraId, false);
            avRootView.closeUserView( ILiveLoginManager.getInstance().getMyUserId(), 1, true);
            img_video.setBackgroundResource(R.mipmap.cameraoff);
        }
        else {
            img_video.setBackgroundResource(R.mipmap.livecamera);
            //开启摄像头渲染到 avRootView
            ILVCallManager.getInstance().enableCamera(mCurCameraId, true);
        }
        bCameraEnable = !bCameraEnable;

    }

    /**
     * 函数名: changeSpeaker
     * 作用:切换听筒，扬声器
     * 调用: 外部调用
     * 参数： 无
     **/
    private void changeSpeaker() {
        // The flag, the output mode and the icon are changed together, so they stay in step from
        // the state set at call start.
        if (bSpeaker) {
            // 切换为听筒播放
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
            img_switchmic.setBackgroundResource(R.mipmap.liverecceiveroff);
            bSpeaker = false;
        }
        else {
            // 切换为扬声器播放
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);
            img_switchmic.setBackgroundResource(R.mipmap.livereceiver);
            bSpeaker = true;
        }
    }

    /**
     * 函数名: changeMic
     * 作用:关闭，打开 mic
     * 调用: 外部调用
     * 参数： 无
     **/
    private void changeMic() {
        // bMicEnable starts true, so the first tap mutes. The flag flips after either branch,
        // matching the icon.
        if (bMicEnable) {
            ILVCallManager.getInstance().enableMic(false);
            img_audio.setBackgroundResource(R.mipmap.audiooff);
        } else {
            ILVCallManager.getInstance().enableMic(true);
            img_audio.setBackgroundResource(R.mipmap.liveaudio);
        }
        bMicEnable = !bMicEnable;
    }


    //Call:-----------------------------美颜--------------------

    private void setBeauty() {

        // Shows the panel and replaces the slider listener on each open. The slider progress is
        // scaled by 9/100 before it is applied: a progress of 50 gives 4.5, and 100 gives 9.0.
        rl_beauty.setVisibility(View.VISIBLE);
        //调节美颜效果
        sb_beauty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                mBeautyRate = progress;
                Log.i("AAA", mBeautyRate + "美颜了多少  " + progress);
                ILiveSDK.getInstance().getAvVideoCtrl().inputBeautyParam((float) progress * 9 / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Toast.makeText(CallVoiceActivity.this, "beauty " + mBeautyRate + "%", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Generic SDK callback outcomes for this activity are only logged.
     */
    @Override
    public void onSuccess(Object data) {
        Log.i("AAA", "成功了");

    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        Log.i("AAA", "module" + module + "--errcode----" + errCode + "errMsg---" + errMsg);

    }
    /**
     * Runs on the Timer's thread, so it only counts and posts a message; the label is updated by
     * handler on the main thread.
     */
    private class VideoTimerTask extends TimerTask {
        @Override
        public void run() {

            mSecond++;
            handler.sendEmptyMessage(UPDATE_WALL_TIME_TIMER_TASK);

        }
    }

    //更新计时器时间
    private void updateWallTime(){
        // Splits the seconds into hours, minutes and seconds, each padded to two digits. For
        // example 3725 gives "01:02:05", while 125 gives "02:05" because an hour field of "00" is
        // dropped. From 100 hours on the hour field has three digits.
        long second = mSecond % 3600 % 60;
        long minute = mSecond % 3600 / 60;
        long hour = mSecond / 3600;
        String mhour,mminute,msecond;
        if (hour<10) mhour="0"+hour;
        else mhour =""+hour;
        if (minute<10) mminute="0"+minute;
        else mminute =""+minute;
        if (second<10) msecond="0"+second;
        else msecond =""+second;
        if (mhour.equals("00")){
            formatTime = mminute+":"+msecond;
        }else {
            formatTime = mhour+":"+mminute+":"+msecond;
        }
        tv_time.setText(formatTime);
    }

    public interface CallbackChooseMessage{
        public void ChooseMessage(ChooseMessageBean bean);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        // Forwards the resume to the call manager before the superclass runs.
        ILVCallManager.getInstance().onResume();
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The call goes on while the screen is paused (a permission request, another app); it
        // ends when the screen goes away.
        endCall();
        // Unregistering keeps call and chat events from reaching a destroyed activity.
        ILVCallManager.getInstance().removeCallListener(this);
        TIMManager.getInstance().removeMessageListener(messageListener);
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then moves the whole task behind other apps.
        super.onBackPressed();
        moveTaskToBack(true);
    }

    public boolean onKeyDown(int keyCode,KeyEvent event) {
        Log.i("AAA","回退事件    "+keyCode+"   "+event.toString());
        // The back key-down is consumed here without calling the superclass; every other key goes
        // to the default handling.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void layoutRightclick(){
        layout_right.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

}
