/* Stand-in for the Tencent live SDK (com.tencent.livesdk), not that library: rooms as IM groups on the stand-in server, no audio or video. */
package com.tencent.livesdk;

public class ILVCustomCmd {

    int cmd;
    ILVText.ILVTextType type = ILVText.ILVTextType.eGroupMsg;
    String destId, param = "";

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    public void setType(ILVText.ILVTextType type) {
        this.type = type;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public void setText(String text) {
    }

    public void setParam(String param) {
        this.param = param;
    }
}
