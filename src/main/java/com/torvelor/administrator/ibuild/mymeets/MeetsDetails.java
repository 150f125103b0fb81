/*
 * Detail screen for one meeting, hosted by MainActivity. initData copies main.mymeetsBean and
 * fills in the title, creator, type label, date and time, member count and a comma-joined member
 * list. The collect icon toggles a favourite flag by posting JSON with token, uid (the user's
 * phone) and mid to one of two server commands; the flag changes at once and is put back by the
 * matching error callback. The call icon starts CallVideoActivity with every other member's
 * number, and back returns to the meeting list and reloads it. initView must run before initData,
 * which writes into the looked-up views and attaches the call and back listeners.
 */
package com.torvelor.administrator.ibuild.mymeets;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.torvelor.administrator.ibuild.bean.MymeetsBean;
import com.torvelor.administrator.ibuild.ibuild.call.CallVideoActivity;
import com.torvelor.administrator.ibuild.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 会议详情
 *
 */
public class MeetsDetails extends Fragment {
    private MainActivity main;
    private View view;

    // 顶部信息
    private TextView userTitle;// 会议名称
    private TextView userMain;// 创建人
    private ImageView img_collect;
    private ImageView makeCall;//呼叫
    public MymeetsBean.DataBean.MeetsBean mymeetsBeans;
    // 底部信息
    private TextView meetType;// 会议类型
    private TextView meetDate;// 会议日期
    private TextView meetTime;// 开始、结束时间
    private TextView meetMember;// 会议成员数量
    private TextView meetMemberNames;// 会议成员名字

