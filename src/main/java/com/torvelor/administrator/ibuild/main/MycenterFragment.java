/*
 * Builds the "me" screen: it shows the saved user name and sends taps on its rows to other
 * screens. onCreateView wires the click listeners in initView before initData fills in the name,
 * so both work on the freshly inflated view. The name, phone and token come from the "main"
 * SharedPreferences file, which the other account screens read with the same keys. The profile,
 * theme and settings rows hand the current mContent and a new fragment to the host activity's
 * switchFragment, while the avatar opens SwitchHeadActivity as a separate activity.
 */
package com.torvelor.administrator.ibuild.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.mycenter.DeskThemeFragment;
import com.torvelor.administrator.ibuild.mycenter.MyInfoFragment;
import com.torvelor.administrator.ibuild.mycenter.SettingFragment;
import com.torvelor.administrator.ibuild.mycenter.SwitchHeadActivity;

import org.xutils.x;

/**
 * 我的界面
 */
public class MycenterFragment extends Fragment {
    private View view;
    private LinearLayout ll_center,ll_card;
    private MainActivity main;
    private TextView userName;
    private String phone;
    private String token;
    private String name;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means only MainActivity can host this fragment; any other activity throws
        // ClassCastException on attach.
        main = (MainActivity) activity;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mycenter, container, false);
        // Injection targets the host activity rather than this fragment's view, so the lookups in
        // initView still go through findViewById.
        x.view().inject(getActivity());
        initView();
        initData();
        return view;
    }

    private void initView() {
        Myclicklistener click = new Myclicklistener();
        userName = (TextView) view.findViewById(R.id.username);
        view.findViewById(R.id.userdetail).setOnClickListener(click);//个人信息
        view.findViewById(R.id.usertheme).setOnClickListener(click);//主题
        view.findViewById(R.id.usersetting).setOnClickListener(click);//设置
        view.findViewById(R.id.img_switchhead).setOnClickListener(click);
    }

    private void initData() {
        // Missing keys read as empty strings, so a user with no saved name sees a blank label
        // rather than null text.
        SharedPreferences sp = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        phone = sp.getString("phone", "");
        name = sp.getString("name", "");
        userName.setText(name);
    }

    class Myclicklistener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_switchhead://切换头像
                    getActivity().startActivity(new Intent(getActivity(), SwitchHeadActivity.class));
                    break;
                case R.id.userdetail://名片
                    // Each tap builds a new fragment instance, so these screens start fresh every
                    // time they are opened.
                    main.switchFragment(main.mContent,new MyInfoFragment());
                    break;
                case R.id.usertheme://主题
                    main.switchFragment(main.mContent,new DeskThemeFragment());
                    break;
                case R.id.usersetting://设置
                    main.switchFragment(main.mContent,new SettingFragment());
                    break;
            }
        }
    }

}
