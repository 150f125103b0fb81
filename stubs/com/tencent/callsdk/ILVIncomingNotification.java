/* Stand-in for the Tencent call SDK (com.tencent.callsdk), not that library: signalling through the stand-in server, no audio or video. */
package com.tencent.callsdk;

public class ILVIncomingNotification extends ILVCallNotification {

    private final String sponsor;

    ILVIncomingNotification(String sender, String sponsor, String userInfo) {
        super(sender, userInfo);
        this.sponsor = sponsor;
    }

    public String getSponsorId() {
        return sponsor;
    }
}
