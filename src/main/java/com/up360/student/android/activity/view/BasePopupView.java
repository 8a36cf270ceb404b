/*
 * Abstract popup with a 90-second countdown driven by a main-thread Handler. Each tick shows the
 * remaining seconds through setCountDownText(), calls the listener every 15 seconds and reposts
 * itself a second later. It stops when the flag is cleared or the count passes zero.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BasePopupView extends RelativeLayout {

    protected IListener mListener;

    private final int MAX_SECOND = 90;
    private final Long TIMER_PERIOD = 1000L;
    Handler mHandler = new Handler();
    private int mSecond = 0;
    private boolean mIsCountDowning = false;

    public abstract void show();
    public abstract void close();

    public BasePopupView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    public void setListener(IListener mListener){
        this.mListener = mListener;
    }

    /**
     * Because the count is decremented before the check, the callback fires at 75, 60, 45, 30, 15
     * and 0, six times in all. After 0 is shown, the next tick sees -1 and finishes.
     */
    Runnable mUpdateThread = new Runnable() {
        public void run() {
            if (mIsCountDowning) {
                if (mSecond >= 0) {
                    setCountDownText(mSecond);
                    mSecond--;
                    if (mSecond % 15 == 0) {
                        if (mListener != null) {
                            mListener.callback();
                        }
                    }
                    mHandler.postDelayed(mUpdateThread, TIMER_PERIOD);
                } else {
                    countDownFinished();
                }
            }
        };
    };

    protected void countDownFinished() {
        mIsCountDowning = false;
    }

    protected void startCountDown() {
        // Removing any pending tick first stops a restart from running two tick chains at once.
        mHandler.removeCallbacks(mUpdateThread);
        mIsCountDowning = true;
        mSecond = MAX_SECOND;
        setCountDownText(mSecond);
        mHandler.post(mUpdateThread);
    }

    protected void stopCountDown() {
        // Any tick already posted still runs once, sees the cleared flag and does not repost.
        mIsCountDowning = false;
    }

    /**
     * Does nothing here, so subclasses override it to show the seconds; 90 is shown twice, once
     * now and once by the first tick.
     */
    protected void setCountDownText(int sec) {

    }

    public interface IListener {
        public void callback();
        public void onClick(int action);
    }
}
