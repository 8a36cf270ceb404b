/*
 * Clips LocalImageView's drawing to a rounded rectangle. Each onDraw rebuilds a path the size of
 * the view with the set corner radii, clips the canvas to it, and restores the canvas after the
 * image is drawn.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆角的 LocalImageView（会员页轮播图）
 */
public class LocalImageView4Vip extends LocalImageView {
    /**
     * Corner radius along x in pixels; with roundHeight also 0, the corners stay square.
     */
    private int roundWidth;
    private int roundHeight;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public LocalImageView4Vip(Context context) {
        this(context, null);
    }

    public LocalImageView4Vip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundWidth(int roundWidth) {
        this.roundWidth = roundWidth;
        // Redraws so the new radius takes effect at once.
        invalidate();
    }

    public void setRoundHeight(int roundHeight) {
        this.roundHeight = roundHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        // roundWidth and roundHeight are the x and y radii, so unequal values give elliptical
        // corners.
        mClipPath.addRoundRect(mRect, roundWidth, roundHeight, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // Restoring removes the clip, so later drawing on this canvas is not cut.
        canvas.restoreToCount(save);
    }
}
