package com.torvelor.administrator.ibuild.bean;

/**
 * Immutable pair of a sender and a message text, both set once by the constructor.
 */
public class ChooseMessageBean {
    private String sender;
    private String message;

    public ChooseMessageBean(String sender, String message) {
        this.sender = sender;
        this.message = message;
    }
}
