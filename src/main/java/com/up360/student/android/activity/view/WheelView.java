/*
 * Vertical wheel picker whose state is a current index plus a pixel offset of the content from
 * that index. Drags, flings and snap animations all turn into pixel deltas for applyDelta. It
 * moves the current item by one each time the offset passes half an item height, and listeners
 * fire through setCurrentItem. On release, a fast finger flings and then snaps, and a slow one
 * snaps at once. computeScroll drives both animations and uses isJustifying to tell which one is
 * ending. onDraw reads the same index and offset.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或快速滑动选择，松手后对齐到最近一项，可循环
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int JUSTIFY_DURATION = 200;

    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic;
    private int mItemHeight;
    /** 内容相对当前项的竖直偏移，向下为正 */
    private int mOffset;

    private Paint mTextPaint;
    private Paint mLinePaint;
    private Scroller mScroller;
    /**
     * Scroller position already applied. computeScroll applies only the change since the last
     * frame, so this is reset to 0 each time a fling or snap starts from 0.
     */
    private int mLastScrollY;
    /**
     * True while the running animation is the snap to alignment, so its end does not start another
     * snap.
     */
    private boolean isJustifying;
    private float mLastTouchY;
    private VelocityTracker mVelocityTracker;
    private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(0xff47cf5b);
        mLinePaint.setStrokeWidth(density);
        mScroller = new Scroller(context);
    }

    /**
     * The offset is reset and the current item is clamped into the new range without notifying
     * listeners. With current item 7, a 5-item adapter moves it to 4, and an empty adapter sets it
     * to 0.
     */
    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mOffset = 0;
        if (mCurrentItem >= getItemsCount()) {
            mCurrentItem = Math.max(0, getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Out-of-range indexes are ignored unless the wheel is cyclic, where they wrap: -1 with 12
     * items becomes ((-1 % 12) + 12) % 12 = 11. Listeners fire only on a real change, and the
     * pixel offset is left untouched.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            notifyChangingListeners(old, mCurrentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the default 5 rows at 40 dp and density 2, the height is 400 px plus padding. The
        // width allows text-size cells for the longest item plus two, counting at least one
        // character.
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        int maxLength = mAdapter == null ? 0 : Math.max(mAdapter.getMaximumLength(), 1);
        int width = (int) (mTextPaint.getTextSize() * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // 选中区上下两条线
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        if (count == 0) {
            return;
        }
        // One extra row past each half is drawn so rows sliding in at the edges are painted while
        // the offset is non-zero. With 5 visible rows, i runs from -3 to 3.
        int half = mVisibleItems / 2 + 1;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifts the baseline so the glyphs sit centred on each row's y.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = mAdapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * mItemHeight + mOffset;
            // Distance is measured in item heights. The row within half an item of centre is drawn
            // dark. Other rows lose 0.3 alpha per item, down to a floor of 0.25, so a row two
            // items away gets 255 × 0.4 = 102.
            float distance = Math.abs(y - centerY) / mItemHeight;
            int alpha = (int) (255 * Math.max(0.25f, 1f - distance * 0.3f));
            mTextPaint.setColor(distance < 0.5f ? 0xff333333 : Color.argb(alpha, 0x66, 0x66, 0x66));
            canvas.drawText(text, centerX, y + baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel consumes touches and does nothing.
        if (getItemsCount() == 0) {
            return true;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops parent views from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A new touch stops any fling or snap so the finger takes over.
                mScroller.forceFinished(true);
                isJustifying = false;
                mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only whole pixels are applied, and mLastTouchY moves only then, so sub-pixel
                // motion builds up across events instead of being dropped.
                int dy = (int) (event.getY() - mLastTouchY);
                if (dy != 0) {
                    mLastTouchY = event.getY();
                    applyDelta(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second. Above 300 the wheel flings; otherwise it snaps
                // straight away.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mLastScrollY = 0;
                if (Math.abs(velocity) > 300) {
                    isJustifying = false;
                    // The fling starts at 0 with bounds far wider than any list, so it is never
                    // clamped there. For a non-cyclic list, the end-of-list check in applyDelta
                    // stops it.
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    postInvalidateOnAnimation();
                } else {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** 按偏移移动内容，跨过半项时切换当前项 */
    private void applyDelta(int dy) {
        int count = getItemsCount();
        mOffset += dy;
        while (mOffset >= mItemHeight / 2f) {
            if (!isCyclic && mCurrentItem == 0) {
                mOffset = 0;
                mScroller.forceFinished(true);
                break;
            }
            mOffset -= mItemHeight;
            setCurrentItem(isCyclic ? (mCurrentItem - 1 + count) % count : mCurrentItem - 1);
        }
        while (mOffset <= -mItemHeight / 2f) {
            if (!isCyclic && mCurrentItem == count - 1) {
                mOffset = 0;
                mScroller.forceFinished(true);
                break;
            }
            mOffset += mItemHeight;
            setCurrentItem(isCyclic ? (mCurrentItem + 1) % count : mCurrentItem + 1);
        }
        invalidate();
    }

    /** 把剩余偏移滚回 0，对齐当前项 */
    private void justify() {
        if (mOffset != 0) {
            isJustifying = true;
            mLastScrollY = 0;
            mScroller.startScroll(0, 0, 0, -mOffset, JUSTIFY_DURATION);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        // The Scroller reports positions from its own start point, so only the difference from the
        // previous frame is applied.
        if (mScroller.computeScrollOffset()) {
            int currY = mScroller.getCurrY();
            int delta = currY - mLastScrollY;
            mLastScrollY = currY;
            if (delta != 0) {
                applyDelta(delta);
            }
            // When a fling ends, a snap follows to align the item. When the snap ends, the flag is
            // cleared and nothing further starts.
            if (mScroller.isFinished()) {
                if (!isJustifying) {
                    justify();
                } else {
                    isJustifying = false;
                }
            } else {
                postInvalidateOnAnimation();
            }
        }
    }
}
