/*
 * A ListView that measures tall enough to show every row, for use inside another scrolling
 * container.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ScrollListView extends ListView {

    public ScrollListView( final Context context, final AttributeSet attrs )
    {
        super( context, attrs );
    }

    @Override
    protected void onMeasure( final int widthMeasureSpec, final int heightMeasureSpec )
    {
        // The size is shifted right by two because a measure spec keeps its mode in the top two
        // bits; AT_MOST with this size lets the list measure to its full content height.
        super.onMeasure( widthMeasureSpec, View.MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST ) );
    }
}
