/*
 * Hosts the app's main screen. A bottom radio bar switches among three top-level fragments in one
 * container, and public fields and index lists hold the many secondary fragments that other
 * screens navigate to. It also listens for incoming calls through ILVCallManager and shows a popup
 * that reports the member's answer to the server before it opens the call screen. Instant messages
 * from TIMManager are routed as invites, company changes and friend requests to the home and
 * contact fragments. onCreate wires these in a fixed order, and token and phone, read from the
 * "main" preferences, go with every server request.
 */
package com.torvelor.administrator.ibuild;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.torvelor.administrator.ibuild.App.App;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.bean.ChooseMessageBean;
import com.torvelor.administrator.ibuild.bean.ChoosesedCidBean;
import com.torvelor.administrator.ibuild.bean.FriendRequestBean;
import com.torvelor.administrator.ibuild.bean.MymeetsBean;
import com.torvelor.administrator.ibuild.ibuild.CollectFragment;
import com.torvelor.administrator.ibuild.ibuild.ContactFragment;
import com.torvelor.administrator.ibuild.ibuild.LiveFragment;
import com.torvelor.administrator.ibuild.ibuild.NoteFragment;
import com.torvelor.administrator.ibuild.ibuild.OrderFragment;
import com.torvelor.administrator.ibuild.ibuild.PhoneMeetFragmeet;
import com.torvelor.administrator.ibuild.ibuild.VideoFragment;
import com.torvelor.administrator.ibuild.ibuild.VoiceFragment;
import com.torvelor.administrator.ibuild.ibuild.call.CallVideoActivity;
import com.torvelor.administrator.ibuild.ibuild.call.CallVoiceActivity;
import com.torvelor.administrator.ibuild.ibuild.contact.AddFromContactFragment;
import com.torvelor.administrator.ibuild.ibuild.contact.ContactDetailFragment;
import com.torvelor.administrator.ibuild.ibuild.contact.CpMemberDeatilFragment;
import com.torvelor.administrator.ibuild.ibuild.contact.CreateCompany;
import com.torvelor.administrator.ibuild.ibuild.contact.DepartmentFragment;
import com.torvelor.administrator.ibuild.ibuild.contact.DepartmentMemberInfo;
import com.torvelor.administrator.ibuild.ibuild.contact.ExternalContactFragment;
import com.torvelor.administrator.ibuild.ibuild.contact.SwitchCompany;
import com.torvelor.administrator.ibuild.ibuild.meet.MeetTypeFragment;
import com.torvelor.administrator.ibuild.ibuild.meet.MeetsThemeFragment;
import com.torvelor.administrator.ibuild.ibuild.note.NoteDetailFragment;
import com.torvelor.administrator.ibuild.main.IBuildFragment;
import com.torvelor.administrator.ibuild.main.MycenterFragment;
import com.torvelor.administrator.ibuild.main.MymeetsFragment;
import com.torvelor.administrator.ibuild.mymeets.MeetsDetails;
import com.torvelor.administrator.ibuild.mymeets.MeetsDetailsa;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMProfileSystemElem;
import com.tencent.TIMSNSSystemElem;
import com.tencent.callsdk.ILVCallConfig;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVIncomingListener;
import com.tencent.callsdk.ILVIncomingNotification;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Besides taking incoming calls, the class receives values from SwitchCompany, MymeetsFragment and
 * CallVideoActivity through their callback interfaces and keeps each value in a public field.
 */
