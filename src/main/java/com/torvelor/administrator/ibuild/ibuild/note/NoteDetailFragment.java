/*
 * Shows the text of one meeting record as a list of rows, with a back button that returns to the
 * host's list screen. The text comes from MainActivity.noteContent and holds entries split by the
 * MeetNote separator; each entry is split by the MeetNoteDetail separator into two parts that make
 * one MessageBean row. onCreateView must run its steps in order: find the views, attach the
 * adapter to detailList, then load the data. Calling initData again clears and rebuilds the same
 * list from the host's current text.
 */
package com.torvelor.administrator.ibuild.ibuild.note;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.adapter.MeetRightAdapter;
import com.torvelor.administrator.ibuild.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/***
 *
 * 会议记录详情fragment
 *
 */
public class NoteDetailFragment extends Fragment {

    /**
     * Host activity, set in onAttach; it supplies noteContent and performs the fragment switch for
     * the back button.
     */
    private MainActivity main;

    private View view;

    private ListView lv_meetDetail;

    private MeetRightAdapter rightAdapter;

    /**
     * Starts as a single space, which initNote treats as empty, so nothing is shown until initData
     * copies real text in.
     */
    private String content = " " ;

    /**
     * The adapter gets this same list instance and it is never reassigned, so rows change by
     * editing it in place and then calling notifyDataSetChanged.
     */
    private List<MessageBean> detailList = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity; any other activity makes this cast throw
        // ClassCastException.
        main = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_note_detail, container, false);

        Log.i("AAA"," onCreateView " );

        // initView must run first so lv_meetDetail exists, and the adapter must exist before
        // initData, because initNote calls notifyDataSetChanged on it.
        initView();

        rightAdapter = new MeetRightAdapter(detailList,getActivity());

        lv_meetDetail.setAdapter(rightAdapter);

        initData();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i("AAA"," onActivityCreated " );

        super.onActivityCreated(savedInstanceState);

    }

    private void initView() {

        lv_meetDetail = (ListView) view.findViewById(R.id.lv_meetDetail);

        //返回按钮
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks the host to switch from its current fragment (mContent) to the ibuildList
                // entry at index int_note.
                main.switchFragment(main.mContent,main.ibuildList.get(main.int_note));

            }
        });
    }

    public void initData(){

       // Reads the host's text each time it is called, so a refresh only needs noteContent updated
       // before this call.
       content = main.noteContent;

        initNote() ;
    }
    private void initNote() {

        //展示会议数据
        detailList.clear();

        // Clearing and notifying first means old rows disappear even when the new text turns out
        // empty.
        rightAdapter.notifyDataSetChanged();

        // Text that is null, empty or only whitespace shows a "record is empty" toast instead of
        // rows.
        if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())){

            Log.i("AAA"," 会议详情的数据   " + content);

            String[] entries = content.split("::M8Tool.String.MeetNote::");

            for (int i = 0; i < entries.length; i++) {

                // The -1 limit keeps a trailing empty part, so strDetail[1] exists when the second
                // part is blank; for example
                // "A::M8Tool.String.MeetNoteDetail::B::M8Tool.String.MeetNote::C::M8Tool.String.MeetNoteDetail::"
                // gives the rows (A, B) and (C, "").
                String[] strDetail = entries[i].split("::M8Tool.String.MeetNoteDetail::", -1);

                MessageBean bean = new MessageBean(strDetail[0],strDetail[1]);

                detailList.add(bean);

                rightAdapter.notifyDataSetChanged();
            }

        }else {

            Toast.makeText(getActivity(), "会议记录为空", Toast.LENGTH_SHORT).show();
        }

    }

}
