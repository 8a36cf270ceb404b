/*
 * Turns a TextView into a countdown button driven by CountDownTimer callbacks. Each tick disables
 * it and shows the remaining seconds, and finishing re-enables it with a retry label. When tag is
 * true, the background and text color also switch between gray and green styles. isRunning is true
 * from the first tick until finish.
 */
package com.up360.student.android.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.up360.student.android.activity.R;

public class CountDownUtils<T extends TextView> extends CountDownTimer {
	private TextView button;
	private boolean tag;
	private boolean isRunning = false;

	public CountDownUtils(long millisInFuture, long countDownInterval,
			TextView button, boolean tag) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.tag = tag;
	}

	public boolean isRunning() {
		return isRunning;
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText("重新获取");
		if (tag) {
			button.setBackgroundResource(R.drawable.btn_round_corner_green_selector);
			button.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		}
		isRunning = false;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Integer division truncates, so 59999 ms left shows 59 seconds rather than 60.
		button.setText("    " + millisUntilFinished / 1000 + "秒    ");
		if (tag) {
			button.setBackgroundResource(R.drawable.btn_round_corner_gray_button);
			button.setTextColor(Color.rgb(0xcc, 0xcc, 0xcc));
		}
		isRunning = true;
	}
}
