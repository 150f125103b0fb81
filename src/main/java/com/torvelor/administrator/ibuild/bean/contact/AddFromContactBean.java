/*
 * Holds one contact row for adding people: uid and name are fixed at construction, and only state
 * can change afterwards.
 */
package com.torvelor.administrator.ibuild.bean.contact;

public class AddFromContactBean {
    private String uid;
    private String name;
    private String state;

    public AddFromContactBean(String uid, String name, String state) {
        this.uid = uid;
        this.name = name;
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    /**
     * The only mutator, so a row's state is updated in place on the same object the list already
     * holds.
     */
    public void setState(String state) {
        this.state = state;
    }
}
