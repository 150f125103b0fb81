/* Stand-in for the Tencent live SDK (com.tencent.livesdk), not that library: rooms as IM groups on the stand-in server, no audio or video. */
package com.tencent.livesdk;

public class ILVLiveRoomOption {

    public ILVLiveRoomOption(String hostId) {
    }

    public ILVLiveRoomOption controlRole(String role) {
        return this;
    }

    public ILVLiveRoomOption authBits(long bits) {
        return this;
    }

    public ILVLiveRoomOption cameraId(int id) {
        return this;
    }

    public ILVLiveRoomOption videoRecvMode(int mode) {
        return this;
    }

    public ILVLiveRoomOption autoCamera(boolean on) {
        return this;
    }

    public ILVLiveRoomOption autoFocus(boolean on) {
        return this;
    }

    public ILVLiveRoomOption autoSpeaker(boolean on) {
        return this;
    }

    public ILVLiveRoomOption autoMic(boolean on) {
        return this;
    }
}
