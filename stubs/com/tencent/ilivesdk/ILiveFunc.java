/* Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), not that library: no audio or video. */
package com.tencent.ilivesdk;

import android.content.Context;
import android.content.res.Configuration;

public class ILiveFunc {

    public static boolean isTableDevice(Context c) {
        return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandScape(Context c) {
        return c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
