/*
 * Paints white over the area below a quadratic Bezier curve that runs from the top-left corner to
 * the top-right corner. The unpainted area above the curve forms a downward bulge.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 学习页头部底边的弧形：用二次贝塞尔曲线画出向下凸的白色弧
 */
public class BezierView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public BezierView(Context context) {
        this(context, null);
    }

    public BezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xffffffff);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        mPath.reset();
        mPath.moveTo(0, 0);
        // The control point is at y = 2h, so the curve's midpoint is at (0 + 2·2h + 0)/4 = h. For
        // example, with h = 40 the curve touches the bottom edge exactly at the center.
        mPath.quadTo(w / 2f, h * 2f, w, 0);
        mPath.lineTo(w, h);
        mPath.lineTo(0, h);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
