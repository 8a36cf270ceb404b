/*
 * Adds a divider after each RecyclerView item: below it for VERTICAL, and to its right for
 * HORIZONTAL. getItemOffsets reserves the divider's intrinsic size as space, and onDraw paints the
 * drawable into that space. Both ask hasDivider, so with no drawable there is no space and no
 * drawing. The last item gets a divider only when showLastDivider is set.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线；可选最后一项后面是否也画分割线
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Drawable mDivider;
    private int mOrientation;
    private boolean mShowLastDivider;
    private final Rect mBounds = new Rect();

    public MyDividerItemDecoration(Context context, int orientation, boolean showLastDivider) {
        mOrientation = orientation;
        mShowLastDivider = showLastDivider;
    }

    public void setDrawable(Drawable drawable) {
        mDivider = drawable;
    }

    /**
     * For the last adapter position, such as 9 of 10 items, the check fails unless
     * mShowLastDivider is set. A view with no adapter position gives -1 and so gets a divider.
     */
    private boolean hasDivider(View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return false;
        }
        int position = parent.getChildAdapterPosition(view);
        return mShowLastDivider || position < state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == VERTICAL) {
            // Only the bottom gets space, equal to the drawable's intrinsic height.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            // Only the right side gets space, equal to the drawable's intrinsic width.
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) {
                continue;
            }
            // These bounds include decorations and margins, so their bottom or right edge is the
            // outer edge of the reserved divider space.
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            if (mOrientation == VERTICAL) {
                // Adding the translation keeps the divider moving with its item during animations.
                int bottom = mBounds.bottom + Math.round(child.getTranslationY());
                // The divider spans the child's width and fills the last intrinsic-height pixels
                // of the reserved space.
                mDivider.setBounds(child.getLeft(), bottom - mDivider.getIntrinsicHeight(), child.getRight(), bottom);
            } else {
                int right = mBounds.right + Math.round(child.getTranslationX());
                mDivider.setBounds(right - mDivider.getIntrinsicWidth(), child.getTop(), right, child.getBottom());
            }
            mDivider.draw(c);
        }
    }
}
