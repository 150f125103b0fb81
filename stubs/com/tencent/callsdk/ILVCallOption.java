/* Stand-in for the Tencent call SDK (com.tencent.callsdk), not that library: signalling through the stand-in server, no audio or video. */
package com.tencent.callsdk;

/** The call's options; the room id is the call id, customParam travels with the invitation. */
public class ILVCallOption {

    private final String hostId;
    private String customParam = "", controlRole;
    private int callType, roomId;
    ILVBCallMemberListener memberListener;

    public ILVCallOption(String hostId) {
        this.hostId = hostId;
    }

    public ILVCallOption callTips(String tips) {
        return this;
    }

    public ILVCallOption setCallType(int callType) {
        this.callType = callType;
        return this;
    }

    public ILVCallOption setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    public ILVCallOption customParam(String param) {
        customParam = param;
        return this;
    }

    public ILVCallOption autoCamera(boolean on) {
        return this;
    }

    public ILVCallOption autoRender(boolean on) {
        return this;
    }

    public ILVCallOption autoMic(boolean on) {
        return this;
    }

    public ILVCallOption autoSpeaker(boolean on) {
        return this;
    }

    /**
     * The interval is dropped here, while the call SDK uses it as the call's heartbeat period.
     */
    public ILVCallOption heartBeatInterval(int seconds) {
        return this;
    }

    public ILVCallOption controlRole(String role) {
        controlRole = role;
        return this;
    }

    public ILVCallOption setMemberListener(ILVBCallMemberListener l) {
        memberListener = l;
        return this;
    }

    public String getCustomParam() {
        return customParam;
    }

    public int getCallType() {
        return callType;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getAvControlRole() {
        return controlRole;
    }

    public String getStrHostId() {
        return hostId;
    }
}
