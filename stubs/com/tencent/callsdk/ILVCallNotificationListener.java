/* Stand-in for the Tencent call SDK (com.tencent.callsdk), not that library: signalling through the stand-in server, no audio or video. */
package com.tencent.callsdk;

public interface ILVCallNotificationListener {
    void onRecvNotification(int callId, ILVCallNotification notification);
}
