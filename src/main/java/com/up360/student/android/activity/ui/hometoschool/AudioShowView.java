/*
 * Shows a recorded clip as a play button and a minutes'seconds'' duration label. The caller
 * supplies the clip through setAudioPath and a Listener. The view does no playback itself: a tap
 * only hands the stored path and duration back through onPlay.
 */
package com.up360.student.android.activity.ui.hometoschool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;

public class AudioShowView extends LinearLayout implements View.OnClickListener {

	private Listener mListener;

	private String mAudioUrl = "";
	private int mDuration = 0;

	private View mParentView;
	private ImageView mPlayBtn;
	private TextView mTimeText;

	public AudioShowView(Context context) {
		this(context,null);
	}

	public AudioShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with a null root and then added, so the layout root's own layout params are
		// dropped and the LinearLayout defaults apply.
		mParentView = LayoutInflater.from(context).inflate(R.layout.view_audio_player_4, null);
		addView(mParentView);
		loadViewLayout();
		setListener();
	}

	private void loadViewLayout() {
		mPlayBtn = (ImageView) mParentView.findViewById(R.id.play_btn);
		mTimeText = (TextView) mParentView.findViewById(R.id.time);
	}

	private void setListener() {
		mPlayBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.play_btn) {
			if (mListener != null) {
				mListener.onPlay(mAudioUrl, mDuration);
			}
		}
	}

	/**
	 * @param timeLength 根据时间，计算分钟和秒。
	 */
	public void setAudioPath(String path, int timeLength) {
		mAudioUrl = path;
		mDuration = timeLength;
		// timeLength is read as milliseconds, so 125000 gives 125 seconds and is shown as 02'05''.
		// Minutes are not capped at 59.
		mTimeText.setText(String.format("%02d'%02d''", mDuration / 1000 / 60, mDuration / 1000 % 60));
	}

	public void setListener(Listener listener) {
		this.mListener = listener;
	}

	public interface Listener {
		void onPlay(String audioUrl, int duration);
	}

}
