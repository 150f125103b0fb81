/*
 * Shows a booked meeting from its Intent extras instead of querying the server. Title, start, end
 * and type fill the text views directly. The "callNumbers" uids are sent to
 * TIMFriendshipManager.getUsersProfile, and the returned profiles fill beanList, which backs
 * memberAdapter. deleteMeet posts a cancel request for aid and closes the screen at once.
 * ChooseMessage, from MeetRouteActivity.CallbackChooseMessage, only logs the title it receives.
 */
package com.torvelor.administrator.ibuild.ibuild.meet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.adapter.MyExternalUserAdapter;
import com.torvelor.administrator.ibuild.adapter.OrderMeetMemeberAdapter;
import com.torvelor.administrator.ibuild.bean.MessageBean;
import com.torvelor.administrator.ibuild.bean.live.ExternalUserBean;
import com.torvelor.administrator.ibuild.bean.meet.DeleteMeetBean;
import com.torvelor.administrator.ibuild.bean.meet.OrderMeetsBean;
import com.torvelor.administrator.ibuild.ibuild.MeetRouteActivity;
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
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OrderMeetDetailActivity extends AppCompatActivity implements MeetRouteActivity.CallbackChooseMessage{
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
    private String title;
    private List<OrderMeetsBean.DataBean.AppointmentsDetailBean> meetList = new ArrayList<>();
    private RelativeLayout rl_delete;
    private String aid;
    private MyExternalUserAdapter myExternalUserAdapter;
    private List<ExternalUserBean> externalUserBeanList = new ArrayList<>();
    private List<ExternalUserBean> joinmembersList = new ArrayList<>();
    private List<String> membersList = new ArrayList<>();
    private OrderMeetMemeberAdapter memberAdapter;
    /**
     * Rows shown by memberAdapter; cleared and refilled each time profiles arrive.
     */
    private List<MessageBean> beanList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_meet_detail);
        // The adapter is built before initView, attached after initView finds lv_members, and
        // initData runs last because it writes to the views and starts the profile request that
        // notifies the adapter.
        memberAdapter=new OrderMeetMemeberAdapter(this,beanList);
        initView();
        lv_members.setAdapter(memberAdapter);
        initData();
    }

    private void initData() {
        SharedPreferences sp = getSharedPreferences("main", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        phone = sp.getString("phone", "");
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String start = intent.getStringExtra("start");
        String end = intent.getStringExtra("end");
        String type = intent.getStringExtra("type");
        aid = intent.getStringExtra("aid");
        // The caller must supply "callNumbers", "start", "end" and "type"; a missing list or type
        // makes size() or equals() throw.
        ArrayList memberUids = intent.getStringArrayListExtra("callNumbers");
        Log.i("AAA", title + "  title  " + end + "   end   " + end + "  start  " + start);
        for (int i=0;i<memberUids.size();i++){
            Log.i("AAA", "  传递参数  "+memberUids.get(i));
        }

        // Start and end are passed to TimeUtils as the raw strings from the Intent.
        tv_date.setText(""+TimeUtils.timeymd(start));
        tv_time.setText(TimeUtils.timeHhMm(start) + "--" + TimeUtils.timeHhMm(end));
        tv_title.setText(""+title);
        // Counts the uids passed in, so three uids show "3人", whether or not their profiles load.
        tv_num.setText(memberUids.size() + "人");
        // Any type other than these three leaves the layout's own text.
        if (type.equals("live")){
            tv_type.setText("直播会议");
        } else if (type.equals("call_video")){
            tv_type.setText("视频会议");
        } else if (type.equals("call_audio")){
            tv_type.setText("音频会议");
        }
        getUserInfo(memberUids);

    }

    /**
     * The uid list goes to the profile lookup as it is; on error the call only logs, and the
     * member list stays empty.
     */
    private void getUserInfo(final ArrayList memberUids) {
        TIMFriendshipManager.getInstance().getUsersProfile(memberUids, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Log.i("AAA", "是你是你就是你");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // Clearing first keeps rows from doubling if profiles arrive more than once.
                beanList.clear();
                for (int j=0;j<timUserProfiles.size();j++){
                    MessageBean bean=new MessageBean(timUserProfiles.get(j).getIdentifier(),timUserProfiles.get(j).getNickName());
                    beanList.add(bean);
                    // The adapter is notified after each row is added, so the list redraws once
                    // per profile.
                    memberAdapter.notifyDataSetChanged();
                    for (int i=0;i<beanList.size();i++){
                        Log.i("AAA", beanList.get(i).getMessage()+" 获取资料  "+beanList.get(i).getSender());
                    }

                }


            }
        });

    }

    private void initView() {

        tv_title = (TextView) findViewById(R.id.name);
        tv_date = (TextView) findViewById(R.id.date);
        tv_time = (TextView) findViewById(R.id.time);
        lv_members = (NoScrollListView) findViewById(R.id.lv_joinuser);
        tv_num = (TextView) findViewById(R.id.member);
        tv_type = (TextView) findViewById(R.id.type);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMeet();

            }
        });

    }
    /**
     * Sends the same cancel request as the meeting detail fragment, with token, uid and a numeric
     * aid.
     */
    private void deleteMeet() {

        String url = AppUrl.getAddress("index.php?svc=appointment&cmd=newcancelappointment");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("uid", phone);
            json.put("aid", new Integer(aid));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        Log.i("AAA", "删除预约会议   " + aid);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA", "删除预约会议结果  " + result.toString());
                Gson gson = new Gson();
                DeleteMeetBean deleteMeetBean = gson.fromJson(result, DeleteMeetBean.class);
                int code = deleteMeetBean.getErrorCode();
                // 10086 means no permission to cancel and 0 means success; other codes show
                // nothing.
                if (code == 10086) {
                    Toast.makeText(OrderMeetDetailActivity.this, "您暂无权限取消该会议", Toast.LENGTH_SHORT).show();
                } else if (code == 0) {
                    Toast.makeText(OrderMeetDetailActivity.this, "删除会议成功", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                Log.i("AAA", "deleteMeet 取消会议失败 " + ex.toString());
                // Show a network hint when the server could not be reached
                if (ex instanceof IOException) {
                    // Other errors are only logged.
                    Toast.makeText(OrderMeetDetailActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
        // The screen closes right after the request is queued, so any toast appears after this
        // activity has finished.
        finish();

    }

    @Override
    public void ChooseMessage(OrderMeetsBean.DataBean.AppointmentsDetailBean detailBean) {
        List<OrderMeetsBean.DataBean.AppointmentsDetailBean> detailList = new ArrayList<>();
        detailList.add(detailBean);
            for (int i=0;i<detailList.size();i++){
                Log.i("AAA", " 接口回调   "+detailList.get(i).getTitle());
            }

    }
}
