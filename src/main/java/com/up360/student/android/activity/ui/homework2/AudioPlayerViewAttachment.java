/*
 * Provides a play-only widget for an attached audio clip, toggling between stopped and playing.
 * The setAudioPath overloads set the path and the total length shown in the label, either read
 * from a local file or passed in by the caller. A click on the control layout or the play button
 * starts asynchronous playback and disables both until the manager's onPrepared or onStop callback
 * enables them again. While audio plays, updateCurrentPosition rewrites the label as elapsed over
 * total, and onStop puts the total back.
 */
package com.up360.student.android.activity.ui.homework2;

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

public class AudioPlayerViewAttachment extends LinearLayout implements View.OnClickListener {
    /**
     * This is a two-state toggle that starts out stopped.
     */
    private final int STATUS_STOP = 1;
    private final int STATUS_PLAYING = 2;

    private Context mContext;
    private View mParentView;
    private View mControlLayout;
    private ImageView mPlayBtn;
    private TextView mTimeText;
    private int mStatus = STATUS_STOP;
    private String mAudioPath = "";
    private int mDuration = 0;
    private UPMediaPlayerManager mUPMediaPlayerManager;
    private Listener mListener;

    public AudioPlayerViewAttachment(Context context) {
        this(context, null);
    }

    public AudioPlayerViewAttachment(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Because no parent is passed, the root element's XML layout size attributes are not
        // applied when it is added.
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_audio_player_2, null);
        addView(mParentView);

        mUPMediaPlayerManager = new UPMediaPlayerManager(context);
        loadViewLayout();
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the whole control area and the button share the same toggle.
            case R.id.control_layout:
            case R.id.play_btn:
                if (mStatus == STATUS_STOP) {
                    // Disabling both blocks repeated clicks while the player prepares; onPrepared
                    // or onStop enables them again.
                    mPlayBtn.setEnabled(false);
                    mControlLayout.setEnabled(false);
                    // The state is set before playAsync, so Listener.onPlay fires before playback
                    // is requested.
                    setStatus(STATUS_PLAYING);
                    mUPMediaPlayerManager.playAsync(mAudioPath);
                } else {
                    // Stopping updates the icon first; if the manager then reports onStop, the
                    // label resets to the total length.
                    setStatus(STATUS_STOP);
                    mUPMediaPlayerManager.Stop();
                }
                break;
        }
    }

    private void loadViewLayout() {
        mControlLayout = mParentView.findViewById(R.id.control_layout);
        mPlayBtn = (ImageView) mParentView.findViewById(R.id.play_btn);
        mTimeText = (TextView) mParentView.findViewById(R.id.time);
    }

    private void setListener() {
        mControlLayout.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mUPMediaPlayerManager.setUPPlayerListener(new UPMediaPlayerManager.IUPPlayerListener() {
            @Override
            public void onPrepared() {
                mPlayBtn.setEnabled(true);
                mControlLayout.setEnabled(true);
                // The pause icon is shown once playback is ready, matching what setStatus already
                // set.
                mPlayBtn.setImageResource(R.drawable.pause);
            }

            @Override
            public void onPrepared(View view) {

            }

            @Override
            public void onStop() {
                mPlayBtn.setEnabled(true);
                mControlLayout.setEnabled(true);
                setStatus(STATUS_STOP);
                // Puts back the total length in place of the elapsed/total text.
                mTimeText.setText(String.format("%02d'%02d''", (mDuration / 1000) / 60, (mDuration / 1000) % 60));
            }

            @Override
            public void onDownload() {

            }

            @Override
            public void updateSeekBarProgress(int progress, int secondProgress) {

            }

            @Override
            public void onStop(View playingView) {

            }

            @Override
            public void updatePlayTime(PlayerInfo playerInfo) {

            }

            @Override
            public void updateCurrentPosition(int currentPosition) {
                // The current position in ms, e.g. 5000 ms into 95000 ms gives "00'05''/01'35''".
                mTimeText.setText(String.format("%02d'%02d''/%02d'%02d''", (currentPosition / 1000) / 60, (currentPosition / 1000) % 60, (mDuration / 1000) / 60, (mDuration / 1000) % 60));
            }

            @Override
            public void onDownloadFinished() {

            }
        });
    }

    public void setAudioPath(String audioPath) {
        this.mAudioPath = audioPath;
        if (audioPath.startsWith("https://") || audioPath.startsWith("http://")) {
            LogUtil.e("audiodev", "this method is used for local audio!");
        } else {
            // For example, 125000 ms is 125 s, which gives 2 minutes and 5 seconds, shown as
            // "02'05''".
            mDuration = mUPMediaPlayerManager.getDuration(mAudioPath);
            mTimeText.setText(String.format("%02d'%02d''", (mDuration / 1000) / 60, (mDuration / 1000) % 60));
        }

    }

    /**
     * Use this for remote audio: the duration in milliseconds comes from the caller and is not
     * looked up.
     */
    public void setAudioPath(String audioPath, int duration) {
        this.mAudioPath = audioPath;
        this.mDuration = duration;
        mTimeText.setText(String.format("%02d'%02d''", (mDuration / 1000) / 60, (mDuration / 1000) % 60));
    }

    private void setStatus(int status) {
        // Only the move to playing notifies the listener.
        mStatus = status;
        switch (status) {
            case STATUS_PLAYING:
                if (null != mListener) {
                    mListener.onPlay();
                }
                mPlayBtn.setImageResource(R.drawable.pause);
                break;
            case STATUS_STOP:
                mPlayBtn.setImageResource(R.drawable.play);
                break;
        }
    }

    /**
     * Reports this view's own state, which changes only through clicks and the onStop callback.
     */
    public boolean isPlaying() {
        return STATUS_PLAYING == mStatus;
    }

    /**
     * This does not call setStatus, so the icon and mStatus change only if the manager then
     * reports onStop.
     */
    public void stop() {
        if (mUPMediaPlayerManager.isPlaying()) {
            mUPMediaPlayerManager.Stop();
        }
    }

    public void setListener(Listener l) {
        mListener = l;
    }

    public interface Listener {
        void onPlay();
    }
}
