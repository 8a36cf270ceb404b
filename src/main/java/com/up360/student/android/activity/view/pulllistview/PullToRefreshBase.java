/*
 * Vertical container that stacks a header loading view, the refreshable content and a footer
 * loading view. It hides the header and footer with negative top and bottom padding, so pulling
 * scrolls the whole container to reveal them. onInterceptTouchEvent decides when a vertical drag
 * belongs to the container, and onTouchEvent then turns finger movement into scroll offset through
 * pullHeaderLayout or pullFooterLayout, updating the pull states. On release, a pull past the
 * header or footer height enters REFRESHING and calls the listener after SCROLL_DURATION. The
 * caller must then call onPullDownRefreshComplete or onPullUpRefreshComplete to collapse it, while
 * subclasses supply the content view and the two readiness checks.
 */
package com.up360.student.android.activity.view.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.up360.student.android.interfaces.ILoadingLayout.State;

/**
 * 下拉刷新 / 上拉加载的容器：竖直排列 头部、可刷新视图、底部。
 * 头部和底部用负的内边距藏在外面，拖动时整体滚动把它们拉出来；
 * 超过头部（底部）高度松手即刷新（加载），回调 OnRefreshListener。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Both callbacks are posted with postDelayed, so they run on the UI thread SCROLL_DURATION ms
     * after the state turns REFRESHING. The listener is expected to finish its work by calling the
     * matching complete method.
     */
    public interface OnRefreshListener<V extends View> {
        /** 下拉刷新 */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** 上拉加载更多 */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 手指移动距离和视图移动距离之比 */
    private static final float OFFSET_RADIO = 2.5f;
    /**
     * Milliseconds used for every smooth scroll, for the delay before the listener call and for
     * the delay before interception comes back after completion, so callbacks and resets land
     * after the animation ends.
     */
    private static final int SCROLL_DURATION = 150;

    private OnRefreshListener<T> mRefreshListener;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * Header and footer heights cached from the last layout. They are the thresholds for
     * RELEASE_TO_REFRESH and the resting offset while refreshing, and they stay zero until the
     * first layout pass.
     */
    private int mHeaderHeight;
    private int mFooterHeight;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    /**
     * When true, isPullLoadEnabled returns false whatever mPullLoadEnabled holds, so pull-up gives
     * way to subclass scroll loading.
     */
    private boolean mScrollLoadEnabled = false;
    /**
     * Cleared while a finished refresh collapses, so a new drag cannot be intercepted
     * mid-animation. The runnable posted by the complete methods restores it.
     */
    private boolean mInterceptEventEnable = true;
    /**
     * True once the current gesture has been claimed by this container. Both touch methods share
     * it, and it is reset on DOWN, UP and CANCEL.
     */
    private boolean mIsHandledTouchEvent = false;
    /**
     * Y of the previous counted event. Each MOVE measures its delta against it, so deltas are per
     * step rather than from the start of the gesture.
     */
    private float mLastMotionY = -1;
    private int mTouchSlop;
    /**
     * REFRESHING in either state marks an active refresh or load; isPullRefreshing and
     * isPullLoading read only that value.
     */
    private State mPullDownState = State.NONE;
    private State mPullUpState = State.NONE;
    private FrameLayout mRefreshableViewWrapper;
    private Scroller mScroller;
    T mRefreshableView;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * The create factories run here, inside the base constructor, before a subclass constructor
     * body. A subclass field assigned in createRefreshableView must therefore have no initializer,
     * or the initializer would overwrite it. The content wrapper gets height 0 with weight 1 so it
     * fills the space left between header and footer.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        mHeaderLayout = createHeaderLoadingLayout(context, attrs);
        mFooterLayout = createFooterLoadingLayout(context, attrs);
        mRefreshableView = createRefreshableView(context, attrs);

        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Both layouts start in RESET so they show the idle look before any pull.
        mHeaderLayout.setState(State.RESET);
        mFooterLayout.setState(State.RESET);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可以开始下拉刷新（内容已在顶部） */
    protected abstract boolean isReadyForPullDown();

    /** 可以开始上拉加载（内容已在底部） */
    protected abstract boolean isReadyForPullUp();

    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new RotateLoadingLayout(context);
    }

    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new FooterLoadingLayout(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Heights are read after super lays out the children, so the header and footer sizes are
        // current.
        super.onLayout(changed, l, t, r, b);
        refreshLoadingViewsSize();
    }

    /** 头部、底部量好高度后用负的内边距藏起来 */
    private void refreshLoadingViewsSize() {
        int headerHeight = mHeaderLayout.getContentSize();
        int footerHeight = mFooterLayout.getContentSize();
        // Padding is reapplied only when a height changed or the padding no longer matches.
        // Example: a 60 px header and a 50 px footer give top padding -60 and bottom padding -50,
        // placing both just outside the visible area.
        if (headerHeight != mHeaderHeight || footerHeight != mFooterHeight
                || getPaddingTop() != -headerHeight || getPaddingBottom() != -footerHeight) {
            mHeaderHeight = headerHeight;
            mFooterHeight = footerHeight;
            setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), -mFooterHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No claim is made while interception is paused after a completion or while both pull
        // directions are off, which leaves the gesture to the child.
        if (!mInterceptEventEnable) {
            return false;
        }
        if (!isPullLoadEnabled() && !isPullRefreshEnabled()) {
            return false;
        }
        final int action = event.getAction();
        // The end of a gesture clears the claim so the next DOWN starts fresh.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }
        // Once claimed, the rest of the gesture goes straight to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = event.getY() - mLastMotionY;
                final float absDiff = Math.abs(deltaY);
                // 移动超过系统判定距离，或者正在刷新中，才拦截
                if (absDiff > mTouchSlop || isPullRefreshing() || isPullLoading()) {
                    // mLastMotionY moves only once the check passes, so below the slop the delta
                    // keeps growing from the DOWN position.
                    mLastMotionY = event.getY();
                    if (isPullRefreshEnabled() && isReadyForPullDown()) {
                        mIsHandledTouchEvent = (Math.abs(getScrollY()) > 0 || deltaY > 0.5f);
                    } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                        mIsHandledTouchEvent = (Math.abs(getScrollY()) > 0 || deltaY < -0.5f);
                    }
                }
                break;
            default:
                break;
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getY() - mLastMotionY;
                mLastMotionY = ev.getY();
                // Movement is divided by OFFSET_RADIO, so a 25 px drag moves the view 10 px. The
                // top check wins when both ends are visible, as in a short list.
                if (isPullRefreshEnabled() && isReadyForPullDown()) {
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else {
                    // Neither end is reached, so the claim is dropped and the release below does
                    // nothing.
                    mIsHandledTouchEvent = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only a gesture this container claimed leads to a refresh or a collapse.
                if (mIsHandledTouchEvent) {
                    mIsHandledTouchEvent = false;
                    if (isReadyForPullDown()) {
                        // RELEASE_TO_REFRESH needs an offset beyond mHeaderHeight, so after
                        // startRefreshing the following resetHeaderLayout settles at
                        // -mHeaderHeight with the header fully shown. Without a refresh it scrolls
                        // back to 0.
                        if (mPullRefreshEnabled && mPullDownState == State.RELEASE_TO_REFRESH) {
                            startRefreshing();
                            handled = true;
                        }
                        resetHeaderLayout();
                    } else if (isReadyForPullUp()) {
                        if (isPullLoadEnabled() && mPullUpState == State.RELEASE_TO_REFRESH) {
                            startLoading();
                            handled = true;
                        }
                        resetFooterLayout();
                    }
                }
                break;
            default:
                break;
        }
        return handled;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    /** 滚到底部时自动加载更多（与上拉加载二选一） */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled && mHeaderLayout != null;
    }

    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled && !mScrollLoadEnabled && mFooterLayout != null;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    /** 下拉刷新结束，头部收起 */
    public void onPullDownRefreshComplete() {
        // Does nothing unless a refresh is running. The state goes to RESET before the collapse so
        // resetHeaderLayout scrolls to 0. The header keeps its refreshing look, with interception
        // paused, until the posted runnable resets it after the animation.
        if (isPullRefreshing()) {
            mPullDownState = State.RESET;
            setInterceptTouchEventEnabled(false);
            resetHeaderLayout();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setInterceptTouchEventEnabled(true);
                    mHeaderLayout.setState(State.RESET);
                }
            }, SCROLL_DURATION);
        }
    }

    /** 上拉加载结束，底部收起 */
    public void onPullUpRefreshComplete() {
        // Same sequence for the footer. A NO_MORE_DATA footer state survives the delayed reset, so
        // the no-more hint stays visible.
        if (isPullLoading()) {
            mPullUpState = State.RESET;
            setInterceptTouchEventEnabled(false);
            resetFooterLayout();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setInterceptTouchEventEnabled(true);
                    if (mFooterLayout.getState() != State.NO_MORE_DATA) {
                        mFooterLayout.setState(State.RESET);
                    }
                }
            }, SCROLL_DURATION);
        }
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return mHeaderLayout;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
        mFooterLayout.setLastUpdatedLabel(label);
    }

    protected boolean isPullRefreshing() {
        return mPullDownState == State.REFRESHING;
    }

    protected boolean isPullLoading() {
        return mPullUpState == State.REFRESHING;
    }

    /** 开始刷新，稍后回调 onPullDownToRefresh */
    protected void startRefreshing() {
        // Repeat calls during a refresh are ignored, so the listener fires once per refresh. With
        // no listener the state still becomes REFRESHING and stays that way until
        // onPullDownRefreshComplete.
        if (isPullRefreshing()) {
            return;
        }
        mPullDownState = State.REFRESHING;
        mHeaderLayout.setState(State.REFRESHING);
        if (mRefreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    /** 开始加载更多，稍后回调 onPullUpToRefresh */
    protected void startLoading() {
        // Same guard for loading, so a load started by a pull and one started by scrolling do not
        // both call the listener.
        if (isPullLoading()) {
            return;
        }
        mPullUpState = State.REFRESHING;
        mFooterLayout.setState(State.REFRESHING);
        if (mRefreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    /**
     * The scroll offset is negative while the header shows, and a downward drag gives a positive
     * delta, so scrollBy(-delta) reveals more header. A push up that would reach or pass zero
     * clamps at 0 so the header cannot overscroll into the content. Example: offset -30 and delta
     * -40 give -30+40 = 10 ≥ 0, so the view stops at 0.
     */
    private void pullHeaderLayout(float delta) {
        int oldScrollY = getScrollY();
        if (delta < 0 && (oldScrollY - delta) >= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        int scrollY = Math.abs(getScrollY());
        // The guard avoids dividing by zero before the first layout. onPull receives the fraction
        // shown; for example, 45 px of a 60 px header gives 0.75.
        if (mHeaderHeight > 0) {
            mHeaderLayout.onPull(scrollY / (float) mHeaderHeight);
        }
        // While refreshing the state is left alone, so dragging does not fall back to
        // PULL_TO_REFRESH. An offset of 61 px against a 60 px header becomes RELEASE_TO_REFRESH,
        // while exactly 60 does not.
        if (isPullRefreshEnabled() && !isPullRefreshing()) {
            mPullDownState = scrollY > mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            mHeaderLayout.setState(mPullDownState);
        }
    }

    /**
     * Mirror of pullHeaderLayout. The offset is positive while the footer shows, and a downward
     * drag (delta > 0) that would bring it to zero or below clamps at 0.
     */
    private void pullFooterLayout(float delta) {
        int oldScrollY = getScrollY();
        if (delta > 0 && (oldScrollY - delta) <= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        int scrollY = Math.abs(getScrollY());
        if (mFooterHeight > 0) {
            mFooterLayout.onPull(scrollY / (float) mFooterHeight);
        }
        if (isPullLoadEnabled() && !isPullLoading()) {
            mPullUpState = scrollY > mFooterHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            mFooterLayout.setState(mPullUpState);
        }
    }

    /** 刷新中停在头部高度，否则收回 */
    private void resetHeaderLayout() {
        // While refreshing, an offset within the header height collapses fully to 0. Otherwise it
        // settles at -mHeaderHeight to keep the header shown, or at 0 when idle.
        int scrollY = Math.abs(getScrollY());
        boolean refreshing = isPullRefreshing();
        if (refreshing && scrollY <= mHeaderHeight) {
            smoothScrollTo(0);
            return;
        }
        smoothScrollTo(refreshing ? -mHeaderHeight : 0);
    }

    private void resetFooterLayout() {
        // Same rule for the footer, with a positive resting offset of mFooterHeight.
        int scrollY = Math.abs(getScrollY());
        boolean loading = isPullLoading();
        if (loading && scrollY <= mFooterHeight) {
            smoothScrollTo(0);
            return;
        }
        smoothScrollTo(loading ? mFooterHeight : 0);
    }

    /**
     * Any running animation is stopped and its pending frame removed first, so two animations
     * never drive scrollTo at once. Equal start and end positions post nothing.
     */
    private void smoothScrollTo(int newScrollY) {
        int oldScrollY = getScrollY();
        mScroller.forceFinished(true);
        removeCallbacks(mScrollRunnable);
        if (oldScrollY != newScrollY) {
            mScroller.startScroll(0, oldScrollY, 0, newScrollY - oldScrollY, SCROLL_DURATION);
            postOnAnimation(mScrollRunnable);
        }
    }

    /** 逐帧把视图滚到 Scroller 算出的位置 */
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every frame until the Scroller reports it has finished, and the last
            // frame lands on the target.
            if (mScroller.computeScrollOffset()) {
                scrollTo(0, mScroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    private void setInterceptTouchEventEnabled(boolean enabled) {
        mInterceptEventEnable = enabled;
    }
}
