/*
 * Read-only holder for a company invitation. Here cid and eid are ints, while the other company
 * beans keep cid as a String, so comparing the two needs a conversion.
 */
package com.torvelor.administrator.ibuild.bean;

/**
 * IM company invitation: {"dName", "eid", "cName", "cid"}.
 */
public class InviteJoinCpBean {
    private String dName;
    private int eid;
    private String cName;
    private int cid;

    public String getDName() {
        return dName;
    }

    public int getEid() {
        return eid;
    }

    public String getCName() {
        return cName;
    }

    public int getCid() {
        return cid;
    }
}
