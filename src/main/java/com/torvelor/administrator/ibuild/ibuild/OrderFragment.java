/*
 * Builds a meeting-booking form: the start time defaults to 15 minutes from now, and the default
 * theme and type come from stored login data or from the fragment arguments. Members can be picked
 * from a grid of recent contacts, which the server fills, or from a popup listing the
 * instant-messaging friends. Every pick goes through the same duplicate and limit checks and is
 * added to joinList and chosenUids together. The order button validates the labels, turns the
 * start and end text into epoch seconds, and posts the booking, with the member uids, to the
 * appointment endpoint. Navigation goes through the host MainActivity.
 */
package com.torvelor.administrator.ibuild.ibuild;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnChangeLisener;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.Gson;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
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
import com.torvelor.administrator.ibuild.utils.TimeUtils;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * This screen books a meeting with at most three members. Selections are kept in joinList, their
 * uids in chosenUids, and the count in memberNum, which is shown as "n/3".
 */
public class OrderFragment extends Fragment implements OnChangeLisener {
    private View view;
    private RelativeLayout rl_head;
    MainActivity main;
    private RelativeLayout rl_start;
    private TextView start_time;
    private TimeSelector startTime;
    private TextView tv_theme;
    private TextView tv_type;
    private RecyclerView rv_recentUser;
    private JoinUsernameAdapter joinAdapter;

    private RecyclerView rv_chooseUser;
    private GridLayoutManager manager;                          //普通用户布局
    private GridLayoutManager joinmanager;                     //参会人员布局。
    private GridLayoutManager chooseManager;                   //添加参会人员弹框。
    /**
     * Raw recent contacts from the server, appended in the same order as itemClickBeanList, so a
     * grid position indexes both lists.
     */
    private List<NearuserBean.DataBean.NearusersBean> dataList =new ArrayList<>();
    private List<JoinMeetUserBean> joinList =new ArrayList<>();
    /**
     * Friends shown in the add-member popup; getMyFriends clears it and then refills it
     * asynchronously.
     */
    private List<ExternalUserBean> externalUserBeanList =new ArrayList<ExternalUserBean>();
    /**
     * Untyped flat list that receives three entries per friend in sequence: identifier, nickname
     * and remark.
     */
    private ArrayList friendList=new ArrayList();
    private List<ItemClickBean> itemClickBeanList=new ArrayList<>();                     //添加 item  点选
    private String usg;
    private String nick;
    private String strStart;
    private String strEnd;
    /**
     * chosenUids holds the uids of the selected members and is used only for the duplicate check.
     */
    private List<String> chosenUids=new ArrayList<>();
    private String uid;
    private String token;
    private String hostId;
    private String title;
    private String meetTitle ;
    private JoinMeetUserBean joinUserBean;
    private CallRecentAdapter adapter;
    private ItemClickBean itemClickBean;
    /**
     * Changes only next to a joinList add or remove, so it stays equal to joinList.size().
     */
    private int memberNum =0;
    private String strTheme;
    private String strType;
    /**
     * Last picker requested, "start" or "end"; it is written just before showDatePickDialog is
     * called with it.
     */
    private String timeType;
    private TextView tv_end;
    private ListView lv_myFriends;
    private TextView tv_memberNum;
    private MyExternalUserAdapter myExternalUserAdapter;
    private TextView choosedNum;

