/*
 * Stand-in for org.feezu.liuli.timeselector.TimeSelector (not that library): the app only constructs and
 * configures it and never shows it, so this keeps the settings and has no picker.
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

    private final Context context;
    private final ResultHandler handler;
    private final String startDate, endDate, startTime, endTime;
    private MODE mode = MODE.YMDHM;
    private boolean isLoop;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate, String startTime, String endTime) {
        this.context = context;
        this.handler = resultHandler;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }
}
