package com.up360.student.android.activity.interfaces;

import com.up360.student.android.activity.view.DateWheelView;

/**
 * Wheel scrolled listener interface.
 */
public interface IOnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(DateWheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(DateWheelView wheel);
}
