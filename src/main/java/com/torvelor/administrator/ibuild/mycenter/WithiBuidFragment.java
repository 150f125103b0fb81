/*
 * Shows a static relation page whose back button returns to settings; the host must be
 * MainActivity.
 */
package com.torvelor.administrator.ibuild.mycenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;

/**
 * iBuild关联
 */
public class WithiBuidFragment extends Fragment {
    private MainActivity main;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        main = (MainActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_with_ibuild, container, false);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new SettingFragment on every press rather than reusing one, so the
                // settings page returned to is always a new instance, not one from MainActivity's
                // lists.
                main.switchFragment(main.mContent, new SettingFragment());
            }
        });
        return view;
    }
}
