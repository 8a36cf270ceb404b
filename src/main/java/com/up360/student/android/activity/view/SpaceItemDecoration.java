/*
 * Adds a fixed gap of space pixels to the right and bottom of every RecyclerView item and none to
 * the left or top, so neighbouring items are separated by one gap.
 */
package com.up360.student.android.activity.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 每个子项右边和下边留出相同的间距（像素）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, space, space);
    }
}
