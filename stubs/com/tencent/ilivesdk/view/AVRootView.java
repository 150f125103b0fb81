/* Stand-in for the Tencent iLive SDK views (com.tencent.ilivesdk.view), not that library: plain views, no video. */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.ImLink;

/** A plain layout holding ten (unshown) video views. */
public class AVRootView extends FrameLayout {

    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    private final AVVideoView[] views = new AVVideoView[10];

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < views.length; i++) views[i] = new AVVideoView(context);
    }

    public AVVideoView getViewByIndex(int i) {
        return views[i];
    }

    public void swapVideoView(int a, int b) {
        AVVideoView v = views[a];
        views[a] = views[b];
        views[b] = v;
    }

    /**
     * Posts the listener through ImLink.main at once, instead of waiting, as the iLive SDK does,
     * for its video subviews to be created.
     */
    public void setSubCreatedListener(final onSubViewCreatedListener l) {
        ImLink.main(l::onSubViewCreated);
    }

    public void closeUserView(String id, int type, boolean remove) {
    }

    public void setAutoOrientation(boolean auto) {
    }

    public void setGravity(int gravity) {
    }

    public void setSubMarginX(int margin) {
    }

    public void setSubMarginY(int margin) {
    }

    public void setSubWidth(int width) {
    }

    public void setSubHeight(int height) {
    }

    public void setDeviceRotation(int rotation) {
    }
}
