/*
 * Holds a numeric status, its message and, inside data, the callId of a call room, all read-only.
 */
package com.torvelor.administrator.ibuild.bean;

/**
 * Reply of live/getCallRoom.
 */
public class GetallroomBean {
    private int errorCode;
    private String errorInfo;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept as text; read it only after checking errorCode and that getData() is not null.
         */
        private String callId;

        public String getCallId() {
            return callId;
        }
    }
}
