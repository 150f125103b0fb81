/*
 * Models a reply as an error code, an error text and a nested data part carrying mid; nothing in
 * the class sets a field, it only reads them.
 */
package com.torvelor.administrator.ibuild.bean;

/**
 * Reply of live/reportroom.
 */
public class ReportroomBean {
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
        private String mid;

        public String getMid() {
            return mid;
        }
    }
}
