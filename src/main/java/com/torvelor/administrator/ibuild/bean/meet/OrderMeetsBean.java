/*
 * Models a detail reply: data holds a list of appointments, each with an id, title, start and
 * estimated end times, type, room and member list.
 */
package com.torvelor.administrator.ibuild.bean.meet;

import java.util.List;

/**
 * Reply of appointment/getappointmentdetail.
 */
public class OrderMeetsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<AppointmentsDetailBean> appointmentsDetail;

        public List<AppointmentsDetailBean> getAppointmentsDetail() {
            return appointmentsDetail;
        }

        public static class AppointmentsDetailBean {
            private String aid;
            private String title;
            /**
             * Times are strings, not numbers; TimeUtils formats exactly such second-count strings,
             * and a non-numeric one makes its Long.valueOf throw NumberFormatException.
             */
            private String starttime;
            private String estimateendtime;
            private String type;
            private String meetroom;
            /**
             * Null when absent, as no field here has an initializer.
             */
            private List<String> members;

            public String getAid() {
                return aid;
            }

            public String getTitle() {
                return title;
            }

            public String getStarttime() {
                return starttime;
            }

            public String getEstimateendtime() {
                return estimateendtime;
            }

            public String getType() {
                return type;
            }

            public String getMeetroom() {
                return meetroom;
            }

            public List<String> getMembers() {
                return members;
            }
        }
    }
}
