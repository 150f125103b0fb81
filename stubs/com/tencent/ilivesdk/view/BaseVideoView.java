/* Stand-in for the Tencent iLive SDK views (com.tencent.ilivesdk.view), not that library: plain views, no video. */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;

public class BaseVideoView extends View {

    public enum BaseRenderMode { BLACK_TO_FILL }

    public BaseVideoView(Context context) {
        super(context);
    }

    public String getIdentifier() {
        return "";
    }

    public void setRotate(boolean rotate) {
    }

    public void setSameDirectionRenderMode(BaseRenderMode mode) {
    }

    public void setMirror(boolean mirror) {
    }

    public void setDragable(boolean dragable) {
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener l) {
    }
}
