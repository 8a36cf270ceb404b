/*
 * Vertical layout with an indeterminate spinner and a status line below it. The line reads 加载中...
 * until updateLoadingPercent changes it to a buffering percentage, and resetLoadingText restores
 * it. setOnlyLoading hides the line.
 */
package com.up360.common.view.videoplayer.tipsview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示：转圈和"加载中"文字，可显示缓冲百分比
 */
public class LoadingView extends LinearLayout {

    private TextView mText;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        // attrs go to the superclass, so the view also works when inflated from XML.
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // The spinner is fixed at 40 dp square, e.g. 80 px at density 2.0.
        addView(progressBar, new LayoutParams((int) (40 * density), (int) (40 * density)));
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(13);
        mText.setText("加载中...");
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (6 * density);
        addView(mText, lp);
    }

    /**
     * 只显示转圈，不显示文字
     */
    public void setOnlyLoading() {
        // No method in this class makes the text visible again; later text changes stay hidden.
        mText.setVisibility(GONE);
    }

    public void updateLoadingPercent(int percent) {
        // The number is shown as given, e.g. 45 becomes 缓冲中 45%.
        mText.setText("缓冲中 " + percent + "%");
    }

    public void resetLoadingText() {
        mText.setText("加载中...");
    }
}
