/*
 * An ImageView that draws its image through a rounded-rectangle clip, with the x and y corner
 * radii held in pixels and defaulting to 5 dp.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import android.widget.ImageView;

/**
 * 四角为圆角的 ImageView，圆角大小由 setRoundWidth / setRoundHeight 设定（像素）
 */
public class RoundAngleImageView extends ImageView {
    private int roundWidth;
    private int roundHeight;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 5 dp converted to pixels and truncated: at density 1.5 the result is 7 px, not 7.5.
        roundWidth = (int) (5 * density);
        roundHeight = (int) (5 * density);
    }

    public void setRoundWidth(int roundWidth) {
        this.roundWidth = roundWidth;
        invalidate();
    }

    public void setRoundHeight(int roundHeight) {
        this.roundHeight = roundHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When both radii are zero or negative, the image is drawn unclipped and the path work is
        // skipped; if only one radius is positive, the clip still runs.
        if (roundWidth <= 0 && roundHeight <= 0) {
            super.onDraw(canvas);
            return;
        }
        mClipPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        // roundWidth and roundHeight are the x and y radii of every corner, so unequal values give
        // elliptical corners.
        mClipPath.addRoundRect(mRect, roundWidth, roundHeight, Path.Direction.CW);
        // Only what ImageView.onDraw paints, the image, is clipped; the background is drawn before
        // onDraw and keeps square corners. restoreToCount stops the clip from applying to anything
        // drawn afterwards.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
