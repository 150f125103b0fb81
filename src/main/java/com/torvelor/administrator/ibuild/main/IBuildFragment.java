/*
 * Drives the home grid. Each tile's click is routed by view id to swap MainActivity's current
 * content for an entry of its ibuildList, while the meeting-route tile starts its own activity
 * instead. For the video, note and collect pages, a refresh is called after switching when the
 * page is already added, so they reload on re-entry. The host shows or hides the new-message badge
 * through two public methods.
 */
package com.torvelor.administrator.ibuild.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.ibuild.MeetRouteActivity;

/**
 * 首页：打开各个会议工具
 */
public class IBuildFragment extends Fragment {
    private View view;
    private MainActivity main;
    /**
     * Set only in initView, so showNewMessage and hideNewMessage are valid only after onCreateView
     * has run.
     */
    private TextView tv_newMessage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        main = (MainActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ibuild, container, false);
        initView();
        return view;
    }

    private void initView() {
        // One listener instance serves every tile and tells them apart by id.
        Myclicklistener click = new Myclicklistener();
        tv_newMessage = (TextView) view.findViewById(R.id.home_newmessage);
        view.findViewById(R.id.home_voice).setOnClickListener(click);
        view.findViewById(R.id.home_video).setOnClickListener(click);
        view.findViewById(R.id.home_live).setOnClickListener(click);
        view.findViewById(R.id.home_phone).setOnClickListener(click);
        view.findViewById(R.id.home_order).setOnClickListener(click);
        view.findViewById(R.id.home_note).setOnClickListener(click);
        view.findViewById(R.id.home_collect).setOnClickListener(click);
        view.findViewById(R.id.home_contact).setOnClickListener(click);
        view.findViewById(R.id.home_route).setOnClickListener(click);
    }

    //有新的邀请或好友申请
    public void showNewMessage() {
        // VISIBLE makes the badge appear; hideNewMessage uses GONE, so the hidden badge also gives
        // up its layout space.
        tv_newMessage.setVisibility(View.VISIBLE);
    }

    public void hideNewMessage() {
        tv_newMessage.setVisibility(View.GONE);
    }

    class Myclicklistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each branch passes main.mContent as the page to leave, so a switch always starts
            // from whatever is shown now.
            switch (v.getId()) {
                case R.id.home_voice:
                    main.switchFragment(main.mContent, main.ibuildList.get(main.int_voice));
                    break;
                case R.id.home_video:
                    main.switchFragment(main.mContent, main.ibuildList.get(main.int_video));
                    // A page added for the first time is not refreshed here; only one that is
                    // already added gets nearlinkman called.
                    if (main.fg_video.isAdded()) {
                        main.fg_video.nearlinkman();
                    }
                    break;
                case R.id.home_live:
                    main.switchFragment(main.mContent, main.ibuildList.get(main.int_live));
                    break;
                case R.id.home_phone:
                    main.switchFragment(main.mContent, main.ibuildList.get(main.int_phone));
                    break;
                case R.id.home_order:
                    main.switchFragment(main.mContent, main.ibuildList.get(main.int_order));
                    break;
                case R.id.home_note:
                    main.switchFragment(main.mContent, main.ibuildList.get(main.int_note));
                    // Re-entry reloads notes through NoteFragment.getMynote, the same fetch its
                    // view creation runs.
                    if (main.fg_note.isAdded()) {
                        main.fg_note.getMynote();
                    }
                    break;
                case R.id.home_collect:
                    main.switchFragment(main.mContent, main.ibuildList.get(main.int_collect));
                    // Re-entry refetches collected meetings through CollectFragment.getMycollect.
                    if (main.fg_collect.isAdded()) {
                        main.fg_collect.getMycollect();
                    }
                    break;
                case R.id.home_contact:
                    main.switchFragment(main.mContent, main.ibuildList.get(main.int_contact));
                    break;
                case R.id.home_route://会议日程
                    // Unlike the other tiles, this opens a separate activity and leaves the
                    // current content as it is.
                    startActivity(new Intent(getActivity(), MeetRouteActivity.class));
                    break;
            }
        }
    }
}
