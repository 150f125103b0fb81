/*
 * Lists the titles of the user's meetings that carry a note, and opens the note's text on tap. It
 * sends the same meets request as CollectFragment, then fills two parallel lists: titles for the
 * adapter and note texts for taps. The chosen text is left in MainActivity's noteContent for the
 * detail page, and IBuildFragment refetches when the page is re-entered while already added.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.MymeetsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 会议记录：有记录的会议，按标题列出
 */
public class NoteFragment extends Fragment {
    private View view;
    private MainActivity main;
    private ListView listview;
    private ArrayAdapter<String> adapter;
    /**
     * titleList and contentList are parallel: entry i of each belongs to the same meeting, so a
     * row position indexes both. They are always cleared and appended together to keep that true.
     */
    private List<String> titleList = new ArrayList<>();
    private List<String> contentList = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        main = (MainActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_note, container, false);
        listview = (ListView) view.findViewById(R.id.lv_note);
        // The adapter holds titleList itself, so refilling that list and notifying is enough to
        // redraw.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titleList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: meetings A with note "x", B with no note and C with note "y" give
                // titles [A, C] and texts ["x", "y"]; tapping row 1 sets noteContent to "y".
                main.noteContent = contentList.get(position);
                // Index 0 of noteList is taken as the detail page; the text is stored before
                // switching, so it is already there when that page reads it.
                main.switchFragment(main.mContent, main.noteList.get(0));
                if (main.noteDetailFragment.isAdded()) {
                    main.noteDetailFragment.initData();
                }
            }
        });
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main.switchFragment(main.mContent, main.list_fragment.get(main.int_home));
            }
        });
        getMynote();
        return view;
    }

    //获取会议记录
    public void getMynote() {
        // Token and phone come from the "main" preferences; missing keys are sent as empty
        // strings.
        SharedPreferences sp = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE);
        String url = AppUrl.getAddress("index.php?svc=account&cmd=getmymeets");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", sp.getString("token", ""));
            json.put("uid", sp.getString("phone", ""));
            json.put("offset", 0);
            // Only the page at offset 0 with nums 100 is fetched.
            json.put("nums", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA", " 获取会议记录 " + result);
                MymeetsBean bean = new Gson().fromJson(result, MymeetsBean.class);
                // Both lists are emptied together, and only on success; a failed request keeps the
                // old rows.
                titleList.clear();
                contentList.clear();
                for (MymeetsBean.DataBean.MeetsBean meetsBean : bean.getData().getMeets()) {
                    // Only a null note is skipped, so a meeting whose note is an empty string
                    // still gets a row.
                    if (meetsBean.getNote() != null) {
                        titleList.add(meetsBean.getTitle());
                        contentList.add(meetsBean.getNote());
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("AAA", " 获取会议记录失败 ");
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
