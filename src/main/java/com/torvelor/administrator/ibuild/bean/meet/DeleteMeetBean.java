/*
 * Models a reply of which only the error code is kept.
 */
package com.torvelor.administrator.ibuild.bean.meet;

/**
 * Reply of appointment/newcancelappointment.
 */
public class DeleteMeetBean {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