    /**
     * Epoch seconds from getSecondsFromDate; both are 0 when the text is blank or does not parse,
     * and both are sent to the server.
     */
    private long startSecond;
    private long endSecond;
    private TimeSelector endTime;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException for any other host activity; main is needed for the
        // back button and for the switch after a booking.
        main=(MainActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: initView must look up the views before initData, timeSelect and
        // initLatertime write to them. decorView and screenWidth are captured here for the slide
        // animations.
        view = inflater.inflate(R.layout.fragment_order, container, false);
        x.view().inject(getActivity());
        decorView = getActivity().getWindow().getDecorView();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth= dm.widthPixels;                                            //获取屏幕宽度
        initView();
        initData();
        timeSelect();
        initLatertime();
         // The recent grid renders itemClickBeanList, five columns wide, while the click handler
         // reads dataList at the same position, which is valid because nearlinkman fills both
         // lists in the same order.
         adapter = new CallRecentAdapter(getActivity(), itemClickBeanList);
        manager = new GridLayoutManager(getActivity(), 5);
        rv_recentUser.setLayoutManager(manager);
        rv_recentUser.setAdapter(adapter);
        adapter.setOnItemClickListener(new CallRecentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                nick = dataList.get(position).getNick();
                uid = dataList.get(position).getUid();
                // An empty chosenUids means nothing is picked yet, so neither the limit nor the
                // duplicate check can fail, and the contact is added directly. Otherwise a fourth
                // pick is refused, and so is a uid that is already chosen; a repeat tap on the
                // same contact only shows a toast.
                if(chosenUids.size()>0) {
                    if (joinList.size()<3) {
                        if (chosenUids.contains(uid)) {
                            Toast.makeText(getActivity(), "您已选择该联系人",Toast.LENGTH_SHORT).show();
                        } else {
                            joinUserBean = new JoinMeetUserBean(uid, nick);
                            joinList.add(joinUserBean);
                            chosenUids.add(uid);
                            joinAdapter.notifyDataSetChanged();
                            memberNum = memberNum + 1;
                            tv_memberNum.setText(memberNum +"/3");
                        }
                    }else{
                        Toast.makeText(getActivity(),"最多可选三人",Toast.LENGTH_SHORT).show();
                    }
                }else{
                            joinUserBean = new JoinMeetUserBean(uid, nick);
                            joinList.add(joinUserBean);
                            chosenUids.add(uid);
                            joinAdapter.notifyDataSetChanged();
                            memberNum = memberNum + 1;
                             tv_memberNum.setText(memberNum +"/3");
                }
            }
        });
               //参加会议人员
        joinmanager = new GridLayoutManager(getActivity(),3);
        joinAdapter = new JoinUsernameAdapter(getActivity(),joinList);
        rv_joinUser.setLayoutManager(joinmanager);
        rv_joinUser.setAdapter(joinAdapter);
        joinAdapter.setOnItemClickListener(new JoinUsernameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The uid has to be removed before joinList.remove(position), because it is read
                // from that entry. List.remove(Object) drops the first matching uid string.
                chosenUids.remove(joinList.get(position).getUid());
                memberNum =memberNum -1;
                tv_memberNum.setText(memberNum +"/3");
                joinList.remove(position);
                joinAdapter.notifyDataSetChanged();
            }
        });
        return view;
    }

