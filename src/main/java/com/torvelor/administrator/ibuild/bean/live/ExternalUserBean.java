/*
 * Immutable pair of uid and name; the constructor takes uid first, unlike UptoRequestBean, which
 * takes the name first.
 */
package com.torvelor.administrator.ibuild.bean.live;

public class ExternalUserBean {
    private String uid;
    private String name;

    public ExternalUserBean(String uid, String name) {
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
