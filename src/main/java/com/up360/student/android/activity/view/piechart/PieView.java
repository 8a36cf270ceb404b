/*
 * Draws a pie or ring chart from PieBean values, with each slice's sweep proportional to its
 * non-negative share of the total, and handles taps on slices and the centre. onDraw, onTouchEvent
 * and indexAt share the same geometry: slices start at the top and run clockwise, and the radius
 * leaves room for a carved slice to move out. A tap changes only mCarvedIndex and calls the
 * listener. setData clears the carve and, when animation is on, animates mProgress from 0 to 1 so
 * all sweeps grow together.
 */
package com.up360.student.android.activity.view.piechart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 环形饼图：各块按数值占比绘制，可显示百分比、中心两行文字。
 * 点击某块时该块向外移出并回调 onArcClick，再点一次（或点别处）收回并回调 onBackClick，点中心回调 onCenterClick。
 */
public class PieView extends View {
    private List<PieBean> mData = new ArrayList<PieBean>();
    /** 各块颜色的资源 id，与数据一一对应，不够时循环使用 */
    private List<Integer> mColors = new ArrayList<Integer>();
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mDensity;

    private int mCenterCir;
    private String mCenterText;
    private String mCenterText2;
    private boolean isPercentageTextShow;
    private boolean isShowAnimation;
    private boolean isDrawLine = true;
    private boolean isTouchStart = true;
    private boolean isTouchCarve = true;
    private boolean isTouchBack = true;
    private ClickListener mListener;

