/*
 * Wraps the chosen company's id inside a data object, read as getData().getCid().
 */
package com.torvelor.administrator.ibuild.bean;

/**
 * Reply of newcompany/getchoosecompanyid.
 */
public class ChoosesedCidBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept as a String, unlike the int cid in InviteJoinCpBean.
         */
        private String cid;

        public String getCid() {
            return cid;
        }
    }
}
