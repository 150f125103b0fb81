/*
 * Models one reply that describes a company or a department: its name, its creator, its
 * sub-departments and its members, all nested under data. ContactDepartmentAdapter shows the
 * departments list directly.
 */
package com.torvelor.administrator.ibuild.bean;

import java.util.List;

/**
 * Reply of newcompany/incompany and indepartment.
 */
public class ContactCpdetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String companyName;
        private String creater;
        /**
         * Passed as it is to ContactDepartmentAdapter, which calls size() on it, so it must not be
         * null there.
         */
        private List<DepartmentsBean> departments;
        private List<MembersBean> members;

        public String getCompanyName() {
            return companyName;
        }

        public String getCreater() {
            return creater;
        }

        public List<DepartmentsBean> getDepartments() {
            return departments;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        public static class DepartmentsBean {
            private String did;
            private String name;

            public String getDid() {
                return did;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Only a uid and a state string are kept, so showing a member's name needs another source.
         */
        public static class MembersBean {
            private String uid;
            private String state;

            public String getUid() {
                return uid;
            }

            public String getState() {
                return state;
            }
        }
    }
}
