/* Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), not that library: no audio or video. */
package com.tencent.ilivesdk;

import android.content.Context;

import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVVideoCtrl;

public class ILiveSDK {

    private static final ILiveSDK INSTANCE = new ILiveSDK();
    private final AVAudioCtrl audio = new AVAudioCtrl();
    private final AVVideoCtrl video = new AVVideoCtrl();

    public static ILiveSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores its arguments here; the iLive SDK initialises itself with them.
     */
    public void initSdk(Context context, int appId, int accountType) {
    }

    public AVAudioCtrl getAvAudioCtrl() {
        return audio;
    }

    public AVVideoCtrl getAvVideoCtrl() {
        return video;
    }
}
