/*
 * A play/stop button over a progress bar that plays a list of audio URLs through
 * UPMediaPlayerManager. A click stops any current playback and otherwise hands the start to the
 * host's Listener, while play sets the bar's maximum to the summed durations before starting. The
 * manager's callbacks drive the UI: onPrepared shows the pause icon and reports onStart,
 * updatePlayTime moves the bar, and onStop resets icon and bar and reports onStop.
 */
package com.up360.student.android.activity.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.up360.student.android.activity.R;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.utils.AudioUtils;
import com.up360.student.android.utils.UPMediaPlayerManager;

import java.util.ArrayList;

public class WLScoreAudioPlayer extends RelativeLayout {
    private View mParentView;
    private ImageView mPlay;
    private ProgressBar mProgress;
    private ArrayList<String> mAudios;
    private Activity mActivity;
    private Listener mListener;
    private UPMediaPlayerManager mMediaPlayerManager;

    public WLScoreAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An Activity context is kept only to skip playback once it is finishing; other contexts
        // always play.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        mParentView = LayoutInflater.from(context).inflate(
                R.layout.view_score_audioplayer_wl, null);
        mProgress = (ProgressBar) mParentView.findViewById(R.id.progress);
        mPlay = (ImageView) mParentView.findViewById(R.id.play);
        addView(mParentView);
        // addView without explicit params gives the inflated view RelativeLayout params, which are
        // widened here to full width.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mParentView.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mParentView.setLayoutParams(layoutParams);

        mMediaPlayerManager = new UPMediaPlayerManager(context);
        loadViewLayout();
        setListener();
    }

    private void loadViewLayout() {
    }


    /**
     * Works as a toggle: while playing it only stops, and audios is ignored.
     */
    public void play(ArrayList<String> audios){
        if(mMediaPlayerManager.isPlaying()){
            mMediaPlayerManager.Stop();
        }else {
            // Sums AudioUtils.getAudioDuration over the URLs, so durations of 3000 and 4500 give a
            // max of 7500; a null or empty list gives 0.
            int totalMax = 0;
            if (null != audios && audios.size() > 0) {
                for (String url : audios) {
                    totalMax += AudioUtils.getAudioDuration(url);
                }
            }
            mProgress.setMax(totalMax);
            // Skips playback when the activity is finishing.
            if (null != mActivity) {
                if (!mActivity.isFinishing()) {
                    mMediaPlayerManager.play(audios);
                }
            } else {
                mMediaPlayerManager.play(audios);
            }
        }
    }

    /**
     * Does nothing when idle; the UI reset arrives through the manager's onStop callback.
     */
    public void stop(){
        if(mMediaPlayerManager.isPlaying()){
            mMediaPlayerManager.Stop();
        }
    }

    private void setListener(){
        mPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While playing, a click stops playback without notifying the listener; the
                // listener only sees clicks made while idle.
                if(mMediaPlayerManager.isPlaying()){
                    mMediaPlayerManager.Stop();
                }else {
                    if(mListener != null){
                        mListener.onPlayClickListener(v);
                    }
                }
            }
        });

        mMediaPlayerManager.setUPPlayerListener(new UPMediaPlayerManager.IUPPlayerListener() {
            @Override
            public void updatePlayTime(PlayerInfo playerInfo) {
                // Clamps positions past the summed maximum, so 8000 against a max of 7500 shows
                // 7500.
                if (playerInfo.getCurrentPosition() > mProgress.getMax()){
                    mProgress.setProgress(mProgress.getMax());
                }else{
                    mProgress.setProgress(playerInfo.getCurrentPosition());
                }
            }

            @Override
            public void updateSeekBarProgress(int currentPosition, int duration) {

            }

            @Override
            public void updateCurrentPosition(int currentPosition) {

            }

            @Override
            public void onPrepared(View clickView) {

            }

            @Override
            public void onPrepared() {
                // The pause icon appears only once the manager reports it is prepared, not at
                // click time.
                mPlay.setImageResource(R.drawable.rm_score_pause);
                if(mListener != null){
                    mListener.onStart();
                }
            }

            @Override
            public void onStop(View clickView) {

            }

            @Override
            public void onStop() {
                // Resets both the icon and the bar, so the next play starts from an empty bar.
                mPlay.setImageResource(R.drawable.rm_score_play);
                mProgress.setProgress(0);
                if(mListener != null){
                    mListener.onStop();
                }
            }

            @Override
            public void onDownload() {

            }

            @Override
            public void onDownloadFinished() {

            }
        });
    }

    /**
     * Overloads the private setListener(); a null listener is allowed because each use is
     * null-checked.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * 播放事件监听
     */
    public interface Listener {
        /**
         * Gets the clicked view when the player is idle; starting playback is left to the
         * implementer.
         */
        public void onPlayClickListener(View clickView);

        public void onStart();

        public void onStop();
    }
}
