/*
 * Makes an inline audio player that plays one clip, shows a play/pause button and a mm'ss'' time
 * label, and counts down while playing. A click toggles between playing and stopped, and the play
 * controls stay disabled from the start of playback until the player reports it is prepared.
 * Player callbacks turn the controls back on and reset the label. The host gives the clip through
 * one of the setAudioPath overloads and can listen for each start of playback.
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
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.UPMediaPlayerManager;

public class AudioPlayerView extends LinearLayout implements View.OnClickListener {
    private final int STATUS_STOP = 1;
    private final int STATUS_PLAYING = 2;

    private int mStatus = STATUS_STOP;

    private Context mContext;
    private View mParentView;
    private UPMediaPlayerManager mUPMediaPlayerManager;
    private TextView mTimeText;
    private ImageView mPlayBtn;
    private View mControlLayout;

    /**
     * The path starts empty and the duration starts at 0, so before setAudioPath is called the
     * label reads 00'00''.
     */
    private String mAudioPath = "";
    private int mDuration = 0;
    private Listener mListener;

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mParentView = LayoutInflater.from(context).inflate(R.layout.view_audio_player_3, null);
        this.addView(mParentView);
        mUPMediaPlayerManager = new UPMediaPlayerManager(context);
        loadViewLayout();
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.control_layout:
            case R.id.play_btn:
                if (mStatus == STATUS_STOP) {
                    // Both controls stay disabled until onPrepared or onStop turns them back on,
                    // so taps made while the player is still preparing are ignored.
                    mPlayBtn.setEnabled(false);
                    mControlLayout.setEnabled(false);
                    setStatus(STATUS_PLAYING);
                    mUPMediaPlayerManager.playAsync(mAudioPath);
                } else {
                    setStatus(STATUS_STOP);
                    mUPMediaPlayerManager.Stop();
                }
                break;
            default:
                break;
        }
    }

    private void loadViewLayout() {
        mControlLayout = (View) mParentView.findViewById(R.id.control_layout);
        mPlayBtn = (ImageView) mParentView.findViewById(R.id.play_btn);
        mTimeText = (TextView) mParentView.findViewById(R.id.time);
    }

    private void setListener() {
        mControlLayout.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mUPMediaPlayerManager.setUPPlayerListener(new UPMediaPlayerManager.IUPPlayerListener() {
            @Override
            public void onPrepared(View view) {

            }

            @Override
            public void onPrepared() {
                // Playback is ready, so the controls are enabled again and show the pause icon.
                mPlayBtn.setEnabled(true);
                mControlLayout.setEnabled(true);
                mPlayBtn.setImageResource(R.drawable.pause);
            }

            @Override
            public void onDownload() {

            }

            @Override
            public void onDownloadFinished() {

            }

            @Override
            public void onStop() {
                // The controls are turned on again as well, since a stop can come before
                // onPrepared.
                mPlayBtn.setEnabled(true);
                mControlLayout.setEnabled(true);
                setStatus(STATUS_STOP);
                // The label goes back to the full length, e.g. a duration of 125000 ms shows
                // 02'05''.
                mTimeText.setText(String.format("%02d\'%02d\'\'", mDuration / 1000 / 60, mDuration / 1000 % 60));
            }

            @Override
            public void onStop(View view) {

            }

            @Override
            public void updatePlayTime(PlayerInfo playerInfo) {

            }

            @Override
            public void updateSeekBarProgress(int progress, int position) {

            }

            @Override
            public void updateCurrentPosition(int millis) {
                // The time left is shown as minutes and seconds, e.g. duration 60000 and position
                // 15500 leave 44500 ms, shown as 00'44''.
                mTimeText.setText(String.format("%02d\'%02d\'\'", (mDuration - millis) / 1000 / 60, (mDuration - millis) / 1000 % 60));
            }
        });
    }

    public void setAudioPath(String audioPath) {
        mAudioPath = audioPath;
        // Only local paths are measured here; for an http or https url the error is logged, and
        // the duration and label are left unchanged.
        if (!audioPath.startsWith("https://") && !audioPath.startsWith("http://")) {
            mDuration = mUPMediaPlayerManager.getDuration(audioPath);
            mTimeText.setText(String.format("%02d\'%02d\'\'", mDuration / 1000 / 60, mDuration / 1000 % 60));
        } else {
            LogUtil.e("audio_dev", "this method is used for local audio!");
        }
    }

    /**
     * Use this overload for remote audio, where the caller passes the length in milliseconds.
     */
    public void setAudioPath(String audioPath, int duration) {
        mAudioPath = audioPath;
        mDuration = duration;
        mTimeText.setText(String.format("%02d\'%02d\'\'", mDuration / 1000 / 60, mDuration / 1000 % 60));
    }

    private void setStatus(int status) {
        mStatus = status;
        switch (mStatus) {
            case STATUS_STOP:
                mPlayBtn.setImageResource(R.drawable.play);
                break;
            case STATUS_PLAYING:
                if (mListener != null) {
                    // The listener is called on every switch to playing, before the icon changes.
                    mListener.onPlay();
                }
                mPlayBtn.setImageResource(R.drawable.pause);
                break;
            default:
                break;
        }
    }

    public boolean isPlaying() {
        // Reports the view's own status, which may not match the player's actual state.
        return STATUS_PLAYING == mStatus;
    }

    public void stop() {
        // Only the player is stopped here; this method leaves the view status alone, which is
        // reset through the onStop callback.
        if (mUPMediaPlayerManager.isPlaying()) {
            mUPMediaPlayerManager.Stop();
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onPlay();
    }
}
