/*
 * Shows a full-screen waiting popup with a looping progress bar while a recording is marked, polls
 * the listener, and gives up after a fixed time. showSelf resets the counters and posts a runnable
 * that re-posts itself every 15 ms. Each tick advances the bar and calls checkMarking every 3000
 * ms. After six checks (18 s) it calls checkTimeOut and stops re-posting. stop and
 * dismiss(boolean) clear startProgress, so the next tick exits.
 */
package com.up360.student.android.activity.ui.english;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.MyProgressBar;

public class AudioMarkingDialog extends PopupWindow {

	// Context
	protected Context context;
	// Main View
	protected View mainView;

	private MyProgressBar mProgressBar;

	private int progress = 0;
	private boolean startProgress = false;
	private int totalMilliseconds = 0;
	private int totalSeconds = 0;

	Handler handler = new Handler();
	
	/**
	 * The bar climbs from 0 to 100 and then wraps to 0. That cycle is 101 ticks, about 1.5 s at 15
	 * ms per tick.
	 */
	Runnable thread = new Runnable() {
		public void run() {
			if (!startProgress)
				return;

			if (progress < 0)
				return;

			if (progress < 100) progress++;
			else progress = 0;
			
			totalMilliseconds = totalMilliseconds + 15;
			// 3000 is a multiple of 15, so this matches exactly every 200 ticks. Resetting to 0
			// lets totalSeconds count the checks in steps of 3.
			if ((totalMilliseconds % 3000) == 0) {
				if (mListener != null) mListener.checkMarking();
				totalMilliseconds = 0;
				totalSeconds = totalSeconds + 3;
			}
			
			// check for timeout (18 seconds)
			if (totalSeconds >= 18) {
				if (mListener != null) mListener.checkTimeOut();
				// Returning without posting again ends the loop; showSelf resets
				// totalSeconds before the next round starts.
				return;
			}
			
			mProgressBar.setProgress(progress);
			handler.postDelayed(thread,15);
		}
	};

	public interface Listener {
		public void checkTimeOut();
		public void checkMarking();
	}

	private Listener mListener;
	
	public AudioMarkingDialog(Context context, View parent) {
		super(context);
		this.context = context;
		this.mainView = parent;
		initView();
	}

	protected void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = inflater.inflate(R.layout.activity_ui_english_audio_marking_gray_bg, null);
		setContentView(mainView);
		mProgressBar = (MyProgressBar)mainView.findViewById(R.id.progress_bar);
		mProgressBar.setMax(100);
		setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	}

	protected void showSelf() {
		// A second show while the popup is visible is only logged, so the tick loop is never
		// posted twice.
		if (isShowing()) {
			Log.e("audio_dev", "AudioMarkingDialog is Showing, why show me again?");
			return;
		}
		showAtLocation(mainView, Gravity.TOP, 0, 0);

		progress = 0;
		totalSeconds = 0;
		startProgress = true;
		handler.post(thread);
	}

	public void dismiss(boolean manual) {
		startProgress = false;
		super.dismiss();
	}
	
	public void stop() {
		startProgress = false;
	}
	
	@Override
	public void dismiss() {
	}
	
	public void setListener(Listener listener) {
		this.mListener = listener;
	}
}
