/*
 * A ScrollView that reports through ISmartScrollChangedListener whether it sits at the top, at the
 * bottom or in between. onOverScrolled sets the two flags, and notifyScrollChangedListeners then
 * calls exactly one listener method, with top taking priority. The first clamped non-zero scroll
 * position is remembered as the bottom, and after that any position within the value
 * DesUtils.dip2px gives for 50 of that bottom also counts as bottom. initFirst clears this stored
 * position.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.up360.student.android.utils.DesUtils;

public class ScanScrollView extends ScrollView {

    private ISmartScrollChangedListener mSmartScrollChangedListener;
    private final Context mContext;
    private boolean isScrolledToTop = true;
    private boolean isScrolledToBottom = false;
    private int mScrollY = 0;
    private boolean isFirst = true;
    public  ScanScrollView (Context context, AttributeSet atrs) {
        super(context, atrs);
        this.mContext = context;
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener smartScrollChangedListener) {
        mSmartScrollChangedListener = smartScrollChangedListener;
    }

    public interface ISmartScrollChangedListener {
        void onScrolledToTop();
        void onScrolledToBottom();
        void onScrolledToCenter();
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollY == 0) {
            isScrolledToTop = clampedY;
            isScrolledToBottom = false;
        }else {
            // The first time scrolling is clamped away from 0 the view is at its maximum offset,
            // so that offset is stored as the bottom reference.
            if(isFirst && clampedY){
                mScrollY = scrollY;
                isFirst= false;
            }
            // Example: with a stored bottom of 1000 and DesUtils.dip2px returning 150, any scrollY
            // above 850 is reported as bottom even before it is clamped.
            if(!isFirst && scrollY > mScrollY - DesUtils.dip2px(mContext,50)){
                isScrolledToTop = false;
                isScrolledToBottom = true;
            }else {
                isScrolledToTop = false;
                isScrolledToBottom = clampedY;
            }
        }

        // Runs on every over-scroll pass, not only when a flag changes, so the listener can be
        // called repeatedly with the same state.
        notifyScrollChangedListeners();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs only below API level 9; from that level on, onOverScrolled alone updates the flags.
        if (Build.VERSION.SDK_INT < 9) {
            if (getScrollY() == 0) {
                isScrolledToTop = true;
                isScrolledToBottom = false;
            } else if ((getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom()) == getChildAt(0).getHeight()) {
                isScrolledToBottom = true;
                isScrolledToTop = false;
            } else {
                isScrolledToTop = false;
                isScrolledToBottom = false;
            }
            notifyScrollChangedListeners();
        }
    }

    private void notifyScrollChangedListeners() {
        if (isScrolledToTop) {
            if (mSmartScrollChangedListener != null) {
                mSmartScrollChangedListener.onScrolledToTop();
            }
        } else if (isScrolledToBottom) {
            if (mSmartScrollChangedListener != null) {
                mSmartScrollChangedListener.onScrolledToBottom();
            }
        } else {
            if (mSmartScrollChangedListener != null) {
                mSmartScrollChangedListener.onScrolledToCenter();
            }
        }
    }

    public boolean isScrolledToTop() {
        return isScrolledToTop;
    }

    public boolean isScrolledToBottom() {
        return isScrolledToBottom;
    }

    /**
     * Call this when the content height changes so the next clamp records the new bottom.
     */
    public void initFirst(){
        this.isFirst = true;
        this.mScrollY = 0;
    }
}
