/*
 * Builds the player's bottom control bar in code: play/pause, current time, a seek bar, total
 * duration, a full-screen toggle and an optional highlighted button at the bottom right. A back
 * button is added at the top left and shown only when the player's hideTopView attribute is set.
 * The player drives the bar through setMediaInfo, setVideoPosition, setPlayState and the
 * ViewAction methods. User actions go out through the listener interfaces. Positions, durations
 * and seek-bar values are all in milliseconds, and mHideType plus isSeekbarTouching are the state
 * shared between the seek callbacks, show/hide and reset.
 */
package com.up360.common.view.videoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode;
import com.aliyun.player.nativeclass.MediaInfo;
import com.up360.common.R;

import java.util.Locale;

/**
 * 播放控制栏：播放/暂停、当前时间、进度条、总时长、全屏切换、右下角按钮；
 * 播放器隐藏顶部栏(hideTopView)时在左上角显示返回按钮
 */
public class ControlView extends FrameLayout implements ViewAction {

    /**
     * Picks the icon shown on the play/pause button: pause while Playing, play otherwise.
     */
    public enum PlayState {
        Playing, NotPlaying
    }

    private ImageView mBackBtn;
    private ImageView mPlayStateBtn;
    private TextView mPositionText;
    private SeekBar mSeekBar;
    private TextView mDurationText;
    private TextView mScreenModeBtn;
    private TextView mBRButton;

    // 当前播放位置(毫秒)
    private int mVideoPosition = 0;
    // 是否正在拖动进度条
    private boolean isSeekbarTouching = false;
    /**
     * Null when not hidden or after reset; End is sticky until reset so show() cannot bring the
     * bar back.
     */
    private HideType mHideType = null;

    private OnSeekListener mOnSeekListener;
    private OnBackClickListener mOnBackClickListener;
    private OnPlayStateClickListener mOnPlayStateClickListener;
    private OnScreenModeClickListener mOnScreenModeClickListener;
    private OnBRButtonClickListener mOnBRButtonClickListener;

    public ControlView(Context context) {
        this(context, null);
    }

