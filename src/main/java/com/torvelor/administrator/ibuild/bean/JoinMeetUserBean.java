package com.torvelor.administrator.ibuild.bean;

/**
 * A member picked for a meeting, with a uid and a display name fixed at construction;
 * JoinUsernameAdapter shows only the name.
 */
public class JoinMeetUserBean {
    private String uid;
    private String name;

    public JoinMeetUserBean(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
