/*
 * Ties the pull container to a ListView that it creates and listens to, with readiness judged by
 * whether the first or last row is fully in view. With scroll loading on, a second footer inside
 * the list replaces the container's footer, and reaching the last row when scrolling stops or
 * flings starts a load. setHasMoreData(false) puts that footer into NO_MORE_DATA, which stops
 * further scroll loads. Scroll events are forwarded to any listener set through
 * setOnScrollListener.
 */
package com.up360.student.android.activity.view.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.ListView;

import com.up360.student.android.interfaces.ILoadingLayout.State;

/**
 * 带下拉刷新的 ListView；开启滚动加载后，滚到最后一行自动加载更多
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {
    private ListView mListView;
    private LoadingLayout mLoadMoreFooterLayout;
    private OnScrollListener mScrollListener;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context);
        // Called from the base constructor before this class's constructor body runs, so mListView
        // must keep no initializer for this assignment to last.
        mListView = lv;
        // This view is the list's own scroll listener; setOnScrollListener below stores the
        // outside listener for forwarding instead of replacing this one.
        lv.setOnScrollListener(this);
        return lv;
    }

    /** 没有更多数据时底部显示提示，并停止滚动加载 */
    public void setHasMoreData(boolean hasMoreData) {
        // Sets the list footer and whichever footer getFooterLoadingLayout returns. With scroll
        // loading on, both calls reach the same layout.
        State state = hasMoreData ? State.RESET : State.NO_MORE_DATA;
        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(state);
        }
        LoadingLayout footer = getFooterLoadingLayout();
        if (footer != null) {
            footer.setState(state);
        }
    }

    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible();
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible();
    }

    @Override
    protected void startLoading() {
        super.startLoading();
        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(State.REFRESHING);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        // Runs after the base, which resets only the container footer and only when a load was
        // running. Here the list footer is reset too, unless it shows NO_MORE_DATA.
        if (mLoadMoreFooterLayout != null && mLoadMoreFooterLayout.getState() != State.NO_MORE_DATA) {
            mLoadMoreFooterLayout.setState(State.RESET);
        }
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            // One footer is reused and added to the list only while it has no parent, so toggling
            // repeatedly does not add duplicates. It is added as not selectable.
            if (mLoadMoreFooterLayout == null) {
                mLoadMoreFooterLayout = new FooterLoadingLayout(getContext());
            }
            if (mLoadMoreFooterLayout.getParent() == null) {
                mListView.addFooterView(mLoadMoreFooterLayout, null, false);
            }
            mLoadMoreFooterLayout.show(true);
        } else if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.show(false);
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        if (isScrollLoadEnabled()) {
            return mLoadMoreFooterLayout;
        }
        return super.getFooterLoadingLayout();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load starts on IDLE or FLING at the last row, and startLoading ignores repeats while a
        // load is running.
        if (isScrollLoadEnabled() && hasMoreData()) {
            if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) && isReadyForPullUp()) {
                startLoading();
            }
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Having no list footer yet counts as having more data.
     */
    private boolean hasMoreData() {
        return mLoadMoreFooterLayout == null || mLoadMoreFooterLayout.getState() != State.NO_MORE_DATA;
    }

    private boolean isFirstItemVisible() {
        Adapter adapter = mListView.getAdapter();
        // A missing or empty adapter counts as being at the top, so an empty list can still be
        // pulled.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (mListView.getFirstVisiblePosition() > 0) {
            return false;
        }
        // The first row must be fully shown, with its top at or below the list's top edge.
        int mostTop = mListView.getChildCount() > 0 ? mListView.getChildAt(0).getTop() : 0;
        return mostTop >= 0;
    }

    private boolean isLastItemVisible() {
        Adapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastItemPosition = adapter.getCount() - 1;
        int lastVisiblePosition = mListView.getLastVisiblePosition();
        // 加了底部视图后 adapter 的数量包含它，所以倒数第二个可见也算到底
        if (lastVisiblePosition >= lastItemPosition - 1) {
            // The child index is clamped to the children actually laid out. Example: with 20
            // adapter items, lastItemPosition is 19, so a last visible position of 18 already
            // passes and only the child's bottom is checked.
            int childIndex = Math.min(lastVisiblePosition - mListView.getFirstVisiblePosition(),
                    mListView.getChildCount() - 1);
            View lastVisibleChild = mListView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= mListView.getBottom();
            }
        }
        return false;
    }
}
