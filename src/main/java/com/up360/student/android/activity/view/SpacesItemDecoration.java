/*
 * Adds spacing around each item of a RecyclerView laid out by a GridLayoutManager, computed per
 * item in getItemOffsets. Along the scrolling direction, the first span group gets a leading gap
 * and every group gets a trailing one. Across it, each span's share is split so that outer edges
 * and inner gaps all come out equal to the configured spacing.
 */
package com.up360.student.android.activity.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int leftRight;
    private int topBottom;

    public SpacesItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Both casts throw ClassCastException unless the RecyclerView uses a GridLayoutManager and
        // the child carries its layout params.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int childLayoutPosition = parent.getChildAdapterPosition(view);
        int spanCount = layoutManager.getSpanCount();
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // Only the first row gets a top gap, so adjacent rows are separated by one topBottom
            // rather than two.
            if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(childLayoutPosition, spanCount) == 0) {
                outRect.top = topBottom;
            }
            outRect.bottom = topBottom;
            // An item spanning the whole row gets the full spacing on both sides.
            if (params.getSpanSize() == spanCount) {
                outRect.left = leftRight;
                outRect.right = leftRight;
            } else {
                // With spanCount 3 and leftRight 30, span 0 gets left 30 and right 10, span 1 gets
                // 20 and 20, and span 2 gets 10 and 30. Each item gives up 40 pixels, and every
                // gap, edge or inner, is 30.
                float v = spanCount - params.getSpanIndex();
                outRect.left = (int) (v / spanCount * leftRight);
                outRect.right = (int) (((float) leftRight * (spanCount + 1)) / (float) spanCount - outRect.left);
            }
        } else {
            // Horizontal grids mirror the vertical case: columns take the place of rows and
            // topBottom is split across spans.
            if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(childLayoutPosition, spanCount) == 0) {
                outRect.left = leftRight;
            }
            outRect.right = leftRight;
            if (params.getSpanSize() == spanCount) {
                outRect.top = topBottom;
                outRect.bottom = topBottom;
            } else {
                float v = spanCount - params.getSpanIndex();
                outRect.top = (int) (v / spanCount * topBottom);
                outRect.bottom = (int) (((float) topBottom * (spanCount + 1)) / (float) spanCount - outRect.top);
            }
        }

    }
}
