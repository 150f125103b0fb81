/*
 * Models a month reply as data holding a list of appointments whose elements are left untyped, so
 * without a cast only their count or presence is usable.
 */
package com.torvelor.administrator.ibuild.bean.meet;

import java.util.List;

/**
 * Reply of appointment/getmonthappointment.
 */
public class MeetDayBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Object> appointments;

        public List<Object> getAppointments() {
            return appointments;
        }
    }
}
