/* Stand-in for the Tencent call SDK (com.tencent.callsdk), not that library: signalling through the stand-in server, no audio or video. */
package com.tencent.callsdk;

public class ILVCallNotification {

    private final String sender, userInfo;

    ILVCallNotification(String sender, String userInfo) {
        this.sender = sender;
        this.userInfo = userInfo;
    }

    public String getSender() {
        return sender;
    }

    public String getUserInfo() {
        return userInfo;
    }
}
