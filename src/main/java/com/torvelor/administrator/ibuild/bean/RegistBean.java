/*
 * Has the same two fields as ChangePswBean: a numeric errorCode and an errorInfo message.
 */
package com.torvelor.administrator.ibuild.bean;

/**
 * Reply of account/regist, verifyMessage and updatepwd.
 */
public class RegistBean {
    private int errorCode;
    private String errorInfo;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
