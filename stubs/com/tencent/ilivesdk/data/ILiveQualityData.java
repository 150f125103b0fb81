/* Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.data), not that library: no audio or video. */
package com.tencent.ilivesdk.data;

public class ILiveQualityData {

    public int getSendLossRate() {
        return 0;
    }
}
