/*
 * Fills the view with a rounded rectangle whose corner radius is half the height, so both ends are
 * semicircles, then draws centred text over it.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 两端为半圆的按钮形 TextView，setBackgroundColor 设置的是填充色
 */
public class TwoSemiCircleView extends TextView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public TwoSemiCircleView(Context context) {
        this(context, null);
    }

    public TwoSemiCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xfffcb925);
        setGravity(Gravity.CENTER);
        setTextColor(0xffffffff);
    }

    @Override
    public void setBackgroundColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        // The fill is drawn before super.onDraw so the text lands on top of it.
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        super.onDraw(canvas);
    }
}
