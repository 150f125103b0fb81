/*
 * Holds only the errorCode returned after a member is removed from a company.
 */
package com.torvelor.administrator.ibuild.bean;

/**
 * Reply of newcompany/newdeletememberfromcompany.
 */
public class DeleteDepartmemberBean {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
