/*
 * Shows one booked meeting inside MainActivity. Login values come from the "main" shared
 * preferences, and the meeting's time range and aid come from the fragment arguments. Control runs
 * as a chain of callbacks: getMyFriend loads the friend list, then calls getMeetDetail.
 * getMeetDetail posts the time range to the server, and its success handler calls showMeet.
 * showMeet picks the entry with the matching aid, fills the text views and lists those members who
 * are also friends. deleteMeet posts a cancel request and leaves for IBuildFragment without
 * waiting for the reply.
 */
package com.torvelor.administrator.ibuild.ibuild.meet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.adapter.MyExternalUserAdapter;
import com.torvelor.administrator.ibuild.bean.live.ExternalUserBean;
import com.torvelor.administrator.ibuild.bean.meet.DeleteMeetBean;
import com.torvelor.administrator.ibuild.bean.meet.OrderMeetsBean;
import com.torvelor.administrator.ibuild.main.IBuildFragment;
import com.torvelor.administrator.ibuild.utils.NoScrollListView;
import com.torvelor.administrator.ibuild.utils.TimeUtils;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MeetDetailFragment extends Fragment {

    private View view;
    MainActivity main;
    private TextView tv_title;
    private TextView tv_date;
    private TextView tv_time;
    private NoScrollListView lv_members;
    private TextView tv_num;
    private TextView tv_type;
    private String token;
    private String phone;
    private String startTime;
    private String endTime;
    /**
     * Entries from the detail response; only ever appended to, by getMeetDetail's success handler,
     * and scanned by showMeet.
     */
    private List<OrderMeetsBean.DataBean.AppointmentsDetailBean> meetList = new ArrayList<>();
    private String title;
    private RelativeLayout rl_delete;
    private String aid;
    private MyExternalUserAdapter myExternalUserAdapter;
    /**
     * Friends as uid and nickname pairs, filled in getMyFriend before getMeetDetail runs.
     */
    private List<ExternalUserBean> externalUserBeanList = new ArrayList<>();
    /**
     * Backing list of myExternalUserAdapter; showMeet appends one bean per member that matches a
     * friend.
     */
    private List<ExternalUserBean> joinmembersList = new ArrayList<>();
    /**
     * Replaced in showMeet by the member uid list of the matching meeting.
     */
    private List<String> membersList = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any activity that is not a MainActivity throws ClassCastException here.
        this.main = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_meet_detail, container, false);
        // initView must run first so the views exist; initData then loads the values that the
        // request chain started by getMyFriend sends.
        initView();
        initData();
        getMyFriend();
        // showMeet later adds to joinmembersList and calls notifyDataSetChanged on this adapter, so
        // the adapter must be created before the friend and detail callbacks arrive.
        myExternalUserAdapter = new MyExternalUserAdapter(joinmembersList, getActivity());
        lv_members.setAdapter(myExternalUserAdapter);
        return view;
    }

    private void initView() {
        tv_title = (TextView) view.findViewById(R.id.name);
        tv_date = (TextView) view.findViewById(R.id.date);
        tv_time = (TextView) view.findViewById(R.id.time);
        lv_members = (NoScrollListView) view.findViewById(R.id.lv_joinuser);
        tv_num = (TextView) view.findViewById(R.id.member);
        tv_type = (TextView) view.findViewById(R.id.type);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToMain();
            }
        });
        rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMeet();

            }
        });


    }

    private void backToMain() {
        // Swaps out main.mContent for a new IBuildFragment rather than popping a back stack.
        main.switchFragment(main.mContent, new IBuildFragment());
    }

    /**
     * A missing token or phone becomes "". Arguments must be set, start and end must be decimal
     * integer strings, and aid must be non-null, or getMeetDetail and showMeet throw.
     */
    private void initData() {
        SharedPreferences sp = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        phone = sp.getString("phone", "");
        Bundle bundle = getArguments();
        startTime = bundle.getString("start");
        endTime = bundle.getString("end");
        title = bundle.getString("title");
        aid = bundle.getString("aid");
        Log.i("AAA", startTime + " 获取带值 数据 " + endTime);


    }

    private void getMeetDetail() {
        String url = AppUrl.getAddress("index.php?svc=appointment&cmd=getappointmentdetail");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("uid", phone);
            // Times go out as JSON numbers, not strings, so the string "1700000000" is sent as
            // 1700000000.
            json.put("starttime", new Integer(startTime));
            json.put("endtime", new Integer(endTime));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        // setAsJsonContent makes xUtils post this text as a JSON body instead of form fields.
        params.setBodyContent(json.toString());
        Log.i("AAA", "到底怎么了嘛    " + startTime + " " + endTime);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                OrderMeetsBean orderMeetsBean = gson.fromJson(result, OrderMeetsBean.class);
                // The appointment list of the response is appended to meetList before showMeet
                // searches it.
                meetList.addAll(orderMeetsBean.getData().getAppointmentsDetail());
                Log.i("AAA", " 获取会议详情成功 " + result);
                showMeet();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, so the text views keep their layout defaults.
                Log.i("AAA", " 获取会议 buu 详情失败 " + ex.toString());

            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i("AAA", " 获取会议详情失败 onCancelled" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
        // Runs right after the request is queued, before any response, so it logs on every call
        // whatever the outcome.
        Log.i("AAA", " 获取会议详情失败getMeet ");

    }

    private void showMeet() {


        // Every entry whose aid matches fills the views; if several match, the last one's text
        // wins, while joinmembersList gathers members from each of them.
        for (int i = 0; i < meetList.size(); i++) {
            if (aid.equals(meetList.get(i).getAid())) {
                Log.i("AAA", meetList.get(i).getAid() + " 咚巴拉 咚吧咚吧啦 aid " + aid + "     " + meetList.get(i).getTitle());
                tv_title.setText(meetList.get(i).getTitle());
                tv_date.setText(TimeUtils.timeymd(meetList.get(i).getStarttime()));
                // Shown as start time, "--", estimated end time, each formatted by
                // TimeUtils.timeHhMm.
                tv_time.setText(TimeUtils.timeHhMm(meetList.get(i).getStarttime()) + "--" + TimeUtils.timeHhMm(meetList.get(i).getEstimateendtime()));
                // Counts every member uid, including members missing from the friend list.
                tv_num.setText(String.valueOf(meetList.get(i).getMembers().size()));
                String listType = meetList.get(i).getType();
                String type = "";
                // Maps the server type to a label; any other value leaves the type text empty.
                if (listType.equals("call_video")) {
                    type = "视频会议";
                } else if (listType.equals("call_audio")) {
                    type = "音频会议";
                } else if (listType.equals("live")) {
                    type = "直播会议";
                }
                tv_type.setText(type);
                membersList = meetList.get(i).getMembers();
                Log.i("AAA", externalUserBeanList.size() + " 你到底行不行  " + membersList.size());
                // Keep only the members that are in the friend list
                for (int m = 0; m < membersList.size(); m++) {
                    for (int j = 0; j < externalUserBeanList.size(); j++) {

                        // Exact uid match. For example, members [a, b, c] and friends [b, c, d]
                        // add b and then c.
                        if (membersList.get(m).equals(externalUserBeanList.get(j).getUid())) {

                            // A new bean copies the friend's uid and nickname, so later changes to
                            // the friend list do not touch this row.
                            ExternalUserBean bean = new ExternalUserBean(externalUserBeanList.get(j).getUid(), externalUserBeanList.get(j).getName());
                            joinmembersList.add(bean);


                        }
                    }
                    Log.i("AAA", joinmembersList.size() + "  成员 " + membersList.get(m).toString() + "   " + externalUserBeanList.size());
                }

                // One notify after the loops redraws the list with all matched members.
                myExternalUserAdapter.notifyDataSetChanged();
                for (int k = 0; k < joinmembersList.size(); k++) {
                    Log.i("AAA", joinmembersList.get(k).getUid() + " 成员名字  " + joinmembersList.get(k).getName());
                }
            }
        }
    }

    /**
     * Cancels the meeting whose aid came in the arguments, using the same token and uid as the
     * detail request.
     */
    private void deleteMeet() {

        String url = AppUrl.getAddress("index.php?svc=appointment&cmd=newcancelappointment");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("uid", phone);
            // The aid string is sent as a JSON number.
            json.put("aid", new Integer(aid));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        Log.i("AAA", "到底怎么了嘛    " + aid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                DeleteMeetBean deleteMeetBean = gson.fromJson(result, DeleteMeetBean.class);
                int code = deleteMeetBean.getErrorCode();
                // 10086 means the user may not cancel this meeting and 0 means it was cancelled;
                // any other code shows nothing.
                if (code == 10086) {
                    Toast.makeText(getActivity(), "您暂无权限取消该会议", Toast.LENGTH_SHORT).show();
                } else if (code == 0) {
                    Toast.makeText(getActivity(), "删除会议成功", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                Log.i("AAA", "deleteMeet 取消会议失败 " + ex.toString());
                // Show a network hint when the server could not be reached
                if (ex instanceof IOException) {
                    Toast.makeText(getActivity(), "请检查您的网络", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
        // Runs as soon as the request is queued, so the reply and its toast arrive after this
        // fragment has been switched out.
        main.switchFragment(main.mContent, new IBuildFragment());

    }

    /**
     * getMeetDetail runs from this callback, so the member filter in showMeet sees the loaded
     * friend list. If this call fails, the meeting is still fetched, with no friend to list.
     */
    private void getMyFriend() {
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Log.i("AAA", "error " + i + "String " + s);
                getMeetDetail();
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                // Each profile becomes a bean built from its identifier and nickname.
                for (int i = 0; i < result.size(); i++) {
                    String uid = result.get(i).getIdentifier();
                    String name = result.get(i).getNickName();
                    ExternalUserBean externalUserBean = new ExternalUserBean(uid, name);
                    externalUserBeanList.add(externalUserBean);
                    Log.i("AAA", uid + " nihao " + name);
                }
                getMeetDetail();

            }
        });


    }
}
