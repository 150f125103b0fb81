/*
 * Models a reply whose only field read is its error code.
 */
package com.torvelor.administrator.ibuild.bean.live;

/**
 * Reply of live/checkroompwd.
 */
public class CheckPswBean {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
