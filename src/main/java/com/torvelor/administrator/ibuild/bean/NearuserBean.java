/*
 * Holds recent contacts as data.nearusers, each with a uid and a nick. CallRecentAdapter takes
 * only ItemClickBean, so entries must be mapped to that type before they appear there.
 */
package com.torvelor.administrator.ibuild.bean;

import java.util.List;

/**
 * Reply of company/nearlinkman.
 */
public class NearuserBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<NearusersBean> nearusers;

        public List<NearusersBean> getNearusers() {
            return nearusers;
        }

        public static class NearusersBean {
            private String uid;
            private String nick;

            public String getUid() {
                return uid;
            }

            public String getNick() {
                return nick;
            }
        }
    }
}
