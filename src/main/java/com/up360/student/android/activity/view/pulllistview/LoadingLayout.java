/*
 * Base for pull-to-refresh headers and footers that keeps the current and previous State and calls
 * one hook per state. setState ignores repeats, so each hook runs once per entry into its state.
 * createLoadingView runs inside this constructor, before subclass constructors and field
 * initializers. Subclass fields set there must therefore have no initializers, which would
 * overwrite them.
 */
package com.up360.student.android.activity.view.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.up360.student.android.interfaces.ILoadingLayout;

/**
 * 下拉刷新头部和上拉加载底部的基类：保存状态，状态变化时调用对应的 onXxx 方法。
 * 子类在 createLoadingView 里返回内容视图。
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {
    /** 内容视图，show(false) 时隐藏它，外层仍然存在 */
    private View mContainer;
    private State mCurState = State.NONE;
    private State mPreState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = createLoadingView(context, attrs);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    public void show(boolean show) {
        // Does nothing when the visibility already matches; hiding uses GONE.
        if (show == (mContainer.getVisibility() == View.VISIBLE)) {
            return;
        }
        mContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 显示最后更新时间；没有时间标签的布局忽略它 */
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public void setState(State state) {
        // The previous state changes only on a real change, so getPreState returns the state
        // before the last distinct transition.
        if (mCurState != state) {
            mPreState = mCurState;
            mCurState = state;
            onStateChanged(state, mPreState);
        }
    }

    @Override
    public State getState() {
        return mCurState;
    }

    protected State getPreState() {
        return mPreState;
    }

    @Override
    public void onPull(float scale) {
    }

    @Override
    public int getContentSize() {
        // Prefers the inner content's height and falls back to the whole frame when the content
        // reports no height.
        if (mContainer != null && mContainer.getHeight() > 0) {
            return mContainer.getHeight();
        }
        return getHeight();
    }

    protected void onStateChanged(State curState, State oldState) {
        // NONE, and any state not listed, calls no hook.
        switch (curState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            default:
                break;
        }
    }

    protected void onReset() {
    }

    protected void onPullToRefresh() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }

    protected void onNoMoreData() {
    }
}