public class MainActivity extends AppCompatActivity implements ILVIncomingListener, SwitchCompany.CallBackSwitch, MymeetsFragment.SendBean, CallVideoActivity.CallbackChooseMessage {
    private RadioGroup radioGroup;
    private RadioButton rbtn_home, rb_meet, rb_mycenter, rb_more;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Positions in list_fragment, matching the add order in initData: meetings 0, home 1, personal
     * center 2.
     */
    public int int_meet = 0;
    public int int_home = 1;
    public int int_center = 2;
    public IBuildFragment fg_home;
    public MymeetsFragment fg_meet;
    public MycenterFragment fg_mycenter;
    public VoiceFragment fg_voice;
    public VideoFragment fg_video;
    public LiveFragment fg_live;
    public PhoneMeetFragmeet fg_phone;
    public OrderFragment fg_order;
    public CollectFragment fg_collect;
    public ContactFragment fg_contact;
    public NoteFragment fg_note;
    /**
     * Tracks the fragment now shown in the container; initData sets it to fg_home and
     * switchFragment updates it, so it is always the fragment to hide next.
     */
    public Fragment mContent = new Fragment();
    public List<Fragment> list_fragment;
    public List<Fragment> ibuildList;
    public List<Fragment> list_mine;
    /**
     * Positions in ibuildList, which depend on the add order in initData; note sits at 5 before
     * collect at 6.
     */
    public int int_voice = 0;
    public int int_video = 1;
    public int int_live = 2;
    public int int_phone = 3;
    public int int_order = 4;
    public int int_note = 5;
    public int int_collect = 6;
    public int int_contact = 7;

