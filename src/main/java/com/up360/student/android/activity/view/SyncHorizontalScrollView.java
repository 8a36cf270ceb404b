/*
 * Shows or hides the two arrow views passed to setSomeParam, based on where the single child is
 * scrolled. The check runs once when the arrows are set, then after every layout pass and every
 * scroll change, so the arrows follow both scrolling and changes in content size. Until
 * setSomeParam is called the check returns at once.
 */
package com.up360.student.android.activity.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 横向滚动的标签栏：左右还有未显示的标签时显示对应方向的箭头
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    private ImageView mLeftImage;
    private ImageView mRightImage;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param rootView   标签栏所在的布局（箭头的显示只看滚动位置，不用它）
     * @param leftImage  左箭头
     * @param rightImage 右箭头
     */
    public void setSomeParam(View rootView, ImageView leftImage, ImageView rightImage, Activity context) {
        mLeftImage = leftImage;
        mRightImage = rightImage;
        showAndHideArrow();
    }

    /**
     * Both arrows are hidden when there is no child or the child fits the viewport. Take a width
     * of 300 and a child width of 800: at scrollX 0 only the right arrow shows, and at scrollX 500
     * only the left arrow shows, because 500 + 300 is not below 800.
     */
    private void showAndHideArrow() {
        if (mLeftImage == null || mRightImage == null) {
            return;
        }
        View child = getChildAt(0);
        if (child == null || child.getWidth() <= getWidth()) {
            mLeftImage.setVisibility(View.GONE);
            mRightImage.setVisibility(View.GONE);
            return;
        }
        mLeftImage.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
        mRightImage.setVisibility(getScrollX() + getWidth() < child.getWidth() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        showAndHideArrow();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        showAndHideArrow();
    }
}
