/*
 * Stand-in for com.gyf.barlibrary.ImmersionBar (not that library): init() makes the status bar translucent
 * and sizes the statusBarView to the status bar's height.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private int statusBarViewId;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarView(int viewId) {
        statusBarViewId = viewId;
        return this;
    }

    public void init() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Resources res = activity.getResources();
        View view = activity.findViewById(statusBarViewId);
        view.getLayoutParams().height = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        view.requestLayout();
    }
}
