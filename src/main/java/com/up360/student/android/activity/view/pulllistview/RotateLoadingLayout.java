/*
 * Header view for the pull container. It inflates an arrow, a progress bar, a hint and a time
 * text, turns the arrow with the pull fraction, and maps each state callback to its hint text and
 * to arrow or spinner visibility.
 */
package com.up360.student.android.activity.view.pulllistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.up360.student.android.activity.R;

/**
 * 下拉刷新头部：箭头随下拉距离旋转，刷新时显示转圈，下方显示最后更新时间
 */
public class RotateLoadingLayout extends LoadingLayout {
    private ImageView mArrowImage;
    private ProgressBar mProgressBar;
    private TextView mHintText;
    private TextView mTimeText;

    public RotateLoadingLayout(Context context) {
        super(context);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        // Inflated with a null parent, so the XML root's layout params are not applied. The four
        // fields are valid only after this runs.
        View container = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
        mArrowImage = (ImageView) container.findViewById(R.id.pull_to_refresh_header_arrow);
        mProgressBar = (ProgressBar) container.findViewById(R.id.pull_to_refresh_header_progressbar);
        mHintText = (TextView) container.findViewById(R.id.pull_to_refresh_header_hint);
        mTimeText = (TextView) container.findViewById(R.id.pull_to_refresh_header_time);
        return container;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // A null or empty label hides the time row.
        mTimeText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        mTimeText.setText("最后更新：" + label);
    }

    /**
     * The fraction is capped at 1, so 0.5 gives 90 degrees and 1.4 stays at 180.
     */
    @Override
    public void onPull(float scale) {
        // 拉满一个头部高度时箭头转到朝上
        mArrowImage.setRotation(Math.min(scale, 1f) * 180f);
    }

    @Override
    protected void onReset() {
        // Reset brings back the arrow that onRefreshing hid and returns its rotation to 0.
        mArrowImage.setVisibility(View.VISIBLE);
        mArrowImage.setRotation(0);
        mProgressBar.setVisibility(View.GONE);
        mHintText.setText("下拉可以刷新");
    }

    @Override
    protected void onPullToRefresh() {
        mHintText.setText("下拉可以刷新");
    }

    @Override
    protected void onReleaseToRefresh() {
        mHintText.setText("松开后刷新");
    }

    @Override
    protected void onRefreshing() {
        mArrowImage.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mHintText.setText("正在加载...");
    }
}
