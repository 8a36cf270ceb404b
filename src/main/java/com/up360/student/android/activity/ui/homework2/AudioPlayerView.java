/*
 * Provides a compact record-and-play control: one button moves through none, recording, stopped
 * and playing states, with a re-record button and a time label. The host drives recording through
 * Listener. A click with no audio path calls onClickMicroPhone, and the host then calls
 * startRecord. After that, setAudioPath or setAudioUrl puts the view into the stopped state and
 * shows the total length. In the stopped state the play button starts asynchronous playback
 * through this view's own UPMediaPlayerManager. A second click, or the manager's onStop callback,
 * returns the view to stopped. setStatus is the single place that stores the state, swaps the
 * button background and notifies the listener.
 */
package com.up360.student.android.activity.ui.homework2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPMediaPlayerManager;

public class AudioPlayerView extends RelativeLayout implements View.OnClickListener {
    /**
     * These status codes are compared only inside this class, so their values just need to differ.
     */
    private final int STATUS_NONE = 1;
    private final int STATUS_RECORDING = 2;
    private final int STATUS_STOP = 3;
    private final int STATUS_PLAYING = 4;

    private Context mContext;
    private View mParentView;
    private TextView mPlayerBtn, mReRecordBtn;
    private TextView mTimeText;
    private int mStatus = STATUS_NONE;
    private String mAudioPath = "";
    private int mDuration = 0;
    /**
     * Caches the total length as "MM'SS''" so the play-time label and the onStop callback can
     * reuse it.
     */
    private String mDurationShow = "";
    private UPMediaPlayerManager mUPMediaPlayerManager;
    private Listener mListener;

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with a null parent leaves the root without layout params, so addView gives it
        // RelativeLayout's defaults; that is why the cast below works.
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_audio_player_1, null);
        addView(mParentView);

        // The width is overridden to MATCH_PARENT so the inflated content spans this view, while
        // the height wraps its content.
        RelativeLayout.LayoutParams params = (LayoutParams) mParentView.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = LayoutParams.MATCH_PARENT;
        mParentView.setLayoutParams(params);

        mUPMediaPlayerManager = new UPMediaPlayerManager(context);
        // loadViewLayout must run before setListener, because setListener attaches click handlers
        // to the buttons it looks up.
        loadViewLayout();
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rerecord://重新录制
                // Playback is stopped first so audio does not keep playing once the host is told
                // to record again.
                if (mUPMediaPlayerManager.isPlaying()) {
                    mUPMediaPlayerManager.Stop();
                }
                setStatus(STATUS_RECORDING);
                break;
            case R.id.play_btn:
                // An empty path means there is no audio yet, so the play button acts as a
                // microphone; the state changes only when the host calls startRecord.
                if (TextUtils.isEmpty(mAudioPath)) {
                    //点击麦克风
                    if (null != mListener) {
                        mListener.onClickMicroPhone();
                    }
                } else if (STATUS_STOP == mStatus) {
                    //录制完成后播放
                    mUPMediaPlayerManager.playAsync(mAudioPath);
                    setStatus(STATUS_PLAYING);
                } else {
                    // Any state other than stopped, with a path set, is treated as a request to
                    // stop; this covers playing and also recording or none.
                    mUPMediaPlayerManager.Stop();
                    setStatus(STATUS_STOP);
                }
                break;
        }
    }

    private void loadViewLayout() {
        mPlayerBtn = (TextView) mParentView.findViewById(R.id.play_btn);
        mReRecordBtn = (TextView) mParentView.findViewById(R.id.rerecord);
        mTimeText = (TextView) mParentView.findViewById(R.id.time);
    }

    private void setListener() {
        mPlayerBtn.setOnClickListener(this);
        mReRecordBtn.setOnClickListener(this);
        mUPMediaPlayerManager.setUPPlayerListener(new UPMediaPlayerManager.IUPPlayerListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onPrepared(View view) {

            }

            @Override
            public void onStop() {
                // Replaces the "elapsed/total" progress text with the total length alone.
                mTimeText.setText(mDurationShow);
                setStatus(STATUS_STOP);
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
                // For example, minute 1, second 5 and a total of "02'30''" give "01'05''/02'30''".
                mTimeText.setText(String.format("%02d'%02d''/%s", playerInfo.getMinute(), playerInfo.getSecond(), mDurationShow));
            }

            @Override
            public void updateCurrentPosition(int currentPosition) {

            }

            @Override
            public void onDownloadFinished() {

            }
        });
    }

    /**
     * This overload of the private setup method only stores the host callback; the callback may
     * stay null because every use checks for null first.
     */
    public void setListener(Listener l) {
        mListener = l;
    }

    /**
     * 点击麦克风后，录音状态
     */
    public void startRecord() {
        // Going through setStatus also fires Listener.onRecord.
        setStatus(STATUS_RECORDING);
    }

    /**
     * 设置语音地址
     */
    public void setAudioPath(String audioPath) {
        // An empty path clears any held path and returns the view to STATUS_NONE.
        if (!TextUtils.isEmpty(audioPath)) {
            mReRecordBtn.setVisibility(View.VISIBLE);
        } else {
            mReRecordBtn.setVisibility(View.GONE);
            this.mAudioPath = "";
            if (TextUtils.isEmpty(this.mAudioPath)) {
                setStatus(STATUS_NONE);
                return;
            }
        }
        this.mAudioPath = audioPath;
        // Any path starting with "http" (which includes https) gets a toast; the path is still
        // stored, but the duration, label and state keep their old values.
        if (mAudioPath.startsWith("http")) {
            ToastUtil.show(mContext, "当前方法只适用于本地音频，在线音频请调用setAudioUrl(String audioUrl, int duration)");
        } else {
            mDuration = mUPMediaPlayerManager.getDuration(mAudioPath);
            // The duration is treated as milliseconds; for example, 95000 ms is 95 s, which shows
            // as "01'35''".
            mDurationShow = String.format("%02d'%02d''", mDuration / 1000 / 60, mDuration / 1000 % 60);
            mTimeText.setText(mDurationShow);
            setStatus(STATUS_STOP);
        }
    }

    /**
     * 设置语音链接
     */
    public void setAudioUrl(String audioUrl, int duration) {
        // There is no scheme check here: any string, even an empty one, is stored with the
        // caller's duration in milliseconds, and the state becomes stopped.
        this.mAudioPath = audioUrl;
        this.mDuration = duration;
        mDurationShow = String.format("%02d'%02d''", this.mDuration / 1000 / 60, this.mDuration / 1000 % 60);
        mTimeText.setText(mDurationShow);
        setStatus(STATUS_STOP);
        if (!TextUtils.isEmpty(audioUrl)) {
            mReRecordBtn.setVisibility(View.VISIBLE);
        } else {
            mReRecordBtn.setVisibility(View.GONE);
        }
    }

    public int getDuration() {
        return mDuration;
    }

    /**
     * This is the only writer of mStatus; onRecord and onPlay fire on every entry into those
     * states, including repeated ones.
     */
    private void setStatus(int status) {
        mStatus = status;
        switch (status) {
            case STATUS_NONE:
                mPlayerBtn.setBackgroundResource(R.drawable.record_offline);
                break;
            case STATUS_RECORDING:
                mPlayerBtn.setBackgroundResource(R.drawable.recording_offline);
                if (null != mListener) {
                    mListener.onRecord();
                }
                break;
            case STATUS_PLAYING:
                if (null != mListener) {
                    mListener.onPlay();
                }
                mPlayerBtn.setBackgroundResource(R.drawable.record_playing);
                break;
            case STATUS_STOP:
                mPlayerBtn.setBackgroundResource(R.drawable.play_ready);
                break;
        }
    }

    public boolean isPlaying() {
        // Reports this view's own state, not whether the player manager is actually playing.
        return STATUS_PLAYING == mStatus;
    }

    /**
     * Unlike the re-record click, this calls Stop without first checking isPlaying.
     */
    public void stop() {
        mUPMediaPlayerManager.Stop();
        setStatus(STATUS_STOP);
    }

    public interface Listener {

        void onClickMicroPhone();

        void onRecord();

        void onPlay();
    }
}
