/*
 * Models a reply with an error code and a data part holding mid; unlike ReportroomBean it has no
 * error text.
 */
package com.torvelor.administrator.ibuild.bean.live;

/**
 * Reply of live/newreportroom.
 */
public class ReportRoom {
    private int errorCode;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String mid;

        public String getMid() {
            return mid;
        }
    }
}
