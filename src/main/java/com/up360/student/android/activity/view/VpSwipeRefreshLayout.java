/*
 * A SwipeRefreshLayout that lets mostly horizontal drags reach a child pager. It records the down
 * point, and once a move goes past the system touch slop more sideways than vertically, it stops
 * intercepting until the gesture ends; otherwise the usual pull-to-refresh interception applies.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

	/**
	 * Distance in pixels a finger may move before it counts as a drag.
	 */
	private final int mTouchSlop;

	private float startY;
	private float startX;

	/**
	 * Latched for the rest of a gesture and cleared on down, up or cancel.
	 */
	private boolean mIsVpDragger;

	public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			startX = ev.getX();
			mIsVpDragger = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once latched, later moves are not re-measured, so a drag that turns vertical cannot
			// start a refresh.
			if (mIsVpDragger) {
				return false;
			}
			float endY = ev.getY();
			float endX = ev.getX();
			float distanceX = Math.abs(endX - startX);
			float distanceY = Math.abs(endY - startY);
			// 如果X轴位移大于Y轴位移，那么将事件交给ViewPager处理。
			if (distanceX > mTouchSlop && distanceX > distanceY) {
				mIsVpDragger = true;
				return false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsVpDragger = false;
			break;
		case MotionEvent.ACTION_UP:
			mIsVpDragger = false;
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

}
