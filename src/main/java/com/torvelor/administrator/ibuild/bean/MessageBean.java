package com.torvelor.administrator.ibuild.bean;

/**
 * Sender and text of one line, fixed at construction; CallmessageAdapter and its subclasses show
 * them as the two texts of a row.
 */
public class MessageBean {
    private String sender;
    private String message;

    public MessageBean(String sender, String message) {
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
