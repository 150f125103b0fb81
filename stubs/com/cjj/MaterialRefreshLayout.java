/*
 * Stand-in for com.cjj.MaterialRefreshLayout (not that library): its first child, pulled down from the top
 * or up from the end past a threshold, calls onRefresh / onRefreshLoadMore. No header animation.
 */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {
    private MaterialRefreshListener listener;
    private boolean loadMore = true, refreshing, loadingMore;
    private final int slop, threshold;
    private float downY;
    private int pull; // 1 down, -1 up, 0 none

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (50 * getResources().getDisplayMetrics().density);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            if (listener != null) listener.onfinish();
        }
    }

    public void finishRefreshLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            if (listener != null) listener.onfinish();
        }
    }

    private boolean startPull(MotionEvent ev) {
        View child = getChildAt(0);
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || child == null || refreshing || loadingMore) return false;
        float dy = ev.getY() - downY;
        if (dy > slop && !child.canScrollVertically(-1)) pull = 1;
        else if (dy < -slop && loadMore && !child.canScrollVertically(1)) pull = -1;
        return pull != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        }
        return pull != 0 || startPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        }
        if (pull == 0 && !startPull(ev)) return true;
        View child = getChildAt(0);
        float dy = (pull > 0 ? Math.max(0, ev.getY() - downY) : Math.min(0, ev.getY() - downY)) / 2;
        if (action == MotionEvent.ACTION_MOVE) {
            child.setTranslationY(dy);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            child.setTranslationY(0);
            int dir = pull;
            pull = 0;
            if (action == MotionEvent.ACTION_UP && listener != null && Math.abs(dy) >= threshold) {
                if (dir > 0) {
                    refreshing = true;
                    listener.onRefresh(this);
                } else {
                    loadingMore = true;
                    listener.onRefreshLoadMore(this);
                }
            }
        }
        return true;
    }
}
