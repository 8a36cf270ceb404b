/*
 * Wraps an Aliyun AliPlayer in a RelativeLayout that stacks full-size child views for the video
 * surface, subtitles, cover image, gestures, playback controls, tip screens and an optional top
 * bar, and keeps its own copy of the player state in mPlayerState. Player callbacks registered in
 * initAliVcPlayer update that state and the child views, then forward events to listeners the host
 * sets through the public setters. A Handler-based timer ticks every 100 ms while the tracked
 * state is prepared or started. Each tick copies the latest positions from the player's info
 * events into the control bar, subtitles and position listeners. The host passes lifecycle events
 * through onResume, onStop and onDestroy; after onDestroy the player and views are nulled, so
 * methods that check the player return early.
 */
package com.aliyun.player.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aliyun.R;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig;
import com.aliyun.player.alivcplayerexpand.view.gesture.GestureDialogManager;
import com.aliyun.player.alivcplayerexpand.view.gesture.GestureView;
import com.aliyun.player.alivcplayerexpand.view.interfaces.ViewAction;
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView;
import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode;
import com.aliyun.player.aliyunplayerbase.util.NetWatchdog;
import com.aliyun.player.aliyunplayerbase.util.ScreenUtils;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.common.view.videoplayer.ControlView;
import com.aliyun.player.common.view.videoplayer.SubtitleView;
import com.aliyun.player.common.view.videoplayer.TopView;
import com.aliyun.player.common.view.videoplayer.subtitle.SubtitlesDataCoding;
import com.aliyun.player.common.view.videoplayer.subtitle.SubtitlesModel;
import com.aliyun.player.common.view.videoplayer.tipsview.TipsView;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 视频播放View
 */
public class VideoPlayerView extends RelativeLayout {

    /**
     * Receives the tracked player state after a play/pause toggle from the control bar button or a
     * double tap; it is typed with AliyunVodPlayerView's listener interface, which the setter also
     * takes.
     */
    private AliyunVodPlayerView.OnPlayStateBtnClickListener onPlayStateBtnClickListener;

    public interface OnPlayStateBtnClickListener {
        /**
         * 点击播放暂停按钮后会回调
         *
         * @param playerState 播放器的当前状态
         */
        void onPlayBtnClick(int playerState);
    }

    // 播放器对象
    private AliPlayer mAliyunVodPlayer;
    // 本地数据源播放参数对象
    private UrlSource mAliyunLocalSource;
    // 阿里云视频播放自带播放控制dialog工具对象
    private GestureDialogManager mGestureDialogManager;
    // 网络状态监测工具对象
    private NetWatchdog mNetWatchdog;
    // 封面图显示View
    private ImageView mCoverView;
    // 绘制视频View
    private SurfaceView mSurfaceView;
    // 字幕显示View
    private SubtitleView mSubtitleView;
    // 显示手势的View
    private GestureView mGestureView;
    // 显示控制操作的View
    private ControlView mControlView;
    // 提示界面的View
    private TipsView mTipsView;
    // 顶部区域的View
    private TopView mTopView;
    /**
     * 是否正在播放seek
     */
    private boolean inSeek = false;
    /* 视频是否正常播放完*/
    private boolean isCompleted = false;
    // 离开界面时是否正在播放(或正在准备自动播放)
    private boolean mPlayingOnStop = false;
    // 当前视频播放的BufferedPosition
    private int mCurrentBufferPercentage = 0;
    // 调节播放进度的Timer
    private ProgressUpdateTimer mProgressUpdateTimer = new ProgressUpdateTimer(this);
    /**
     * Host listeners from here down are held and called from the matching internal callbacks after
     * this view has updated its own UI; any of them may be null, and each call site checks.
     */
    private IPlayer.OnPreparedListener mOutPreparedListener = null;
    private IPlayer.OnTrackChangedListener mOutChangeQualityListener = null;
    private IPlayer.OnRenderingStartListener mOutFirstFrameStartListener = null;
    private IPlayer.OnInfoListener mOnInfoListener = null;
    private IPlayer.OnSeekCompleteListener mOuterSeekCompleteListener = null;
    private IPlayer.OnCompletionListener mOutCompletionListener = null;
    /**
     * Called from progress ticks while the play position is between 59 and 61 whole seconds, not
     * when the video ends.
     */
    private OnVideoWatchListener mOnVideoWatchListener = null;
    private OnScreenModeListener mOnScreenModeListener = null;
    private AliyunVodPlayerView.OnScreenBrightnessListener mOnScreenBrightnessListener = null;
    /**
     * Starts as Small; it changes only through changeScreenMode, which both the control bar button
     * and setScreenModeStatus use.
     */
    private AliyunScreenMode mCurrentScreenMode = AliyunScreenMode.Small;
    private NetConnectedListener mNetConnectedListener = null;
    /**
     * Read from the widthSpace XML attribute, 0 when absent, and subtracted from the screen width
     * when changeScreenMode computes the small-mode height.
     */
    private float widthSpace = 0;
    /**
     * Told when setLocalSource shows the mobile-data prompt instead of preparing the source.
     */
    private Callback mCallback;
    /**
     * Last brightness from the left-edge swipe or setScreenBrightness; the brightness dialog
     * starts from it, so consecutive swipes continue from the previous value.
     */
    private int mScreenBrightness;

    private OnBackBtnClickListener mOnBackBtnClickListener;

    /**
     * Notified from the player's error callback after playback has been stopped and the reload tip
     * shown.
     */
    private LoadFailListener loadFailListener;
    /**
     * When set, it replaces the TipsView network loading spinner on track changes, retry, replay
     * and setAutoPlay; onPrepared hides the outer indicator and the TipsView spinner.
     */
    private OnShowNetLoadingListener mOnShowNetLoadingListener;
    /**
     * 当前播放进度
     */
    private long mCurrentPosition=0;

    /**
     * 当前播放状态
     */
    private int mPlayerState=0;
    /**
     * 当前播放位置
     */
    private int mCurrentPlayPosition=0;

    /**
     * Time in ms of the last accepted double tap; double taps within 1000 ms of it are ignored.
     */
    private long millisecondDoubleTouch = 0;


