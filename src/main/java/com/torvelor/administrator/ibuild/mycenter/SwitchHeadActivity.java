/*
 * Shows a static head-picture screen in its own activity; its back button finishes it.
 */
package com.torvelor.administrator.ibuild.mycenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.torvelor.administrator.ibuild.R;

/**
 * 更换头像
 */
public class SwitchHeadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_head);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses finish rather than a fragment switch, since this screen is a separate
                // activity.
                finish();
            }
        });
    }
}
