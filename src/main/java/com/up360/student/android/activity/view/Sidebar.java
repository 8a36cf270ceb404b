/*
 * A vertical letter index view: the sections divide the height into equal rows, onDraw centers
 * each label in its row and highlights the chosen one, and touches map their y position to a row
 * and report that row's section only when the row changes. Lifting or cancelling the touch clears
 * the highlight without a callback.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条：按下或滑动到某个字母时回调该字母
 */
public class Sidebar extends View {
    private String[] mSections = new String[0];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingChangedListener mListener;
    /**
     * -1 means no row is under the finger.
     */
    private int mChoose = -1;

    public Sidebar(Context context) {
        this(context, null);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xff666666);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                context.getResources().getDisplayMetrics()));
    }

    public void setSections(String[] sections) {
        // Null becomes an empty array, so the drawing and touch code can read length without a
        // null check.
        mSections = sections == null ? new String[0] : sections;
        invalidate();
    }

    public void setOnTouchingChangedListener(OnTouchingChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSections.length == 0) {
            return;
        }
        float itemHeight = getHeight() / (float) mSections.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Moves the baseline so the text is centered on the row's midpoint; ascent is negative, so
        // with ascent -11 and descent 3 the offset is 4.
        float offset = -(fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < mSections.length; i++) {
            mPaint.setColor(i == mChoose ? 0xff47cf5b : 0xff666666);
            canvas.drawText(mSections[i], getWidth() / 2f, itemHeight * i + itemHeight / 2f + offset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no sections, false is returned so the touch passes through to views behind.
        if (mSections.length == 0) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            invalidate();
            return true;
        }
        // y is mapped to a row by proportion: with height 520, 26 sections and y 130, 130/520*26 =
        // 6.5 truncates to index 6; a y above or below the view is clamped to the first or last
        // row.
        int index = (int) (event.getY() / getHeight() * mSections.length);
        index = Math.max(0, Math.min(index, mSections.length - 1));
        // Moves within the same row fire no further callback.
        if (index != mChoose) {
            mChoose = index;
            if (mListener != null) {
                mListener.onTouchingChangedListener(mSections[index]);
            }
            invalidate();
        }
        return true;
    }

    public interface OnTouchingChangedListener {
        void onTouchingChangedListener(String s);
    }
}
