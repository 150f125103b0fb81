/* Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.core), not that library: no audio or video. */
package com.tencent.ilivesdk.core;

public class ILivePushOption {

    public enum Encode { HLS }

    public ILivePushOption encode(Encode encode) {
        return this;
    }
}
