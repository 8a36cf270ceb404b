/*
 * Lays out children left to right and starts a new row when the running row width reaches the
 * available width. onMeasure measures each child with no constraint and reads an optional Margin
 * from the child's tag. It then computes the child's box and stores it in the map. onLayout places
 * children from that map, so a measure pass must come before layout.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.up360.student.android.utils.Margin;

import java.util.HashMap;
import java.util.Map;

public class AutoNewlineLinearLayout extends ViewGroup {

	int mTop;
	int mBottom;
	int mLeft;
	int mRight;

	private class Position {
		int left;
		int top;
		int right;
		int bottom;
	}

	/**
	 * Boxes computed in onMeasure, keyed by child; the shown code never removes entries, it only
	 * overwrites them.
	 */
	Map<View, Position> map = new HashMap<View, Position>();

	public AutoNewlineLinearLayout(Context context) {
		super(context);
	}

	public AutoNewlineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoNewlineLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for (int i=0; i<childCount; i++) {
			final View child = getChildAt(i);
			// A child with no stored box, such as one not yet measured, is skipped and not
			// positioned.
			Position p = map.get(child);
			if (p != null) {
				int left = p.left;
				int top = p.top;
				int right = p.right;
				int bottom = p.bottom;
				child.layout(left, top, right, bottom);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mWidth = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		mLeft = 0;
		mRight = 0;
		mTop = 5;
		mBottom = 0;
		int lineWidth = 0;
		int mysumWidth = 0;
		int startIndex = 0; // index of the first child in the current line
		int lastTop = 0; // top of the previously placed child
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(0, 0);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			Margin margin = new Margin();
			if (child.getTag() != null) {
				margin = (Margin)child.getTag();
			}
			lineWidth += childWidth + margin.getLeft() + margin.getRight();
			// The left edge is the padding plus the widths and margins of the earlier children in
			// this row, e.g. padding 0 and one earlier 40-wide child with margins 5 and 5 gives 50
			// + 5 = 55.
			mLeft = getPosition(i - startIndex, i) + margin.getLeft();
			mRight = mLeft + childWidth;

			if (lineWidth > mysumWidth) {
				mysumWidth = lineWidth;
			}
			// With width 100 and two 40-wide children with margins 5 and 5, the second child
			// brings lineWidth to 100, so it moves to x 0 on a new row whose running width
			// restarts at 50.
			if (lineWidth >= mWidth) {
				lineWidth = childWidth + margin.getLeft() + margin.getRight();
				mysumWidth = mWidth;
				mLeft = 0;
				mRight = child.getMeasuredWidth() + 0;
				mTop = lastTop + childHeight + 5;
				startIndex = i;
			}
			mBottom = mTop + child.getMeasuredHeight();
			lastTop = mTop;
			Position p = new Position();
			p.left = mLeft;
			p.top = mTop + 3;
			p.right = mRight;
			p.bottom = mBottom;
			map.put(child, p);
		}
		// One pixel is added to the width only while it is below the available width; the height
		// is the last child's bottom, so with no children the size is 1 by 0.
		setMeasuredDimension(mysumWidth < mWidth ? mysumWidth + 1 : mysumWidth, mBottom);
	}

	/**
	 * Recurses back i children from index j, adding each one's measured width and tag margins, and
	 * stops at the left padding; those children must already be measured in this pass.
	 */
	public int getPosition(int i, int j) {
		int position;
		if (i > 0) {
			Margin margin = new Margin();
			if (getChildAt(j - 1).getTag() != null) {
				margin = (Margin)getChildAt(j - 1).getTag();
			}
			position = getPosition(i - 1, j - 1) + margin.getLeft() + getChildAt(j - 1).getMeasuredWidth() + margin.getRight();
		}else {
			position = getPaddingLeft();
		}
		return position;
	}
}
