/* Stand-in for the Tencent AV SDK (com.tencent.av.sdk), not that library: no audio or video. */
package com.tencent.av.sdk;

/** Takes the output mode (1 speaker, 0 earpiece) and records nothing. */
public class AVAudioCtrl {

    public void setAudioOutputMode(int mode) {
    }
}
