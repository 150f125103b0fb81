/* Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.data), not that library: no audio or video. */
package com.tencent.ilivesdk.data;

import java.util.ArrayList;
import java.util.List;

public class ILivePushRes {

    private final long chnlId;

    public ILivePushRes(long chnlId) {
        this.chnlId = chnlId;
    }

    public long getChnlId() {
        return chnlId;
    }

    /**
     * Empty here; the iLive SDK returns the push URLs.
     */
    public List<ILivePushUrl> getUrls() {
        return new ArrayList<>();
    }
}
