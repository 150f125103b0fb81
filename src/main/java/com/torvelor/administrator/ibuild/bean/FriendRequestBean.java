package com.torvelor.administrator.ibuild.bean;

/**
 * One pending friend request built from a number and a name, both strings that stay fixed after
 * construction.
 */
public class FriendRequestBean {
    private String num;
    private String name;

    public FriendRequestBean(String num, String name) {
        this.num = num;
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public String getName() {
        return name;
    }
}
