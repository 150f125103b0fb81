/*
 * Adds the keep-screen-on window flag to a given activity; nothing here clears it.
 */
package com.torvelor.administrator.ibuild.utils;

import android.app.Activity;
import android.view.WindowManager;

public class LongLightUtils {

    /** Keeps the screen on while the activity is shown. */
    public static void keepScreenLongLight(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
