/*
 * A row layout whose first child fills the width and whose other children sit to its right, off
 * screen, as a menu; scrolling the row left by up to the menu's total width reveals them. The
 * nested RecyclerView touch listener decides when a horizontal drag belongs to the row under the
 * finger, feeds it to dragBy, and on release opens or closes that row with a Scroller animation.
 * The listener tracks one open row, and a press on any other spot first closes it and consumes
 * that press.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 可左滑露出菜单的列表项：第一个子视图是内容，其余子视图是排在右侧的菜单按钮。
 * 配合 OnSwipeItemTouchListener 加到 RecyclerView 上使用。
 */
public class SwipeItemLayout extends ViewGroup {
    private Scroller mScroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row always takes the full given width; the first child is measured at exactly that
        // width, and the menu children at most that width, according to their own layout width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            // The row's height comes from the content child alone.
            if (i == 0) {
                height = child.getMeasuredHeight();
            }
        }
        // 菜单和内容一样高
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Menu children are measured again with their first-pass width now fixed, so only
            // their height changes.
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // resolveSize keeps the content height unless the parent's height spec limits or fixes it.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed side by side from x = 0: with 300 px of content and menus of 80 and
        // 100 px, the menus span 300–380 and 380–480 and appear only after scrolling.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /** 菜单总宽度，即最大滑动距离 */
    int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    void dragBy(int dx) {
        // The new offset is clamped to 0..menu width: at 150 of a 180 px menu, dx 50 stops at 180
        // and dx -200 stops at 0.
        int x = Math.max(0, Math.min(getScrollX() + dx, getMenuWidth()));
        scrollTo(x, 0);
    }

    boolean isOpen() {
        // Any positive offset counts as open, including a partly dragged or still animating row.
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        mScroller.forceFinished(true);
        // The animation lasts a fixed 200 ms whatever the distance; postInvalidateOnAnimation
        // schedules the frame in which computeScroll takes the first step.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    /**
     * 把 RecyclerView 上的横向滑动交给手指下的 SwipeItemLayout；
     * 有菜单打开时，点其他位置先把它关上
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int mTouchSlop;
        /**
         * The row under the current press, or null when the press is not on a SwipeItemLayout.
         */
        private SwipeItemLayout mCaptured;
        /**
         * The row left open by the last release, or null when none is open.
         */
        private SwipeItemLayout mOpened;
        private float mDownX, mDownY, mLastX;
        private boolean isDragging;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = mLastX = e.getX();
                    mDownY = e.getY();
                    isDragging = false;
                    // findChildViewUnder returns a direct child of the RecyclerView, so a row is
                    // found only when it is the item's root view.
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    mCaptured = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // A press on the open row itself is not consumed here, so that row can be
                    // dragged or tapped as usual.
                    if (mOpened != null && mOpened != mCaptured) {
                        // 这次按下只用来收起已打开的菜单
                        mOpened.close();
                        mOpened = null;
                        mCaptured = null;
                        // Returning true intercepts the rest of this gesture, so the item under
                        // the finger does not get a click; isDragging stays false, so onTouchEvent
                        // ignores the remaining events.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mCaptured != null && !isDragging) {
                        float dx = e.getX() - mDownX;
                        float dy = e.getY() - mDownY;
                        // A drag starts only after the finger moves more than the touch slop and
                        // more horizontally than vertically, so vertical list scrolling keeps
                        // working.
                        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                            isDragging = true;
                            // mLastX is reset to where the drag starts, so the slop distance is
                            // not applied to the row as a jump.
                            mLastX = e.getX();
                            // Stops the RecyclerView's parent from intercepting the rest of this
                            // gesture.
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Once this returns true, the RecyclerView sends the rest of the gesture to
            // onTouchEvent.
            return isDragging;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (isDragging && mCaptured != null) {
                        // A finger moving left makes mLastX - x positive, which increases the
                        // scroll and reveals more of the menu.
                        mCaptured.dragBy((int) (mLastX - e.getX()));
                        mLastX = e.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isDragging && mCaptured != null) {
                        // A release past half the menu opens it fully, otherwise it closes: with a
                        // 180 px menu, an offset of 91 opens and 90 closes.
                        if (mCaptured.getScrollX() > mCaptured.getMenuWidth() / 2) {
                            mCaptured.open();
                            mOpened = mCaptured;
                        } else {
                            mCaptured.close();
                            mOpened = null;
                        }
                    }
                    isDragging = false;
                    break;
                default:
                    break;
            }
        }

        /**
         * Disallow requests are ignored, and the listener's state is not reset here.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
