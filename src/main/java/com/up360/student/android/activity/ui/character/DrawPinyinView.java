/*
 * Reuses its parent's stroke demo and tracing for pinyin letters, replacing the square grid with
 * four horizontal lines. The scale comes from scaleTimesX/Y times screen density, not from the
 * view size. offsetX centres the union of the stroke bounds, so it is recomputed whenever the
 * strokes or scales change. unit returns 0.1, which scales brush, ink, guide widths, tolerance and
 * animation rate down tenfold.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 拼音书写控件：在四线三格里逐笔演示和跟写拼音字母，数据格式同 DrawFontView（轮廓、中线），
 * 坐标 y 轴朝下，单位为 dp：四条线在 y = 0、32、64、96，基线是第三条线（64）。
 * 实际大小再乘以 setScaleTimes_x / setScaleTimes_y 的倍数，字母在控件内水平居中。
 */
public class DrawPinyinView extends DrawFontView {

    private static final float GRID_HEIGHT = 96f;
    private static final int COLOR_BASELINE = 0xffe94b3c;

    private float scaleTimesX = 1.5f;
    private float scaleTimesY = 1.5f;

    public DrawPinyinView(Context context) {
        this(context, null);
    }

    public DrawPinyinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param isShowAll  一开始就显示写完的样子
     * @param isAutoPlay 设置完立即开始演示
     */
    public void initData(String strokeData, String medianData, boolean isShowAll, boolean isAutoPlay) {
        // Pinyin data is always read y-down, with no part split and no guide lines.
        initData(strokeData, medianData, null, isShowAll, isAutoPlay, false, true);
        // The horizontal offset depends on the new strokes' bounds, so it is recomputed here as
        // well as on size change.
        computeTransform(getWidth(), getHeight());
    }

    public void setScaleTimes_x(float scaleTimes) {
        scaleTimesX = scaleTimes;
        computeTransform(getWidth(), getHeight());
        // The measured height depends on scaleTimesY, so a new layout pass is requested.
        requestLayout();
        invalidate();
    }

    public void setScaleTimes_y(float scaleTimes) {
        scaleTimesY = scaleTimes;
        computeTransform(getWidth(), getHeight());
        requestLayout();
        invalidate();
    }

    @Override
    protected float unit() {
        // At 0.1, the tracing tolerance at deviations 2 is 16 units and the demo brush is 16 units
        // wide.
        return 0.1f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = resolveSize((int) (300 * density), widthMeasureSpec);
        // The height fits the 96-unit band at the current scale, plus padding and 2 px. At density
        // 2 and scale 1.5 that is 288 px plus padding.
        int h = resolveSize((int) (GRID_HEIGHT * scaleTimesY * density) + getPaddingTop() + getPaddingBottom() + 2, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void computeTransform(int w, int h) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 and scale 1.5, one grid unit is 3 px.
        zoomX = scaleTimesX * density;
        zoomY = scaleTimesY * density;
        RectF all = new RectF();
        RectF one = new RectF();
        for (Path p : strokes) {
            p.computeBounds(one, true);
            all.union(one);
        }
        // Centres the letter horizontally. For bounds left 10 and width 40, zoom 3 and w 600:
        // offsetX = (600 - 120) / 2 - 30 = 210.
        offsetX = (w - all.width() * zoomX) / 2f - all.left * zoomX;
        // The 96-unit band is centred vertically in the padded height, whatever the letter's own
        // bounds are.
        offsetY = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - GRID_HEIGHT * zoomY) / 2f;
    }

    /**
     * 四线三格，横贯整个控件
     */
    @Override
    protected void drawGrid(Canvas canvas) {
        // The view edges are converted to grid x so the lines span the full width; a zero zoom
        // collapses both to 0.
        float left = zoomX == 0 ? 0 : -offsetX / zoomX;
        float right = zoomX == 0 ? 0 : (getWidth() - offsetX) / zoomX;
        gridPaint.setStrokeWidth(1f);
        for (int i = 0; i < 4; i++) {
            // The third line, at y 64, is the baseline and is drawn in red.
            gridPaint.setColor(i == 2 ? COLOR_BASELINE : 0xff9fd5f5);
            canvas.drawLine(left, i * 32f, right, i * 32f, gridPaint);
        }
    }
}
