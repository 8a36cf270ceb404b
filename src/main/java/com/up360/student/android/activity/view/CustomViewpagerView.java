/*
 * Keeps a horizontal pager's swipe from being taken by an enclosing scrolling parent. On down and
 * move it asks the parent not to intercept touch events, and on up or cancel it lifts that
 * request; every event then goes on to the normal pager handling.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 放在列表或滚动视图里的轮播 ViewPager：按下后不让父视图抢走横向滑动
 */
public class CustomViewpagerView extends ViewPager {

    public CustomViewpagerView(Context context) {
        super(context);
    }

    public CustomViewpagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                // This is asked again on each move, and the request also passes up to the parent's
                // own ancestors.
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Lifting the request when the gesture ends lets the parent scroll again on the
                // next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
