/*
 * RelativeLayout that measures itself as a square whose side is the width it is offered, then
 * measures its children within that square.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the spec's size for AT_MOST and EXACTLY and 0 for UNSPECIFIED. A
        // 300-pixel width spec therefore yields 300 by 300, whatever the height spec says.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        //获取 View 宽高
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        //根据宽度  将宽高设为相等
        heightMeasureSpec = widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                childWidthSize, View.MeasureSpec.EXACTLY);

        // Both specs now carry the width as EXACTLY, so children are measured against a square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
