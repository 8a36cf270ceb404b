/*
 * Shows a full-screen popup with a looping progress bar while speech is marked, and polls the
 * listener until the popup is dismissed. showSelf posts a runnable that re-posts itself every 15
 * ms. Each tick advances the bar and calls checkMarking whenever the elapsed total is a multiple
 * of 3000 ms. It calls markingTimeout once the total reaches 30000 ms. The loop ends only when
 * dismiss clears startProgress.
 */
package com.up360.student.android.activity.ui.english;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.MyProgressBar;

public class AudioMarkingView extends PopupWindow {

	// Context
	protected Context context;
	// Main View
	protected View mainView;

	private MyProgressBar mProgressBar;

	private int progress = 0;
	private boolean startProgress = false;
	private int totalMilliseconds = 0;

	Handler handler = new Handler();
	
	Runnable thread = new Runnable() {
		public void run() {
			if (!startProgress)
				return;

			if (progress < 0)
				return;

			if (progress < 100) progress++;
			else progress = 0;
			
			totalMilliseconds = totalMilliseconds + 15;
			// totalMilliseconds keeps growing here without reset, so checks fire at 3000, 6000,
			// 9000 ms and so on, 200 ticks apart.
			if ((totalMilliseconds % 3000) == 0) {
				if (mListener != null) mListener.checkMarking();
			}
			
			// check for timeout (30 seconds)
			if (totalMilliseconds >= 30000) {
				if (mListener != null) mListener.markingTimeout();
			}
			
			mProgressBar.setProgress(progress);
			handler.postDelayed(thread,15);
		}
	};

	public interface Listener {
		public void markingTimeout();
		public void checkMarking();
	}

	private Listener mListener;
	
	public AudioMarkingView(Context context, View parent) {
		super(context);
		this.context = context;
		this.mainView = parent;
		initView();
	}

	protected void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = inflater.inflate(R.layout.activity_ui_english_audio_marking, null);
		setContentView(mainView);
		mProgressBar = (MyProgressBar)mainView.findViewById(R.id.progress_bar);
		mProgressBar.setMax(100);
		setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void showSelf() {
		try {
			// Already showing: returns without posting, so only one tick loop runs.
			if (isShowing()) {
				return;
			}
			showAtLocation(mainView, Gravity.TOP, 0, 0);

			progress = 0;
			startProgress = true;
			// Reset on every show, so each show gets the full 30 s.
			totalMilliseconds = 0;
			handler.post(thread);
		} catch (Exception e) {
		}
	}

	@Override
	public void dismiss() {
		// Cleared before closing so the next pending tick returns without touching the bar or
		// re-posting.
		startProgress = false;
		super.dismiss();
	}
	
	public void setListener(Listener listener) {
		this.mListener = listener;
	}
}
