/*
 * A plain subclass of RoundAngleImageView that forwards both constructors, so it clips images with
 * the same 5 dp default corners.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片（绘本封面等）
 */
public class RoundImageView extends RoundAngleImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
