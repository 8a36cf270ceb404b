/*
 * Shows a single text button that starts playback of one audio item and swaps its background
 * between a playing image and an idle image. A click passes the item's position and extra value to
 * an IPlayListener twice, once without and once with this view. The host then calls onPrepared and
 * onStop to flip the background. Both images default to built-in drawables and can be replaced
 * through setPlayButtonNormalImage.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;

public class AudioPlayerItemViewEx extends RelativeLayout implements View.OnClickListener{

    private TextView mPlayBtn;
    private int mPosition;
    private IPlayListener mActivityListener;
    private View mParentView;
    private int mTotalMillisecond = 0;
    private int mExtra = 0;
    /**
     * The background used while playing is set by onPrepared; the one below is the idle background
     * restored by onStop.
     */
    private int mPlayBtnPlayImage = R.drawable.audio_player_stop;
    private int mPlayBtnNormalImage = R.drawable.voice_palyer_img;

    public AudioPlayerItemViewEx(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_audio_btn_player, null);
        addView(mParentView);
        loadViewLayout();
        setListener();
    }

    public AudioPlayerItemViewEx(Context context, AttributeSet attrs, int defStyle) {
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

    public int getExtra() {
        return mExtra;
    }

    public void setTotalMillisecond(int millisecond, boolean showTime) {
        mTotalMillisecond = millisecond;
        if (showTime) {
            setAudioDuration(millisecond/1000/60, millisecond/1000%60);
        }
    }

    /**
     * 设置播放总时间
     * @param minute
     * @param second
     */
    private void setAudioDuration(int minute, int second) {

    }

    /**
     * A zero id for either image falls back to its default. The idle image is applied right away,
     * so the button shows it before any playback.
     */
    public void setPlayButtonNormalImage(int playImageId, int normalImageId) {
        mPlayBtnPlayImage = playImageId;
        if (playImageId == 0) {
            mPlayBtnPlayImage = R.drawable.audio_player_stop;
        }
        mPlayBtnNormalImage = normalImageId;
        if (normalImageId == 0) {
            mPlayBtnNormalImage = R.drawable.voice_palyer_img;
        }
        mPlayBtn.setBackgroundResource(mPlayBtnNormalImage);
    }

    /**
     * Calls both listener overloads in this order. The second passes this view so the host can
     * later call onPrepared or onStop on it. The listener must be set first.
     */
    public void play() {
        log("mPosition=" + mPosition + "mExtra=" + mExtra);
        mActivityListener.play(mPosition, mExtra);
        mActivityListener.play(mPosition, mExtra, this);
    }

    public void delete() {
        mActivityListener.delete(mPosition);
    }

    @Override
    public void onClick(View v) {
        // Only the play button registers this listener.
        switch (v.getId()) {
            case R.id.play:
                play();
                break;
        }
    }

    public void setActivityListener(IPlayListener listener) {
        mActivityListener = listener;
    }

    private void loadViewLayout() {
        mPlayBtn = (TextView) mParentView.findViewById(R.id.play);
    }

    private void setListener() {
        mPlayBtn.setOnClickListener(this);
    }

    public void onPrepared() {
        mPlayBtn.setBackgroundResource(mPlayBtnPlayImage);
    }

    public void onStop() {
        mPlayBtn.setBackgroundResource(mPlayBtnNormalImage);
    }

    public interface IPlayListener {
        public void play(int position, int extra);
        public void play(int position, int extra, AudioPlayerItemViewEx view);
        public void delete(int position);
    }

    private void log(String message) {
        Log.e("PLAY", message);
    }
}
