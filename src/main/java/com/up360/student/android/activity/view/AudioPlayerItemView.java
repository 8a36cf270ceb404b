/*
 * Shows one recorded audio item as a play button, a delete button and elapsed and total times, in
 * one of two layouts picked once from a styled attribute: a linear seek bar with separate time
 * fields, or a compact left-hand time row with a round progress bar. Clicks on either button go to
 * an IPlayListener together with the item's position and extra value. Playback state comes back
 * through the UPMediaPlayerManager callbacks, which swap the play icon, show a loading animation,
 * update the time text and move the progress bar. The shared mIsShowSeekbar and mTotalMillisecond
 * fields decide which widgets each callback touches.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.utils.UPMediaPlayerManager;

public class AudioPlayerItemView extends RelativeLayout implements View.OnClickListener, UPMediaPlayerManager.IUPPlayerListener{
    private final static String TAG = "PLAY";
    private Context mContext= null;
    private ImageView mPlayBtn;
    private ImageView mDeleteBtn;
    private ImageView mLoadingImage;
    private RelativeLayout mSeekBarLayout;
    private TextView mPlayTimeText;
    private TextView mAudioDurationText;
    private SeekBar mSeekBar;
    private RoundSeekBarView mRoundSeekBar;
    private LinearLayout mLeftTimeLayout;
    private TextView mPlayTimeLeftText;
    private TextView mAudioDurationLeftText;

    private int mPosition;
    private IPlayListener mActivityListener;
    private View mParentView;
    private boolean mIsShowSeekbar = false;
    private int mTotalMillisecond = 0;
    private boolean mIsShowTime = true;
    private int mExtra = 0;
    private int mPlayBtnNormalImage = 0;

    public AudioPlayerItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_audio_player, null);
        addView(mParentView);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VoicePalyerStyle);
        // attribute index 6 of VoicePalyerStyle: whether to show the seek bar
        mIsShowSeekbar = typedArray.getBoolean(6, false);
        // Must run after mIsShowSeekbar is read, because it picks which widgets are visible;
        // setListener needs the buttons that it finds.
        loadViewLayout();
        setListener();
    }

    public AudioPlayerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setExtraInfo(int position, int extra) {
        mPosition = position;
        mExtra = extra;
    }

    /**
     * Converts milliseconds to minutes and seconds by integer division. For example, 125000 gives
     * 2 and 5, which shows as 02'05''. The stored total is also what updateCurrentPosition divides
     * by, so a total of zero means progress is never moved.
     */
    public void setTotalMillisecond(int millisecond, boolean showTime) {
        mTotalMillisecond = millisecond;
        mIsShowTime = showTime;
        if (mIsShowTime) {
            setAudioDuration(millisecond/1000/60, millisecond/1000%60);
        }
    }

    /**
     * 设置播放总时间
     * @param minute
     * @param second
     */
    private void setAudioDuration(int minute, int second) {
        // In seek bar mode the elapsed text also resets to zero. In compact mode the minutes are
        // dropped when they are zero, so 45000 ms shows as 45''.
        if (mIsShowSeekbar) {
            mPlayTimeText.setText("00'00''");
            mAudioDurationText.setText(String.format("%02d'%02d''", minute, second));
        } else {
            if (minute == 0) {
                mAudioDurationLeftText.setText(String.format("%02d''", second));
            } else {
                mAudioDurationLeftText.setText(String.format("%02d'%02d''", minute, second));
            }
        }
    }

    /**
     * A non-zero id becomes the icon that stop() restores, and it also makes onDownload swap the
     * button image instead of showing the spinner. Zero falls back to the default idle icon.
     */
    public void setPlayButtonNormalImage(int image) {
        mPlayBtnNormalImage = image;
        if (image != 0) {
            mPlayBtn.setImageResource(image);
        } else {
            setPlayBtnState(false);
        }
    }

    /**
     * setActivityListener must have been called before any click, because the listener is used
     * without a check.
     */
    public void play() {
        System.out.println("mPosition=" + mPosition + "mExtra=" + mExtra);
        mActivityListener.play(mPosition, mExtra);
    }

    public void delete() {
        mActivityListener.delete(mPosition);
    }

    @Override
    public void onClick(View v) {
        // Only the play and delete buttons are registered, so no other id reaches here.
        switch (v.getId()) {
            case R.id.play_btn:
                play();
                break;
            case R.id.delete_btn:
                delete();
                break;
        }
    }

    public void setActivityListener(IPlayListener listener) {
        mActivityListener = listener;
    }

    private void loadViewLayout() {
        mPlayBtn = (ImageView) mParentView.findViewById(R.id.play_btn);
        mDeleteBtn = (ImageView) mParentView.findViewById(R.id.delete_btn);
        mLoadingImage = (ImageView) mParentView.findViewById(R.id.loading);
        mSeekBarLayout = (RelativeLayout) mParentView.findViewById(R.id.seekbar_layout);
        View lineSpace = mParentView.findViewById(R.id.linespace);
        mPlayTimeText = (TextView) mParentView.findViewById(R.id.time);
        mAudioDurationText = (TextView) mParentView.findViewById(R.id.duration);
        mSeekBar = (SeekBar) mParentView.findViewById(R.id.seekbar);
        mLeftTimeLayout = (LinearLayout) mParentView.findViewById(R.id.time_left_layout);
        mPlayTimeLeftText = (TextView) mParentView.findViewById(R.id.time_left);
        mAudioDurationLeftText = (TextView) mParentView.findViewById(R.id.duration_left);
        mRoundSeekBar = (RoundSeekBarView) mParentView.findViewById(R.id.round_seekbar);
        // In seek bar mode the compact time row keeps whatever visibility the layout gives it.
        if (mIsShowSeekbar) {
            mSeekBarLayout.setVisibility(View.VISIBLE);
            lineSpace.setVisibility(View.VISIBLE);
        } else {
            mLeftTimeLayout.setVisibility(View.VISIBLE);
            mSeekBarLayout.setVisibility(View.GONE);
            lineSpace.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        mPlayBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
    }

    /**
     * 播放完成，恢复状态
     */
    private void stop() {
        // Restores the idle icon, then clears progress in whichever mode is active; the round bar
        // is cleared in both modes.
        if (mPlayBtnNormalImage !=0) {
            mPlayBtn.setImageResource(mPlayBtnNormalImage);
        } else {
            setPlayBtnState(false);
        }
        if (mIsShowSeekbar) {
            mSeekBar.setProgress(0);
            mPlayTimeText.setText("00'00''");
        } else {
            mPlayTimeLeftText.setVisibility(View.GONE);
            mPlayTimeLeftText.setText("");
        }
        mRoundSeekBar.setProgress(0);
    }

    /**
     * 更新播放时间
     * @param playerInfo
     */
    @Override
    public void updatePlayTime(PlayerInfo playerInfo) {
        // A null info means there is nothing to show, so both time fields are blanked and the idle
        // icon comes back.
        if (playerInfo == null) {
            mPlayTimeText.setText("");
            mPlayTimeLeftText.setText("");
            setPlayBtnState(false);
            return;
        }
        setPlayBtnState(true);
        if (mIsShowSeekbar) {
            mPlayTimeText.setText(String.format("%02d'%02d''", playerInfo.getMinute(), playerInfo.getSecond()));
        } else {
            if (playerInfo.getMinute() == 0) {
                // The compact elapsed time ends with a slash. For example, minute 0 and second 7
                // give 07''/.
                mPlayTimeLeftText.setText(String.format("%02d''", playerInfo.getSecond()) + "/");
            } else {
                mPlayTimeLeftText.setText(String.format("%02d'%02d''/", playerInfo.getMinute(), playerInfo.getSecond()));
            }
        }
    }

    /**
     * These View-taking callbacks do nothing here. The no-argument onPrepared and onStop carry the
     * state changes.
     */
    @Override
    public void onPrepared(View view) {

    }

    /**
     * 更新进度条
     * @param currentMillisecond    当前时间
     * @param totalMillisecond      总时间
     */
    @Override
    public void updateSeekBarProgress(int currentMillisecond, int totalMillisecond) {
        // Guards the division below when the total is unknown.
        if (totalMillisecond == 0) {
            mSeekBar.setProgress(0);
        } else {
            // Scales the position to the bar's range. For example, a max of 100 with 30000 of
            // 120000 ms gives 25.
            mSeekBar.setProgress(mSeekBar.getMax() * currentMillisecond / totalMillisecond);
        }
    }

    @Override
    public void onStop(View view) {

    }

    @Override
    public void onStop() {
        stop();
    }

    @Override
    public void onPrepared() {
        setPlayBtnState(true);
        if (mIsShowTime) {
            mPlayTimeLeftText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDownload() {
        // With the default icon, a separate image spins over the button. With a custom icon, the
        // button itself shows a rotating drawable until onPrepared or stop() replaces it.
        if (mPlayBtnNormalImage == 0) {
            mLoadingImage.setVisibility(View.VISIBLE);
            Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);
            mLoadingImage.startAnimation(operatingAnim);
        } else {
            mPlayBtn.setImageResource(R.drawable.progress_bar_rotate_bg);
        }
    }

    @Override
    public void onDownloadFinished() {
        // Only the spinner case needs undoing, because the custom-icon case is overwritten by
        // later icon changes.
        if (mPlayBtnNormalImage == 0) {
            mLoadingImage.setVisibility(View.GONE);
            mLoadingImage.clearAnimation();
        }
    }

    @Override
    public void updateCurrentPosition(int currentMillisecond) {
        // Progress goes to the seek bar or to the round bar depending on the mode. The round bar
        // is scaled by its own total, so a total of 360 at 60000 of 240000 ms gives 90.
        if (mTotalMillisecond > 0) {
            if (mIsShowSeekbar) {
                updateSeekBarProgress(currentMillisecond, mTotalMillisecond);
            } else {
                mRoundSeekBar.setProgress(mRoundSeekBar.getTotalProgress() * currentMillisecond / mTotalMillisecond);
            }
        }
    }

    /**
     * Implemented by the host; position and extra are the values given through setPosition or
     * setExtraInfo.
     */
    public interface IPlayListener {
        public void play(int position, int extra);
        public void delete(int position);
    }

    public void setDeleteBtnVisible(boolean visible) {
        mDeleteBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置播放按钮图片
     * @param play
     */
    public void setPlayBtnState(boolean play) {
        if (play) {
            mPlayBtn.setImageResource(R.drawable.audio_player_stop);
        } else {
            mPlayBtn.setImageResource(R.drawable.voice_palyer_img);
        }
    }

    /**
     * 设置播放按钮图片
     * @param play
     * @param playImage
     * @param stopImage
     */
    public void setPlayBtnState(boolean play, int playImage, int stopImage) {
        if (play) {
            mPlayBtn.setImageResource(playImage);
        } else {
            mPlayBtn.setImageResource(stopImage);
        }
    }

    private void log(String message) {
        Log.e(TAG, message);
    }
}
