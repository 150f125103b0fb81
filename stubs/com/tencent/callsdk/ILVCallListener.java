/* Stand-in for the Tencent call SDK (com.tencent.callsdk), not that library: signalling through the stand-in server, no audio or video. */
package com.tencent.callsdk;

public interface ILVCallListener {
    void onCallEstablish(int callId);

    void onCallEnd(int callId, int endResult, String endInfo);

    void onException(int iExceptionId, int errCode, String errMsg);
}
