/*
 * Immutable request entry; the constructor takes nickName first and uid second, the reverse of
 * ExternalUserBean's order.
 */
package com.torvelor.administrator.ibuild.bean.live;

public class UptoRequestBean {
    private String nickName;
    private String uid;

    public UptoRequestBean(String nickName, String uid) {
        this.nickName = nickName;
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUid() {
        return uid;
    }
}
