/*
 * Shows adapter-supplied item views in one horizontal row and pages between them, centring the
 * focused item with a gap of mLeft on each side. initData builds the children and snaps to a start
 * item. snapToScreen starts a 500 ms Scroller animation toward the offset position * item width -
 * mLeft, and computeScroll follows it frame by frame while fading and resizing the focused item
 * and one neighbour. Touches pass through dispatchTouchEvent, then onInterceptTouchEvent, then
 * onTouchEvent: the first keeps ancestors out of horizontal gestures, the second takes the gesture
 * once it is clearly horizontal, and the third drags, then flings or snaps on release.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.up360.student.android.activity.R;

public class UPHorizontalScrollView extends ViewGroup {

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;

    private BaseAdapter mAdapter;
    private Callback mCallback;

    /**
     * True only while the current gesture has been judged a horizontal drag; onInterceptTouchEvent
     * returns it.
     */
    private boolean mScrolling;
    /**
     * Scroller X from the previous animation frame, compared with the current one to tell which
     * neighbour the scroll is moving toward.
     */
    private int mScrollerLastX = 0;
    private int mCount;
    private float mDownX, mDownY;
    /**
     * Finger X at the last handled move, so each move scrolls by the distance since the previous
     * event rather than since the press.
     */
    private float mLastMotionX = 0;

    /**
     * Press position recorded by onInterceptTouchEvent; the slop test and the drag fade both
     * measure from here, while mDownX/mDownY serve dispatchTouchEvent.
     */
    private float touchDownX;
    private float touchDownY;

    private int mPaddingVertical = 0;
    private int mPaddingHorizontal = 20;
    private int itemViewWidth = 0; //每个view的宽度;
    /**
     * Gap to the left of the focused item; subtracting it from the item's offset centres the item
     * in the parent.
     */
    private int mLeft = 0;

    /**
     * Index of the focused item, kept in 0..count-1 by snapToScreen and used as the anchor for
     * every fade and padding change.
     */
    private int position;
    private int mScreenWidth;

    private boolean isViewChanged = false; //视图是否已经变化;

    public UPHorizontalScrollView(Context context) {
        super(context);
        init(context);
    }

    public UPHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UPHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Sets the item width as a share of screenWidth and centres it in parentViewWidth. A
     * proportion outside (0, 1] leaves both values unchanged, so getItemViewWidth falls back to
     * this view's width. Example: screen 1080, proportion 0.8 and parent 1080 give item width 864
     * and mLeft (1080 - 864) / 2 = 108.
     */
    public void setScrollLayoutParams(float pandingProportion, int screenWidth, int parentViewWidth){
        this.mScreenWidth = screenWidth;
        if(pandingProportion > 0 && pandingProportion <= 1){
            itemViewWidth = (int) (mScreenWidth * pandingProportion);
            mLeft = (parentViewWidth - itemViewWidth) / 2;//左右留白的宽度;
        }
    }

    private void init(Context context) {
        position = 0;
        mScroller = new Scroller(context);
    }

    public void initData(BaseAdapter adapter) {

        initData(adapter, 0);
    }

    public void initData(BaseAdapter adapter, int position, int paddingVertical, int paddingHorizontal) {
        this.mPaddingVertical = paddingVertical;
        this.mPaddingHorizontal = paddingHorizontal;
        initData(adapter, position);
    }

    /**
     * Rebuilds all children from the adapter, creating each one without a recycled view, and pads
     * any child holding R.id.item_layout. An index outside 0..count-1 falls back to 0;
     * isViewChanged makes the next onLayout place the new children.
     */
    public void initData(BaseAdapter adapter, int position) {
        this.mAdapter = adapter;
        mCount = mAdapter.getCount();
        removeAllViews();
        if (position >= 0 && position < mCount) {
            this.position = position;
        } else {
            this.position = 0;
        }
        isViewChanged = true;
        for (int i = 0; i < mCount; i++) {
            View view = mAdapter.getView(i, null, this);
            if (view.findViewById(R.id.item_layout) != null) {
                view.findViewById(R.id.item_layout).setPadding(mPaddingHorizontal, mPaddingVertical,
                        mPaddingHorizontal, mPaddingVertical);
            }
            addView(view);
        }
        snapToScreen(this.position);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * Runs on each frame of a Scroller animation. fraction is the remaining distance to the
     * focused item's target offset, measured in item widths, so it falls toward 0 as the animation
     * ends. Example: item width 400, mLeft 50 and position 2 give target 750; current X 550 gives
     * fraction 0.5 and focused alpha 0.75.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                float fraction = Math.abs((float) ((this.position * getItemViewWidth() - mLeft) - mScroller.getCurrX()) / getItemViewWidth());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getChildCount() > 0) {
                getChildAt(this.position).setAlpha(1f - fraction * 0.5f); //0.5-1;
                getChildAt(this.position).setPadding(mPaddingHorizontal, (int) (fraction * mPaddingVertical), mPaddingHorizontal, (int) (fraction * mPaddingVertical));
                // A growing scroll X means travel toward higher indexes, so the item being left is
                // position - 1; otherwise it is position + 1. The neighbour's alpha is 0.5 +
                // fraction * 0.5 and its padding shrinks as fraction grows.
                if (mScrollerLastX < mScroller.getCurrX()) {
                    if (this.position > 0) {
                        getChildAt(this.position - 1).setAlpha(0.5f + fraction * 0.5f); //0.5-1;
                        if (getChildAt(this.position - 1).findViewById(R.id.item_layout) != null) {
                            getChildAt(this.position - 1).findViewById(R.id.item_layout).setPadding(
                                    mPaddingHorizontal,(int)((1 - fraction) * mPaddingVertical),
                                    mPaddingHorizontal,(int)((1 - fraction) * mPaddingVertical));
                            isViewChanged = true;
                        }
                    }
                } else {
                    if (this.position < getChildCount() - 1) {
                        getChildAt(this.position + 1).setAlpha(0.5f + fraction * 0.5f); //0.5-1;
                        if (getChildAt(this.position + 1).findViewById(R.id.item_layout) != null) {
                            getChildAt(this.position + 1).findViewById(R.id.item_layout).setPadding(
                                    mPaddingHorizontal,(int)((1 - fraction) * mPaddingVertical),
                                    mPaddingHorizontal,(int)((1 - fraction) * mPaddingVertical));
                            isViewChanged = true;
                        }
                    }
                }
                mScrollerLastX = mScroller.getCurrX();
            }
            // Asks for another frame so computeScroll keeps running until the Scroller reports it
            // has finished.
            postInvalidate();
        }
    }

    /**
     * Takes the gesture from children only on a move whose horizontal distance from the press
     * reaches the touch slop and exceeds the vertical distance; down and up always leave it with
     * the children. Down also stops any running snap animation, so the finger takes over at the
     * current offset, and starts velocity tracking.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Log.e("devtag", "== UPHorizontalScrollView onInterceptTouchEvent " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScrolling = false;
                touchDownX = event.getX();
                touchDownY = event.getY();
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(event);
                }
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int viewConfig = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(touchDownX - event.getX())
                        - viewConfig < 0 || Math.abs(event.getX() - touchDownX) <= Math.abs(event.getY() - touchDownY)) {
                    mScrolling = false;
                } else {
                    mScrolling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                mScrolling = false;
                break;
        }
        return mScrolling;
    }

    /**
     * Always returns true, so this view keeps receiving the rest of a gesture once it has it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("devtag", "== UPHorizontalScrollView onTouchEvent " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls the content left toward
                // higher indexes.
                int deltaX = Float.valueOf(mLastMotionX - event.getX()).intValue();
                if (isCanMove(deltaX)) {
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(event);
                    }
                    mLastMotionX = event.getX();
                    //计算移动的比例;
                    float fraction = Math.abs(event.getX()- touchDownX) / mScreenWidth;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getChildCount() > 0) {
                        getChildAt(this.position).setAlpha(1f - 0.5f * fraction); //0.5-1;
                        getChildAt(this.position).setPadding(mPaddingHorizontal, (int) (fraction * mPaddingVertical), mPaddingHorizontal, (int) (fraction * mPaddingVertical));
                        if ((event.getX()) > touchDownX) { //from left to right
                            if (this.position > 0) {
                                getChildAt(this.position - 1).setAlpha(0.5f + 0.5f * fraction); //0.5-1;

                                if (getChildAt(this.position - 1).findViewById(R.id.item_layout) != null) {
                                    getChildAt(this.position - 1).findViewById(R.id.item_layout).setPadding(
                                            mPaddingHorizontal,(int)((1 - fraction) * mPaddingVertical),
                                            mPaddingHorizontal,(int)((1 - fraction) * mPaddingVertical));
                                    isViewChanged = true;
                                }
                            }
                        } else {
                            if (this.position < getChildCount() - 1) {
                                getChildAt(this.position + 1).setAlpha(0.5f + 0.5f * fraction); //0.5-1;

                                if (getChildAt(this.position + 1).findViewById(R.id.item_layout) != null) {
                                    getChildAt(this.position + 1).findViewById(R.id.item_layout).setPadding(
                                            mPaddingHorizontal,(int)((1 - fraction) * mPaddingVertical),
                                            mPaddingHorizontal,(int)((1 - fraction) * mPaddingVertical));
                                    isViewChanged = true;
                                }
                            }
                        }
                    }
                    scrollBy(deltaX, 0);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                    // Velocity is in pixels per second. Beyond 600 either way the gesture moves
                    // one item (a rightward fling goes back one); otherwise it snaps to whichever
                    // item the scroll offset is nearest.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityX = mVelocityTracker.getXVelocity();
                    if (velocityX > 600 && this.position > 0) {
                        snapToScreen(this.position - 1);
                    } else if (velocityX < -600 && this.position < mCount - 1) {
                        snapToScreen(this.position + 1);
                    } else {
                        snapToDestination();
                    }
                    // The tracker is released here and obtained again on the next press in
                    // onInterceptTouchEvent.
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e("devtag", "== UPHorizontalScrollView dispatchTouchEvent " + ev.getAction());

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)
                        || Math.abs(ev.getY() - mDownY) < ViewConfiguration.get(getContext()).getScaledWindowTouchSlop()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    snapToScreen(this.position);
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clamps the index to 0..count-1 (0 when no adapter is set) and animates from the current
     * offset to index * item width - mLeft. position changes only when a scroll is needed, but the
     * callback fires every time, so snapping again to the current item still reports it.
     */
    private void snapToScreen(int whichScreen) {
        int toPositon = 0;
        if(mAdapter != null) {
            toPositon = Math.max(0, Math.min(whichScreen, mAdapter.getCount() - 1));
        }
        if (getScrollX() != (getItemViewWidth() * toPositon) - mLeft) {
            int delta = (getItemViewWidth() * toPositon) - mLeft - getScrollX();
            mScroller.startScroll(getScrollX(), 0, delta, 0, 500);
            this.position = toPositon;
            invalidate();
        }
        if (mCallback != null) {
            mCallback.onItemFocused(this.position);
        }
    }

    private void snapToDestination() {

        // Rounds the scroll offset to the nearest multiple of the item width; with width 500 and
        // offset 760, (760 + 250) / 500 gives 2.
        int position = (getScrollX() + getItemViewWidth() / 2) / (getItemViewWidth());
            snapToScreen(position);

    }

    /**
     * Receives the focused index after each snap, including the snap made by initData.
     */
    public interface Callback {
        public void onItemFocused(int position);
    }

    /**
     * Blocks dragging further right (deltaX > 0) once the offset reaches the last child's start;
     * leftward drags are not limited here.
     */
    private boolean isCanMove(int deltaX) {

        return !(getScrollX() >= (getChildCount() - 1) * getItemViewWidth() && deltaX > 0);
    }

    /**
     * Falls back to this view's own width until setScrollLayoutParams has set an item width.
     */
    public int getItemViewWidth() {
        if(itemViewWidth == 0){
            return getWidth();
        }
        return itemViewWidth;
    }

    //主要是layout每个View
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays the children edge to edge from x = 0 using their measured widths, each as tall as
        // this view; snap offsets assume each child is getItemViewWidth() wide. Layout runs only
        // when the size changed or isViewChanged was set by initData or a padding change.
        if (changed || isViewChanged) {
            int childLeft = 0;
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                int childHeight = getMeasuredHeight();
                int childWidth = child.getMeasuredWidth();
                int childHeightT = child.getMeasuredHeight();
                int margin = 0;
                child.layout(childLeft, margin, childLeft + childWidth,
                        margin + childHeight);
                childLeft += childWidth + margin;
            }
            isViewChanged = false;
        }
    }

    //主要是告诉每个child应该有多大;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures each child with this view's own specs before measuring itself.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }
}
