/*
 * Draws a practice grid cell behind its centered text: a solid outer border plus dashed center
 * lines, one horizontal and one vertical. setStudyed picks the color and the border thickness and
 * then redraws.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 田字格里的生字：学过的字用主题色，当前选中的字格子加粗
 */
public class CharacterView extends TextView {
    private static final int COLOR_NORMAL = 0xff999999;
    private static final int COLOR_STUDYED = 0xfff2763d;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public CharacterView(Context context) {
        this(context, null);
    }

    public CharacterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mDashPaint.setStyle(Paint.Style.STROKE);
        mDashPaint.setStrokeWidth(mDensity);
        // The dash pattern is 4 dp on and 3 dp off, with 1 dp thick lines.
        mDashPaint.setPathEffect(new DashPathEffect(new float[]{4 * mDensity, 3 * mDensity}, 0));
        // Starts in the not-studied, unselected style.
        setStudyed(false, false);
    }

    /**
     * @param studyed  是否学过
     * @param selected 是否当前选中
     */
    public void setStudyed(boolean studyed, boolean selected) {
        int color = studyed ? COLOR_STUDYED : COLOR_NORMAL;
        // An unstudied character uses dark text (0xff333333) while its grid stays light grey. A
        // studied one uses the accent color for both.
        setTextColor(studyed ? COLOR_STUDYED : 0xff333333);
        mBorderPaint.setColor(color);
        mBorderPaint.setStrokeWidth((selected ? 3 : 1) * mDensity);
        mDashPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The border is inset by half its stroke so it is not clipped at the view edges. For
        // example, with a 3 px stroke the rectangle runs from 1.5 to w−1.5.
        float half = mBorderPaint.getStrokeWidth() / 2f;
        // 田字格：外框加横竖两条虚线
        canvas.drawLine(0, h / 2f, w, h / 2f, mDashPaint);
        canvas.drawLine(w / 2f, 0, w / 2f, h, mDashPaint);
        canvas.drawRect(half, half, w - half, h - half, mBorderPaint);
        // Text is drawn last, so it sits on top of the grid lines.
        super.onDraw(canvas);
    }
}
