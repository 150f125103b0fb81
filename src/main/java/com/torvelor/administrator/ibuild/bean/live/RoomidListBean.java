/*
 * Models a reply listing ids with a role each, nested as data, then idlist.
 */
package com.torvelor.administrator.ibuild.bean.live;

import java.util.List;

/**
 * Reply of live/roomidlist.
 */
public class RoomidListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Stays null when the reply has no idlist, since there is no initializer.
         */
        private List<IdlistBean> idlist;

        public List<IdlistBean> getIdlist() {
            return idlist;
        }

        public static class IdlistBean {
            private String id;
            private String role;

            public String getId() {
                return id;
            }

            public String getRole() {
                return role;
            }
        }
    }
}
