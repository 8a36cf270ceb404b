/*
 * A TextView clipped to a rounded rectangle with a fixed 8 dp radius; the clip wraps draw() rather
 * than onDraw, so the background, the text and any foreground are all cut to the same rounded
 * shape.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆角 TextView：背景（图片或渐变色）按圆角裁剪
 */
public class RoundAngleTextView extends TextView {
    private float mRadius;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundAngleTextView(Context context) {
        this(context, null);
    }

    public RoundAngleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, for example 24 px at density 3; no setter exists, so every instance uses
        // this radius.
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    /** 从左到右的渐变背景 */
    public void setGradientColor(int startColor, int endColor) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        // The gradient drawable gets the same radius as the clip, so its corners match the clipped
        // edge.
        drawable.setCornerRadius(mRadius);
        setBackground(drawable);
    }

    @Override
    public void draw(Canvas canvas) {
        mClipPath.reset();
        // The rectangle is rebuilt from the current size on each draw, so a resize needs no extra
        // handling.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
