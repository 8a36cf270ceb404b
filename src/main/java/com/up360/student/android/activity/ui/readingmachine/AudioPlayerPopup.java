/*
 * A full-screen popup that plays a list of recorded audio files back to back through
 * UPMediaPlayerManager, with one progress bar for the whole list and an avatar. play() copies the
 * beans, adds each file's duration into the bar's maximum, starts the player and shows the popup.
 * The player listener then moves the bar and resets the status when playback stops. mStatus holds
 * stop, playing or pause; it sets the button icon and decides which player call a button click
 * makes. Both ways of closing go through close(), so the player is stopped whenever the popup goes
 * away.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.TwoBorderCircleImageView;
import com.up360.student.android.bean.AudioBean;
import com.up360.student.android.bean.OthersAudioBean;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.utils.UPMediaPlayerManager;

import java.util.ArrayList;

public class AudioPlayerPopup extends PopupWindow implements View.OnClickListener,
		Handler.Callback{
    private Context mContext;
    private UPMediaPlayerManager mUPMediaPlayerManager;
    private View mParentView;
    private ImageView close;
    private View mBtnLayout;
    private ImageView ivPlay;
    private ProgressBar mProgressBar;
	private BitmapUtils bitmapUtils;
	private  TwoBorderCircleImageView tbcivHead;
	private final int STATUS_STOP = 1;
	private final int STATUS_PLAYING = 2;
	private final int STATUS_PAUSE = 3;
	/**
	 * Starts at STATUS_STOP, so until play() runs, a button click replays mUrls from the start.
	 */
	private int mStatus = STATUS_STOP;

	public Handler handler;

	public AudioPlayerPopup(View parentView, Context context) {
        super(context);
		this.mParentView = parentView;
        this.mContext = context;
		this.mUPMediaPlayerManager = new UPMediaPlayerManager(context);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.rm_accomplishment_head_img);
		bitmapUtils.configDefaultLoadingImage(R.drawable.rm_accomplishment_head_img);
		this.initView();
		this.setListener();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_ui_rm_audioplayer_popup,
				null);
		this.setContentView(view);
		this.setFocusable(true);
		// PopupWindow needs a background set before touches outside it or the back key can dismiss
		// it; with focus set, a back-key dismissal goes through the overridden dismiss().
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		close = (ImageView) view.findViewById(R.id.close);
		mBtnLayout = view.findViewById(R.id.btn_layout);
		ivPlay = (ImageView) view.findViewById(R.id.play);
		mProgressBar = (ProgressBar)view.findViewById(R.id.progress);
		tbcivHead = (TwoBorderCircleImageView)view.findViewById(R.id.head);
	}

	private void setListener(){
		mUPMediaPlayerManager.setUPPlayerListener(new UPMediaPlayerManager.IUPPlayerListener() {
			@Override
			public void onPrepared() {

			}

			@Override
			public void onPrepared(View view) {

			}

			@Override
			public void updatePlayTime(PlayerInfo info) {

			}

			@Override
			public void updateSeekBarProgress(int position, int progress) {

			}

			@Override
			public void updateCurrentPosition(int position) {
				mProgressBar.setProgress(position);
			}

			@Override
			public void onStop(View view) {

			}

            @Override
            public void onStop() {
                // Fills the bar and puts the play icon back, so the next button click restarts the
                // whole list through play(mUrls).
                mProgressBar.setProgress(mProgressBar.getMax());
                setStatus(STATUS_STOP);
            }

            @Override
            public void onDownload() {

            }

            @Override
            public void onDownloadFinished() {

            }
        });
        close.setOnClickListener(this);
		mBtnLayout.setOnClickListener(this);
    }

	ArrayList<AudioBean> mAudios = new ArrayList<AudioBean>();
	public void play(ArrayList<AudioBean> audios,OthersAudioBean bean){
		// A second call while the popup is visible is ignored, so the list playing now is not
		// replaced partway through.
		if(isShowing()){
			return;
		}
        if(audios!=null&&audios.size()>0) {
			mAudios.clear();
			mAudios.addAll(audios);
			mUrls.clear();
			// Durations add up into the bar maximum: files of 2000, 3000 and 1500 give a max of
			// 6500, in the units getDuration returns.
			int totalLength = 0;
			for (int i = 0; i < mAudios.size(); i++) {
				mUrls.add(mAudios.get(i).getUserAudioMd5LocalFull());
				int length = UPMediaPlayerManager.getDuration(mContext, mAudios
						.get(i).getUserAudioMd5LocalFull());
				totalLength += length;
				// Each bean keeps its own length next to the running total.
				mAudios.get(i).setLength(length);
			}
			mProgressBar.setMax(totalLength);
			mUPMediaPlayerManager.play(mUrls);
			// If the popup cannot be shown, the player is stopped so no audio plays without
			// visible controls; the status is still set to playing below.
			try{
				this.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
			}catch (Exception e){
				if (mUPMediaPlayerManager.isPlaying()) {
					mUPMediaPlayerManager.Stop();
				}
			}
			setStatus(STATUS_PLAYING);
		}
		// The avatar is loaded even when the list is empty; the placeholder set in the constructor
		// shows while it loads and if loading fails.
		if(bean != null)
			bitmapUtils.display(tbcivHead,bean.getAvatar());
	}

	private void setStatus(int status){
		mStatus = status;
		switch (mStatus){
			case STATUS_STOP:
				ivPlay.setImageResource(R.drawable.rm_play_popup);
				break;
			case STATUS_PLAYING:
				ivPlay.setImageResource(R.drawable.rm_pause_popup);
				break;
            case STATUS_PAUSE:
				ivPlay.setImageResource(R.drawable.rm_play_popup);
                break;
		}
	}

	ArrayList<String> mUrls = new ArrayList<String>();
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_layout:
				// The button cycles through three states: stopped starts the list again, paused
				// resumes, and playing pauses.
				if (mStatus == STATUS_STOP) {
					setStatus(STATUS_PLAYING);
					mUPMediaPlayerManager.play(mUrls);
				} else if (mStatus == STATUS_PAUSE) {
					setStatus(STATUS_PLAYING);
					mUPMediaPlayerManager.resume();
				} else if (mStatus == STATUS_PLAYING) {
					setStatus(STATUS_PAUSE);
					mUPMediaPlayerManager.pause();
				}
				break;
			case R.id.close:
				setStatus(STATUS_STOP);
				mUPMediaPlayerManager.Stop();
				// This calls the overridden dismiss(), which runs close() and so stops the player
				// a second time.
				this.dismiss();
				break;
		}

	}

	public void close(){
		setStatus(STATUS_STOP);
		mUPMediaPlayerManager.Stop();
		// Calls super.dismiss() directly, because this class's dismiss() calls close() and would
		// loop forever.
		super.dismiss();
	}

	@Override
	public void dismiss() {
		close();
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets any message fall through unhandled.
		return false;
	}
}
