/*
 * Footer for pull-up loading that maps each state hook from LoadingLayout to a hint text and
 * spinner visibility. The spinner shows only while loading.
 */
package com.up360.student.android.activity.view.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.up360.student.android.activity.R;

/**
 * 上拉加载底部：加载中转圈，没有更多数据时给出提示
 */
public class FooterLoadingLayout extends LoadingLayout {
    private ProgressBar mProgressBar;
    private TextView mHintText;

    public FooterLoadingLayout(Context context) {
        super(context);
        // The base constructor has already called createLoadingView, so the views exist. The base
        // starts in NONE, which triggers no hook, so the initial text is set here.
        onReset();
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        // Inflated with no parent; the base class adds it with its own layout params.
        View container = LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, null);
        mProgressBar = (ProgressBar) container.findViewById(R.id.pull_to_load_footer_progressbar);
        mHintText = (TextView) container.findViewById(R.id.pull_to_load_footer_hint);
        return container;
    }

    @Override
    protected void onReset() {
        mProgressBar.setVisibility(View.GONE);
        mHintText.setText("上拉加载更多");
    }

    @Override
    protected void onPullToRefresh() {
        mProgressBar.setVisibility(View.GONE);
        mHintText.setText("上拉加载更多");
    }

    @Override
    protected void onReleaseToRefresh() {
        mProgressBar.setVisibility(View.GONE);
        mHintText.setText("松开加载更多");
    }

    @Override
    protected void onRefreshing() {
        mProgressBar.setVisibility(View.VISIBLE);
        mHintText.setText("正在加载...");
    }

    @Override
    protected void onNoMoreData() {
        mProgressBar.setVisibility(View.GONE);
        mHintText.setText("没有更多数据了");
    }
}
