/*
 * Read-only holder for a numeric status and its message; with no setters or constructor, the
 * fields can only be filled reflectively.
 */
package com.torvelor.administrator.ibuild.bean;

/**
 * Reply of account/verifyupdatepwd.
 */
public class ChangePswBean {
    private int errorCode;
    private String errorInfo;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
