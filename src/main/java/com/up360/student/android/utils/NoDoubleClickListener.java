/*
 * Click listener that passes a click on to onNoDoubleClick only if more than MIN_CLICK_DELAY_TIME
 * milliseconds have passed since the last click it passed on. Clicks in between are dropped with a
 * console message.
 */
package com.up360.student.android.utils;

import android.view.View;

import java.util.Calendar;

/**
 * 防止连续快速点击
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();

        // Dropped clicks do not reset the timer. With clicks at t, t+600 and t+1001, only the
        // first and third pass.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        } else {
            System.out.println("jimwind: why click so quickly?");
        }
    }

    protected abstract void onNoDoubleClick(View v);

}
