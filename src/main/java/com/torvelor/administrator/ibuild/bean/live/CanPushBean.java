/*
 * Models a reply that carries only an error code.
 */
package com.torvelor.administrator.ibuild.bean.live;

/**
 * Reply of live/canpush.
 */
public class CanPushBean {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