/**向右回弹
     * 动画效果
     * @param distanceX
     */

    private void backOrigin(float distanceX) {
        // Slides the window's decor view from distanceX back to x = 0 over 300 ms.
        ObjectAnimator.ofFloat(decorView, "X", distanceX, 0).setDuration(300).start(); //毫秒值
    }

    /**向右移动距离
         * 动画效果
         * @param distanceX
         */

    private void moveOn(float distanceX) {
        // Animates the decor view's x from distanceX to the screen width measured in onCreateView,
        // over 300 ms, which moves the whole window off to the right. The update listener applies
        // each value.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(distanceX, screenWidth).setDuration(300);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                decorView.setX((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }




    /**
     * 时间格式化
     *
     * @param date
     * @return
     */
    private static String formatDate(Date date) {
        // A new SimpleDateFormat is built on every call, so the static method shares no formatter
        // state. Its output pattern is the one getSecondsFromDate parses.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(date);
    }

    private void initLatertime() {
        Calendar ca = Calendar.getInstance();

        // 15分钟 之后的时间
        System.out.println("当前:" + formatDate(ca.getTime()));

        // Calendar is lenient by default, so a minute past 59 rolls into the hour. For example,
        // 10:50 gives MINUTE = 65, which becomes 11:05.
        ca.set(Calendar.MINUTE, ca.get(Calendar.MINUTE) + 15);
        System.out.println("修改:" + formatDate(ca.getTime()));
        // This becomes the default start time; it is in the same "yyyy-MM-dd HH:mm" form that the
        // order button later converts to seconds.
        start_time.setText(formatDate(ca.getTime()));
        Log.i("AAA"," 15分钟 之后的时间 "+formatDate(ca.getTime()));
    }


    private void initView(){
       // A single Myclick instance handles every clickable row, dispatching on the view id.
       Myclick click = new Myclick();
        rl_head = (RelativeLayout) view.findViewById(R.id.rl_head);
        rl_start = (RelativeLayout)view.findViewById(R.id.rl_start);
        rl_start.setOnClickListener(click);
        start_time = (TextView)view.findViewById(R.id.tv_start);
        view.findViewById(R.id.rl_end).setOnClickListener(click);
        tv_end = (TextView)view.findViewById(R.id.tv_end);
        rv_joinUser = (RecyclerView)view.findViewById(R.id.rv_joinmeetUser);   //参会人员
        rv_recentUser = (RecyclerView)view.findViewById(R.id.rv_recentUser);   //最近会议联系人
        view.findViewById(R.id.rl_theme).setOnClickListener(click);
        view.findViewById(R.id.rl_type).setOnClickListener(click);
        tv_theme = (TextView)view.findViewById(R.id.tv_theme);
        tv_type = (TextView)view.findViewById(R.id.tv_type);
        view.findViewById(R.id.add_member).setOnClickListener(click);
        view.findViewById(R.id.ll_order).setOnClickListener(click);
        // This counter on the form is the one updated together with memberNum; the popup has its
        // own counter with the same id, looked up in the popup's layout.
        tv_memberNum = (TextView)view.findViewById(R.id.textB);
        view.findViewById(R.id.back).setOnClickListener(click);                                         //btn back
    }

    class Myclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.rl_type:                //会议类型
                    LayoutInflater inflaterA = (LayoutInflater) getActivity().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    // Each tap inflates a new type popup. Each option writes both the visible
                    // label and strType, the value that is submitted, and then dismisses the
                    // popup.
                    View convertviewa = inflaterA.inflate(R.layout.popup_meettype, null, false);
                    final PopupWindow popupWindowa = getPopupwindow(convertviewa);
                    popupWindowa.showAsDropDown(rl_head,0,0);         //在titlebar 下放显示
                    convertviewa.findViewById(R.id.rl_voice).setOnClickListener(new View.OnClickListener() {      //语音会议
                        @Override
                        public void onClick(View v) {
                            tv_type.setText("音频会议");
                            strType="call_audio";
                            popupWindowa.dismiss();
                        }
                    });
                    convertviewa.findViewById(R.id.rl_video).setOnClickListener(new View.OnClickListener() {       //视频会议
                        @Override
                        public void onClick(View v) {
                            tv_type.setText("视频会议");
                            strType="call_video";
                            popupWindowa.dismiss();
                        }
                    });
                    convertviewa.findViewById(R.id.rl_live).setOnClickListener(new View.OnClickListener() {       //直播会议
                        @Override
                        public void onClick(View v) {
                            tv_type.setText("直播会议");
                            strType="live";
                            popupWindowa.dismiss();
                        }
                    });
                    convertviewa.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {        //关闭 类型popupwind
                        @Override
                        public void onClick(View v) {
                            popupWindowa.dismiss();
                        }
                    });
                  break;
                case R.id.rl_theme:                   // 会议主题
                    // show() comes before findViewById, because the AlertDialog only installs the
                    // inflated content view once it is shown; looking it up earlier would give
                    // null.
                    AlertDialog dialog = showAlertdialog();
                    dialog.show();
                    final  EditText et_title=(EditText) dialog.findViewById(R.id.meettitle);
                    dialog.findViewById(R.id.dialog_save).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty entry is accepted here. The label then becomes empty too,
                            // and the order button rejects it.
                            meetTitle = et_title.getText().toString().trim();
                            Log.i("AAA"," 会议主题 "+meetTitle);
                            tv_theme.setText(meetTitle);
                            hideInputKeyboard(v);
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideInputKeyboard(v);
                            dialog.dismiss();
                        }
                    });
                    break;
                case R.id.rl_end:                   //结束会议
                    timeType="end";
                    showDatePickDialog(DateType.TYPE_ALL,timeType);
                    break;
                case R.id.rl_start:                 //开始会议
                    timeType="start";
                    showDatePickDialog(DateType.TYPE_ALL,timeType);
                    break;
                case R.id.ll_order:                  //立即预约
                    // The checks read the labels, but the request sends meetTitle and strType.
                    // Every place in this class that sets a label also sets the matching field.
                    strTheme = tv_theme.getText().toString().trim();
                    Log.i("AAA"," 点击立即预约" +strTheme );
                    if (TextUtils.isEmpty(strTheme)) {
                        Toast.makeText(getActivity(), "请输入会议主题", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String type = tv_type.getText().toString().trim();                                       //类型
                    if (TextUtils.isEmpty(type)) {
                        Toast.makeText(getActivity(), "请选择会议类型", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    strStart = start_time.getText().toString().trim();                                       //开始时间
                    if (TextUtils.isEmpty(strStart)) {
                        Toast.makeText(getActivity(), "请选择会议开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                     // Example: "yyyy-MM-dd HH:mm" text for 10:00 and 10:00 gives equal seconds,
                     // so the rule below rejects it; 10:00 and 10:01 differ by 60 s and pass.
                     startSecond = getSecondsFromDate(strStart);
                    Log.i("AAA","秒数 "+startSecond);
                    strEnd = tv_end.getText().toString().trim();                                              //结束时间
                    // A request is only sent when an end time is present; with an empty end label,
                    // the click ends here without a message.
                    if (!TextUtils.isEmpty(strEnd)){
                        Log.i("AAA",TimeUtils.getymdTosecond(strEnd)+ "秒 -=-== 数 "+TimeUtils.getymdTosecond(strStart));
                        endSecond =getSecondsFromDate(strEnd);
                        if (endSecond<startSecond||endSecond==startSecond){
                            Toast.makeText(getActivity(), "会议结束时间不能早于会议开始时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                                // addappointment still returns early, with its own toast, if no
                                // members are selected.
                                addappointment();                                                                                      //  预约会议
                    }

                    break;
                case R.id.back:
                    // Shows the home fragment that the activity holds at int_home.
                    main.switchFragment(main.mContent,main.list_fragment.get(main.int_home));
                    break;

                // The friend callback notifies myExternalUserAdapter, so that field must be
                // assigned before the result arrives.
                case R.id.add_member:      //弹出添加参会人员选择框，通过用户id过滤 已经选择的用户
                    // Refetches the friend list on every tap. The popup list, its click handler
                    // and the friend callback all share externalUserBeanList.
                    getMyFriends();                                                                                     //请求联系人接口
                    myExternalUserAdapter = new MyExternalUserAdapter(externalUserBeanList,getActivity());

                    LayoutInflater inflaterj = (LayoutInflater) getActivity().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    View convertviewj = inflaterj.inflate(R.layout.popup_joinuser, null, false);
                    final PopupWindow popupWindowj= getPopupwindow(convertviewj);
                    choosedNum = (TextView) convertviewj.findViewById(R.id.textB);
                    // Seeds the popup counter with the current count; later picks in the popup
                    // update this counter and the form counter together.
                    choosedNum.setText(memberNum+"/3");
                    lv_myFriends = (ListView) convertviewj.findViewById(R.id.lv_myfriends);
                    lv_myFriends.setAdapter(myExternalUserAdapter);
                    lv_myFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes externalUserBeanList, the list that backs
                            // myExternalUserAdapter. The duplicate check uses the same uid set as
                            // the recent grid, so a contact chosen from either source cannot be
                            // added twice.
                            String name = externalUserBeanList.get(position).getName();
                            String uid = externalUserBeanList.get(position).getUid();
                                if(chosenUids.size()>0) {
                                    if (joinList.size()<3) {
                                        if (chosenUids.contains(externalUserBeanList.get(position).getUid())) {
                                            Toast.makeText(getActivity(), "您已选择该联系人",Toast.LENGTH_SHORT).show();
                                        } else {
                                            joinUserBean = new JoinMeetUserBean(externalUserBeanList.get(position).getUid(), externalUserBeanList.get(position).getName());
                                            joinList.add(joinUserBean);
                                            chosenUids.add(externalUserBeanList.get(position).getUid());
                                            joinAdapter.notifyDataSetChanged();
                                            memberNum = memberNum + 1;
                                            tv_memberNum.setText(memberNum +"/3");
                                            choosedNum.setText(memberNum+"/3");
                                        }
                                    }else{
                                        Toast.makeText(getActivity(),"最多可选三人",Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    joinUserBean = new JoinMeetUserBean(externalUserBeanList.get(position).getUid(), externalUserBeanList.get(position).getName());
                                    joinList.add(joinUserBean);
                                    chosenUids.add(externalUserBeanList.get(position).getUid());
                                    joinAdapter.notifyDataSetChanged();
                                    memberNum = memberNum + 1;
                                    tv_memberNum.setText(memberNum +"/3");
                                    choosedNum.setText(memberNum+"/3");
                                }
                        }
                    });
                    convertviewj.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                 popupWindowj.dismiss();
                        }
                    });
                    convertviewj.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindowj.dismiss();
                        }
                    });
                    rv_chooseUser = (RecyclerView)convertviewj.findViewById(R.id.rv_chooseUser);
                   chooseManager = new GridLayoutManager(getActivity(),4);
                    rv_chooseUser.setLayoutManager(chooseManager);
                    // Reuses joinAdapter, so the popup shows the current selections in four
                    // columns.
                    rv_chooseUser.setAdapter(joinAdapter);

                    popupWindowj.showAsDropDown(rl_head,0,0);
                    break;
            }
        }
    }

    /**
     * 读取本地保存的登录信息，设置默认会议主题和类型，
     * 并请求最近联系人
     */

    private void initData() {

        // Each value falls back to an empty string when it has not been stored; the "phone" entry
        // serves as the host uid in both requests.
        SharedPreferences sp=getActivity().getSharedPreferences("main", Context.MODE_PRIVATE);
        token = sp.getString("token","");
        hostId = sp.getString("phone","");
        usg = sp.getString("usg","");
        title = sp.getString("name","");
        tv_theme.setText(title+"的会议");
        tv_type.setText("直播会议");                   //默认类型
        meetTitle = title+"的会议" ;        //默认会议主题
        strType="live";
        // The request is asynchronous; its reply appends to dataList and refreshes the recent
        // grid.
        nearlinkman();

        // The theme and type from the arguments replace both the labels and what is submitted:
        // meetTitle, and strType as the type popup sets it for that label.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            String theme = bundle.getString("theme");
            tv_theme.setText(theme);
            meetTitle = theme;
            String type = bundle.getString("type");
            tv_type.setText(type);
            strType = "音频会议".equals(type) ? "call_audio" : "视频会议".equals(type) ? "call_video" : "live";
        }
    }

    /**
     *       最近联系人请求接口
     */

    private void nearlinkman() {
        Log.i("AAA", "会议预约 最近联系人");
        // Posts a JSON body with token and uid. A JSONException from put is only printed, so the
        // request is still sent.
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

                Log.i("AAA", "VideoFragment  " + result);
                Gson gson = new Gson();
                 NearuserBean bean = gson.fromJson(result, NearuserBean.class);
                // The results are appended, not replaced. The grid adapter is only notified when
                // the list is non-empty, and each item is wrapped with false as its third
                // argument.
                dataList.addAll(bean.getData().getNearusers());
                if (dataList.size()!=0){
                    for (int i = 0; i <dataList.size() ; i++) {
                        itemClickBean= new ItemClickBean(dataList.get(i).getUid(),dataList.get(i).getNick(),false);
                        itemClickBeanList.add(itemClickBean);
                    }
                    adapter.notifyDataSetChanged();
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

    @Override
    public void onChanged(Date startDate) {
        // Callback of the date picker's change interface; showDatePickDialog passes null as the
        // change listener, so the pickers it opens never call this.
        start_time.setText(startDate.toString());
    }


    /**
     * 请求服务器预约会议，提交会议类型（call_audio 音频, call_video 视频, live 直播）、
     * 会议主题、发起人、会议室、开始时间、结束时间和参会人员id
     */
    private void addappointment() {
        // The members array holds the selected uids in joinList order.
        String url  = AppUrl.getAddress("index.php?svc=appointment&cmd=newaddappointment");
      RequestParams params = new RequestParams(url);
        JSONArray jsonArray = new JSONArray();
         // With no members, only the toast is shown and nothing is booked.
         if (joinList.size()==0){
             Toast.makeText(getActivity(), "请选择参会人员", Toast.LENGTH_SHORT).show();
             return;
         }else {
                    for (int i = 0; i <joinList.size() ; i++) {
                        jsonArray.put(joinList.get(i).getUid());
                             }
                   }

        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("uid",hostId);
            json.put("type",strType);
            json.put("title",meetTitle);
            // meetroom is sent as this fixed string on every booking.
            json.put("meetroom","10021");
            // Both times are sent as epoch seconds, not as formatted text.
            json.put("starttime",startSecond);
            json.put("estimateendtime",endSecond);
            json.put("members",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("AAA","预约会议详情   "+json.toString());
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA"," 预约会议成功  "+result );
                Toast.makeText(getActivity(), "已成功帮您预约会议", Toast.LENGTH_SHORT).show();
                // The form is replaced by a fresh OrderFragment, which home's booking
                // tool opens from now on, so every selection and field goes back to its defaults.
                main.ibuildList.set(main.int_order, new OrderFragment());
                main.switchFragment(main.mContent, main.ibuildList.get(main.int_order));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the form keeps its current values, so the user can retry.
                Log.i("AAA"," 预约会议失败  "+ex.toString() );
                Toast.makeText(getActivity(), "预约会议失败", Toast.LENGTH_SHORT).show();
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
     * 获取联系人列表
     */
    private void getMyFriends() {
        // Clearing happens at once, but refilling waits for the SDK callback; until then the popup
        // list has no rows.
        externalUserBeanList.clear();
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile> >() {
            @Override
            public void onError(int i, String s) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.i("AAA","error "+i+ "String "+s);
            }
            @Override
            public void onSuccess(List<TIMUserProfile> friends) {
                //获取好友列表成功
                List<ExternalUserBean> mRoomMembers = new ArrayList<>();
                // Each friend's identifier becomes the uid and the nickname becomes the display
                // name, in the order the SDK returns them.
                for(int i= 0;i<friends.size();i++){
                    String uid =friends.get(i).getIdentifier();
                    String name = friends.get(i).getNickName();
                    ExternalUserBean externalUserBean = new ExternalUserBean(uid,name);
                   externalUserBeanList.add(externalUserBean);
                }
                myExternalUserAdapter.notifyDataSetChanged();
                for(TIMUserProfile res : friends){
                    friendList.add(res.getIdentifier());
                    friendList.add(res.getNickName());
                    friendList.add(res.getRemark());
                }

            }
        });
    }


    //底部弹出时间选择器
    private void showDatePickDialog(DateType type, String timeType) {
        // The picker spans five years above and below, as configured below, and offers every
        // date-and-time field (TYPE_ALL).
        DatePickDialog dialog = new DatePickDialog(getActivity());
        //设置上下年分限制
        dialog.setYearLimt(5);
        if (timeType.equals("start")){
            // The earliest selectable time is 900,000 ms (15 minutes) from now for the start and
            // 2,700,000 ms (45 minutes) for the end; this lines up with the default start time,
            // which is also now plus 15 minutes.
            dialog.setStartDate(new Date(System.currentTimeMillis()+15*60*1000));
        }else if (timeType.equals("end")){
            dialog.setStartDate(new Date(System.currentTimeMillis()+45*60*1000));
        }

        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The callback uses the timeType parameter that was captured when the dialog was
                // opened, so it writes to the label for the picker that was actually opened.
                String pickedTime = TimeUtils.datetoymdhm(date);
                if(timeType.equals("start")){
                    start_time.setText(pickedTime);
                } else if(timeType.equals("end")){
                    tv_end.setText(pickedTime);
                }
            }
        });
        dialog.show();
    }

    /**
     * 添加会议标题
     */

    public AlertDialog showAlertdialog(){
        // The dialog is created but not shown; the caller must call show() before it looks up
        // meettitle or the buttons. Outside touches do not close it, so it closes through its own
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog= builder.create();
        View view = View.inflate(getActivity(),R.layout.dialog_addmeettitle,null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.onBackPressed();
        dialog.setView(view,0,0,0,0);
        return dialog;
    }


    View decorView;
    float startX;
    float endX;
    float startY;
    float endY;
    int screenWidth;                     //屏幕宽度
    float distanceX;
    float distanceY;



    protected void hideInputKeyboard(View v) {

        Log.i("AAA"," hideInputKeyboard 隐====藏软键盘 ");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the clicked view's window, which is the dialog, so this hides a
        // keyboard opened by the title field.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public  PopupWindow getPopupwindow(View contentView) {
        // Full width, content height. The setFocusable, setOutsideTouchable and
        // background-drawable settings together let a touch outside the popup, or the back key,
        // dismiss it on older Android versions as well.
        PopupWindow popupwindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupwindow.setFocusable(true);
        popupwindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable();
        popupwindow.setBackgroundDrawable(dw);
        // 设置动画效果
        popupwindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        return popupwindow;
    }

    private       RecyclerView rv_joinUser;

    private void timeSelect() {
        //开始时间
        startTime = new TimeSelector(getActivity(), new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                Log.i("AAA"," 选择的时间是" +time);
                start_time.setText(time);
            }
        }, "2017-1-1 00:00", "2020-1-1 12:00", "0:00", "23:59");
        startTime.setMode(TimeSelector.MODE.YMDHM);
        startTime.setIsLoop(true);
        //结束时间
        endTime = new TimeSelector(getActivity(), new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                Log.i("AAA"," 选择的时间是" +time);
                tv_end.setText(time);
            }
        }, "2017-1-1 00:00", "2020-1-1 17:34", "9:00", "17:00");
        endTime.setMode(TimeSelector.MODE.YMDHM);
        endTime.setIsLoop(true);
    }

    /**
     * 日期转换成秒数
     * @param expireDate
     * @return
     */
    public static long getSecondsFromDate(String expireDate) {
        // Returns 0 for null or blank text, and also when parsing fails, because the
        // ParseException is caught and only printed.
        long second = 0;

        if(expireDate != null && !expireDate.trim().equals("")){
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date date1 = dateFormat.parse(expireDate);
                // Milliseconds are converted to seconds by integer division, which truncates; for
                // example, 90,500 ms gives 90. The text is parsed in the device's default time
                // zone.
                second = date1.getTime()/1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return second;
    }
}
