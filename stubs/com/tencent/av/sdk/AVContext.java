/* Stand-in for the Tencent AV SDK (com.tencent.av.sdk), not that library: no audio or video. */
package com.tencent.av.sdk;

public class AVContext {
}
