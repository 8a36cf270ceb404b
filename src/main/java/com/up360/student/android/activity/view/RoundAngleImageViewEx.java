/*
 * An ImageView that clips its image to a rounded rectangle whose four corners take separate radii,
 * read from XML attributes or set through setRadius in pixels.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import android.widget.ImageView;

import com.up360.student.android.activity.R;

/**
 * 四个角可分别设置圆角半径的 ImageView
 */
public class RoundAngleImageViewEx extends ImageView {
    /** 左上、右上、右下、左下，每个角 x、y 各一个 */
    private final float[] mRadii = new float[8];
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundAngleImageViewEx(Context context) {
        this(context, null);
    }

    public RoundAngleImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When the view is built without attrs, all radii stay 0 and corners stay square until
        // setRadius is called.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngle);
            // Dimension attributes are read as pixel sizes and passed in setRadius order: left
            // top, left bottom, right top, right bottom.
            setRadius(a.getDimensionPixelSize(R.styleable.RoundAngle_left_top_angle_x, 0),
                    a.getDimensionPixelSize(R.styleable.RoundAngle_left_bottom_angle_x, 0),
                    a.getDimensionPixelSize(R.styleable.RoundAngle_right_top_angle_x, 0),
                    a.getDimensionPixelSize(R.styleable.RoundAngle_right_bottom_angle_x, 0));
            a.recycle();
        }
    }

    /** 参数顺序：左上、左下、右上、右下（像素） */
    public void setRadius(int ltRadius, int lbRadius, int rtRadius, int rbRadius) {
        // Path.addRoundRect expects eight values clockwise from the top left, x then y for each
        // corner, so the arguments are reordered: setRadius(10, 0, 20, 0) yields
        // {10,10,20,20,0,0,0,0}.
        mRadii[0] = mRadii[1] = ltRadius;
        mRadii[2] = mRadii[3] = rtRadius;
        mRadii[4] = mRadii[5] = rbRadius;
        mRadii[6] = mRadii[7] = lbRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is applied on every draw, even when all radii are 0; as in RoundAngleImageView,
        // only the image drawn by onDraw is clipped, not the background.
        mClipPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
