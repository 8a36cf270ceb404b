/*
 * A FlowLayoutManager whose vertical scrolling is chosen once in the constructor;
 * canScrollVertically returns that flag, so false stops the RecyclerView from scrolling
 * vertically.
 */
package com.up360.student.android.activity.view;

import android.content.Context;

/**
 * 自动换行的布局管理器，可指定是否允许竖直滚动（嵌在列表里时关闭，按内容撑开高度）
 */
public class RVAutoLineLinearLayoutManager extends FlowLayoutManager {
    private boolean isScrollEnabled;

    public RVAutoLineLinearLayoutManager(Context context, boolean scrollEnabled) {
        isScrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled;
    }
}
