/*
 * Shows the signed-in user's collected meetings and opens one's detail on tap. On view creation it
 * binds an adapter to dataList and fetches the user's meets, keeping only those marked collected.
 * The host must be MainActivity, whose collectedMeetsBean field carries the chosen meeting to the
 * detail page; IBuildFragment calls getMycollect again on re-entry.
 */
package com.torvelor.administrator.ibuild.ibuild;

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

import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.adapter.MyCollectmeetsAdapter;
import com.torvelor.administrator.ibuild.bean.MymeetsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的收藏
 */
public class CollectFragment extends Fragment {
    private View view;
    private MainActivity main;
    private ListView listview;
    private MyCollectmeetsAdapter adapter;
    /**
     * The one list instance handed to the adapter; it is refilled in place rather than replaced,
     * so notifyDataSetChanged is enough to redraw.
     */
    private List<MymeetsBean.DataBean.MeetsBean> dataList = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException for any other host, and every handler below
        // depends on main.
        main = (MainActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_collect, container, false);
        listview = (ListView) view.findViewById(R.id.lv_collect);
        adapter = new MyCollectmeetsAdapter(getActivity(), dataList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen meeting is stored on the activity before switching, so the detail
                // page can read it from there.
                main.collectedMeetsBean = dataList.get(position);
                main.switchFragment(main.mContent, main.mymeetsList.get(main.int_meetsdetaila));
                // A detail page that is already added is told to reload; otherwise no reload is
                // triggered here.
                if (main.fg_meetsdetaila.isAdded()) {
                    main.fg_meetsdetaila.initData();
                }
            }
        });
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main.switchFragment(main.mContent, main.list_fragment.get(main.int_home));
            }
        });
        getMycollect();
        return view;
    }

    //获取收藏的会议
    public void getMycollect() {
        // Reads token and phone from the same "main" preferences that UserManage writes; a missing
        // key is sent as an empty string rather than failing.
        SharedPreferences sp = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE);
        String url = AppUrl.getAddress("index.php?svc=account&cmd=getmymeets");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", sp.getString("token", ""));
            json.put("uid", sp.getString("phone", ""));
            // Asks for one page, from offset 0 with nums 100; no later page is ever requested.
            json.put("offset", 0);
            json.put("nums", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fields go as a JSON body, not as form parameters.
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA", " 获取收藏会议 " + result);
                MymeetsBean bean = new Gson().fromJson(result, MymeetsBean.class);
                // Cleared only once a reply arrives, so a failed request leaves the previous list
                // on screen.
                dataList.clear();
                for (MymeetsBean.DataBean.MeetsBean meetsBean : bean.getData().getMeets()) {
                    // A collect value of 1 marks a collected meeting, and any other value is
                    // skipped. Example: collect values 1, 0, 1 leave two rows.
                    if (meetsBean.getCollect() == 1) {
                        dataList.add(meetsBean);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("AAA", " 获取收藏会议失败 ");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
