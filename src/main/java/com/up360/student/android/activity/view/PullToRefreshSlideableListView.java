/*
 * A pull-to-refresh list that adds no behavior of its own: both constructors forward to the base
 * list view, so refresh and row handling come from that base class.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import com.up360.student.android.activity.view.pulllistview.PullToRefreshListViewEx;

/**
 * 可下拉刷新、行可左滑删除的列表（行布局的根要是 ScrollLinerLayout）
 */
public class PullToRefreshSlideableListView extends PullToRefreshListViewEx {

    public PullToRefreshSlideableListView(Context context) {
        super(context);
    }

    public PullToRefreshSlideableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
