/*
 * A LinearLayoutManager whose vertical scrolling can be switched off with setCanScroll. The flag
 * is ANDed with the base answer, so a horizontal layout never reports vertical scrolling either
 * way. Scrolling is allowed by default.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 可禁止纵向滑动的LinearLayoutManager
 */
public class AutoScrollLinearLayoutManager extends LinearLayoutManager {

    //是否能滑动
    private boolean canScroll = true;

    public AutoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public AutoScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public AutoScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setCanScroll(boolean isScroll) {
        canScroll = isScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false stops RecyclerView from scrolling vertically, whether by touch or by
        // scroll calls.
        return super.canScrollVertically() && canScroll;
    }
}
