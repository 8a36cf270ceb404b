/*
 * Sets the spacing a RecyclerView leaves around each item, either one uniform gap on all four
 * sides or separate gaps per side. A positive uniform `space` wins; otherwise the four per-side
 * values are used.
 */
package com.up360.student.android.activity.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration4Vip extends RecyclerView.ItemDecoration {
    /**
     * It is set only by the single-value constructor and is 0 otherwise, which selects per-side
     * mode.
     */
    private int space;

    private int leftSpace;
    private int rightSpace;
    private int topSpace;
    private int bottomSpace;

    public SpaceItemDecoration4Vip(int space) {
        this.space = space;
    }

    public SpaceItemDecoration4Vip(int leftSpace, int rightSpace, int topSpace, int bottomSpace) {
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //上下左右间隔相同
        if (space > 0) {
            outRect.top = space;
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Returning here ensures the per-side fields, all 0 in this mode, never overwrite the
            // uniform gap.
            return;
        }

        //自定义各边间隔大小
        outRect.top = topSpace;
        // Reached when `space` is zero or negative. With the single-value constructor, every side
        // then gets 0 and the item has no offset.
        outRect.left = leftSpace;
        outRect.right = rightSpace;
        outRect.bottom = bottomSpace;
    }
}