    //我的创建单位
    private CreateCompany fg_create;
    public MeetTypeFragment fg_meetType;
    public MeetsThemeFragment fg_meetTheme;
    public List<Fragment> meetsList;
    public ExternalContactFragment fg_externalcontact;
    public ContactDetailFragment fg_contactdetail;
    public SwitchCompany fg_switchcompany;
    public CpMemberDeatilFragment fg_cpmemberdetail;
    public DepartmentFragment fg_department;
    public DepartmentMemberInfo fg_departmentmemberinfo;
    public AddFromContactFragment fg_addfromcontact;
    public List<Fragment> contactList;
    /**
     * Positions in contactList, in the same order the fragments are added in initData.
     */
    public int int_externalcontact = 0;
    public int int_contactdetail = 1;
    public int int_switchcompany = 2;
    public int int_cpmemberdetail = 3;
    public int int_department = 4;
    public int int_departmentmemberinfo = 5;
    public int int_addfromcontact = 6;
    public MeetsDetails fg_meetsdetail;
    public MeetsDetailsa fg_meetsdetaila;
    /**
     * Positions in mymeetsList: detail 0, detail-a 1.
     */
    public int int_meetsdetail = 0;
    public int int_meetsdetaila = 1;
    public List<Fragment> mymeetsList;
    /**
     * mid and title come from the latest incoming call's user info; reportmemberstatu later sends
     * this mid.
     */
    private String mida, title, mid;
    public String cid, messageTest;
    private String userinfo;
    public String cName;
    public String noteContent;
    public String inviteStr, sender;
    public String strCompanyName;
    public String strDepartmentName;
    public String phone;
    public String token;
    public boolean isNewMessage;//判断是否有好友申请
    /**
     * Id of the latest incoming call; the popup buttons read this field when clicked, so a newer
     * call replaces the id an older popup would act on.
     */
    private int mCurIncomingId;
    public NoteDetailFragment noteDetailFragment;
    public List<Fragment> noteList;
    public FriendRequestBean requestBean;
    /**
     * Gains one entry for each friend request received while the activity lives; nothing in this
     * class removes entries.
     */
    public List<FriendRequestBean> requestBeanList = new ArrayList<>();
    public String value;
    public MymeetsBean.DataBean.MeetsBean meetsBeans;
    public MymeetsBean.DataBean.MeetsBean mymeetsBean;
    public MymeetsBean.DataBean.MeetsBean collectedMeetsBean;
    private AlertDialog mIncomingDlg;
    private TIMMessageListener messageListener;
    //初始选择公司的集合
    private List<ChoosesedCidBean.DataBean> chooseList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Low-profile mode dims the system bars without hiding them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        setContentView(R.layout.activity_main);
        // The listener is registered before the call SDK is initialised, with a timeout of 30 and
        // auto-busy turned on.
        ILVCallManager.getInstance().addIncomingListener(this);
        ILVCallManager.getInstance().init(new ILVCallConfig()
                .setTimeOut(30)
                .setAutoBusy(true));
        ImmersionBar.with(this).
                statusBarView(R.id.top_view).init();
        // Binds any xUtils-annotated views and handlers on this activity.
        x.view().inject(this);
        // Order matters. initData reads token and phone and builds the fragments, which
        // initmessage and getchoosecompanyid then use. The result of isOverlayAllowed is not used here.
        initView();
        initData();
        initmessage();
        getchoosecompanyid();
        isOverlayAllowed(this);
    }

    @Override
    protected void onDestroy() {
        // Removes both listeners added at startup, so the SDK singletons stop calling into a
        // destroyed activity.
        ILVCallManager.getInstance().removeIncomingListener(this);
        TIMManager.getInstance().removeMessageListener(messageListener);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners run before normal dispatch, and their return value is ignored, so they cannot
        // consume the event. Null entries are skipped. A copy is walked, because a listener may
        // unregister itself while it runs (VoiceFragment's swipe home).
        for (MyOnTouchListener listener : new ArrayList<MyOnTouchListener>(onTouchListeners)) {
            if (listener != null) {
                listener.onTouch(ev);
            }
        }

        return super.dispatchTouchEvent(ev);
    }
    /*
	 * 每个Activity中注册的TouchListener
	 */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);

    /**
     * Duplicates are allowed: a listener added twice receives each event twice, and each
     * unregister call removes one occurrence.
     */
    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.remove(myOnTouchListener);
    }

    //触摸事件监听接口，由dispatchTouchEvent分发
    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    /**
     * Only these three buttons get click listeners, and switching is driven by their clicks, not
     * by the RadioGroup's checked state.
     */
    private void initView() {

        radioGroup = (RadioGroup) findViewById(R.id.main_rg);
        rbtn_home = (RadioButton) findViewById(R.id.rbtn_home);
        rb_mycenter = (RadioButton) findViewById(R.id.mycenten);
        rb_meet = (RadioButton) findViewById(R.id.usermeeting);

        Myclicklistener m = new Myclicklistener();
        rbtn_home.setOnClickListener(m);
        rb_mycenter.setOnClickListener(m);
        rb_meet.setOnClickListener(m);

    }

    private void initData() {
        // Missing keys default to empty strings, and those are sent as they are in every request
        // body.
        SharedPreferences sp = getSharedPreferences("main", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        phone = sp.getString("phone", "");
        noteDetailFragment = new NoteDetailFragment();
        noteList = new ArrayList<>();
        noteList.add(noteDetailFragment);
        fg_meet = new MymeetsFragment();
        fg_home = new IBuildFragment();
        fg_mycenter = new MycenterFragment();
        // A second VideoFragment is created below and replaces this one; the later instance is the
        // one placed in ibuildList.
        fg_video = new VideoFragment();
        //初始化放三个fragment的集合
        list_fragment = new ArrayList<Fragment>();
        list_fragment.add(fg_meet);
        list_fragment.add(fg_home);
        list_fragment.add(fg_mycenter);
        //初始话各个按键的fragment
        fg_voice = new VoiceFragment();
        fg_video = new VideoFragment();
        fg_live = new LiveFragment();
        fg_phone = new PhoneMeetFragmeet();
        fg_order = new OrderFragment();
        fg_collect = new CollectFragment();
        fg_contact = new ContactFragment();
        fg_note = new NoteFragment();
        // The order of these adds defines the int_voice through int_contact indices.
        ibuildList = new ArrayList<>();
        ibuildList.add(fg_voice);
        ibuildList.add(fg_video);
        ibuildList.add(fg_live);
        ibuildList.add(fg_phone);
        ibuildList.add(fg_order);
        ibuildList.add(fg_note);
        ibuildList.add(fg_collect);
        ibuildList.add(fg_contact);
        list_mine = new ArrayList<Fragment>();
        fg_create = new CreateCompany();
        list_mine.add(fg_create);
        meetsList = new ArrayList<>();
        fg_meetTheme = new MeetsThemeFragment();
        fg_meetType = new MeetTypeFragment();
        meetsList.add(fg_meetTheme);
        meetsList.add(fg_meetType);

        fg_externalcontact = new ExternalContactFragment();
        fg_contactdetail = new ContactDetailFragment();
        fg_switchcompany = new SwitchCompany();
        fg_cpmemberdetail = new CpMemberDeatilFragment();
        fg_department = new DepartmentFragment();
        fg_departmentmemberinfo = new DepartmentMemberInfo();
        fg_addfromcontact = new AddFromContactFragment();
        contactList = new ArrayList<>();
        contactList.add(fg_externalcontact);
        contactList.add(fg_contactdetail);
        contactList.add(fg_switchcompany);
        contactList.add(fg_cpmemberdetail);
        contactList.add(fg_department);
        contactList.add(fg_departmentmemberinfo);
        contactList.add(fg_addfromcontact);
        fg_meetsdetail = new MeetsDetails();
        fg_meetsdetaila = new MeetsDetailsa();
        mymeetsList = new ArrayList<>();
        mymeetsList.add(fg_meetsdetail);
        mymeetsList.add(fg_meetsdetaila);

        //加载第一个界面
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.continer, fg_home);
        mContent = fg_home;
        transaction.commit();

    }

    @Override
    public void onNewIncomingCall(int i, final int callType, final ILVIncomingNotification notification) {
        // A new player is created for each call and is released only in the popup's dismiss
        // listener.
        final MediaPlayer mAlertReceiverPlayer = MediaPlayer.create(this, R.raw.longbell);
        mAlertReceiverPlayer.start();
        Log.i("AAA", "MainActivity---onNewIncomingCall" + i + "-----" + callType + "----" + notification);
        if (mIncomingDlg != null) {
            mIncomingDlg.dismiss();
        }
        // The raw user info string is kept in the field because acceptCall forwards it to the call
        // screen.
        userinfo = notification.getUserInfo();
        // User info is expected as "mid,title", for example "12,Weekly" giving mid "12" and title
        // "Weekly". Without a comma, reading fields[1] throws. mid must also be numeric because
        // reportmemberstatu parses it with Integer.valueOf.
        String[] fields = userinfo.split(",");
        mid = fields[0];
        title = fields[1];
        mCurIncomingId = i;
        View convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_incoming, null, false);
        // Each incoming call gets its own popup, built by getPopupwindow.
        final PopupWindow pw = getPopupwindow(convertView);
        TextView tv_sender = (TextView) convertView.findViewById(R.id.sender);
        tv_sender.setText(notification.getSender());
        TextView tv_detail = (TextView) convertView.findViewById(R.id.detail);
        tv_detail.setText(notification.getSender() + " " + "邀请您加入" + " " + title);
        View btn_agree = convertView.findViewById(R.id.agree);
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new App().isOnline = false;
                // Status 1 is reported to the server before the call is accepted; the reject
                // button reports 2 before rejecting.
                reportmemberstatu(1);
                acceptCall(mCurIncomingId, notification.getSponsorId(), callType);
                mAlertReceiverPlayer.stop();
                pw.dismiss();
            }
        });
        View reject = convertView.findViewById(R.id.reject);

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportmemberstatu(2);
                ILVCallManager.getInstance().rejectCall(mCurIncomingId);
                mAlertReceiverPlayer.stop();
                pw.dismiss();
            }
        });
        // Both buttons call dismiss, so this listener runs on accept, reject and an outside tap
        // alike and always releases the player. An outside tap only stops the ring, with no status
        // report and no reject.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mAlertReceiverPlayer.stop();
                mAlertReceiverPlayer.release();
            }
        });

        pw.showAtLocation(convertView, Gravity.CENTER, 0, 0);

    }

    /**
     * Focusable lets the popup take key input, so the back key dismisses it, and outside touches
     * dismiss it too.
     */
    public PopupWindow getPopupwindow(View convertview) {
        PopupWindow popupWindow = new PopupWindow(convertview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);            //点击外部消失。这里设置可以点击外部时必须要跟上面一行一起，否则点击无效。
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        return popupWindow;
    }

    /**
     * The mid parameter holds the caller's sponsor id and shadows the mid field, which is not
     * touched here.
     */
    private void acceptCall(int i, String mid, int calltype) {
        Intent intent = new Intent();
        // 2 为视频通话，1 为语音通话
        if (calltype == 2) {
            intent.setClass(this, CallVideoActivity.class);
        } else if (calltype == 1) {
            intent.setClass(this, CallVoiceActivity.class);
        }
        // The call screen gets the sponsor as hostId, the call id, way 1, the call type, an empty
        // list of numbers and the full user info string.
        intent.putExtra("hostId", mid);
        intent.putExtra("CallId", i);
        intent.putExtra("way", 1);
        intent.putExtra("callType", calltype);
        intent.putStringArrayListExtra("callNumbers", new ArrayList<String>());
        intent.putExtra("userinfo", userinfo);
        startActivity(intent);
    }

    @Override
    public void SendMessageValue(String value) {
        this.value = value;

    }

    @Override
    public void setMeetsBean(MymeetsBean.DataBean.MeetsBean meetsBean) {
        meetsBeans = meetsBean;
    }

    @Override
    public void ChooseMessage(ChooseMessageBean chooseMsgBean) {
        chooseMessageBeans = chooseMsgBean;
    }

    public ChooseMessageBean chooseMessageBeans;

    /**
     * 通过反射检查应用是否被允许弹出悬浮窗（op 24）
     *
     * @return true 已允许 false 未允许或无法判断
     */
    public static boolean isOverlayAllowed(Context context) {
        // A missing service, a missing checkOp method or any reflection or cast failure ends in
        // the catch and yields false.
        try {
            Object object = context.getSystemService("appops");
            if (object == null) {
                return false;
            }
            Class localClass = object.getClass();
            Class[] arrayOfClass = new Class[3];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;
            Method method = localClass.getMethod("checkOp", arrayOfClass);
            if (method == null) {
                return false;
            }
            Object[] arrayOfObject = new Object[3];
            arrayOfObject[0] = Integer.valueOf(24);
            // When no binder call is in progress, Binder.getCallingUid returns this process's own
            // uid, so the check concerns this app.
            arrayOfObject[1] = Integer.valueOf(Binder.getCallingUid());
            arrayOfObject[2] = context.getPackageName();
            int m = ((Integer) method.invoke(object, arrayOfObject)).intValue();
            // Only MODE_ALLOWED counts; any other mode, such as ignored, errored or default, gives
            // false.
            return m == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Maps each button id to a list_fragment index: home to 1, mycenten to 2, usermeeting to 0.
     */
    class Myclicklistener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rbtn_home:
                    switchFragment(mContent, list_fragment.get(1));
                    break;
                case R.id.mycenten:
                    switchFragment(mContent, list_fragment.get(2));
                    break;
                case R.id.usermeeting:
                    switchFragment(mContent, list_fragment.get(0));
                    // The meetings fragment's initData is called only once the fragment is added,
                    // so it is never called on an unattached fragment.
                    if (fg_meet.isAdded()) {
                        fg_meet.initData();
                    }
                    break;
            }
        }
    }

    //切换fragment
    public void switchFragment(Fragment from, Fragment to) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mContent != to) {
            mContent = to;
            if (!to.isAdded()) {    // 先判断是否被add过
                // 隐藏当前的fragment，add下一个到Activity中
                transaction.hide(from).add(R.id.continer, to).commit();
            } else {
                // 隐藏当前的fragment，显示下一个
                transaction.hide(from).show(to).commit();
            }
        }
        mContent = to;
    }

    private long mExitTime;

    @Override
    public void onBackPressed() {
        // Default back handling runs first; the task then goes to the background, and home is
        // reselected so that returning shows the home fragment.
        super.onBackPressed();
        this.moveTaskToBack(true);
        switchFragment(mContent, list_fragment.get(1));
    }

    //接收好友申请和被踢出群聊的消息
    private void initmessage() {
        // The listener is kept in a field so that onDestroy can remove this same instance.
        TIMManager.getInstance().addMessageListener(messageListener = new TIMMessageListener() {//消息监听器
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {//收到新消息
                // A batch of several messages, or none, is handled one message at a time.
                if (list.size() != 1) {
                    for (TIMMessage m : list) {
                        onNewMessages(Collections.singletonList(m));
                    }
                    return false;
                }
                // There is exactly one message here, so the loop leaves msg as that message.
                TIMMessage msg = null;
                for (int i = 0; i < list.size(); i++) {
                    msg = list.get(i);
                }
                // sender is overwritten by every message, so it always holds the latest sender.
                sender = msg.getSender();
                for (int i = 0; i < msg.getElementCount(); i++) {
                    TIMElem elem = msg.getElement(i);
                    //获取当前元素的类型
                    TIMElemType elemType = elem.getType();
                    if (elemType == TIMElemType.Custom) {
                        TIMCustomElem customElem = (TIMCustomElem) elem;
                        byte[] bytes = customElem.getData();
                        // The custom payload is decoded with the platform default charset.
                        String bytestr = new String(bytes);
                        Log.i("AAA", "是没收到消息吗" + bytestr);
                        String[] fields = bytestr.split(",");
                        // The number of comma-separated fields picks the case: 4 fields, as in
                        // "a,b,c,d", is an invite, stored whole in inviteStr; 3 fields only
                        // refreshes the company view; any other count is ignored.
                        if (fields.length == 4) {
                            inviteStr = bytestr;
                            //有邀请消息时加上标志 由这个方法添加刷新消息界面
                            fg_home.showNewMessage();
                            // The contact and switch-company fragments are refreshed only if
                            // already added; fg_home is flagged in every case.
                            if (fg_contact.isAdded()) {
                                Log.i("AAA", "if  是否加载过" + fg_contact.isAdded());
                                fg_contact.incompany();
                                fg_contact.showRedpoint();
                            }

                            if (fg_switchcompany.isAdded()) {
                                fg_switchcompany.getInviteStr();
                            }

                        } else if (fields.length == 3) {
                            if (fg_contact.isAdded()) {
                                fg_contact.incompany();
                            }
                        }

                    } else if (elemType == TIMElemType.ProfileTips) {//用户资料变更系统通知
                        TIMProfileSystemElem profileElem = (TIMProfileSystemElem) elem;
                        // The sender returned by getFromUser is discarded.
                        profileElem.getFromUser();
                    } else if (elemType == TIMElemType.SNSTips) {
                        TIMSNSSystemElem sns = (TIMSNSSystemElem) elem;
                        Log.i("AAA", sns.getSubType().getValue() + " 看看可以得到什么  " + sns.getSubType().toString() + " 有多长  " + i);
                        // Each change entry is checked on its own, so one SNS tip carrying two
                        // requests adds two FriendRequestBean entries.
                        for (int j = 0; j < sns.getChangeInfoList().size(); j++) {
                            String source = sns.getChangeInfoList().get(j).getSource();
                            String wording = sns.getChangeInfoList().get(j).getWording();
                            String num = sns.getChangeInfoList().get(j).getIdentifier();
                            String name = sns.getChangeInfoList().get(j).getNickName();
                            String remark = sns.getChangeInfoList().get(j).getRemark();
                            Log.i("AAA", wording + "  你到底是  pu 什么类型的啊 -" + name + " 0.0  " + remark + "  source " + source + "   " + num);

                            // Only entries with this source are treated as incoming friend
                            // requests; other SNS changes are only logged.
                            if (source.equals("AddSource_Type_Unknow")) {
                                //有好友请求时加上标志 由这个方法添加刷新消息界面
                                fg_home.showNewMessage();
                                requestBean = new FriendRequestBean(num, name);
                                requestBeanList.add(requestBean);
                                if (fg_contact.isAdded()) {//如果已加过则直接调用 否则add后再调用
                                    fg_contact.showFriendRequestRedpoint();
                                } else {
                                    // If fg_contact is not attached yet, it is added hidden, and
                                    // executePendingTransactions runs the add right away so that
                                    // showFriendRequestRedpoint reaches an attached fragment while
                                    // the visible screen stays the same.
                                    fragmentManager.beginTransaction().add(R.id.continer, fg_contact).hide(fg_contact).commit();
                                    fragmentManager.executePendingTransactions();
                                    fg_contact.showFriendRequestRedpoint();
                                }
                                isNewMessage = false;
                            }
                        }

                    } else {
                        Log.i("AAA", "  你到底是什么类型的啊  我的哥 " + elem.getType().toString());
                    }
                }
                return false;
            }
        });
    }

    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Double-press exit. A press at t ms shows the toast and records t; a second press at
            // t+1500 exits, while one at t+2500 shows the toast again. mExitTime starts at 0, so
            // the first press always shows the toast.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                // System.exit ends the whole process without finishing activities or calling
                // onDestroy.
                System.exit(0);
            }
            // Returning true consumes the back key here instead of passing it to the default
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * statu takes 1 when the member agrees to join and 2 when they refuse, both sent from the
     * incoming-call popup.
     */
    public void reportmemberstatu(int i) {
        String url = AppUrl.getAddress("index.php?svc=account&cmd=reportmemberstatu");
        RequestParams params = new RequestParams(url);
        JSONObject js_request = new JSONObject();
        try {
            js_request.put("token", token);
            // mid comes from the most recent incoming call and is sent as an integer.
            js_request.put("mid", Integer.valueOf(mid));
            js_request.put("uid", phone);
            js_request.put("statu", i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("AAA", "MainActivity上报成员状态 json mid " + mid + " uid " + phone + " statu " + i);
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        // The post is asynchronous; only a successful response is logged, and errors and
        // cancellations are ignored.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA", "MainActivity上报成员状态   " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
    /**
     * Asks the server which company this user has chosen; cid stays at its previous value, null at
     * startup, until the success callback runs.
     */
    public void getchoosecompanyid(){
        String url= AppUrl.getAddress("index.php?svc=newcompany&cmd=getchoosecompanyid");
        RequestParams params=new RequestParams(url);
        JSONObject json=new JSONObject();
        try{
            json.put("token",token);
            json.put("uid",phone);
        }catch (JSONException e){
            e.printStackTrace();
        }
        Log.i("AAA",phone+" mainactivity 获取已选择公司");
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA"," mainactivity 获取已选择公司"+result);
                Gson gson=new Gson();
                ChoosesedCidBean bean=gson.fromJson(result, ChoosesedCidBean.class);
                // Each successful response appends one entry to chooseList, and cid then takes
                // that entry's company id.
                chooseList.add(bean.getData());
                cid=bean.getData().getCid();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //好友请求回调
    public interface CallBackFriendRequest {
        void SendRequest(String string);
    }

    //消息回调
    public interface CallNewMessage {
        void sendNewMessage(boolean a);
    }

}
