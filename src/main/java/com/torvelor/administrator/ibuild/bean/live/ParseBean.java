/*
 * Keeps only userAction from the custom message; the message's other key has no field here.
 */
package com.torvelor.administrator.ibuild.bean.live;

/**
 * IM custom message: {"userAction", "actionParam"}.
 */
public class ParseBean {
    private int userAction;

    public int getUserAction() {
        return userAction;
    }
}
