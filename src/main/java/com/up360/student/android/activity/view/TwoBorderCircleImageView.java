/*
 * Draws a circular image with two borders: an inner border set through the parent's setBorder, and
 * an outer stroked ring drawn here on top. Reporting a radius smaller by the outer width keeps the
 * parent's drawing inside the ring.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 带两圈描边的圆形头像：里圈白色，外圈浅绿色
 */
public class TwoBorderCircleImageView extends CircleImageView {
    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mOuterWidth;

    public TwoBorderCircleImageView(Context context) {
        this(context, null);
    }

    public TwoBorderCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mOuterWidth = (int) (3 * density);
        mOuterPaint.setStyle(Paint.Style.STROKE);
        mOuterPaint.setStrokeWidth(mOuterWidth);
        mOuterPaint.setColor(0xff9be3c9);
        setBorder((int) (2 * density), Color.WHITE);
    }

    @Override
    protected float getRadius() {
        // 外圈占最外面一层，图片和里圈在其内
        return super.getRadius() - mOuterWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the circle uses half the view size minus half the
        // stroke width, which puts the ring's outer edge on the view edge. For a 100 px view with
        // a 9 px ring, the radius is 50 - 4.5 = 45.5.
        float full = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, full - mOuterWidth / 2f, mOuterPaint);
    }
}
