/*
 * Models a reply whose only mapped field is the error code.
 */
package com.torvelor.administrator.ibuild.bean.live;

/**
 * Reply of live/pushcontrol.
 */
public class IsStatrPustBean {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
