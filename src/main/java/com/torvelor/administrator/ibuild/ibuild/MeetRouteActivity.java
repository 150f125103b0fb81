/*
 * Shows a calendar, a header with the selected date and a list of scheduled meetings, and opens a
 * meeting's detail page when it is tapped. On create it loads the token, phone and today's date
 * from preferences and the clock, then POSTs the current month's start and end to two appointment
 * endpoints. Only the detail reply fills meetsList, which the list adapter shares. Tapping a
 * calendar day resets the header, the month range and dayStart, clears the list and requests the
 * detail again for that day's month, so the list holds a whole month of meetings, not a single
 * day.
 */
package com.torvelor.administrator.ibuild.ibuild;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.codbking.calendar.CaledarAdapter;
import com.codbking.calendar.CalendarBean;
import com.codbking.calendar.CalendarDateView;
import com.codbking.calendar.CalendarLayout;
import com.codbking.calendar.CalendarUtil;
import com.codbking.calendar.CalendarView;
import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.adapter.MeetsPlanAdapter;
import com.torvelor.administrator.ibuild.bean.MessageBean;
import com.torvelor.administrator.ibuild.bean.meet.MeetDayBean;
import com.torvelor.administrator.ibuild.bean.meet.OrderMeetsBean;
import com.torvelor.administrator.ibuild.ibuild.meet.OrderMeetDetailActivity;
import com.torvelor.administrator.ibuild.utils.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MeetRouteActivity extends AppCompatActivity {
    private CalendarDateView calendarView;
    private TextView day_tltle;
    private ImageView livelistImg,img_newMessage;
    private ListView planList;//日程列表
    private MeetsPlanAdapter adapter;
    private String token,phone;
    private String state;
    /**
     * Start of the selected day in seconds, as an int; it is reset on each calendar tap.
     */
    private int dayStart;//当天起始时间
    private TextView tv_year;//年
    private int year,month,ms_current;//保存当前年月日，
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private int ms_day=24*60*60*1000;
    /**
     * Shared with MeetsPlanAdapter; it is cleared and refilled in place so the adapter keeps
     * seeing the same list.
     */
    private List<OrderMeetsBean.DataBean.AppointmentsDetailBean> meetsList = new ArrayList<>();
    private List<String> meetdayList=new ArrayList<>();
    /**
     * firstTime and lastTime are the month bounds from TimeUtils, sent as starttime and endtime in
     * both requests.
     */
    private int firstTime;
    private int lastTime;
    private int endTime;
    public boolean isNewMessage;//是否有新的消息
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private CallbackChooseMessage chooseMessage;
    private int mMonth;
    private CalendarLayout cl_dateLayout;
    private ArrayList<String> memberUids = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_route);
        initView();
        initData();
        getmonthappointment();
        // The detail request is sent before the adapter is created further down; its reply is
        // handled on the main thread after onCreate returns, when adapter is already set.
        getappointmentdetail();
        calendarView.setAdapter(new CaledarAdapter() {

            @Override
            public View getView(View convertView, ViewGroup parentView, CalendarBean bean) {

                if (convertView == null) {
                    // Cells are inflated only when there is no recycled view, and each gets a
                    // fixed 200 x 120 pixel size.
                    convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_calendar, parentView, false);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(200, 120);
                    convertView.setLayoutParams(params);
                }

                TextView textView = (TextView) convertView.findViewById(R.id.text);
                textView.setText(bean.day + "");
                if (bean.mothFlag != 0) {
                }
                return convertView;
            }
        });

        calendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion, CalendarBean bean) {
                // Month and day are zero-padded here, so a tap on day 5 of month 3 shows "03/05",
                // while the initial header from initData is not padded.
                day_tltle.setText(bean.year + "/" + getDisPlayNumber(bean.moth) + "/" + getDisPlayNumber(bean.day));
                String chooseTime=bean.year+"-"+getDisPlayNumber(bean.moth) + "-" + getDisPlayNumber(bean.day);
                tv_year.setText(bean.year+"");
                firstTime=TimeUtils.getSupportBeginDayofMonth(bean.year,bean.moth);
                lastTime=TimeUtils.getSupportEndDayofMonth(bean.year,bean.moth);
                // The yyyy-MM-dd string is turned into seconds by TimeUtils and narrowed to int.
                dayStart=(int)TimeUtils.getSecondsFromDate(chooseTime);
                // The old meetings are cleared before the new request, so the list shows empty while
                // the request is in flight.
                meetsList.clear();
                getappointmentdetail();
                // This notify runs before the reply, so it redraws the just-cleared list; the
                // reply's own notify shows the new meetings.
                adapter.notifyDataSetChanged();
            }
        });

        mMonth=Calendar.getInstance().get(Calendar.MONTH)+1;//since it returns 0-11
        adapter = new MeetsPlanAdapter(meetsList, MeetRouteActivity.this);
        planList.setAdapter(adapter);
        planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // memberUids is reused between taps, so it is cleared to keep members from an earlier
                // meeting out of this intent.
                memberUids.clear();
                // The selected meeting's member ids are copied one by one into memberUids, which
                // goes into the intent as "callNumbers".
                for (int i = 0; i < meetsList.get(position).getMembers().size(); i++) {
                    memberUids.add(meetsList.get(position).getMembers().get(i));
                }
                Intent intent = new Intent();
                intent.setClass(MeetRouteActivity.this, OrderMeetDetailActivity.class);
                intent.putExtra("title", meetsList.get(position).getTitle());
                intent.putExtra("start", meetsList.get(position).getStarttime());
                intent.putExtra("end", meetsList.get(position).getEstimateendtime());
                intent.putExtra("type", meetsList.get(position).getType());
                intent.putExtra("aid", meetsList.get(position).getAid());
                intent.putStringArrayListExtra("callNumbers",memberUids);
                startActivity(intent);
            }
        });
    }

    private void initView() {

        calendarView = (CalendarDateView) findViewById(R.id.calendarDateView);
        day_tltle = (TextView) findViewById(R.id.day_tltle);
        planList = (ListView) findViewById(R.id.panList);
        tv_year = (TextView) findViewById(R.id.tv_year);
        livelistImg=(ImageView)findViewById(R.id.vp_list);
        img_newMessage=(ImageView)findViewById(R.id.img_newMessage);
        cl_dateLayout=(CalendarLayout)findViewById(R.id.cl_datelayout);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    private void initData() {
        SharedPreferences sp = getSharedPreferences("main", MODE_PRIVATE);
        state = sp.getString("state", "");
        token = sp.getString("token", "");
        phone = sp.getString("phone", "");
        // Today's date string is converted to seconds, giving the start of today as the default
        // selected day.
        dayStart = (int) TimeUtils.getSecondsFromDate(TimeUtils.getStringDateShort());//当天起始时间
        int[] nowDate = CalendarUtil.getYMD(new Date());
        // nowDate is read as year, month and day, in that order, for the header and the month
        // range.
        day_tltle.setText(nowDate[0] + "/" + nowDate[1] + "/" + nowDate[2]);
        year = nowDate[0];
        month = nowDate[1];
        firstTime=TimeUtils.getSupportBeginDayofMonth(year,month);
        lastTime=TimeUtils.getSupportEndDayofMonth(year,month);
    }

    private String getDisPlayNumber(int num) {
        // Values below 10 get a leading zero: 7 becomes "07", while 12 stays "12".
        if (num < 10) {
            return "0" + num;
        } else {
            return num + "";
        }
    }

    private void getmonthappointment() {
        // endTime is one day, 86,400 seconds, after dayStart; the request body sends the month
        // bounds firstTime and lastTime instead.
        endTime=dayStart+24*60*60;
        String url = AppUrl.getAddress("index.php?svc=appointment&cmd=getmonthappointment");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("uid", phone);
            json.put("starttime", firstTime);
            json.put("endtime", lastTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The reply is parsed and its appointment count read, but nothing on screen
                // changes here.
                MeetDayBean meetDayBean = gson.fromJson(result, MeetDayBean.class);
                meetDayBean.getData().getAppointments().size();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("AAA", " 获取会议失败 " + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    private void getappointmentdetail() {
        // The body sends the month range for the uid stored as phone, so the reply covers every
        // meeting in that month.
        endTime=dayStart+24*60*60;
        String url = AppUrl.getAddress("index.php?svc=appointment&cmd=getappointmentdetail");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("uid", phone);
            json.put("starttime", firstTime);
            json.put("endtime", lastTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                OrderMeetsBean orderMeetsBean = gson.fromJson(result, OrderMeetsBean.class);
                // Each reply replaces the list, so replies to quick taps are not added together.
                meetsList.clear();
                // The adapter is told after the list is refilled, and getMeetDays then walks the
                // same updated list.
                meetsList.addAll(orderMeetsBean.getData().getAppointmentsDetail());
                adapter.notifyDataSetChanged();
                getMeetDays();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any network or server failure (an IOException) shows the network hint.
                if(ex instanceof IOException){
                    // Failures that are not IOExceptions produce no message.
                    Toast.makeText(MeetRouteActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    private void getMeetDays() {
        // Each meeting's day string is compared with the first meeting's day; a different day
        // creates a MessageBean holding the meeting's index and that day. On an empty list the
        // loop body never runs, so get(0) is never reached.
        for (int i = 0; i < meetsList.size(); i++) {
            String time = TimeUtils.timeymd(meetsList.get(0).getStarttime());
            String meetDay = TimeUtils.timeymd(meetsList.get(i).getStarttime());
            if (!time.equals(meetDay)) {
                time = TimeUtils.timeymd(meetsList.get(i).getStarttime());
                MessageBean mb = new MessageBean(String.valueOf(i), time);

            }
        }
    }


    //定义接口
    public interface CallbackChooseMessage {
        /**
         * A callback that receives one selected appointment; this class holds a field of this type
         * but never calls it.
         */
        public void ChooseMessage(OrderMeetsBean.DataBean.AppointmentsDetailBean i);
    }
}
