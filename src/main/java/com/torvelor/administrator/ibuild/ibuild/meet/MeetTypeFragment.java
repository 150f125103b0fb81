/*
 * Lets the user pick a meeting kind: voice, video or live. The choice is stored as a label in type
 * and passed as the "type" argument of a new OrderFragment, which replaces the contents of
 * R.id.continer. The back button instead asks MainActivity to switch to an OrderFragment with no
 * arguments.
 */
package com.torvelor.administrator.ibuild.ibuild.meet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.ibuild.OrderFragment;

public class MeetTypeFragment extends Fragment {
    MainActivity main;
    private View view;
    private FragmentManager fragmentManager;
    /**
     * Set by the click handler just before sendType reads it.
     */
    private String type;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.main = (MainActivity) activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_meet_type, container, false);
        initView();
        initData();
        return view;
    }

    private void initView() {
        Myclick click = new Myclick();
        view.findViewById(R.id.back).setOnClickListener(click);
        view.findViewById(R.id.rl_voice).setOnClickListener(click);
        view.findViewById(R.id.rl_video).setOnClickListener(click);
        view.findViewById(R.id.rl_live).setOnClickListener(click);
    }

    private void initData() {

    }

    /**
     * One listener serves all four views and dispatches on the view id; other ids do nothing.
     */
    class Myclick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    main.switchFragment(main.mContent, new OrderFragment());
                    break;
                case R.id.rl_video:
                    type = "视频会议";
                    sendType();
                    break;
                case R.id.rl_voice:
                    type = "音频会议";
                    sendType();
                    break;
                case R.id.rl_live:
                    type = "直播会议";
                    sendType();
                    break;

                default:
                    break;
            }
        }
    }

    private void sendType() {
        // Because of addToBackStack, the system back key returns here, unlike the back button,
        // which goes through main.switchFragment.
        fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transition = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        OrderFragment orderFragment = new OrderFragment();
        orderFragment.setArguments(bundle);
        transition.replace(R.id.continer, orderFragment).addToBackStack(null).commit();
    }
}
