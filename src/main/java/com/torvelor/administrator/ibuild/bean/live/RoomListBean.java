/*
 * Models a room list reply as data, then a list of rooms, each with a uid and an info block of
 * display values.
 */
package com.torvelor.administrator.ibuild.bean.live;

import java.util.List;

/**
 * Reply of live/roomlist.
 */
public class RoomListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Has no initializer, so it stays null when the reply lacks the list; callers must check
         * before iterating.
         */
        private List<RoomsBean> rooms;

        public List<RoomsBean> getRooms() {
            return rooms;
        }

        public static class RoomsBean {
            private String uid;
            private InfoBean info;

            public String getUid() {
                return uid;
            }

            public InfoBean getInfo() {
                return info;
            }

            /**
             * Every value here is a String, even roomnum, memsize and thumbup, so callers parse
             * numbers themselves; liveBean by contrast holds roomnum as an int.
             */
            public static class InfoBean {
                private String roomnum;
                private String title;
                private String isencrypt;
                private String memsize;
                private String thumbup;
                private String groupid;

                public String getRoomnum() {
                    return roomnum;
                }

                public String getTitle() {
                    return title;
                }

                public String getIsencrypt() {
                    return isencrypt;
                }

                public String getMemsize() {
                    return memsize;
                }

                public String getThumbup() {
                    return thumbup;
                }

                public String getGroupid() {
                    return groupid;
                }
            }
        }
    }
}
