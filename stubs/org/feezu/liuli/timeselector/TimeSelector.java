/*
 * Stand-in for org.feezu.liuli.timeselector.TimeSelector (not that library): the app only constructs and
 * configures it and never shows it, so this keeps no settings and has no picker.
 */
package org.feezu.liuli.timeselector;

import android.content.Context;

public class TimeSelector {
    public interface ResultHandler {
        void handle(String time);
    }

    public enum MODE {
        YMD, YMDHM
    }

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate, String startTime, String endTime) {
    }

    public void setMode(MODE mode) {
    }

    public void setIsLoop(boolean isLoop) {
    }
}