    /**
     * attrs 是播放器的属性，只读取其中的 hideTopView
     */
    public ControlView(Context context, AttributeSet attrs) {
        // attrs are not passed to the superclass because they belong to the player view; only
        // hideTopView is read from them.
        super(context);
        boolean hideTopView = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UPVideoPlayerView);
            hideTopView = a.getBoolean(R.styleable.UPVideoPlayerView_hideTopView, false);
            a.recycle();
        }
        initView(context, hideTopView);
    }

    /**
     * The back button appears only when the player hides its top bar, so the user still has a way
     * back.
     */
    private void initView(Context context, boolean showBack) {
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp converted to pixels, e.g. at density 2.0 the 44 dp bar and buttons are
        // 88 px and the padding 16 px.
        int size = (int) (44 * density);
        int pad = (int) (8 * density);

        mBackBtn = new ImageView(context);
        mBackBtn.setImageResource(R.drawable.rm_left_arrow_white);
        mBackBtn.setPadding(pad, pad, pad, pad);
        mBackBtn.setVisibility(showBack ? VISIBLE : GONE);
        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBackClickListener != null) {
                    mOnBackClickListener.onClick();
                }
            }
        });
        addView(mBackBtn, new LayoutParams(size, size, Gravity.TOP | Gravity.START));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        // A clickable bar consumes taps on its empty areas instead of letting them reach views
        // underneath.
        bar.setClickable(true);
        bar.setPadding(pad, 0, pad, 0);

        mPlayStateBtn = new ImageView(context);
        mPlayStateBtn.setImageResource(android.R.drawable.ic_media_play);
        mPlayStateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPlayStateClickListener != null) {
                    mOnPlayStateClickListener.onPlayStateClick();
                }
            }
        });
        bar.addView(mPlayStateBtn, new LinearLayout.LayoutParams(size, size));

        mPositionText = timeText(context);
        bar.addView(mPositionText);

        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the time text and notify; programmatic setProgress from
                // setVideoPosition does not call the seek listener.
                if (fromUser) {
                    mPositionText.setText(formatTime(progress));
                    if (mOnSeekListener != null) {
                        mOnSeekListener.onProgressChanged(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this is true setVideoPosition leaves the bar alone, so playback updates do
                // not fight the finger.
                isSeekbarTouching = true;
                if (mOnSeekListener != null) {
                    mOnSeekListener.onSeekStart(seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekbarTouching = false;
                // The dragged position becomes the recorded position before the listener is asked
                // to seek.
                mVideoPosition = seekBar.getProgress();
                if (mOnSeekListener != null) {
                    mOnSeekListener.onSeekEnd(seekBar.getProgress());
                }
            }
        });
        // Width 0 with weight 1 lets the seek bar take all space left after the fixed-size items.
        bar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        mDurationText = timeText(context);
        bar.addView(mDurationText);

        mScreenModeBtn = new TextView(context);
        mScreenModeBtn.setTextColor(Color.WHITE);
        mScreenModeBtn.setTextSize(14);
        mScreenModeBtn.setGravity(Gravity.CENTER);
        mScreenModeBtn.setPadding(pad, 0, pad, 0);
        mScreenModeBtn.setText("全屏");
        mScreenModeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnScreenModeClickListener != null) {
                    mOnScreenModeClickListener.onClick();
                }
            }
        });
        bar.addView(mScreenModeBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, size));

        mBRButton = new TextView(context);
        mBRButton.setTextColor(Color.WHITE);
        mBRButton.setTextSize(14);
        mBRButton.setGravity(Gravity.CENTER);
        mBRButton.setPadding(pad, 0, pad, 0);
        mBRButton.setBackgroundColor(0xff47cf5b);
        // Hidden until setOnBRButtonClickListener supplies non-empty text.
        mBRButton.setVisibility(GONE);
        mBRButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBRButtonClickListener != null) {
                    mOnBRButtonClickListener.onClick();
                }
            }
        });
        LinearLayout.LayoutParams brParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, (int) (32 * density));
        brParams.leftMargin = pad;
        bar.addView(mBRButton, brParams);

        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.BOTTOM));
        // Sets the initial time texts, zero progress and the play icon.
        reset();
    }

    private TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        return text;
    }

    /**
     * 毫秒转为 mm:ss，一小时以上为 h:mm:ss
     */
    private static String formatTime(int ms) {
        // Negative input shows as zero, e.g. 75,500 ms is 75 s, shown as 01:15, and 3,725,000 ms
        // is 3725 s, shown as 1:02:05.
        int seconds = Math.max(0, ms) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setMediaInfo(MediaInfo mediaInfo, String quality) {
        // A null mediaInfo gives duration 0; the seek bar maximum is in milliseconds so progress
        // values match playback positions.
        int duration = mediaInfo == null ? 0 : mediaInfo.getDuration();
        mSeekBar.setMax(Math.max(0, duration));
        mDurationText.setText(formatTime(duration));
    }

    public void setPlayState(PlayState playState) {
        mPlayStateBtn.setImageResource(playState == PlayState.Playing
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * 拖动进度条时只记录位置，不更新进度条
     */
    public void setVideoPosition(int position) {
        mVideoPosition = position;
        // During a drag only the stored position changes; the bar and time text keep showing the
        // finger's position.
        if (!isSeekbarTouching) {
            mSeekBar.setProgress(position);
            mPositionText.setText(formatTime(position));
        }
    }

    public int getVideoPosition() {
        return mVideoPosition;
    }

    public void setVideoBufferPosition(int bufferPosition) {
        // Shown as the seek bar's secondary progress, on the same millisecond scale as the
        // maximum.
        mSeekBar.setSecondaryProgress(bufferPosition);
    }

    public void setHideType(HideType hideType) {
        this.mHideType = hideType;
    }

    @Override
    public void setScreenModeStatus(AliyunScreenMode mode) {
        // Any mode other than Full shows the label for entering full screen.
        mScreenModeBtn.setText(mode == AliyunScreenMode.Full ? "退出全屏" : "全屏");
    }

    @Override
    public void reset() {
        // Clearing the hide type lets show() work again after an End hide.
        mHideType = null;
        isSeekbarTouching = false;
        mVideoPosition = 0;
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mPositionText.setText(formatTime(0));
        // A duration already set by setMediaInfo is kept; only an empty label gets 00:00.
        if (TextUtils.isEmpty(mDurationText.getText())) {
            mDurationText.setText(formatTime(0));
        }
        setPlayState(PlayState.NotPlaying);
    }

    /**
     * 播放结束后隐藏(End)的控制栏在复位前不再显示
     */
    @Override
    public void show() {
        // After an End hide show() does nothing until reset() clears it.
        if (mHideType == HideType.End) {
            return;
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void hide(HideType hideType) {
        // A Normal hide does not replace End, so the bar stays blocked once playback has ended.
        if (mHideType != HideType.End) {
            mHideType = hideType;
        }
        setVisibility(GONE);
    }

    public void setOnSeekListener(OnSeekListener listener) {
        this.mOnSeekListener = listener;
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.mOnBackClickListener = listener;
    }

    public void setOnPlayStateClickListener(OnPlayStateClickListener listener) {
        this.mOnPlayStateClickListener = listener;
    }

    public void setOnScreenModeClickListener(OnScreenModeClickListener listener) {
        this.mOnScreenModeClickListener = listener;
    }

    /**
     * 显示右下角按钮
     */
    public void setOnBRButtonClickListener(OnBRButtonClickListener listener, String text) {
        this.mOnBRButtonClickListener = listener;
        mBRButton.setText(text);
        // Empty or null text hides the button while the listener is still stored.
        mBRButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * Called in order onSeekStart when a drag begins, onProgressChanged on each move, onSeekEnd
     * with the final position.
     */
    public interface OnSeekListener {
        void onSeekEnd(int position);

        void onSeekStart(int position);

        void onProgressChanged(int progress);
    }

    public interface OnBackClickListener {
        void onClick();
    }

    public interface OnPlayStateClickListener {
        void onPlayStateClick();
    }

    public interface OnScreenModeClickListener {
        void onClick();
    }

    public interface OnBRButtonClickListener {
        void onClick();
    }
}