    private LinearLayout back;
    /**
     * token and phone come from the "main" preferences in initData and are sent in both collect
     * requests; phone also marks which member is the user in makecall.
     */
    private String token;
    private String phone;
    private String title;
    private String roomId;
    /**
     * Replaced by the bean's own members list in initData, so this empty list only lasts until
     * then.
     */
    private List<MymeetsBean.DataBean.MeetsBean.MembersBean> datalist = new ArrayList<>();
    /**
     * Set from main.mymeetsBean, which MainActivity must fill before this fragment is created;
     * every detail shown is read from it.
     */
    public MymeetsBean.DataBean.MeetsBean meetsBean;
    /**
     * Meeting id held as a string; both requests parse it with new Integer, so it has to be a
     * decimal integer or NumberFormatException is thrown.
     */
    private String currentMid;
    private boolean isCollect;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        main = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_meets_details, container, false);
        x.view().inject(getActivity());
        initView();
        initData();
        return view;
    }

    private void initView() {
        myClick click = new myClick();
        userTitle = (TextView) view.findViewById(R.id.tv_userTitle);
        userMain = (TextView) view.findViewById(R.id.tv_mainuser);
        meetType = (TextView) view.findViewById(R.id.tv_meettype);
        meetDate = (TextView) view.findViewById(R.id.tv_meetDate);
        meetTime = (TextView) view.findViewById(R.id.tv_meetTime);
        meetMember = (TextView) view.findViewById(R.id.tv_meetMembers);
        meetMemberNames = (TextView) view.findViewById(R.id.tv_accpetNum);
        makeCall = (ImageView) view.findViewById(R.id.img_makeCall);
        back = (LinearLayout) view.findViewById(R.id.back);
        img_collect = (ImageView) view.findViewById(R.id.collect_meet);
        img_collect.setOnClickListener(click);
    }

    public void initData() {
        meetsBean = main.mymeetsBean;
        SharedPreferences sp = getActivity().getSharedPreferences("main", Activity.MODE_PRIVATE);
        token = sp.getString("token", "");
        phone = sp.getString("phone", "");
        title = sp.getString("name", "");
        String members = "";
        datalist = meetsBean.getMembers();
        currentMid = meetsBean.getMid();
        userTitle.setText(meetsBean.getTitle());
        userMain.setText(meetsBean.getMainuser());
        // Only a collect value of 1 counts as collected. Otherwise isCollect is false, so the
        // first tap on the icon sends a collect request.
        if(meetsBean.getCollect()==1){
            isCollect=true;
            img_collect.setBackgroundResource(R.mipmap.ios_on);
        }else{
            isCollect=false;
            img_collect.setBackgroundResource(R.mipmap.ios_off);
        }
        // Only these three type strings get a label; any other value leaves tv_meettype with
        // whatever text the layout gives it.
        if (meetsBean.getType().equals("call_video")) {//会议类型（视频会议,直播会议，音频会议）
            meetType.setText("视频");
        } else if (meetsBean.getType().equals("live")) {
            meetType.setText("直播会议");
        } else if (meetsBean.getType().equals("call_audio")) {
            meetType.setText("音频会议");
        }
        meetDate.setText(TimeUtils.timeymd(meetsBean.getStarttime()));
        // A meeting with no end time shows only the start followed by "--".
        if (meetsBean.getEndtime() == null) {
            meetTime.setText(TimeUtils.timeHhMm(meetsBean.getStarttime()) + "--");
        } else {
            meetTime.setText(TimeUtils.timeHhMm(meetsBean.getStarttime()) + "--" + TimeUtils.timeHhMm(meetsBean.getEndtime()));
        }

        // The count is the raw list size, so the user and any repeated entries are counted, unlike
        // the callee list built in makecall.
        meetMember.setText(String.valueOf(datalist.size()) + "人");

        // Each user is appended with a trailing comma: members a, b, c give "a,b,c,", which the
        // next step trims to "a,b,c". With no members the string stays empty and nothing is cut.
        for (int i = 0; i < datalist.size(); i++) {
            members = members + datalist.get(i).getUser() + ",";
        }
        // 去掉末尾的逗号
        if (members.length() > 0) {
            members = members.substring(0, members.length() - 1);
        }
        meetMemberNames.setText(members);
        makeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makecall();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the meeting list stored at index int_meet of main.list_fragment, then
                // reloads fg_meet's data only when that fragment is added.
                main.switchFragment(main.mContent, main.list_fragment.get(main.int_meet));
                if (main.fg_meet.isAdded()) {
                    main.fg_meet.initData();
                }
            }
        });
    }

    /**
     * Asks the server to drop the collect mark for currentMid. Success is only logged; an error
     * shows a toast and puts the flag and icon back to collected, undoing the change made in
     * myClick.
     */
    private void cancelCollect() {
        String url = AppUrl.getAddress("index.php?svc=account&cmd=cancelcollectmeet");
        RequestParams params = new RequestParams(url);
        JSONObject js_request = new JSONObject();
        try {
            js_request.put("token", token);
            js_request.put("uid", phone);
            // mid is sent as a JSON number, not as the string held in currentMid.
            js_request.put("mid", new Integer(currentMid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text becomes the raw request body instead of form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                Log.i("AAA", " 取消收藏会议 " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), "操作失败 ", Toast.LENGTH_SHORT).show();
                Log.i("AAA", " 取消收藏会议失败  " + ex.toString());
                isCollect=true;
                img_collect.setBackgroundResource(R.mipmap.ios_on);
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
     * Mirror of cancelCollect using the collectmeet command; on error the flag and icon go back to
     * not collected.
     */
    private void collect() {
        String url = AppUrl.getAddress("index.php?svc=account&cmd=collectmeet");
        RequestParams params = new RequestParams(url);
        JSONObject js_request = new JSONObject();
        try {
            js_request.put("token", token);
            js_request.put("uid", phone);
            js_request.put("mid", new Integer(currentMid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                Log.i("AAA", " 收藏会议 " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), "操作失败 ", Toast.LENGTH_SHORT).show();
                Log.i("AAA", " 收藏会议失败  " + ex.toString());
                isCollect=false;
                img_collect.setBackgroundResource(R.mipmap.ios_off);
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
     * 呼叫
     */
    private void makecall() {
        // nums is emptied first, so only this meeting's members are called, and the user's own
        // phone is left out.
        nums.clear();
        // Worked example: members [me, A, A, B] with phone = me give nums [A, B]; contains skips
        // the repeat and the equals check skips the user.
        for (int i = 0; i < datalist.size(); i++) {
            if (!nums.contains(datalist.get(i).getUser())) {
                if (datalist.get(i).getUser().equals(phone)) {

                } else {
                    nums.add(datalist.get(i).getUser());

                }
            }
        }
        startCall(2, nums);

    }

    /**
     * Kept as a field and handed to the Intent as is; makecall rebuilds it on each tap.
     */
    private ArrayList<String> nums = new ArrayList<>();

    /**
     * hostId carries the user's own phone and callNumbers the callees; callType is passed through
     * from the caller, and the remaining extras are fixed values, the same on every call.
     */
    private void startCall(int callType, ArrayList<String> nums) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CallVideoActivity.class);
        intent.putExtra("hostId", phone);
        intent.putExtra("way", 0);
        intent.putExtra("CallId", 123);
        intent.putExtra("callType", callType);
        intent.putExtra("userinfo", "abc");
        intent.putStringArrayListExtra("callNumbers", nums);
        startActivity(intent);
    }

    /**
     * Only the collect icon is routed through this listener; the call and back views get their own
     * listeners in initData, and other ids fall through the switch with no effect.
     */
    class myClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.collect_meet:
                    // The flag and icon change at once, before the server replies. The request
                    // runs asynchronously, and a failed one changes them back.
                    if(isCollect){
                        isCollect=false;
                        cancelCollect();
                        img_collect.setBackgroundResource(R.mipmap.ios_off);
                    }else {
                        isCollect=true;
                        collect();
                        img_collect.setBackgroundResource(R.mipmap.ios_on);

                    }
                    break;
            }
        }
    }
}
