/*
 * RelativeLayout that animates a progress bar from empty to full over a given number of
 * milliseconds, then calls the optional CountDownProgressListener. start posts
 * recordProgressThread to a Handler. The runnable reposts itself every PERIOD ms, advancing sec
 * until it passes the total or stop is called. stop and setPause only set flags that the next tick
 * reads.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.up360.student.android.activity.R;

/**
 * 倒计时进度条
 */
public class MyCountDownProgressBar extends RelativeLayout {
    private View mParentView;
    private Context mContext;

    /**
     * Tick interval in ms, so the bar updates about 25 times a second.
     */
    private final int PERIOD = 40;
    private int mCountDownTime = 0; // 倒计时时间总长度  单位ms
    private MyProgressBar progressBar1; //进度层
    private MyProgressBar progressBar2; //背景条

    // 计时器 ，单位ms
    private int sec = 0;

    // 是否我们自己点击停止
    private boolean mIsStop = false;

    // 暂停
    private boolean isPause = false;

    private CountDownProgressListener mListener;

    /**
     * The one- and two-argument constructors inflate the layout. With the three-argument one
     * progressBar1 is null and start() throws.
     */
    public MyCountDownProgressBar(Context context) {
        this(context, null);
    }

    public MyCountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_progress_bar_colorful, null);
        addView(mParentView);
        loadViewLayout();
    }

    public MyCountDownProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The background bar is hidden while counting and shown again after the countdown finishes.
     */
    private void setProgressDrawable(boolean hasProgress) {
        if (hasProgress) {
            progressBar2.setVisibility(GONE);
        } else {
            progressBar2.setVisibility(VISIBLE);
        }
    }

    private void loadViewLayout() {
        progressBar1 = (MyProgressBar)mParentView.findViewById(R.id.progressBar1);
        progressBar2 = (MyProgressBar)mParentView.findViewById(R.id.progressBar2);
    }

    /**
     * 总时长，单位ms
     * @param time
     */
    public void start(int time) {
        // The maximum equals the total ms, so each tick sets progress to about sec. It is set
        // before the time check, so a rejected time still changes the maximum.
        progressBar1.setMax(time);
        isPause = false;
        mIsStop = false;
        sec = 0;
        if (time <= 0) {
            Toast.makeText(mContext ,"倒计时总时长必须大于0", Toast.LENGTH_LONG).show();
            return;
        }
        setProgressDrawable(true);
        mCountDownTime = time;
        // Calling start again while it is already running replaces the pending runnable, so only
        // one chain runs.
        recordProgressHandler.removeCallbacks(recordProgressThread);
        recordProgressHandler.post(recordProgressThread);
    }

    public void stop() {
        // Takes effect on the next tick, which resets the bar and still calls onCountDownFinish.
        mIsStop = true;
    }

    public boolean isStop() {
        return mIsStop;
    }

    public void setPause(boolean pause) {
        if (pause) {
            // The running chain sees the flag and returns without reposting; resuming posts it
            // again and continues from the saved sec.
            isPause = true;
        } else {
            isPause = false;
            recordProgressHandler.post(recordProgressThread);
        }
    }


    Handler recordProgressHandler = new Handler();
    Runnable recordProgressThread = new Runnable() {

        public void run() {
            if (isPause) {
                return;
            }
            // Example: with 1000 ms, sec goes 0, 40, ... 1000 over 26 ticks and fills the bar; the
            // tick at 1040 takes the finish branch.
            if (sec <= mCountDownTime && !mIsStop) {
                progressBar1.setProgress((int)(progressBar1.getMax() * ((float)sec / mCountDownTime)));
                sec += PERIOD;
                recordProgressHandler.postDelayed(recordProgressThread, PERIOD);
            } else {
                sec = 0;
                progressBar1.setProgress(sec);
                setProgressDrawable(false);
                if (mListener != null) {
                    mListener.onCountDownFinish();
                }
            }
        }

    };

    public interface CountDownProgressListener {
        void onCountDownFinish();
    }

    public void setCountDownProgressListener(CountDownProgressListener mListener) {
        this.mListener = mListener;
    }

}
