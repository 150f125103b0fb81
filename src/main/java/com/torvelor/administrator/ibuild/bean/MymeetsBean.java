/*
 * Models the user's meetings nested under data, each carrying its details mostly as strings, plus
 * an int collect and its own member list. OrderMeetMemeberAdapter shows MessageBean rows, so a
 * member's user and nick must be copied into MessageBean(sender, message) before they can be shown
 * there.
 */
package com.torvelor.administrator.ibuild.bean;

import java.util.List;

/**
 * Reply of account/getmymeets.
 */
public class MymeetsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MeetsBean> meets;

        public List<MeetsBean> getMeets() {
            return meets;
        }

        public static class MeetsBean {
            private String mid;
            private String title;
            private String mainuser;
            /**
             * The only int field of a meeting; every other value stays a raw string.
             */
            private int collect;
            private String type;
            /**
             * Start and end times are kept exactly as sent, so formatting or comparing them needs
             * the caller to parse them first.
             */
            private String starttime;
            private String endtime;
            private String note;
            /**
             * Each entry pairs a user id with a nickname.
             */
            private List<MembersBean> members;

            public String getMid() {
                return mid;
            }

            public String getTitle() {
                return title;
            }

            public String getMainuser() {
                return mainuser;
            }

            public int getCollect() {
                return collect;
            }

            public String getType() {
                return type;
            }

            public String getStarttime() {
                return starttime;
            }

            public String getEndtime() {
                return endtime;
            }

            public String getNote() {
                return note;
            }

            public List<MembersBean> getMembers() {
                return members;
            }

            /**
             * A member of one meeting: the user id and the nickname to show.
             */
            public static class MembersBean {
                private String user;
                private String nick;

                public String getUser() {
                    return user;
                }

                public String getNick() {
                    return nick;
                }
            }
        }
    }
}