    /** 当前移出的块，-1 表示没有 */
    private int mCarvedIndex = -1;
    /** 动画进度 0~1 */
    private float mProgress = 1f;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * mDensity);
        mLinePaint.setColor(0xffffffff);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(sp(11));
        mTextPaint.setColor(0xffffffff);
        mCenterPaint.setColor(0xffffffff);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setColor(0xff666666);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * The given list is kept as is, so later changes to it show at the next draw. Every call
     * clears the carved slice. When animating, percentage labels stay hidden until progress
     * reaches 1.
     */
    public void setData(List<PieBean> data) {
        mData = data == null ? new ArrayList<PieBean>() : data;
        mCarvedIndex = -1;
        if (isShowAnimation) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(800);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mProgress = 0f;
            animator.start();
        } else {
            mProgress = 1f;
            invalidate();
        }
    }

    public void setmColors(List<Integer> colors) {
        mColors = colors == null ? new ArrayList<Integer>() : colors;
        invalidate();
    }

    /**
     * Takes effect at the next redraw, because no invalidate is requested here. The same holds for
     * the other colour setters and setCenterCir.
     */
    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    /** 大于 0 时中间挖空成圆环 */
    public void setCenterCir(int centerCir) {
        mCenterCir = centerCir;
    }

    public void setCenterText(String text) {
        mCenterText = text;
        invalidate();
    }

    public void setCenterText2(String text) {
        mCenterText2 = text;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        mCenterTextPaint.setColor(color);
    }

    public void setPercentageTextShow(boolean show) {
        isPercentageTextShow = show;
    }

    public void setShowAnimation(boolean show) {
        isShowAnimation = show;
    }

    /** 各块之间是否画分隔线 */
    public void setDrawLine(boolean drawLine) {
        isDrawLine = drawLine;
        invalidate();
    }

    public void setLineColor(int color) {
        mLinePaint.setColor(color);
    }

    /** 是否给饼图加阴影 */
    public void isShadow(boolean shadow) {
        if (shadow) {
            // The view is moved to a software layer so the shadow is drawn. Turning the shadow off
            // does not switch the layer type back.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            mArcPaint.setShadowLayer(4 * mDensity, 0, 2 * mDensity, 0x33000000);
        } else {
            mArcPaint.clearShadowLayer();
        }
        invalidate();
    }

    /** 是否响应点击 */
    public void setTouchStart(boolean touchStart) {
        isTouchStart = touchStart;
    }

    /** 点击某块时是否把它移出 */
    public void setTouchCarve(boolean touchCarve) {
        isTouchCarve = touchCarve;
    }

    /** 再次点击时是否收回并回调 onBackClick */
    public void setTouchBack(boolean touchBack) {
        isTouchBack = touchBack;
    }

    public void setListener(ClickListener listener) {
        mListener = listener;
    }

    /**
     * Negative values count as zero, so they get no slice. A total of zero makes onDraw draw
     * nothing.
     */
    private float total() {
        float total = 0;
        for (PieBean bean : mData) {
            total += Math.max(0, bean.getValue());
        }
        return total;
    }

    /**
     * Entries are colour resource ids resolved through ContextCompat. Index 5 with 3 colours uses
     * the third (5 % 3 = 2). With no colours, every slice gets the same default colour.
     */
    private int colorAt(int index) {
        if (mColors.isEmpty()) {
            return 0xff47cf5b;
        }
        int res = mColors.get(index % mColors.size());
        return ContextCompat.getColor(getContext(), res);
    }

    private float carveOffset() {
        return 6 * mDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Leaves room for the carve offset plus 2 dp so a moved-out slice stays inside the view.
        // For a 200 px square at density 2, the radius is 100 - 12 - 4 = 84.
        float radius = Math.min(getWidth(), getHeight()) / 2f - carveOffset() - 2 * mDensity;
        float total = total();
        if (radius <= 0 || total <= 0) {
            return;
        }
        float startAngle = -90f;
        // Sweeps scale with progress, so at 0.5 the slices together cover half the circle and each
        // keeps its share.
        float sweepAll = 360f * mProgress;
        for (int i = 0; i < mData.size(); i++) {
            float sweep = Math.max(0, mData.get(i).getValue()) / total * sweepAll;
            float dx = 0, dy = 0;
            if (i == mCarvedIndex) {
                // The carved slice moves outward along the line through the middle of its own arc.
                double middle = Math.toRadians(startAngle + sweep / 2);
                dx = (float) (Math.cos(middle) * carveOffset());
                dy = (float) (Math.sin(middle) * carveOffset());
            }
            mOval.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
            mArcPaint.setColor(colorAt(i));
            canvas.drawArc(mOval, startAngle, sweep, true, mArcPaint);
            if (isDrawLine && mData.size() > 1) {
                // The separator is the same wedge stroked in the line paint, drawn only when there
                // is more than one slice.
                canvas.drawArc(mOval, startAngle, sweep, true, mLinePaint);
            }
            if (isPercentageTextShow && mProgress >= 1f && sweep > 0) {
                double middle = Math.toRadians(startAngle + sweep / 2);
                // A ring's inner disc covers 0.55 of the radius, so labels move out to 0.78 to sit
                // in the visible band.
                float textRadius = mCenterCir > 0 ? radius * 0.78f : radius * 0.6f;
                float tx = cx + dx + (float) (Math.cos(middle) * textRadius);
                float ty = cy + dy + (float) (Math.sin(middle) * textRadius) - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
                // Rounded to whole percent, so a third becomes 33. Slices that round to 0 or have
                // no name get no label.
                int percent = Math.round(Math.max(0, mData.get(i).getValue()) * 100f / total);
                if (percent > 0 && !TextUtils.isEmpty(mData.get(i).getName())) {
                    canvas.drawText(percent + "%", tx, ty, mTextPaint);
                }
            }
            startAngle += sweep;
        }
        if (mCenterCir > 0) {
            float innerRadius = radius * 0.55f;
            // The inner disc is painted over the slices to make the ring. A single text line is
            // centred vertically; with a second line, the first sits just above centre and the
            // second just below.
            canvas.drawCircle(cx, cy, innerRadius, mCenterPaint);
            boolean two = !TextUtils.isEmpty(mCenterText2);
            if (!TextUtils.isEmpty(mCenterText)) {
                // Text size is set on every draw because one paint serves both lines.
                mCenterTextPaint.setTextSize(sp(18));
                canvas.drawText(mCenterText, cx, two ? cy - 2 * mDensity : cy - (mCenterTextPaint.ascent() + mCenterTextPaint.descent()) / 2f, mCenterTextPaint);
            }
            if (two) {
                mCenterTextPaint.setTextSize(sp(12));
                canvas.drawText(mCenterText2, cx, cy - mCenterTextPaint.ascent() + 2 * mDensity, mCenterTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchStart || mData.isEmpty()) {
            // When taps are off or there is no data, the default view handling is used.
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // DOWN is consumed so that UP is delivered. Moves are swallowed, and only UP is
            // treated as a tap.
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float dx = event.getX() - cx;
        float dy = event.getY() - cy;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // Uses the same radius as onDraw so hits match what is drawn.
        float radius = Math.min(getWidth(), getHeight()) / 2f - carveOffset() - 2 * mDensity;
        // A tap on the inner disc of a ring reports a centre click and leaves the carve unchanged.
        if (mCenterCir > 0 && distance < radius * 0.55f) {
            if (mListener != null) {
                mListener.onCenterClick();
            }
            return true;
        }
        // Taps up to the radius plus the carve offset still count, so the moved-out edge of a
        // carved slice can be hit. Anything farther out counts as outside.
        int index = distance <= radius + carveOffset() ? indexAt(dx, dy) : -1;
        // A tap outside, or on the already carved slice, retracts it when isTouchBack is on.
        // Otherwise nothing changes and no listener is called.
        if (index == -1 || index == mCarvedIndex) {
            if (mCarvedIndex != -1 && isTouchBack) {
                mCarvedIndex = -1;
                invalidate();
                if (mListener != null) {
                    mListener.onBackClick();
                }
            }
            return true;
        }
        // onArcClick fires even when carving is off; only the move-out is skipped.
        if (isTouchCarve) {
            mCarvedIndex = index;
            invalidate();
        }
        if (mListener != null) {
            mListener.onArcClick(index);
        }
        return true;
    }

    /** 根据相对圆心的位置找到所在的块 */
    private int indexAt(float dx, float dy) {
        // atan2 measures from the positive x axis with y pointing down, so adding 90 puts 0 at the
        // top and runs clockwise, matching onDraw's start at -90. A tap straight up gives -90 + 90
        // = 0, and one straight left gives 180 + 90 = 270.
        double angle = Math.toDegrees(Math.atan2(dy, dx)) + 90;
        if (angle < 0) {
            angle += 360;
        }
        float total = total();
        float start = 0;
        for (int i = 0; i < mData.size(); i++) {
            // Uses the full circle and ignores animation progress.
            float sweep = Math.max(0, mData.get(i).getValue()) / total * 360f;
            if (angle >= start && angle < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }

    public interface ClickListener {
        void onArcClick(int position);

        void onBackClick();

        void onCenterClick();
    }
}
