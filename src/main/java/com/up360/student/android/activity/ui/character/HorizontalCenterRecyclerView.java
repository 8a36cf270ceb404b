/*
 * Keeps a horizontal list scrolled so that one fixed-width item sits in the center. init attaches
 * a LinearSnapHelper and a scroll listener. Side padding of half the free width lets even the
 * first and last items reach the center. When scrolling settles, the horizontal scroll offset
 * divided by childWidth gives the centered index, which is reported through OnItemSelectCallback
 * only when it differs from selectedPosition. scrollToItem runs the same arithmetic in reverse, so
 * every item must be exactly childWidth wide for the indices to line up.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向居中的拼音列表：每个item等宽（setChildWidth），左右留出半屏空白让首尾也能居中，
 * 滑动停下时居中的item即为选中项，通过OnItemSelectCallback通知。
 */
public class HorizontalCenterRecyclerView extends RecyclerView {

    public interface OnItemSelectCallback {
        void onItemSelect(int position);
    }

    private int childWidth;
    /**
     * -1 means nothing has been picked yet, so the first settled position is always reported.
     */
    private int selectedPosition = -1;
    private OnItemSelectCallback mCallback;
    private boolean isInited = false;

    public HorizontalCenterRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * The default width is 80dp rounded to pixels: at density 2.0 it is 160.5, cut to 160.
     */
    public HorizontalCenterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 未设置时按最宽的三字母拼音算
        childWidth = (int) (80 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Padding is recomputed from this value only in init and onSizeChanged.
     */
    public void setChildWidth(int childWidth) {
        this.childWidth = childWidth;
    }

    public int getChildWidth() {
        return childWidth;
    }

    public void setOnItemSelectCallback(OnItemSelectCallback callback) {
        mCallback = callback;
    }

    /**
     * 须在setLayoutManager之后调用
     */
    public void init(Context context) {
        // Attaching a second SnapHelper to a RecyclerView that already has a fling listener throws
        // IllegalStateException, so repeat calls must return here.
        if (isInited) {
            return;
        }
        isInited = true;
        // Lets neighbouring items draw inside the padding strips instead of being cut off at them.
        setClipToPadding(false);
        new LinearSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && childWidth > 0) {
                    // With childWidth 160, an offset of 250 gives 1.56, which rounds to item 2; an
                    // offset of 230 gives 1.44, which rounds to item 1.
                    int position = Math.round(computeHorizontalScrollOffset() / (float) childWidth);
                    if (getAdapter() != null && position >= 0 && position < getAdapter().getItemCount()
                            && position != selectedPosition) {
                        selectedPosition = position;
                        if (mCallback != null) {
                            mCallback.onItemSelect(position);
                        }
                    }
                }
            }
        });
        // Before layout the width is 0 and updatePadding does nothing; onSizeChanged applies the
        // padding once a size is known.
        updatePadding(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePadding(w);
    }

    private void updatePadding(int width) {
        if (width <= 0) {
            return;
        }
        // With a width of 1080 and a childWidth of 160, each side gets 460, so item 0 at offset 0
        // sits centered.
        int side = Math.max(0, (width - childWidth) / 2);
        setPadding(side, getPaddingTop(), side, getPaddingBottom());
    }

    /**
     * 把第position个item滚到正中
     */
    public void scrollToItem(int position) {
        // Set before scrolling, so that when the scroll settles the idle listener sees the same
        // position and does not call the callback back.
        selectedPosition = position;
        // Offset arithmetic needs a laid-out view, so before layout this only jumps to the
        // position.
        if (getWidth() == 0) {
            scrollToPosition(position);
            return;
        }
        // For position 3, childWidth 160 and current offset 160, dx is 320.
        int dx = position * childWidth - computeHorizontalScrollOffset();
        if (dx != 0) {
            smoothScrollBy(dx, 0);
        }
    }
}
