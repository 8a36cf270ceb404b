/*
 * A ScrollView that takes over touch events only when its own ScrollView logic wants to intercept
 * and the gesture detector also reports a scroll that is more vertical than horizontal, so
 * sideways drags stay with child views.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
	
	private GestureDetector mGestureDetector;

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new YScrollDetector());
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because && short-circuits, the detector is only fed the events for which super has
		// already chosen to intercept.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}
	
	/**
	 * Reports a scroll only when it is more vertical than horizontal.
	 */
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {  
        @Override  
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {  
            // Compares step sizes, not total travel: distanceX 5 and distanceY 8 give true, while
            // distanceX 8 and distanceY 5 give false.
            return Math.abs(distanceY) > Math.abs(distanceX);  
        }  
    }

}
