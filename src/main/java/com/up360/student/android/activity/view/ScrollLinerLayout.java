/*
 * A LinearLayout whose content moves horizontally with its own scroll offset; snapToScreen
 * animates that offset with a Scroller, and computeScroll advances it on each frame until the
 * Scroller finishes.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可左滑露出删除按钮的列表行：列表拖动时 scrollBy，松手后 snapToScreen 平滑停到指定位置
 */
public class ScrollLinerLayout extends LinearLayout {
    private Scroller mScroller;

    public ScrollLinerLayout(Context context) {
        this(context, null);
    }

    public ScrollLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    /** 平滑滚到横向偏移 x（0 为收起） */
    public void snapToScreen(int x) {
        // Stopping any running animation first lets a new snap start from the current offset.
        mScroller.forceFinished(true);
        int delta = x - getScrollX();
        // The duration is 2 ms per pixel, capped at 400 ms: a 120 px move takes 240 ms and a 300
        // px move takes 400 ms; a zero delta gives a zero-length animation.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 400));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Another frame is requested while the Scroller is running, so computeScroll keeps
            // being called until the animation ends.
            postInvalidate();
        }
    }
}
