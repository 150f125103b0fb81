/* Stand-in for the Tencent AV SDK (com.tencent.av.sdk), not that library: no audio or video. */
package com.tencent.av.sdk;

/** Only records the beauty level. */
public class AVVideoCtrl {

    public float beauty;

    public void inputBeautyParam(float value) {
        beauty = value;
    }

    public static class VideoFrame {
    }
}
