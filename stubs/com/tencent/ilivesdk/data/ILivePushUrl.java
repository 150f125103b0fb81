/* Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.data), not that library: no audio or video. */
package com.tencent.ilivesdk.data;

public class ILivePushUrl {

    public int getEncode() {
        return 0;
    }

    public int getRateType() {
        return 0;
    }

    public String getUrl() {
        return "";
    }
}