    /**
     * Both shorter constructors chain here, so initVideoView runs once per instance whichever
     * constructor is used.
     */
    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context, attrs, defStyleAttr);
    }

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the children in a fixed order; each addSubView call puts a full-size child on top of
     * the earlier ones, so the surface is at the bottom and the tips and top bar are uppermost.
     * The top bar is skipped entirely when hideTopView is true, leaving mTopView null.
     */
    private void initVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UPVideoPlayerView, defStyleAttr, 0);
        boolean hide = typedArray.getBoolean(R.styleable.UPVideoPlayerView_hideTopView, false);
        widthSpace = typedArray.getDimension(R.styleable.UPVideoPlayerView_widthSpace, 0);
        // initSurfaceView runs before initAliVcPlayer, so the surface callback registered there
        // sees a null player until the player exists; initAliVcPlayer binds the holder itself as
        // its last step.
        initSurfaceView();
        initAliVcPlayer();
        initSubitileView();
        initCoverView();
        initGestureView();
        initControlView(attrs);
        initGestureDialogManager();
        initNetWatchdog();
        initTipsView();
        if (!hide) {
            initTopView();
        }
    }

    /**
     * The cover sits above the surface and subtitles and is hidden by the first rendered frame.
     */
    private void initCoverView() {
        mCoverView = new ImageView(getContext());
        addSubView(mCoverView);
    }

    private void initSurfaceView() {
        // The SurfaceView is built with the application context, unlike the other children, which
        // use the view's own context.
        mSurfaceView = new SurfaceView(getContext().getApplicationContext());
        addSubView(mSurfaceView);
        initSurface();
    }

    private void initSurface() {
        // Each newly created surface is bound to the player again and size changes are passed on;
        // surface destruction is not acted on.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.setDisplay(surfaceHolder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.surfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        });
    }

    /**
     * native播放器实例初始化
     */
    private void initAliVcPlayer() {
        // Created with the view's context; later calls in this class guard on this field, which
        // onDestroy sets to null after release.
        mAliyunVodPlayer = AliPlayerFactory.createAliPlayer(getContext());
        //初始化Global配置类
        GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB = 240;
        // These writes change static fields of GlobalPlayerConfig, so they affect any code that
        // reads that shared configuration, not only this view.
        GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS = 20;
        GlobalPlayerConfig.PlayCacheConfig.mEnableCache = true;
        // 监听准备成功
        mAliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Media info is read only after prepare; its duration is replaced by the player's
                // own duration before the control bar shows it. A null info returns early, leaving
                // the controls hidden and the outer prepared listener uncalled.
                if (mAliyunVodPlayer == null) {
                    return;
                }
                mAliyunMediaInfo = mAliyunVodPlayer.getMediaInfo();
                if (mAliyunMediaInfo == null) {
                    return;
                }
                mAliyunMediaInfo.setDuration((int) mAliyunVodPlayer.getDuration());
                mControlView.setMediaInfo(mAliyunMediaInfo, "FD");
                mControlView.show();
                mGestureView.show();
                // 隐藏加载界面进度条
                if (mOnShowNetLoadingListener != null) {
                    mOnShowNetLoadingListener.showLoading(false);
                }
                if (mTipsView != null) {
                    mTipsView.hideNetLoadingTipView();
                }
                if (mOutPreparedListener != null) {
                    mOutPreparedListener.onPrepared();
                }
            }
        });
        // 取流点切换监听器
        mAliyunVodPlayer.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {
            @Override
            public void onChangedSuccess(TrackInfo trackInfo) {
                // A successful track switch resumes through start(), which already restarts the
                // progress timer; the next call only re-arms the same single 100 ms message.
                start();
                // 开始进度更新
                startProgressUpdateTimer();
                // 隐藏加载界面
                if (mOnShowNetLoadingListener != null) {
                    mOnShowNetLoadingListener.showLoading(false);
                } else {
                    if (mTipsView != null) {
                        mTipsView.hideNetLoadingTipView();
                    }
                }
                if (mOutChangeQualityListener != null) {
                    mOutChangeQualityListener.onChangedSuccess(trackInfo);
                }
            }

            // A failed switch hides the loading UI and stops the player, leaving the tracked state
            // stopped before the outer listener hears of the failure.
            @Override
            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
                // 隐藏加载界面
                if (mOnShowNetLoadingListener != null) {
                    mOnShowNetLoadingListener.showLoading(false);
                } else {
                    if (mTipsView != null) {
                        mTipsView.hideNetLoadingTipView();
                    }
                }
                //停止播放
                stop();
                if (mOutChangeQualityListener != null) {
                    mOutChangeQualityListener.onChangedFail(trackInfo, errorInfo);
                }
            }
        });
        // 监听首帧渲染时间
        mAliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            // The first rendered frame hides the cover and starts the progress timer; until then
            // setCoverResource keeps the cover visible unless the state is started.
            @Override
            public void onRenderingStart() {
                // 首帧出现后隐藏封面
                mCoverView.setVisibility(GONE);
                // 开始进度更新
                startProgressUpdateTimer();
                if (mOutFirstFrameStartListener != null) {
                    mOutFirstFrameStartListener.onRenderingStart();
                }
            }
        });

        // 监听播放器InfoListener
        mAliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // Only three info codes are handled: auto-play start marks the tracked state
                // started, while buffered-position and current-position events store the raw extra
                // value for the next progress tick. Only the auto-play event is forwarded to the
                // outer info listener.
                if (infoBean.getCode() == InfoCode.AutoPlayStart) {
                    // UI
                    mControlView.setPlayState(ControlView.PlayState.Playing);
                    mPlayerState = IPlayer.started;
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(infoBean);
                    }
                }
                // 视频当前缓冲位置
                if (infoBean.getCode() == InfoCode.BufferedPosition) {
                    // The event's extra value is stored unchanged; handleProgressUpdateMessage
                    // hands it to setVideoBufferPosition.
                    mCurrentBufferPercentage = (int) infoBean.getExtraValue();
                }
                // 视频当前播放位置
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    // The position is in milliseconds and is the only source of play position for
                    // progress ticks, horizontal seek gestures and subtitle refresh.
                    mCurrentPlayPosition = (int) infoBean.getExtraValue();
                }
            }
        });
        // 监听加载数据变化
        mAliyunVodPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            // Buffering stalls show the TipsView buffer overlay, and onLoadingProgress updates its
            // percentage; these three callbacks use TipsView only, not the outer loading listener.
            @Override
            public void onLoadingBegin() {
                // 开始缓冲
                if (mTipsView != null) {
                    mTipsView.showBufferLoadingTipView();
                }
            }

            @Override
            public void onLoadingProgress(int i, float v) {
                // 更新缓冲百分比
                if (mTipsView != null) {
                    mTipsView.updateLoadingPercent(i);
                }
            }

            @Override
            public void onLoadingEnd() {
                // 缓冲完成
                if (mTipsView != null) {
                    mTipsView.hideBufferLoadingTipView();
                }
            }
        });
        // 监听是否播放完成
        mAliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Completion clears any pending seek and marks the video completed, so a later bar
                // drag moves only the thumb. It then stops the timer and shows the replay tip; the
                // outer completion listener is called only when the device has a network
                // connection.
                inSeek = false;
                isCompleted = true;
                mPlayerState = IPlayer.completion;
                stopProgressUpdateTimer();
                boolean hasNet = NetWatchdog.hasNet(getContext());
                if (mTipsView != null) {
                    mGestureView.hide(ViewAction.HideType.End);
                    mControlView.setPlayState(ControlView.PlayState.NotPlaying);
                    mTipsView.showReplayTipView(mCurrentScreenMode);
                }
                if (hasNet && mOutCompletionListener != null) {
                    mOutCompletionListener.onCompletion();
                }
                // 更新字幕
                if (mSubtitleView != null) {
                    mSubtitleView.onCompletion();
                }
                if (mTopView != null) {
                    mTopView.setVisibility(View.VISIBLE);
                }
            }
        });
        // seek完成监听器
        mAliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                // Clears the flag set by seekTo, so progress ticks may move the thumb again.
                inSeek = false;
                if (mOuterSeekCompleteListener != null) {
                    mOuterSeekCompleteListener.onSeekComplete();
                }
            }
        });
        // 监听错误和错误信息
        mAliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            // On error playback is paused and then stopped, so the tracked state ends as stopped,
            // the timer is cancelled and the reload tip appears; the tip's retry action then
            // prepares again or calls reTry.
            @Override
            public void onError(ErrorInfo errorInfo) {
                // 暂停播放
                pause();
                stop();
                stopProgressUpdateTimer();
                mTipsView.showReloadTipView(mCurrentScreenMode);
                // 错误事件传出
                if (loadFailListener != null) {
                    loadFailListener.onLoadFail();
                }
                // 隐藏加载界面进度条
                if (mTipsView != null) {
                    mTipsView.hideNetLoadingTipView();
                    mTipsView.hideBufferLoadingTipView();
                }
            }
        });
        // 设置播放视频源Surface
        mAliyunVodPlayer.setDisplay(mSurfaceView.getHolder());
    }

    /**
     * Only registers listeners; watching starts in onResume and ends in onStop and onDestroy.
     */
    private void initNetWatchdog() {
        Context context = getContext();
        mNetWatchdog = new NetWatchdog(context);
        // The change listener holds this view weakly, while the connected listener is an inner
        // class and holds it strongly through its enclosing instance.
        mNetWatchdog.setNetChangeListener(new MyNetChangeListener(this));
        mNetWatchdog.setNetConnectedListener(new MyNetConnectedListener(this));
    }

    /**
     * 移除控制界面和手势界面
     */
    public void hideControlView() {
        // The views are detached but mControlView and mGestureView stay set, so callbacks and the
        // progress timer keep updating the detached control bar.
        removeView(mControlView);
        removeView(mGestureView);
        mGestureView.setOnGestureListener(null);
    }

    /**
     * 控制界面的View
     *
     * @param attrs
     */
    private void initControlView(AttributeSet attrs) {
        // The control view receives the same attribute set as this layout.
        mControlView = new ControlView(getContext(), attrs);
        addSubView(mControlView);
        // 监听进度变化
        mControlView.setOnSeekListener(new ControlView.OnSeekListener() {
            @Override
            public void onProgressChanged(int progress) {

            }

            // When a drag ends on a video that has not completed, seekTo sends the seek and also
            // calls start(), so releasing the thumb resumes a paused video. inSeek stays true
            // until onSeekComplete, so ticks do not pull the thumb back.
            @Override
            public void onSeekEnd(int position) {
                if (mControlView != null) {
                    mCurrentPlayPosition = position;
                    mControlView.setVideoPosition(position);
                    // After completion a drag only moves the bar; no seek is sent to the player.
                    if (isCompleted) {
                        inSeek = false;
                        mControlView.setHideType(com.aliyun.player.common.view.videoplayer.ViewAction.HideType.End);
                    } else {
                        seekTo(position);
                        inSeek = true;
                    }
                }
            }

            @Override
            public void onSeekStart(int position) {
                // Set when the drag starts, so progress ticks stop overwriting the thumb while it
                // is held.
                inSeek = true;
            }
        });
        // 关闭按钮的点击事件
        mControlView.setOnBackClickListener(new ControlView.OnBackClickListener() {
            @Override
            public void onClick() {
                if (mOnBackBtnClickListener != null) {
                    mOnBackBtnClickListener.close();
                }
            }
        });
        // 开始播放按钮的点击事件
        mControlView.setOnPlayStateClickListener(new ControlView.OnPlayStateClickListener() {
            @Override
            public void onPlayStateClick() {
                // 开始或者暂停播放
                switchPlayerState();
            }
        });
        // The button flips between Small and Full; changeScreenMode applies the orientation, size
        // and child-view updates.
        mControlView.setOnScreenModeClickListener(new ControlView.OnScreenModeClickListener() {
            @Override
            public void onClick() {
                // 改变横竖屏
                AliyunScreenMode currentMode = mCurrentScreenMode == AliyunScreenMode.Small ?
                        AliyunScreenMode.Full : AliyunScreenMode.Small;
                changeScreenMode(currentMode);
            }
        });
    }

    private void initTopView() {
        mTopView = new TopView(getContext());
        // In Full mode the top-bar back asks the host to return to portrait, in Small mode to
        // close; with no back listener set, nothing happens.
        mTopView.setOnBackClickListener(new TopView.OnBackClickListener() {
            @Override
            public void onClick() {
                if (mOnBackBtnClickListener != null) {
                    if (mCurrentScreenMode == AliyunScreenMode.Full) {
                        mOnBackBtnClickListener.toPortrait();
                    } else {
                        mOnBackBtnClickListener.close();
                    }
                }
            }
        });
        addSubView(mTopView);
    }

    /**
     * 字幕显示view
     */
    private void initSubitileView() {
        mSubtitleView = new SubtitleView(getContext());
        addSubView(mSubtitleView);
    }

    /**
     * 手势操作界面
     */
    private void initGestureView() {
        mGestureView = new GestureView(getContext());
        addSubView(mGestureView);
        mGestureView.setOnGestureListener(new GestureView.GestureListener() {
            /**
             * 手势识别滑动、上下滑动、左边上下滑动
             */

            @Override
            public void onHorizontalDistance(float oldX, float newX) {
                // Turns horizontal swipe distance into a time offset proportional to the view
                // width, then scales it for the video length in getTargetPosition. Example: width
                // 1080 px, swipe 108 px and duration 1,200,000 ms give an offset of 120,000 ms; a
                // 20-minute video divides it by 3 to 40,000, so from 300,000 the thumb moves to
                // 340,000. Only the thumb moves here; the seek is sent in onGestureEnd.
                long duration = mAliyunVodPlayer.getDuration();
                long currentPosition = mCurrentPlayPosition;
                int position = 0;
                // In any state other than prepared, paused or started the target stays 0 while
                // inSeek is still set, so the thumb goes to 0.
                if (mPlayerState == IPlayer.prepared || mPlayerState == IPlayer.paused || mPlayerState == IPlayer.started) {
                    // The cast applies to the pixel difference only, dropping its fraction, and
                    // the multiplication is done in long before dividing by the width.
                    long offset = (long) (newX - oldX) * duration / getWidth();
                    position = getTargetPosition(duration, currentPosition, offset);
                }
                if (mControlView != null) {
                    inSeek = true;
                    mControlView.setVideoPosition(position);
                }
            }

            @Override
            public void onLeftVerticalDistance(float oldVolume, float newVolume) {
                // Vertical distance as a percentage of the view height: a 150 px swipe on a 600 px
                // view gives 25, which the dialog turns into the new brightness.
                int volume = (int) ((newVolume - oldVolume) * 100 / getHeight());
                if (mGestureDialogManager != null) {
                    // The dialog starts from mScreenBrightness, and the result is stored back
                    // afterwards, so the next swipe continues from it.
                    mGestureDialogManager.showBrightnessDialog(VideoPlayerView.this, mScreenBrightness);
                    int brightness = mGestureDialogManager.updateBrightnessDialog(volume);
                    if (mOnScreenBrightnessListener != null) {
                        mOnScreenBrightnessListener.onScreenBrightness(brightness);
                    }
                    mScreenBrightness = brightness;
                }
            }

            @Override
            public void onRightVerticalDistance(float oldVolume, float newVolume) {
                // The player volume is multiplied by 100 for the dialog (0.5 becomes 50), and the
                // dialog's result is divided by 100 again before setVolume; the percent is also
                // kept in currentVolume.
                float playerVolume = mAliyunVodPlayer.getVolume();
                int currentVolume = (int) ((newVolume - oldVolume) * 100 / getHeight());
                if (mGestureDialogManager != null) {
                    mGestureDialogManager.showVolumeDialog(VideoPlayerView.this, playerVolume*100);
                    float volume = mGestureDialogManager.updateVolumeDialog(currentVolume);
                    VideoPlayerView.this.currentVolume = (int)volume;
                    mAliyunVodPlayer.setVolume(volume/100);
                }
            }

            @Override
            public void onGestureEnd() {
                if (mGestureDialogManager != null) {
                    // Clamps the thumb position before seeking: with a duration of 60,000 ms a
                    // thumb at 60,000 becomes 59,000, and 0 or less becomes 0. The seek happens
                    // only if a horizontal swipe set inSeek, and nothing here runs without a
                    // dialog manager, which exists only for an Activity context.
                    int position = mControlView.getVideoPosition();
                    if (position >= mAliyunVodPlayer.getDuration()) {
                        position = (int) (mAliyunVodPlayer.getDuration() - 1000);
                    }
                    if (position <= 0) {
                        position = 0;
                    }

                    if (inSeek) {
                        seekTo(position);
                        inSeek = false;
                    }
                    mGestureDialogManager.dismissBrightnessDialog();
                    mGestureDialogManager.dismissVolumeDialog();
                }
            }

            @Override
            public void onSingleTap() {
                if (mAliyunVodPlayer != null && mControlView != null) {
                    // Toggles the control bar; the top bar then copies its visibility, and the
                    // single-tap listener gets the new state.
                    if (mControlView.getVisibility() != View.VISIBLE) {
                        mControlView.show();
                    } else {
                        mControlView.hide(com.aliyun.player.common.view.videoplayer.ViewAction.HideType.Normal);
                    }

                    if (mTopView != null) {
                        mTopView.setVisibility(mControlView.getVisibility());
                    }

                    if (mSingleTapListener != null) {
                        mSingleTapListener.onControlViewShow(mControlView.getVisibility() == View.VISIBLE);
                    }
                }
            }

            @Override
            public void onDoubleTap() {
                if (mAliyunVodPlayer != null) {
                    // Ignores a double tap within 1000 ms of the last accepted one; taps at 5,000
                    // and 5,600 ms toggle playback once.
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - millisecondDoubleTouch > 1000) {
                        millisecondDoubleTouch = currentTimeMillis;
                        switchPlayerState();
                    }
                }
            }
        });
    }

    public interface SingleTapListener {
        void onControlViewShow(boolean isControlViewShow);
    }

    private SingleTapListener mSingleTapListener;

    /**
     * Divides the raw offset by a factor chosen from the whole minutes of the duration, so the
     * same swipe covers less time on shorter screens relative to long videos, then clamps the
     * result to 0 through duration. Factors: 10 for an hour or more, 5 above 30 minutes, 3 above
     * 10, 2 above 3, none for 3 minutes or less. Example: a 90-minute video gives time 90 and hour
     * 1, so an offset of 600,000 becomes 60,000.
     */
    public int getTargetPosition(long duration, long currentPosition, long offset) {
        // 视频总长, 单位分钟
        long time = duration / 1000 / 60;
        int hour = (int) (time / 60);
        // minute is only consulted when hour is 0, so it equals the total whole minutes; a 10:59
        // video has minute 10 and uses factor 2.
        int minute = (int) (time % 60);
        if (hour >= 1) {
            offset /= 10;
        } else {
            if (minute > 30) {
                offset /= 5;
            } else if (minute > 10) {
                offset /= 3;
            } else if (minute > 3) {
                offset /= 2;
            }
        }
        long position = currentPosition + offset;
        if (position < 0) {
            position = 0;
        }
        //控制进度在duration 与 0之间
        if (position > duration) {
            position = duration;
        }
        return (int) position;
    }

    /**
     * Set in onPrepared and null until a source has prepared; onRetryPlay uses this to choose
     * between preparing the source again and reTry.
     */
    private MediaInfo mAliyunMediaInfo;

    /**
     * Last volume percent set by a right-edge swipe.
     */
    private int currentVolume;

    /**
     * Each child fills this layout and is added on top of the earlier ones, so the call order
     * decides the stacking.
     */
    private void addSubView(View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
    }


    /**
     * Only drops the remembered source; setLocalSource resets the player separately.
     */
    public void clearAllSource() {
        mAliyunLocalSource = null;
    }

    public void setLoadFailListener(LoadFailListener loadFailListener) {
        this.loadFailListener = loadFailListener;
    }

    /**
     * Set only by the two-argument setLocalSource and kept for later one-argument calls; while
     * true the mobile-data prompt is skipped here and in onWifiTo4G.
     */
    private boolean isLocalFile = false;

    /**
     * Resets the UI and stops the player before storing the new source. On mobile data with a
     * non-local file it only shows the network-change tip and calls the host callback; the source
     * is prepared later by the tip's continue action, which takes that path because reset left the
     * state stopped.
     */
    public void setLocalSource(UrlSource localSource) {
        if (mAliyunVodPlayer == null) {
            return;
        }
        clearAllSource();
        reset();
        mAliyunLocalSource = localSource;
        if (NetWatchdog.is4GConnected(getContext()) && !isLocalFile) {
            if (mTipsView != null) {
                mTipsView.showNetChangeTipView(true, mCurrentScreenMode);
            }
            if (mCallback != null) {
                mCallback.onShowNetChangeTipView();
            }
        } else {
            prepareLocalSource(localSource);
        }
    }

    public void setLocalSource(UrlSource localSource, boolean isLocalFile) {
        this.isLocalFile = isLocalFile;
        setLocalSource(localSource);
    }

    /**
     * The subtitle file is read and parsed by SubtitlesDataCoding on the calling thread before the
     * models reach the subtitle view.
     */
    public void setSubtitle(String url) {
        ArrayList<SubtitlesModel> models = SubtitlesDataCoding.readFile(url);
        if (mSubtitleView != null) {
            mSubtitleView.setData(models);
        }
    }

    public void setSubtitle(ArrayList<SubtitlesModel> list) {
        if (mSubtitleView != null) {
            mSubtitleView.setData(list);
        }
    }

    /**
     * The tracked state becomes prepared before prepare() completes, so progress ticks keep
     * rescheduling and a play-button press calls start() even while loading.
     */
    private void prepareLocalSource(UrlSource localSource) {
        mAliyunVodPlayer.setDataSource(localSource);
        mPlayerState=IPlayer.prepared;
        mAliyunVodPlayer.prepare();
    }

    /**
     * Keeps the thumb position across the view resets and seeks to it before reload; seekTo also
     * calls start(), so the retried video plays on from where the bar stood.
     */
    public void reTry() {
        isCompleted=false;
        inSeek=false;
        int position = 0;
        if (mControlView != null) {
            position = mControlView.getVideoPosition();
        }
        if (mTipsView != null) {
            mTipsView.hideAll();
        }
        if (mControlView != null) {
            mControlView.setVideoPosition(position);
        }
        if (mGestureView != null) {
            mGestureView.reset();
        }
        if (mAliyunVodPlayer != null) {
            if (mOnShowNetLoadingListener != null) {
                mOnShowNetLoadingListener.showLoading(true);
            } else {
                if (mTipsView != null) {
                    mTipsView.showNetLoadingTipView();
                }
            }
            seekTo(position);
            mAliyunVodPlayer.reload();
        }
    }

    /**
     * Runs from the replay tip: it resets the bar to the start and prepares the same source again
     * with the loading UI shown; mPlayerState is not changed here.
     */
    public void rePlay() {
        isCompleted=false;
        inSeek=false;
        if (mTipsView != null) {
            mTipsView.hideAll();
        }
        if (mControlView != null) {
            mControlView.reset();
        }
        if (mGestureView != null) {
            mGestureView.reset();
        }
        if (mAliyunVodPlayer != null) {
            if (mOnShowNetLoadingListener != null) {
                mOnShowNetLoadingListener.showLoading(true);
            } else {
                if (mTipsView != null) {
                    mTipsView.showNetLoadingTipView();
                }
            }
            mAliyunVodPlayer.prepare();
            startProgressUpdateTimer();
        }
    }

    /**
     * Clears flags, positions and the tracked state, then stop() sets the state to stopped, so
     * with a player present the state after reset is stopped rather than 0.
     */
    private void reset() {
        isCompleted=false;
        inSeek=false;
        mPlayerState = 0;
        mCurrentPosition = 0;
        mCurrentPlayPosition = 0;
        if (mTipsView != null) {
            mTipsView.hideAll();
        }
        if (mControlView != null) {
            mControlView.reset();
        }
        if (mGestureView != null) {
            mGestureView.reset();
        }
        stop();
    }

    /**
     * The tracked state and control bar change only while a player exists.
     */
    private void stop() {
        if (mAliyunVodPlayer != null) {
            mPlayerState = IPlayer.stopped;
            mAliyunVodPlayer.stop();
            if(mControlView != null){
                mControlView.setPlayState(ControlView.PlayState.NotPlaying);
            }
        }
    }

    /**
     * 跳转视频
     *
     * @param position
     */
    public void seekTo(int position) {
        // Every seek also starts playback, so seeking a paused video resumes it. inSeek stays true
        // until the seek-complete callback, keeping progress ticks from moving the thumb back to
        // the old position.
        if (mAliyunVodPlayer == null) {
            return;
        }
        inSeek = true;
        mCurrentPlayPosition = position;
        mControlView.setVideoPosition(position);
        mAliyunVodPlayer.seekTo(position);
        start();
    }

    /**
     * Same steps as seekTo, but the player is asked for the accurate seek mode.
     */
    public void seekToAccurate(int position) {
        if (mAliyunVodPlayer == null) {
            return;
        }
        inSeek = true;
        mCurrentPlayPosition = position;
        mControlView.setVideoPosition(position);
        mAliyunVodPlayer.seekTo(position, IPlayer.SeekMode.Accurate);
        start();
    }

    /**
     * The loading indicator is shown whatever autoPlay is; onPrepared, a track change or an error
     * hides it again.
     */
    public void setAutoPlay(boolean autoPlay) {
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.setAutoPlay(autoPlay);
        }
        if (mOnShowNetLoadingListener != null) {
            mOnShowNetLoadingListener.showLoading(true);
        } else {
            if (mTipsView != null) {
                mTipsView.showNetLoadingTipView();
            }
        }
    }

    /**
     * 开始进度更新Timer
     */
    private void startProgressUpdateTimer() {
        // Removing message 0 first leaves at most one tick pending, so repeated calls do not stack
        // timers; the handler is null after onDestroy.
        if (mProgressUpdateTimer == null) {
            return;
        }
        mProgressUpdateTimer.removeMessages(0);
        mProgressUpdateTimer.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * 停止进度更新的Timer
     */
    private void stopProgressUpdateTimer() {
        if (mProgressUpdateTimer == null) {
            return;
        }
        mProgressUpdateTimer.removeMessages(0);
    }

    /**
     * 处理进度更新的message
     *
     * @param msg
     */
    private void handleProgressUpdateMessage(Message msg) {
        // While no seek is in progress, copies the cached buffer and play positions into the
        // control bar, notifies the listeners and refreshes subtitles. The tick re-arms itself
        // only while the tracked state is prepared or started, so pause, stop, error and
        // completion end the loop until startProgressUpdateTimer runs again.
        if (mAliyunVodPlayer != null && !inSeek) {
            mControlView.setVideoBufferPosition(mCurrentBufferPercentage);
            mControlView.setVideoPosition(mCurrentPlayPosition);
            /**
             * 监听视频观看进度, 返回时间单位 ms
             */
            if (mOnVideoPositionListener != null && this.isPlaying() && this.mPlayerState != IPlayer.paused) {
                // Reached only while the tracked state is started; the position is in
                // milliseconds.
                mOnVideoPositionListener.onVideoPosition(mCurrentPlayPosition);
            }

            /**
             * 播放进度在59~61秒之间时回调观看完成
             */
            int position = mCurrentPlayPosition / 1000;
            // Whole seconds 59 to 61 cover 59,000 to 61,999 ms, so with 100 ms ticks the watch
            // listener is called on each tick in that window, about 30 times at normal speed.
            if (position >= 59 && position <= 61) {
                if (mOnVideoWatchListener != null) {
                    mOnVideoWatchListener.onCompletion();
                }

            }

            // 更新字幕
            mSubtitleView.refresh(mCurrentPlayPosition);
        }
        if (mAliyunVodPlayer != null && (mPlayerState == IPlayer.prepared || mPlayerState == IPlayer.started)) {
            startProgressUpdateTimer();
        }
    }

    /**
     * 当前视频是播放中
     *
     * @return
     */
    public boolean isPlaying() {
        // Based only on the tracked state, not on a query to the player.
        return mPlayerState == IPlayer.started;
    }

    public int getPlayerState(){return mPlayerState;}

    /**
     * Stops and releases the player, then drops it and the child view references and stops network
     * watching. With the timer handler nulled, the timer start and stop helpers become no-ops.
     */
    public void onDestroy() {
        inSeek = false;
        stopProgressUpdateTimer();
        stop();
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.release();
        }
        mPlayerState = IPlayer.idle;
        mProgressUpdateTimer = null;
        mSubtitleView = null;
        mSurfaceView = null;
        mGestureView = null;
        mControlView = null;
        mCoverView = null;
        mAliyunVodPlayer = null;
        mGestureDialogManager = null;
        if (mNetWatchdog != null) {
            mNetWatchdog.stopWatch();
        }
        mNetWatchdog = null;
        mTipsView = null;
        mAliyunMediaInfo = null;
        mTopView = null;
    }

    /**
     * 准备完成监听器
     *
     * @param preparedListener
     */
    public void setOnPreparedListener(IPlayer.OnPreparedListener preparedListener) {
        this.mOutPreparedListener = preparedListener;
    }

    /**
     * Marks the control bar as playing, shows the controls and restarts the timer, then tells the
     * player to start. Because the tracked state is set to prepared first, the player start call
     * runs on each invocation whatever the previous state, and the state ends as started.
     */
    public void start() {
        if (mAliyunVodPlayer == null) {
            return;
        }
        mControlView.setPlayState(ControlView.PlayState.Playing);
        mPlayerState = IPlayer.prepared;
        mGestureView.show();
        mControlView.show();
        startProgressUpdateTimer();
        if (mPlayerState == IPlayer.paused || mPlayerState == IPlayer.prepared
                || this.isPlaying()) {
            mAliyunVodPlayer.start();

            hideErrorTipView();
        }
        mPlayerState = IPlayer.started;
    }

    /**
     * Prefers the stored source's title and falls back to the given url when there is no source or
     * its title is empty.
     */
    private String getTitle(String url) {
        String title = url;
        if (mAliyunLocalSource != null) {
            title = mAliyunLocalSource.getTitle();
        }
        if (TextUtils.isEmpty(title)) {
            title = url;
        }
        return title;
    }


    /**
     * Prefers the stored source's cover path and falls back to the given url when there is no
     * source or the path is empty.
     */
    private String getPostUrl(String postUrl) {
        String coverUrl = postUrl;
        if (mAliyunLocalSource != null) {
            coverUrl = mAliyunLocalSource.getCoverPath();
        }
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = postUrl;
        }
        return coverUrl;
    }

    /**
     * Started pauses; paused, prepared or stopped starts; idle, completion and error leave
     * playback alone. While a player exists, the play-state listener is told the resulting state
     * in every case.
     */
    private void switchPlayerState() {

        if (mAliyunVodPlayer != null) {
            if (mPlayerState == IPlayer.started) {
                pause();
            } else if (mPlayerState == IPlayer.paused || mPlayerState == IPlayer.prepared || mPlayerState == IPlayer.stopped) {
                start();
            }

            if (onPlayStateBtnClickListener != null) {
                // 回调当前播放状态
                onPlayStateBtnClickListener.onPlayBtnClick(mPlayerState);
            }
        }

    }

    private PlayStateCallback mPlayStateCallback;

    public interface PlayStateCallback {
        void onStart();

        void onPause();

        void onSeekTo(int pos);
    }

    public void setPlayStateCallback(PlayStateCallback callback) {
        mPlayStateCallback = callback;
    }


    /**
     * Marks the control bar as not playing and calls the player only if the state was started or
     * prepared; the state becomes paused either way and the timer stops. savePlayerState relies on
     * this when the screen stops.
     */
    public void pause() {
        if (mAliyunVodPlayer == null) {
            return;
        }
        if(mControlView != null){
            mControlView.setPlayState(ControlView.PlayState.NotPlaying);
        }
        if (mPlayerState == IPlayer.started || mPlayerState == IPlayer.prepared
                || this.isPlaying()) {
            mAliyunVodPlayer.pause();
        }
        mPlayerState = IPlayer.paused;
        if (mTipsView != null) {
            mTipsView.showNetChangeTipView(false, mCurrentScreenMode);
        }
        stopProgressUpdateTimer();
    }

    /**
     * Static, with a weak reference, so the watchdog does not keep the view alive; events are
     * dropped once the view is collected.
     */
    private static class MyNetChangeListener implements NetWatchdog.NetChangeListener {

        private WeakReference<VideoPlayerView> viewWeakReference;

        public MyNetChangeListener(VideoPlayerView view) {
            viewWeakReference = new WeakReference<VideoPlayerView>(view);
        }

        @Override
        public void onWifiTo4G() {
            VideoPlayerView mVideoPlayerView = viewWeakReference.get();
            if (mVideoPlayerView != null) {
                mVideoPlayerView.onWifiTo4G();
            }
        }

        @Override
        public void on4GToWifi() {
            VideoPlayerView mVideoPlayerView = viewWeakReference.get();
            if (mVideoPlayerView != null) {
                mVideoPlayerView.on4GToWifi();
            }
        }

        @Override
        public void onNetDisconnected() {
            VideoPlayerView mVideoPlayerView = viewWeakReference.get();
            if (mVideoPlayerView != null) {
                mVideoPlayerView.onNetDisconnected();
            }
        }
    }

    private class MyNetConnectedListener implements NetWatchdog.NetConnectedListener {

        /**
         * The argument is ignored; as an inner class it reaches the view through its enclosing
         * instance.
         */
        public MyNetConnectedListener(VideoPlayerView view) {

        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            // Reconnect and disconnect events are only forwarded to the host listener; playback is
            // not touched.
            if (mNetConnectedListener != null) {
                mNetConnectedListener.onReNetConnected(isReconnect);
            }
        }

        @Override
        public void onNetUnConnected() {
            if (mNetConnectedListener != null) {
                mNetConnectedListener.onNetUnConnected();
            }
        }
    }


    /**
     * 初始化dialog管理类
     */
    private void initGestureDialogManager() {
        // Only an Activity context gets a dialog manager; without one the brightness and volume
        // swipes and the seek at gesture end do nothing.
        Context context = getContext();
        if (context instanceof Activity) {
            mGestureDialogManager = new GestureDialogManager((Activity) context);
        }
    }

    /**
     * 初始化提示界面
     */
    private void initTipsView() {
        mTipsView = new TipsView(getContext());
        mTipsView.setOnTipClickListener(new TipsView.OnTipClickListener() {
            @Override
            public void onContinuePlay() {
                // From idle, stopped, error or completion the stored source is prepared again with
                // auto-play on; from paused or prepared start() is called. This is how the
                // mobile-data prompt from setLocalSource goes ahead.
                mTipsView.hideAll();
                // 当前是未开始状态、播放结束和停止状态点击需要从头开始
                if (mPlayerState == IPlayer.idle || mPlayerState == IPlayer.stopped || mPlayerState == IPlayer.error || mPlayerState == IPlayer.completion) {
                    mAliyunVodPlayer.setAutoPlay(true);
                    if (mAliyunLocalSource != null) {
                        prepareLocalSource(mAliyunLocalSource);
                    }
                } else {
                    start();
                }
            }

            @Override
            public void onStopPlay() {
                // Stops the player and finishes the hosting Activity when the context is one.
                mTipsView.hideAll();
                if (mOnShowNetLoadingListener != null) {
                    mOnShowNetLoadingListener.showLoading(false);
                }
                stop();
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onRetryPlay() {
                // Retrying needs a connection, and on mobile data a toast warns first. Without
                // media info, meaning the source never prepared, the stored source is prepared
                // again; otherwise reTry reloads from the bar position.
                if (NetWatchdog.hasNet(getContext())) {
                    if (NetWatchdog.is4GConnected(getContext())) {
                        Toast.makeText(getContext(), "正在用流量播放", Toast.LENGTH_LONG).show();
                    }
                    if (mAliyunMediaInfo == null) {
                        if (mTipsView != null) {
                            mTipsView.hideAll();
                        }
                        if (mOnShowNetLoadingListener != null) {
                            mOnShowNetLoadingListener.showLoading(true);
                        } else {
                            if (mTipsView != null) {
                                mTipsView.showNetLoadingTipView();
                            }
                        }
                        prepareLocalSource(mAliyunLocalSource);
                    } else {
                        reTry();
                    }
                } else {
                    Toast.makeText(getContext(), "网络没有连接", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReplay() {
                rePlay();
            }

            @Override
            public void onClose() {
                if (mOnBackBtnClickListener != null) {
                    mOnBackBtnClickListener.close();
                }
            }
        });
        addSubView(mTipsView);
    }

    public void setCoverResource(int resourceId) {
        if (mCoverView != null) {
            mCoverView.setImageResource(resourceId);
            // The cover is hidden here only while the tracked state is started; otherwise the first
            // frame hides it.
            mCoverView.setVisibility((isPlaying()) ? GONE : VISIBLE);
        }
    }

    public void setCoverResource(String coverUrl) {
        if (mCoverView != null && !TextUtils.isEmpty(coverUrl)) {
            // Glide loads the image into the cover asynchronously; an empty url leaves the cover
            // unchanged.
            Glide.with(getContext()).load(coverUrl).into(mCoverView);
            mCoverView.setVisibility((isPlaying()) ? GONE : VISIBLE);
        }
    }

    /**
     * 首帧显示监听
     *
     * @param listener
     */
    public void setOnFirstFrameStartListener(IPlayer.OnRenderingStartListener listener) {
        this.mOutFirstFrameStartListener = listener;
    }

    /**
     * Only the auto-play-start info event reaches this listener; the other info codes stay
     * internal.
     */
    public void setOnAutoPlayListener(IPlayer.OnInfoListener listener) {
        this.mOnInfoListener = listener;
    }

    public void setOnSeekCompleteListener(IPlayer.OnSeekCompleteListener listener) {
        this.mOuterSeekCompleteListener = listener;
    }

    private void hideErrorTipView() {
        if (mTipsView != null) {
            mTipsView.hideErrorTipView();
        }
    }

    public void setBackBtnClickListener(OnBackBtnClickListener onBackBtnClickListener) {
        this.mOnBackBtnClickListener = onBackBtnClickListener;
    }

    /**
     * Skipped for local files and while an error or reload tip is up; otherwise it pauses, hides
     * gestures and controls, and replaces any other tip with the mobile-data prompt.
     */
    private void onWifiTo4G() {
        if (isLocalFile) {
            return;
        }
        if (mTipsView.isErrorShow() || mTipsView.isReloadViewShow()) {
            return;
        }
        pause();
        // The gesture view takes the expand package's ViewAction, while the control view takes the
        // common package's ViewAction.
        mGestureView.hide(ViewAction.HideType.Normal);
        mControlView.hide(com.aliyun.player.common.view.videoplayer.ViewAction.HideType.Normal);
        if (mTipsView != null) {
            mTipsView.hideAll();
            mTipsView.showNetChangeTipView(true, mCurrentScreenMode);
        }
    }

    private void onNetDisconnected() {

    }

    /**
     * Only hides the network error tip; playback is not resumed here.
     */
    private void on4GToWifi() {
        if (mTipsView.isErrorShow()) {
            return;
        }
        if (mTipsView != null) {
            mTipsView.hideNetErrorTipView();
        }
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        this.mNetConnectedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        this.mOutCompletionListener = listener;
    }

    public void setOnVideoWatchListener(OnVideoWatchListener listener) {
        this.mOnVideoWatchListener = listener;
    }

    private OnVideoPositionListener mOnVideoPositionListener;

    public void setOnVideoPositionListener(OnVideoPositionListener listener) {
        this.mOnVideoPositionListener = listener;
    }


    /*******
     *  静音
     ******/
    public void mute() {
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.setMute(true);
        }
    }

    public void unMute() {
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.setMute(false);
        }
    }

    public void setScreenModeStatus(AliyunScreenMode mode) {
        changeScreenMode(mode);
    }

    public void setOnScreenModeListener(OnScreenModeListener listener) {
        this.mOnScreenModeListener = listener;
    }

    /**
     * 横竖屏切换操作
     *
     * @param mode
     */
    public void changeScreenMode(AliyunScreenMode mode) {
        // Orientation and size are applied even when the mode equals the current one, and
        // listeners and child views are notified every time; orientation and size change only for
        // an Activity context.
        if (mode != mCurrentScreenMode) {
            mCurrentScreenMode = mode;
        }
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (mode == AliyunScreenMode.Full) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ViewGroup.LayoutParams param = getLayoutParams();
                param.height = ViewGroup.LayoutParams.MATCH_PARENT;
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (mode == AliyunScreenMode.Small) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ViewGroup.LayoutParams param = getLayoutParams();
                // The small height is 16:9 of the screen width minus widthSpace: a 1080 px width
                // with widthSpace 40 gives (1080 - 40) * 9 / 16 = 585, and with no space 607.5
                // truncates to 607.
                param.height = (int) ((ScreenUtils.getWidth(context) - widthSpace) * 9.0f / 16);
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        if (mOnScreenModeListener != null) {
            mOnScreenModeListener.changeScreenMode(mode);
        }
        if (mControlView != null) {
            mControlView.setScreenModeStatus(mode);
        }
        if (mTipsView != null) {
            mTipsView.setScreenModeStatus(mode);
        }
    }


    public AliyunScreenMode getCurrentScreenMode() {
        return mCurrentScreenMode;
    }


    /**
     * 显示网络切换提示时的回调
     *
     */
    public interface Callback {
        void onShowNetChangeTipView();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setOnShowNetLoadingListener(OnShowNetLoadingListener listener) {
        this.mOnShowNetLoadingListener = listener;
    }

    /**
     * Network watching restarts and the controls are shown before resumePlayerState decides
     * whether to play again.
     */
    public void onResume() {
        if (mNetWatchdog != null) {
            mNetWatchdog.startWatch();
        }
        if (mControlView != null) {
            mControlView.show();
        }
        resumePlayerState();
    }

    public void onStop() {
        if (mNetWatchdog != null) {
            mNetWatchdog.stopWatch();
        }
        // Leaving the screen stops network watching and pauses a video that is playing or about to
        // play; onResume() restarts the watching, and playback only for such a video.
        savePlayerState();
    }

    /**
     * 保存播放器状态
     */
    private void savePlayerState() {
        // Remembers whether the video was playing or preparing; prepared counts because
        // prepareLocalSource sets it before loading ends. Only in that case is it paused.
        if (mAliyunVodPlayer == null) {
            return;
        }
        mPlayingOnStop = mPlayerState == IPlayer.started || mPlayerState == IPlayer.prepared;
        if (mPlayingOnStop) {
            pause();
        }
    }

    /**
     * 恢复播放器状态
     */
    private void resumePlayerState() {
        if (mAliyunVodPlayer == null) {
            return;
        }
        // Only a video that was playing when the screen stopped goes on, so a user pause or the
        // mobile-data prompt holds; a network source on 4G stays paused.
        if (!mPlayingOnStop) {
            return;
        }
        mPlayingOnStop = false;
        if (!isLocalSource() && NetWatchdog.is4GConnected(getContext())) {
            pause();
        } else {
            start();
        }
    }

    /**
     * 是否是本地数据源播放
     *
     * @return
     */
    private boolean isLocalSource() {
        // Local only when the global play type is none of STS, MPS, AUTH or DEFAULT, a source with
        // a non-empty URI exists, and, for the URL play type, the URI has no scheme. A plain path
        // such as /sdcard/a.mp4 has no scheme and counts as local, while an http address does not;
        // for other play types path stays null, so such a source counts as local.
        boolean isLocalSource = !GlobalPlayerConfig.PLAYTYPE.STS.equals(GlobalPlayerConfig.mCurrentPlayType)
                && !GlobalPlayerConfig.PLAYTYPE.MPS.equals(GlobalPlayerConfig.mCurrentPlayType)
                && !GlobalPlayerConfig.PLAYTYPE.AUTH.equals(GlobalPlayerConfig.mCurrentPlayType)
                && !GlobalPlayerConfig.PLAYTYPE.DEFAULT.equals(GlobalPlayerConfig.mCurrentPlayType);
        if (!isLocalSource || mAliyunVodPlayer == null || mAliyunLocalSource == null
                || TextUtils.isEmpty(mAliyunLocalSource.getUri())) {
            return false;
        }
        String path = null;
        if (GlobalPlayerConfig.PLAYTYPE.URL.equals(GlobalPlayerConfig.mCurrentPlayType)) {
            path = Uri.parse(mAliyunLocalSource.getUri()).getScheme();
        }
        return path == null;
    }

    /**
     * 设置码率按钮文字
     */
    public void setBRButtonText(String text){
        // Sets the button text together with a click listener that does nothing.
        if(mControlView != null) {
            mControlView.setOnBRButtonClickListener(new ControlView.OnBRButtonClickListener() {
                @Override
                public void onClick() {

                }
            },text);
        }
    }


    public void setOnBRButtonClickListener(OnBRButtonClickListener onBRButtonClickListener, String text){
        if(mControlView != null) {
            // Wraps the host listener, so a null listener is checked at click time rather than
            // when it is set.
            mControlView.setOnBRButtonClickListener(new ControlView.OnBRButtonClickListener() {
                @Override
                public void onClick() {
                    if(onBRButtonClickListener != null){
                        onBRButtonClickListener.onClick();
                    }
                }
            },text);
        }
    }

    public interface OnBRButtonClickListener{
        void onClick();
    }

    /**
     * 回退接口
     *
     */
    public interface OnBackBtnClickListener {
        /**
         * 当播放器关闭时会回调
         */
        void close();

        /**
         * 当全屏模式下点击返回时会回调,此时播放器会切换为竖屏模式
         */
        void toPortrait();
    }

    /**
     * 加载失败接口
     *
     */
    public interface LoadFailListener {
        /**
         * 当播放器出错时会回调
         */
        void onLoadFail();
    }

    public interface OnVideoWatchListener {
        void onCompletion();
    }

    /**
     * 视频播放进度事件回调
     *
     */
    public interface OnVideoPositionListener {
        /**
         * Receives the play position in milliseconds on progress ticks while playing.
         */
        void onVideoPosition(int playPosition);
    }

    public interface OnScreenModeListener {
        void changeScreenMode(AliyunScreenMode currentMode);
    }

    /**
     * Created by the field initializer, so it binds to the Looper of the thread that constructs
     * the view; it holds the view weakly and drops ticks once the view is collected.
     */
    private static class ProgressUpdateTimer extends Handler {

        private WeakReference<VideoPlayerView> viewWeakReference;

        ProgressUpdateTimer(VideoPlayerView view) {
            viewWeakReference = new WeakReference<VideoPlayerView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayerView videoView = viewWeakReference.get();
            if (videoView != null) {
                videoView.handleProgressUpdateMessage(msg);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 显示底部loading视图
     */
    public interface OnShowNetLoadingListener {
        void showLoading(boolean isShow);

    }

    /* 网络监听接口 */
    public interface NetConnectedListener {
        /**
         * 网络重新连接
         *
         * @param isReconnect
         */
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    public interface OnScreenBrightnessListener{
        /**
         *  调节屏幕亮度
         * @param progress 亮度值
         */
        void onScreenBrightness(int progress);
    }

    /**
     * Uses AliyunVodPlayerView's interface and is called with each new brightness during a
     * left-edge swipe.
     */
    public void setOnScreenBrightness(AliyunVodPlayerView.OnScreenBrightnessListener listener){
        this.mOnScreenBrightnessListener = listener;
    }

    public void setOnPlayStateBtnClickListener(AliyunVodPlayerView.OnPlayStateBtnClickListener onPlayStateBtnClickListener) {
        this.onPlayStateBtnClickListener = onPlayStateBtnClickListener;
    }

    /**
     * Only stores the value the next left-edge swipe starts from.
     */
    public void setScreenBrightness(int progress){
        this.mScreenBrightness = progress;
    }

    public int getScreenBrightness() {
        return mScreenBrightness;
    }

}
