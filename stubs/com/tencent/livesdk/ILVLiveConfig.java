/* Stand-in for the Tencent live SDK (com.tencent.livesdk), not that library: rooms as IM groups on the stand-in server, no audio or video. */
package com.tencent.livesdk;

import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

public class ILVLiveConfig {

    public interface ILVLiveMsgListener {
        void onNewTextMsg(ILVText text, String senderId, TIMUserProfile userProfile);

        void onNewCustomMsg(ILVCustomCmd cmd, String id, TIMUserProfile userProfile);

        void onNewOtherMsg(TIMMessage message);
    }

    /**
     * Dropped; the live SDK passes room messages to it.
     */
    public ILVLiveConfig setLiveMsgListener(ILVLiveMsgListener l) {
        return this;
    }
}
