/* Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.core), not that library: no audio or video. */
package com.tencent.ilivesdk.core;

import com.tencent.ImLink;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.data.ILivePushRes;
import com.tencent.ilivesdk.data.ILiveQualityData;

/** Only records the push state. */
public class ILiveRoomManager {

    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();
    public long pushId;

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    public void enableMic(boolean on) {
    }

    public void startPushStream(ILivePushOption option, final ILiveCallBack<ILivePushRes> cb) {
        final long id = ++pushId;
        ImLink.main(() -> cb.onSuccess(new ILivePushRes(id)));
    }

    /**
     * The id is ignored and success is always reported; the iLive SDK stops that push channel.
     */
    public void stopPushStream(long id, final ILiveCallBack cb) {
        ImLink.main(() -> cb.onSuccess(null));
    }

    public ILiveQualityData getQualityData() {
        return new ILiveQualityData();
    }
}
