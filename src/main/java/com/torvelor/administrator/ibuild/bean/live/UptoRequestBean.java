package com.torvelor.administrator.ibuild.bean.live;

public class UptoRequestBean {
    private String sender;
    private String message;

    public UptoRequestBean(String sender, String message) {
        this.sender = sender;
        this.message = message;
    }

    public String getSender() {
        return sender;
    }

    public String getMessage() {
        return message;
    }
}
