/*
 * Models a create reply: an error code plus data holding roomnum as an int and groupid as a
 * String, where RoomListBean keeps roomnum as a String.
 */
package com.torvelor.administrator.ibuild.bean.live;

/**
 * Reply of live/create.
 */
public class liveBean {
    private int errorCode;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int roomnum;
        private String groupid;

        public int getRoomnum() {
            return roomnum;
        }

        public String getGroupid() {
            return groupid;
        }
    }
}
