/*
 * A horizontal, determinate progress bar: both constructors pass the platform horizontal style
 * attribute and turn off indeterminate mode, so setProgress values are drawn.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条（下载、评分、倒计时进度）
 */
public class MyProgressBar extends ProgressBar {

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
    }
}
