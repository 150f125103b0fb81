/*
 * Keeps only the errorCode of the reply, with no setter or constructor.
 */
package com.torvelor.administrator.ibuild.bean;

/**
 * Reply of company/createcompany and newcompany/choosecompany.
 */
public class CreateCompanyBean {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
