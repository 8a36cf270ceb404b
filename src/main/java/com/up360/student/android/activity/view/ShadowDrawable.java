/*
 * A Drawable that paints the same rounded rectangle twice in the background color: first with a
 * Paint carrying a shadow layer, then plainly on top, so only the blurred, offset shadow shows
 * around the edges. The shape is inset from the bounds in onBoundsChange to leave room for the
 * shadow. The static helper builds one and sets it as a view's background after switching the view
 * to a software layer.
 */
package com.up360.student.android.activity.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 带阴影的圆角背景
 */
public class ShadowDrawable extends Drawable {
    /**
     * Both paints use the background color; the shadow paint differs only in its shadow layer.
     */
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mShapeRadius;
    private final int mShadowRadius;
    private final int mOffsetX;
    private final int mOffsetY;
    private final RectF mRect = new RectF();

    private ShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        mShapeRadius = shapeRadius;
        mShadowRadius = shadowRadius;
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mShadowPaint.setColor(bgColor);
        // The shadow layer draws a blur of the given radius and offset, in shadowColor, behind
        // whatever this paint draws.
        mShadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        mBgPaint.setColor(bgColor);
    }

    /**
     * 给 view 设置阴影背景；阴影需要软件绘制
     *
     * @param bgColor      背景色
     * @param shapeRadius  圆角（像素）
     * @param shadowColor  阴影色
     * @param shadowRadius 阴影范围（像素）
     * @param offsetX      阴影横向偏移
     * @param offsetY      阴影纵向偏移
     */
    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor,
                                         int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable drawable = new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
        // Paint shadow layers on shapes are not drawn by hardware rendering on older platform
        // versions, hence the software layer; the whole view then draws in software.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(drawable);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Example: bounds 0,0 to 200,100 with shadow radius 10 and offsets 0 and 4 give a rect
        // from 10,6 to 190,86, leaving 14 px below for the downward shadow and 6 px above.
        super.onBoundsChange(bounds);
        // 四周留出阴影的位置，偏移方向多留一些
        mRect.set(bounds.left + mShadowRadius - mOffsetX, bounds.top + mShadowRadius - mOffsetY,
                bounds.right - mShadowRadius - mOffsetX, bounds.bottom - mShadowRadius - mOffsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        // The shadow pass comes first, and the plain pass then covers the blurred interior, so
        // only the shadow spilling outside the shape shows.
        canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mShadowPaint);
        canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mBgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes to both paints, so the shadow fades with the background.
        mShadowPaint.setAlpha(alpha);
        mBgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The color filter is set only on the background paint; the shadow pass is drawn without
        // it.
        mBgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the shadow margin and the rounded corners leave
        // transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
