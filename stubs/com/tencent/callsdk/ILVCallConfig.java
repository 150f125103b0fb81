/* Stand-in for the Tencent call SDK (com.tencent.callsdk), not that library: signalling through the stand-in server, no audio or video. */
package com.tencent.callsdk;

public class ILVCallConfig {

    public ILVCallConfig setTimeOut(long seconds) {
        // Ignored in this stub, as is setAutoBusy.
        return this;
    }

    public ILVCallConfig setAutoBusy(boolean autoBusy) {
        return this;
    }
}
