/*
 * A ViewPager that catches any exception thrown while the parent decides whether to intercept a
 * touch, logs it and returns false, so the event is not intercepted.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class UPViewPager extends ViewPager {
    public UPViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UPViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            ret = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            Log.e("UPViewPager", "onInterceptTouchEvent exception ret = " + ret);
            e.printStackTrace();
        }
        return ret;
    }

}
