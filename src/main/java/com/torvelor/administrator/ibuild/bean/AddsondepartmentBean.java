/*
 * Holds the errorCode of the reply and, inside data, the did of the new department; with no
 * setters or constructor, the fields can only be filled reflectively.
 */
package com.torvelor.administrator.ibuild.bean;

/**
 * Reply of newcompany/createdepartment.
 */
public class AddsondepartmentBean {
    private int errorCode;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String did;

        public String getDid() {
            return did;
        }
    }
}
