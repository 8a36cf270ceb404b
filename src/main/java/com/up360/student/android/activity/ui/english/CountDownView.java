/*
 * A full-screen translucent overlay that counts down 3, 2, 1 and then calls
 * Listener.onCountDownEnd. start() shows the first number and posts mTick. Each tick decrements
 * mSecond and either shows the next number and reposts itself, or, at zero, fires the listener.
 * Detaching from the window cancels any pending tick.
 */
package com.up360.student.android.activity.ui.english;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 跟读开始前的倒计时（3、2、1），盖住整个页面，数完通知 Listener
 */
public class CountDownView extends RelativeLayout {

    /**
     * The first number shown. With one-second ticks, the callback fires about this many seconds
     * after start().
     */
    private final int START_SECOND = 3;

    private TextView mNumber;
    private int mSecond;
    private Listener mListener;

    public CountDownView(Context context) {
        super(context);
        // 加到页面上时铺满，并挡住下面的点击
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Translucent black backdrop behind the number.
        setBackgroundColor(0x99000000);
        setClickable(true);
        mNumber = new TextView(context);
        mNumber.setTextSize(90);
        mNumber.setTextColor(Color.WHITE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mNumber, lp);
    }

    /**
     * With no listener set, the countdown still runs but ends silently.
     */
    public void setonCountDownEndListener(Listener listener) {
        mListener = listener;
    }

    /**
     * 从 3 开始每秒减一，数到 0 时回调 onCountDownEnd；再次调用会重新开始
     */
    public void start() {
        // Drops any pending tick, so calling start() again does not leave two tick chains running.
        removeCallbacks(mTick);
        mSecond = START_SECOND;
        mNumber.setText(String.valueOf(mSecond));
        postDelayed(mTick, 1000);
    }

    private Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Trace: start() shows 3. The first tick shows 2 and the second shows 1. The third
            // tick reaches 0 and calls the listener, while the text still reads 1.
            mSecond--;
            if (mSecond > 0) {
                mNumber.setText(String.valueOf(mSecond));
                postDelayed(mTick, 1000);
            } else if (mListener != null) {
                mListener.onCountDownEnd();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain so that no tick, and no listener call, happens after the view leaves the
        // window.
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    public interface Listener {
        void onCountDownEnd();
    }
}
