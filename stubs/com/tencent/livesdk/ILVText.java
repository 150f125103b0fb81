/* Stand-in for the Tencent live SDK (com.tencent.livesdk), not that library: rooms as IM groups on the stand-in server, no audio or video. */
package com.tencent.livesdk;

public class ILVText {

    public enum ILVTextType { eC2CMsg, eGroupMsg }
}
