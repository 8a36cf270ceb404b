// Stands in for the video player SDK's AliyunVodPlayerView (not served by any registry): a player
// view with its controls (play, pause, seek bar, full screen, back, tips). It hands the work on to
// the app's own com.up360.common.widget.VideoPlayerView, which plays through the MediaPlayer-based
// player of AliPlayerFactory. In the page it keeps a 16:9 box across its width; in full screen it
// fills its parent.
package com.aliyun.player.alivcplayerexpand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode;
import com.aliyun.player.aliyunplayerbase.view.tipsview.OnTipsViewBackClickListener;
import com.aliyun.player.source.UrlSource;
import com.up360.common.widget.VideoPlayerView;

public class AliyunVodPlayerView extends RelativeLayout {

    private VideoPlayerView mPlayer;
    private OnControlViewBackClickListener mControlViewBackListener;
    private OnTipsViewBackClickListener mTipsViewBackListener;
    private OnOrientationChangeListener mOrientationListener;
    /** the layout height in the page, put back when leaving full screen */
    private int mSmallHeight = Integer.MIN_VALUE;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayer = new VideoPlayerView(context);
        addView(mPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPlayer.setBackBtnClickListener(new VideoPlayerView.OnBackBtnClickListener() {
            @Override
            public void close() {
                if (mControlViewBackListener != null) {
                    mControlViewBackListener.onControlViewBackClick();
                } else if (mTipsViewBackListener != null) {
                    mTipsViewBackListener.onBackClick();
                }
            }

            @Override
            public void toPortrait() {
                changeScreenMode(AliyunScreenMode.Small, false);
            }
        });
        mPlayer.setOnScreenModeListener(new VideoPlayerView.OnScreenModeListener() {
            @Override
            public void changeScreenMode(AliyunScreenMode mode) {
                fit(mode);
            }
        });
    }

    /** Sizes this view for the mode and tells the orientation listener. */
    private void fit(AliyunScreenMode mode) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            if (mode == AliyunScreenMode.Full) {
                if (mSmallHeight == Integer.MIN_VALUE) {
                    mSmallHeight = lp.height;
                }
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (mSmallHeight != Integer.MIN_VALUE) {
                lp.height = mSmallHeight;
            }
            setLayoutParams(lp);
        }
        ViewGroup.LayoutParams inner = mPlayer.getLayoutParams();
        inner.width = LayoutParams.MATCH_PARENT;
        inner.height = LayoutParams.MATCH_PARENT;
        mPlayer.setLayoutParams(inner);
        if (mOrientationListener != null) {
            mOrientationListener.orientationChange(mode == AliyunScreenMode.Full, mode);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mPlayer != null && mPlayer.getCurrentScreenMode() == AliyunScreenMode.Small) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAutoPlay(boolean autoPlay) {
        mPlayer.setAutoPlay(autoPlay);
    }

    public void setLocalSource(UrlSource source) {
        mPlayer.setLocalSource(source);
    }

    public void start() {
        mPlayer.start();
    }

    public void pause() {
        mPlayer.pause();
    }

    public AliyunScreenMode getScreenMode() {
        return mPlayer.getCurrentScreenMode();
    }

    /** isReverse (landscape turned the other way) is not told apart here. */
    public void changeScreenMode(AliyunScreenMode mode, boolean isReverse) {
        mPlayer.changeScreenMode(mode);
    }

    public void onResume() {
        mPlayer.onResume();
    }

    public void onStop() {
        mPlayer.onStop();
    }

    public void onDestroy() {
        mPlayer.onDestroy();
    }

    /** The keys are left to the activity (back leaves full screen or the page there). */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener);
    }

    public void setOnControlViewBackClickListener(OnControlViewBackClickListener listener) {
        this.mControlViewBackListener = listener;
    }

    public void setOnTipsViewBackClickListener(OnTipsViewBackClickListener listener) {
        this.mTipsViewBackListener = listener;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        this.mOrientationListener = listener;
    }

    public interface OnControlViewBackClickListener {
        void onControlViewBackClick();
    }

    public interface OnOrientationChangeListener {
        void orientationChange(boolean fromPortrait, AliyunScreenMode currentScreenMode);
    }

    public interface OnScreenBrightnessListener {
        void onScreenBrightness(int brightness);
    }

    public interface OnPlayStateBtnClickListener {
        void onPlayBtnClick(int playerState);
    }
}
