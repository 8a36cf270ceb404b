/*
 * Builds a horizontal row of solid-colored TextView segments, each sliding in from its left over
 * 300 ms. setGreenNumber comes first: it stores the segment limit, derives each segment's width
 * from the screen width and clears earlier segments. Each start call then appends at most one
 * segment. The mIsAdd flag blocks new segments while a locked animation runs, and onAnimationEnd
 * clears it again.
 */
package com.up360.student.android.activity.ui.english;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up360.student.android.utils.DesUtils;

public class GreenProgressBarLayout extends LinearLayout {

    private Context mContext;
    private int mViewWidth, mViewHeight, mCount, mNumber;
    /**
     * Captured once in the constructor, so segment widths follow the screen width at that moment,
     * not this layout's width.
     */
    private int mScreenWidth;

    /**
     * False while a locked segment animation runs; both start overloads refuse to add until
     * onAnimationEnd resets it.
     */
    private boolean mIsAdd = true;

    /**
     * This constructor delegates to the two-argument constructor, which sets mContext and the
     * screen width.
     */
    public GreenProgressBarLayout(Context context) {
        this(context, null);
    }

    public GreenProgressBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
    }

    public void setGreenNumber(int value) {
        mCount = 0;
        mNumber = value;
        // Rounds half up: a screen width of 1080 with value 7 gives 154.29 + 0.5, truncated to 154
        // pixels.
        mViewWidth = (int) (((float) mScreenWidth / value) + 0.5F);
        if (getChildCount() > 0) {
            int cc = getChildCount();
            for (int i = 0; i < cc; i++) {
                // Always removes index 0 because the remaining children shift down; removing by i
                // would skip every other view.
                removeView(getChildAt(0));
            }
        }
    }

    public void setViewHeight(int height) {
        this.mViewHeight = height;
    }

    public void start(final ViewAnimationListener listener) {
        if (mCount > mNumber) return;
        if (!mIsAdd) return;
        // Only a call with a listener locks further adds; with a null listener several segments
        // can animate at once.
        if (listener != null) {
            mIsAdd = false;
        }
        mCount++;
        TextView view = new TextView(mContext);
        view.setBackgroundColor(0xff47fc5b);
        view.setWidth(mViewWidth);
        // A height of 0 falls back to this layout's current pixel height; otherwise mViewHeight
        // goes through DesUtils.dip2px.
        if (mViewHeight == 0) {
            view.setHeight(getHeight());
        } else {
            view.setHeight(DesUtils.dip2px(mContext, mViewHeight));
        }
        addView(view);
        Animation animation = new TranslateAnimation(-mViewWidth, 0, 0, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAdd = true;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }

        });
        view.startAnimation(animation);
    }

    public void start(final int value) {
        if (mCount > mNumber) return;
        if (!mIsAdd) return;
        // Adds only while value is at least mCount, so repeated calls with the same value add one
        // segment per finished animation until mCount passes value.
        if (value < mCount) return;
        mIsAdd = false;
        mCount++;
        TextView view = new TextView(mContext);
        view.setBackgroundColor(0xff47fc5b);
        view.setWidth(mViewWidth);
        if (mViewHeight == 0) {
            view.setHeight(getHeight());
        } else {
            view.setHeight(DesUtils.dip2px(mContext, mViewHeight));
        }
        addView(view);
        Animation animation = new TranslateAnimation(-mViewWidth, 0, 0, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }


            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAdd = true;
            }
        });
        view.startAnimation(animation);

    }

    /**
     * Relays the segment animation's start, repeat and end events to the caller of
     * start(listener).
     */
    interface ViewAnimationListener {
        void onAnimationStart();

        void onAnimationRepeat();

        void onAnimationEnd();
    }

}
