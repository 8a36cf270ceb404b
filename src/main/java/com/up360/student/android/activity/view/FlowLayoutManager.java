/*
 * Lays RecyclerView items out left to right, wrapping to a new row when the next item would pass
 * the right padding edge, and scrolls the whole block vertically. onLayoutChildren places every
 * item and records the content height. scrollVerticallyBy clamps the shared vertical offset to
 * that height and shifts the attached children by the amount it used.
 */
package com.up360.student.android.activity.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 流式布局：子项从左到右排列，一行放不下换行，整体可竖直滚动
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Distance the content is scrolled up, kept between 0 and the content height minus the view
     * height.
     */
    private int mVerticalOffset;
    /**
     * Full content height, including top and bottom padding, recorded by the last layout pass.
     */
    private int mTotalHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every attached view goes to scrap first, so all items can be added again from position
        // 0.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0) {
            mTotalHeight = 0;
            mVerticalOffset = 0;
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        int right = getWidth() - getPaddingRight();
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // The left-edge check keeps an item wider than the row on a row of its own instead of
            // leaving an empty line. For example, an item 300 wide with the right edge at 280
            // stays on the first row.
            if (left + width > right && left > getPaddingLeft()) {
                // 换行
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // Subtracting the current offset lets a relayout keep the scrolled position.
            layoutDecoratedWithMargins(child, left, top - mVerticalOffset, left + width, top + height - mVerticalOffset);
            left += width;
            lineHeight = Math.max(lineHeight, height);
        }
        // Two rows 40 and 50 tall with padding 10 top and bottom: top ends at 10+40=50, so the
        // total is 50+50+10=110.
        mTotalHeight = top + lineHeight + getPaddingBottom();
        // 数据变少后偏移不能超过最大可滚动距离
        int maxOffset = Math.max(0, mTotalHeight - getHeight());
        // If items were removed and the maximum dropped, for example from offset 200 to a maximum
        // of 120, the children move down 80 and the offset becomes 120.
        if (mVerticalOffset > maxOffset) {
            offsetChildrenVertical(mVerticalOffset - maxOffset);
            mVerticalOffset = maxOffset;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, mTotalHeight - getHeight());
        // With offset 100, a maximum of 150 and dy 80, newOffset is 150 and consumed is 50.
        // Returning consumed tells RecyclerView how far it actually scrolled.
        int newOffset = Math.max(0, Math.min(mVerticalOffset + dy, maxOffset));
        int consumed = newOffset - mVerticalOffset;
        mVerticalOffset = newOffset;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
