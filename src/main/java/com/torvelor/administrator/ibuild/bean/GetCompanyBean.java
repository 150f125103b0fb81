/*
 * Holds the user's companies as data.companylist, each entry a cid and a name. SwitchcpAdapter
 * takes that list directly and marks the entry whose cid matches the current one.
 */
package com.torvelor.administrator.ibuild.bean;

import java.util.List;

/**
 * Reply of newcompany/getmycompanylist.
 */
public class GetCompanyBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CompanylistBean> companylist;

        public List<CompanylistBean> getCompanylist() {
            return companylist;
        }

        public static class CompanylistBean {
            /**
             * Compared with equals in SwitchcpAdapter, so it must match the current-cid string
             * exactly.
             */
            private String cid;
            private String name;

            public String getCid() {
                return cid;
            }

            public String getName() {
                return name;
            }
        }
    }
}
