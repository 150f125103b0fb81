/*
 * Shows the signed-in user's meeting records in a pull-to-refresh list and opens a detail screen
 * for the one tapped. initData reads the token and phone from the "main" preferences and sends the
 * first getMymeets request. The pull-down and pull-up callbacks adjust nums and call getMymeets
 * again. Every response replaces the contents of dataList, and the adapter shares that same list,
 * so notifyDataSetChanged is enough to redraw it.
 */
package com.torvelor.administrator.ibuild.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.adapter.MymeetsAdapter;
import com.torvelor.administrator.ibuild.bean.MymeetsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的会议
 */
public class MymeetsFragment extends Fragment {
    private View view;
    private String token;
    private String user;
    private String userinfo;
    private String title;
    private int callid;
    private String roomId;
    private String mid;
    private ListView listview ;
    private MymeetsAdapter adapter;
    private ArrayList<String> numss = new ArrayList<>();
    private List<MymeetsBean.DataBean.MeetsBean> dataList = new ArrayList<>();
    private MainActivity main;
    /**
     * Page size sent to the server; it starts at 20, grows by 20 on each pull-up and returns to 20
     * on pull-down.
     */
    private int nums = 20;
    private MaterialRefreshLayout refreshLayout;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        main = (MainActivity) activity;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_meeting_recod, container, false);
        initView();
        initData();
        // The adapter holds dataList itself, which is why getMymeets changes the list in place
        // instead of assigning a new one to the field.
        adapter = new MymeetsAdapter(getActivity(),dataList);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MymeetsBean.DataBean.MeetsBean meetsBean = dataList.get(position);
                main.setMeetsBean(meetsBean);
                // The same bean reaches MainActivity twice, through setMeetsBean and through the
                // mymeetsBean field.
                main.mymeetsBean = dataList.get(position);
                main.switchFragment(main.mContent, main.mymeetsList.get(main.int_meetsdetail));
                // initData is called only when the detail fragment is already added, so a detail
                // screen shown for the first time is not reloaded from here.
                if(main.fg_meetsdetail.isAdded()){
                    main.fg_meetsdetail.initData();
                }
            }
        });


        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                nums = 20;
                getMymeets();
            }
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // Pull-up enlarges the request rather than moving the offset. After two pull-ups
                // nums is 60 and the request asks for offset 0 and nums 60, so the whole list is
                // fetched again from the start.
                nums += 20;

                getMymeets();
            }
            @Override
            public void onfinish() {
                super.onfinish();
                Log.i("AAA","上拉 下拉结束");
            }
        });
        return view;
    }


    public void initData() {
        SharedPreferences sp = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        user = sp.getString("phone", "");
        title = sp.getString("name","");
        getMymeets();
    }

    private void getMymeets() {
        String url = AppUrl.getAddress("index.php?svc=account&cmd=getmymeets");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token",token);
            json.put("uid",user);
            // The offset is always 0; paging works only through the growing nums value.
            json.put("offset",0);
            json.put("nums",nums);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA"," 获取会议记录成功 "+result);
                Gson gson = new Gson();
                MymeetsBean bean = gson.fromJson(result, MymeetsBean.class);
                // Clearing before addAll makes each response the complete list, which matches the
                // offset-0 requests; nothing from an earlier load is kept.
                dataList.clear();
                dataList.addAll(bean.getData().getMeets());//我的会议记录
                adapter.notifyDataSetChanged();
                // Both finish calls run because one callback serves pull-down and pull-up alike,
                // and the code does not track which gesture started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishRefreshLoadMore();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("AAA"," 获取会议失败 ");
                // On failure the spinners are stopped too, and dataList is left as it was, so the
                // previous records stay visible.
                refreshLayout.finishRefresh();
                refreshLayout.finishRefreshLoadMore();
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });
    }
    private void initView() {
        listview = (ListView) view.findViewById(R.id.meeting_record);
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refreshLayout);
    }


    /**
     * Callback contract for whatever receives the tapped meeting; MainActivity exposes
     * setMeetsBean with the same signature.
     */
    public interface SendBean{
        void setMeetsBean(MymeetsBean.DataBean.MeetsBean meetsBean);
    }
}
