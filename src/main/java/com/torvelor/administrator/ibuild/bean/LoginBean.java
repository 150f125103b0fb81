/*
 * Holds the login result: an errorCode and, under data, the session token, the nickname and
 * userSig, all strings. There are no setters, so only the parsed reply fills them.
 */
package com.torvelor.administrator.ibuild.bean;

/**
 * Reply of account/login.
 */
public class LoginBean {
    private int errorCode;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private String nick;
        private String userSig;

        public String getToken() {
            return token;
        }

        public String getNick() {
            return nick;
        }

        public String getUserSig() {
            return userSig;
        }
    }
}
