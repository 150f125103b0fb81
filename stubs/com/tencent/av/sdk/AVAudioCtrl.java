/* Stand-in for the Tencent AV SDK (com.tencent.av.sdk), not that library: no audio or video. */
package com.tencent.av.sdk;

/** Only records the output mode (1 speaker, 0 earpiece). */
public class AVAudioCtrl {

    public int outputMode = 1;

    public void setAudioOutputMode(int mode) {
        outputMode = mode;
    }
}
