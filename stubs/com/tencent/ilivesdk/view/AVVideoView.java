/* Stand-in for the Tencent iLive SDK views (com.tencent.ilivesdk.view), not that library: plain views, no video. */
package com.tencent.ilivesdk.view;

import android.content.Context;

public class AVVideoView extends BaseVideoView {

    public AVVideoView(Context context) {
        super(context);
    }
}
