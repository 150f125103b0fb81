/*
 * Shows one meeting's details in a fragment and lets the user call its members or toggle whether
 * the meeting is collected. The selected meeting is read from the host MainActivity when the view
 * is built, and initData copies its members and id into fields that the call and collect handlers
 * use later. Collect and cancel requests post a JSON body with the stored token, phone and meeting
 * id. The isCollect flag and the star icon are flipped on click and flipped back only if the
 * request fails. The back button hands control to another fragment held by MainActivity.
 */
package com.torvelor.administrator.ibuild.mymeets;

import android.app.Activity;
import android.content.Context;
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

public class MeetsDetailsa extends Fragment {
    private MainActivity main;
    public MymeetsBean.DataBean.MeetsBean mymeetsBeans;
    public MymeetsBean.DataBean.MeetsBean meetsBean;
    private TextView userTitle;
    private TextView userMain;
    private TextView meetDate;
    private ImageView img_collect;
    private TextView meetMember;
    private TextView meetMemberNames;
    private List<MymeetsBean.DataBean.MeetsBean.MembersBean> datalist = new ArrayList<>();
    private String token;
    private String phone;
    private String title;
    private String currentMid;
    private TextView meetType;
    private TextView meetTime;
    private LinearLayout back;
    private ImageView makeCall;
    private boolean isCollect;
    private ArrayList<String> nums = new ArrayList<>(); //呼叫人员
    private String roomId;
    private View view;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or this cast throws ClassCastException; main is used
        // later for the selected meeting and for fragment switching.
        main = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // The view field must be set before initView, since initView looks up every widget
         // through it.
         view = inflater.inflate(R.layout.fragment_meets_detailsa, container, false);
        initView();
        initData();
        return view;
    }
    private void initView() {
        myClick click = new myClick();
        userTitle=(TextView) view.findViewById(R.id.tv_userTitle);
        userMain=(TextView)view.findViewById(R.id.tv_mainuser);
        meetType=(TextView)view.findViewById(R.id.tv_meettype);
        meetDate=(TextView)view.findViewById(R.id.tv_meetDate);
        meetTime=(TextView)view.findViewById(R.id.tv_meetTime);
        meetMember=(TextView)view.findViewById(R.id.tv_meetMembers);
        meetMemberNames=(TextView)view.findViewById(R.id.tv_accpetNum);
        makeCall=(ImageView)view.findViewById(R.id.img_makeCall);
        back=(LinearLayout)view.findViewById(R.id.back);
        img_collect=(ImageView)view.findViewById(R.id.collect_meet);
        img_collect.setOnClickListener(click);
    }
    public void initData() {
        // The screen always opens in the collected state, matching the on icon set further down.
        isCollect=true;
        // main.collectedMeetsBean must already hold the selected meeting before this view is created,
        // with non-null members and type.
        meetsBean=main.collectedMeetsBean;
        SharedPreferences sp=getActivity().getSharedPreferences("main", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        phone = sp.getString("phone", "");
        title = sp.getString("name", "");
        String memberstr="";
        datalist =meetsBean.getMembers();
        currentMid=meetsBean.getMid();
        userTitle.setText(meetsBean.getTitle());
        userMain.setText(meetsBean.getMainuser());
        // A type other than the three handled here leaves meetType with whatever text the layout
        // gives it.
        if (meetsBean.getType().equals("call_video")){
            meetType.setText("视频");
        }else if (meetsBean.getType().equals("live")){
            meetType.setText("直播会议");
        }else if(meetsBean.getType().equals("call_audio")){
            meetType.setText("音频会议");
        }
        meetDate.setText(TimeUtils.timeymd(meetsBean.getStarttime()));
        // With no end time the range stays open, for example "09:30--".
        if (meetsBean.getEndtime()==null){
            meetTime.setText(TimeUtils.timeHhMm(meetsBean.getStarttime())+"--");
        }else {
            meetTime.setText(TimeUtils.timeHhMm(meetsBean.getStarttime())+"--"+TimeUtils.timeHhMm(meetsBean.getEndtime()));
        }
        meetMember.setText(String.valueOf(datalist.size())+"人");
        // Each user is followed by a comma, and the last comma is cut below: users "a" and "b"
        // give "a,b," and then "a,b". An empty member list leaves an empty string and "0人".
        for(int i=0;i<datalist.size();i++){
            memberstr=memberstr+datalist.get(i).getUser()+",";
        }
        if (memberstr.length() > 0) {
            memberstr= memberstr.substring(0,memberstr.length()-1);
        }
        meetMemberNames.setText(memberstr);
        makeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              makecall();
            }
        });
        img_collect.setBackgroundResource(R.mipmap.ios_on);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches away from the current fragment to the one at index int_collect, then
                // reloads the meetings fragment only if it is attached, so its list shows the
                // current state.
                main.switchFragment(main.mContent,main.ibuildList.get(main.int_collect));
                //更新状态
                if (main.fg_meet.isAdded()){
                    main.fg_meet.initData();
                }
            }
        });
    }
    //取消会议收藏
    private void cancelCollect() {
        String url = AppUrl.getAddress("index.php?svc=account&cmd=cancelcollectmeet");
        RequestParams params = new RequestParams(url);
        JSONObject js_request = new JSONObject();
        try {
            js_request.put("token", token);
            js_request.put("uid", phone);
            // currentMid must be a decimal integer string; otherwise the Integer constructor
            // throws NumberFormatException, which this catch does not handle.
            js_request.put("mid", new Integer(currentMid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Log.i("AAA", " 取消收藏会议 " + result);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), "操作失败 ", Toast.LENGTH_SHORT).show();
                Log.i("AAA", " 取消收藏会议失败  " + ex.toString());
                // Restores the on state that the click had switched off, so the icon again matches
                // the server.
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
    }  //添加会议收藏
    private void collect() {
        String url = AppUrl.getAddress("index.php?svc=account&cmd=collectmeet");
        RequestParams params = new RequestParams(url);
        JSONObject js_request = new JSONObject();
        try {
            js_request.put("token", token);
            js_request.put("uid", phone);
            // Same request shape as cancelCollect, so currentMid has the same integer
            // precondition.
            js_request.put("mid",new Integer(currentMid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Log.i("AAA", " 收藏会议 " + result);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), "操作失败 ", Toast.LENGTH_SHORT).show();
                Log.i("AAA", " 收藏会议失败  " + ex.toString());
                // Restores the off state that the click had switched on.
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
//呼叫
    private void makecall() {

        // nums is emptied first, so only this meeting's members are called. The contains check
        // keeps each user only once.
        nums.clear();
        for (int i = 0; i < datalist.size(); i++) {
            if (!nums.contains(datalist.get(i).getUser())) {
                // The user's own phone number is skipped, so the caller does not call themselves.
                // An empty member list still starts the call, with an empty list.
                if(datalist.get(i).getUser().equals(phone)){
                }else {
                    nums.add(datalist.get(i).getUser());
                }
            }
        }
        // Call type 2 is passed through unchanged as the callType extra.
        startCall(2, nums);
    }
    /**
     * Builds the intent for CallVideoActivity with the host phone, the given call type and the
     * numbers to call; way, CallId and userinfo are always the same fixed values here.
     */
    private void startCall(int callType, ArrayList<String> nums) {
        Intent intent=new Intent();
        intent.setClass(getActivity(),CallVideoActivity.class);
        intent.putExtra("hostId",phone);
        intent.putExtra("way",0);
        intent.putExtra("CallId",123);
        intent.putExtra("callType",callType);
        intent.putExtra("userinfo","abc");
        intent.putStringArrayListExtra("callNumbers",nums);
        startActivity(intent);

    }
    //收藏点击
    class myClick implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.collect_meet:
                    // The flag and icon flip at once, before the server answers. A failed request
                    // shows a toast and flips them back.
                    if (isCollect){
                        isCollect=false;
                        cancelCollect();
                        img_collect.setBackgroundResource(R.mipmap.ios_off);
                    }else {
                        isCollect=true;
                        collect();
                        img_collect.setBackgroundResource(R.mipmap.ios_on);
                    }
                    // The collect fragment reloads right after the request is sent, not when the
                    // server answers.
                    main.fg_collect.getMycollect();
                    break;
            }
        }
    }
}
