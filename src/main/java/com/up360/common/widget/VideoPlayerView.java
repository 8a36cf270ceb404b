/*
 * A video player widget: it wraps an AliPlayer and stacks full-size child views over its
 * SurfaceView for subtitles, cover image, gestures, control bar, tips and an optional top bar.
 * Player callbacks update those views and an integer play state, and that state decides what
 * start, pause, the play toggle and the progress loop do. Progress runs as a Handler loop: onInfo
 * caches the position and buffer values, and every 100 ms the loop copies them into the control
 * bar, the subtitles and the listeners. The host loads media with setLocalSource, forwards
 * onResume and onStop, and releases everything with onDestroy.
 */
package com.up360.common.widget;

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
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.blankj.utilcode.util.LogUtils;
import com.up360.common.R;
import com.up360.common.imageloader.ImageLoader;
import com.up360.common.imageloader.ImageLoaderOptions;
import com.up360.common.view.videoplayer.ControlView;
import com.up360.common.view.videoplayer.SubtitleView;
import com.up360.common.view.videoplayer.TopView;
import com.up360.common.view.videoplayer.subtitle.SubtitlesDataCoding;
import com.up360.common.view.videoplayer.subtitle.SubtitlesModel;
import com.up360.common.view.videoplayer.tipsview.TipsView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoPlayerView extends RelativeLayout {
    private static final String TAG = "VideoPlayerView";
    private Callback mCallback;
    /**
     * True from the start of a seek (bar drag, horizontal swipe or seekTo) until onSeekComplete,
     * onGestureEnd or completion clears it. While it is true, the progress loop leaves the bar
     * alone, so the thumb does not jump back to the old position.
     */
    private boolean inSeek = false;
    // 是否完成播放
    private boolean isCompleted = false;
    // 离开界面时是否正在播放(或正在准备自动播放)
    private boolean mPlayingOnStop = false;
    // 当前缓冲百分比
    private int mCurrentBufferPercentage = 0;
    // 时间进度条的处理
    private ProgressUpdateTimer mProgressUpdateTimer = new ProgressUpdateTimer(this);
    /**
     * Created once in the constructor and set to null in onDestroy. Most public methods return
     * early when it is null.
     */
    private AliPlayer mAliyunVodPlayer;
    private SurfaceView mSurfaceView;
    private SubtitleView mSubtitleView;
    private GestureView mGestureView;
    private ControlView mControlView;

    /**
     * Set only in onPrepared and cleared in onDestroy. onRetryPlay reads a null value as "never
     * prepared" and prepares the source from scratch instead of calling reTry.
     */
    private MediaInfo mAliyunMediaInfo;
    private ImageView mCoverView;
    // 播放状态回调
    private PlayStateCallback mPlayStateCallback;
    // 外部监听准备成功
    private IPlayer.OnPreparedListener mOutPreparedListener = null;
    // 外部切换视频声音等监听
    private IPlayer.OnTrackChangedListener mOutChangeQualityListener = null;
    // 外部监听第一帧开始事件
    private IPlayer.OnRenderingStartListener mOutFirstFrameStartListener = null;
    // 外部监听自动播放事件
    private IPlayer.OnInfoListener mOnInfoListener = null;
    // seek完成事件监听
    private IPlayer.OnSeekCompleteListener mOuterSeekCompleteListener = null;
    // 外部监听完成事件
    private IPlayer.OnCompletionListener mOutCompletionListener = null;
    //监控播放到60秒左右
    private OnVideoWatchListener mOnVideoWatchListener = null;
    //监听视频播放位置
    private OnVideoPositionListener mOnVideoPositionListener = null;
    // 屏幕模式改变监听
    private OnScreenModeListener mOnScreenModeListener = null;
    // 点击返回按钮监听
    private OnBackBtnClickListener mOnBackBtnClickListener;
    // 屏幕亮度改变监听
    private AliyunVodPlayerView.OnScreenBrightnessListener mOnScreenBrightnessListener = null;
    // 屏幕模式-默认竖屏
    private AliyunScreenMode mCurrentScreenMode = AliyunScreenMode.Small;
    private OnShowNetLoadingListener mOnShowNetLoadingListener;
    // 当前播放的资源
    private UrlSource mAliyunLocalSource;
    // 检查网络变化
    private NetWatchdog mNetWatchdog;
    // 外部监听网络变换
    private NetConnectedListener mNetConnectedListener = null;
    //  页面资源初始化失败回调
    private LoadFailListener loadFailListener;
    private GestureDialogManager mGestureDialogManager;
    // 当前屏幕亮度值
    private int mScreenBrightness;
    // 当前音量值
    private int currentVolume;
    // 加载提示
    private TipsView mTipsView;
    /**
     * Read from the widthSpace attribute. In Small mode it is subtracted from the screen width
     * before the 16:9 height is computed.
     */
    private float widthSpace = 0;
    private long mCurrentPosition = 0;
    // 播放器的状态
    private int mPlayerState = 0;
    private TopView mTopView;
    /**
     * Milliseconds, as the divide by 1000 in the progress loop assumes. onInfo, seekTo and
     * onSeekEnd write it, and the loop pushes it to the bar, the subtitles and the listeners.
     */
    private int mCurrentPlayPosition = 0;
    private SingleTapListener mSingleTapListener;
    /**
     * Time of the last double tap that was acted on. onDoubleTap ignores any tap that comes within
     * 1000 ms of it.
     */
    private long millisecondDoubleTouch = 0;
    /**
     * Set only by the two-argument setLocalSource, and it stays set for later one-argument calls.
     * When true, the mobile-data prompt in setLocalSource and the pause in onWifiTo4G are both
     * skipped.
     */
    private boolean isLocalFile = false;
    private AliyunVodPlayerView.OnPlayStateBtnClickListener onPlayStateBtnClickListener;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化各种view的布局
        initVideoView(context, attrs, defStyleAttr);
    }

    private void initVideoView(final Context context, AttributeSet attrs,
                               int defStyleAttr) {
        // Both attributes are optional: the top bar is shown by default, and widthSpace defaults
        // to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UPVideoPlayerView, defStyleAttr, 0);
        boolean hideTopView = a.getBoolean(R.styleable.UPVideoPlayerView_hideTopView, false);
        widthSpace = a.getDimension(R.styleable.UPVideoPlayerView_widthSpace, 0);
        // 初始化surfaceview
        initSurfaceView();
        initAliVcPlayer();
        // 初始化字幕布局
        initSubitileView();
        // 初始化动态背景图片
        initCoverView();
        // 手势(亮度、声音、快进、双击、单击等)
        initGestureView();
        // 操作布局(控制进度、开始、暂停、放大、全屏切换等)
        initControlView(attrs);
        // 声音和亮度的dialog管理类
        initGestureDialogManager();
        // 网络检查播放
        initNetWatchdog();
        // 初始化错误或者加载提示
        initTipsView();
        // With hideTopView set, mTopView stays null, and every use of it checks for null.
        if(!hideTopView){
            initTopView();
        }
    }

    private void initCoverView() {
        mCoverView = new ImageView(getContext());
        addSubView(mCoverView);
    }

    private void initSurfaceView() {
        mSurfaceView = new SurfaceView(getContext().getApplicationContext());
        addSubView(mSurfaceView);
        // The player is bound to the holder again each time the surface is created, for example
        // when the view comes back into sight. It is told about size changes through
        // surfaceChanged, and nothing is done on destroy.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.surfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    private void initAliVcPlayer() {
        mAliyunVodPlayer = AliPlayerFactory.createAliPlayer(getContext());
        // These cache settings are static fields of GlobalPlayerConfig, so they apply to the whole
        // process, not just to this player.
        GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB = 240;
        GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS = 20;
        GlobalPlayerConfig.PlayCacheConfig.mEnableCache = true;
        // Runs once the source is prepared. If the media info is missing, it returns before the
        // bars are shown or the loading tip is hidden.
        mAliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                LogUtils.e(TAG, "onPrepared");
                if (mAliyunVodPlayer == null) {
                    return;
                }
                mAliyunMediaInfo = mAliyunVodPlayer.getMediaInfo();
                if (mAliyunMediaInfo == null) {
                    return;
                }
                // The long duration is cast to int before it goes into the media info. "FD" is
                // passed to the control bar as the quality label.
                mAliyunMediaInfo.setDuration((int) mAliyunVodPlayer.getDuration());
                mControlView.setMediaInfo(mAliyunMediaInfo, "FD");
                mControlView.show();
                mGestureView.show();
                // 隐藏网络加载中的提示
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
        // After a successful track switch, playback restarts through start(), which sets state 3
        // and the timer. A failed switch stops the player (state 5). In both cases a host loading
        // listener, when set, is used in place of the tips view.
        mAliyunVodPlayer.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {
            @Override
            public void onChangedSuccess(TrackInfo trackInfo) {
                start();
                startProgressUpdateTimer();
                if (mOnShowNetLoadingListener != null) {
                    mOnShowNetLoadingListener.showLoading(false);
                } else if (mTipsView != null) {
                    mTipsView.hideNetLoadingTipView();
                }
                if (mOutChangeQualityListener != null) {
                    mOutChangeQualityListener.onChangedSuccess(trackInfo);
                }
            }

            @Override
            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
                LogUtils.e(errorInfo.getMsg() + "==========出错啦==========");
                if (mOnShowNetLoadingListener != null) {
                    mOnShowNetLoadingListener.showLoading(false);
                } else if (mTipsView != null) {
                    mTipsView.hideNetLoadingTipView();
                }
                stop();
                if (mOutChangeQualityListener != null) {
                    mOutChangeQualityListener.onChangedFail(trackInfo, errorInfo);
                }
            }
        });
        mAliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                LogUtils.e(TAG, "onFirstFrameStart");
                // 首帧出现后隐藏封面
                mCoverView.setVisibility(GONE);
                startProgressUpdateTimer();
                if (mOutFirstFrameStartListener != null) {
                    mOutFirstFrameStartListener.onRenderingStart();
                }
            }
        });
        mAliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // Only AutoPlayStart is forwarded to the host's listener. It marks the state as
                // playing (3), because autoplay starts playback without going through start().
                if (infoBean.getCode() == InfoCode.AutoPlayStart) {
                    LogUtils.e(TAG, "onAutoPlayStarted");
                    mControlView.setPlayState(ControlView.PlayState.Playing);
                    mPlayerState = 3;
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(infoBean);
                    }
                }
                if (infoBean.getCode() == InfoCode.BufferedPosition) {
                    // Stored as an int and later passed to the bar as the buffer position by the
                    // progress loop.
                    mCurrentBufferPercentage = (int) infoBean.getExtraValue();
                }
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    // The only place that tracks normal playback position. The progress loop reads
                    // this field instead of asking the player.
                    mCurrentPlayPosition = (int) infoBean.getExtraValue();
                    LogUtils.e("---------mCurrentPlayPosition-----------" + mCurrentPlayPosition);
                }
            }
        });
        mAliyunVodPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                LogUtils.e(TAG, "onLoadStart");
                if (mTipsView != null) {
                    mTipsView.showBufferLoadingTipView();
                }
            }

            @Override
            public void onLoadingProgress(int i, float v) {
                if (mTipsView != null) {
                    // The first argument is the loading percent, passed straight to the tips view.
                    mTipsView.updateLoadingPercent(i);
                }
            }

            @Override
            public void onLoadingEnd() {
                LogUtils.e(TAG, "onLoadEnd");
                if (mTipsView != null) {
                    mTipsView.hideBufferLoadingTipView();
                }
            }
        });
        // On completion, inSeek is cleared, isCompleted is set, the state goes to 6 and the timer
        // stops. Because the timer only reposts in states 2 or 3, it stays stopped until rePlay or
        // the first frame starts it again.
        mAliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                LogUtils.e(TAG, "onCompletion");
                inSeek = false;
                isCompleted = true;
                // 播放完成
                mPlayerState = 6;
                // 停止更新进度
                stopProgressUpdateTimer();
                boolean netConnected = NetWatchdog.hasNet(getContext());
                LogUtils.e(mTipsView + "-----------" + isLocalSource() + "=======" + netConnected);
                // The gesture layer is hidden and the replay tip shown only when a tips view
                // exists.
                if (mTipsView != null) {
                    mGestureView.hide(ViewAction.HideType.End);
                    mControlView.setPlayState(ControlView.PlayState.NotPlaying);
                    // 播放结束，显示重播界面
                    mTipsView.showReplayTipView(mCurrentScreenMode);
                }

                // 外部监听
                if (netConnected && mOutCompletionListener != null) {
                    mOutCompletionListener.onCompletion();
                }
                if (mSubtitleView != null) {
                    mSubtitleView.onCompletion();
                }
                //显示标题
                if (mTopView != null) {
                    mTopView.setVisibility(VISIBLE);
                }
            }
        });
        mAliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                LogUtils.e(TAG, mAliyunVodPlayer.getDuration() + "------------onSeekComplete----------");
                // Clearing the flag here lets the progress loop drive the bar again from the next
                // tick.
                inSeek = false;
                // 通知外部seek完成
                if (mOuterSeekCompleteListener != null) {
                    mOuterSeekCompleteListener.onSeekComplete();
                }
            }
        });
        mAliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // pause() sets state 4 and stop() then sets state 5, so after an error the state
                // is 5. That sends a later "continue" tip click down the prepare-from-scratch
                // path.
                pause();
                stop();
                // 停止更新进度
                stopProgressUpdateTimer();
                LogUtils.e(TAG, "onError " + errorInfo.getCode().getValue() + "/" + errorInfo.getMsg());
                // 显示重新加载界面
                mTipsView.showReloadTipView(mCurrentScreenMode);
                // 外部监听
                if (loadFailListener != null) {
                    loadFailListener.onLoadFail();
                }
                if (mTipsView != null) {
                    mTipsView.hideNetLoadingTipView();
                    mTipsView.hideBufferLoadingTipView();
                }
            }
        });
        // First binding of the surface. surfaceCreated binds it again whenever the surface is
        // recreated.
        mAliyunVodPlayer.setDisplay(mSurfaceView.getHolder());
    }

    /**
     * 网络连接变化监听
     */
    private void initNetWatchdog() {
        Context context = getContext();
        // Watching starts in onResume and stops in onStop and onDestroy. Network-change events go
        // to the private handlers below through a weak reference.
        mNetWatchdog = new NetWatchdog(context);
        mNetWatchdog.setNetChangeListener(new MyNetChangeListener(this));
        mNetWatchdog.setNetConnectedListener(new MyNetConnectedListener(this));
    }

    /**
     * The bar and gesture views are detached and taps or swipes no longer reach the gesture
     * handlers. The fields still point at them, so later calls keep updating the detached views.
     */
    public void hideControlView() {
        removeView(mControlView);
        removeView(mGestureView);
        mGestureView.setOnGestureListener(null);
    }

    private void initControlView(AttributeSet attrs) {
        mControlView = new ControlView(getContext(), attrs);
        addSubView(mControlView);
        mControlView.setOnSeekListener(new ControlView.OnSeekListener() {
            @Override
            public void onSeekEnd(int position) {
                if (mControlView != null) {
                    mCurrentPlayPosition = position;
                    mControlView.setVideoPosition(position);
                    LogUtils.e(TAG, "onSeekEnd .111.. " + position);
                    if (isCompleted) {
                        inSeek = false;
                        mControlView.setHideType(com.up360.common.view.videoplayer.ViewAction.HideType.End);
                    } else {
                        LogUtils.e(TAG, "onSeekEnd ... " + position);
                        VideoPlayerView.this.seekTo(position);
                        // seek完成之后设置成false
                        inSeek = true;
                    }
                }
            }

            @Override
            public void onSeekStart(int position) {
                // Raised while the user drags, so the progress loop does not fight the drag.
                inSeek = true;
            }

            @Override
            public void onProgressChanged(int progress) {
                LogUtils.e("--------------------");
            }
        });
        mControlView.setOnBackClickListener(new ControlView.OnBackClickListener() {
            @Override
            public void onClick() {
                if (mOnBackBtnClickListener != null) {
                    mOnBackBtnClickListener.close();
                }
            }
        });
        mControlView
                .setOnPlayStateClickListener(new ControlView.OnPlayStateClickListener() {
                    @Override
                    public void onPlayStateClick() {
                        switchPlayerState();
                    }
                });
        mControlView
                .setOnScreenModeClickListener(new ControlView.OnScreenModeClickListener() {
                    @Override
                    public void onClick() {
                        // Toggles between Small and Full. changeScreenMode then does the
                        // orientation, sizing and notification.
                        AliyunScreenMode screenMode;
                        if (mCurrentScreenMode == AliyunScreenMode.Small) {
                            screenMode = AliyunScreenMode.Full;
                        } else {
                            screenMode = AliyunScreenMode.Small;
                        }
                        changeScreenMode(screenMode);
                    }
                });
    }

    private void initTopView() {
        mTopView = new TopView(getContext());
        mTopView.setOnBackClickListener(new TopView.OnBackClickListener() {
            @Override
            public void onClick() {
                if (mOnBackBtnClickListener != null) {
                    // In full screen, back asks the host to return to portrait; in Small mode it
                    // asks the host to close.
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

    private void initSubitileView() {
        mSubtitleView = new SubtitleView(getContext());
        addSubView(mSubtitleView);
    }


    private void initGestureView() {
        // 音量、亮度、手势识别、双击，单击事件
        mGestureView = new GestureView(getContext());
        addSubView(mGestureView);
        mGestureView.setOnGestureListener(new GestureView.GestureListener() {

            // The swipe distance is turned into milliseconds in proportion to the view width.
            // getTargetPosition then scales and clamps it, and the seek itself waits for
            // onGestureEnd. Example: width 1080, duration 600000 ms, 108 px swipe gives 60000. A
            // 10-minute video falls in the "over 3 minutes" band, so this becomes 30000, and from
            // 100000 the target is 130000.
            @Override
            public void onHorizontalDistance(float firstTouchX,
                                             float finalTouchX) {
                long duration = mAliyunVodPlayer.getDuration();
                long curretPosition = mCurrentPlayPosition;
                int position = 0;
                // 2:准备中 4:暂停 3:播放中
                if (mPlayerState == 2
                        || mPlayerState == 4
                        || mPlayerState == 3) {
                    // The cast applies to the pixel difference before the multiply, so fractional
                    // pixels are dropped. Example: 12.7 px becomes 12.
                    long delta = (long) (finalTouchX - firstTouchX) * duration
                            / getWidth();
                    position = getTargetPosition(duration, curretPosition, delta);
                }
                if (mControlView != null) {
                    inSeek = true;
                    mControlView.setVideoPosition(position);
                }
            }

            @Override
            public void onLeftVerticalDistance(float firstTouchY,
                                               float finalY) {
                // 亮度变化和滑动距离占屏幕高度的比例有关
                int height = getHeight();
                float delatY = finalY - firstTouchY;
                // The swipe is turned into a percent of the view height. Example: a 60 px swipe on
                // a 600 px view gives 10.
                int brightness = (int) (delatY * 100 / height);
                //前面已经获取到亮度值，所以不需要在计算
                if (mGestureDialogManager != null) {
                    // The dialog starts from the stored brightness (see setScreenBrightness). The
                    // level returned by the dialog is stored back, so the next swipe carries on
                    // from it.
                    mGestureDialogManager.showBrightnessDialog(VideoPlayerView.this, mScreenBrightness);
                    int curLight = mGestureDialogManager.updateBrightnessDialog(brightness);
                    if (mOnScreenBrightnessListener != null) {
                        mOnScreenBrightnessListener.onScreenBrightness(curLight);
                    }
                    mScreenBrightness = curLight;
                }
            }

            @Override
            public void onRightVerticalDistance(float firstTouchY,
                                                float finalY) {
                float current = mAliyunVodPlayer.getVolume();
                float delatY = finalY - firstTouchY;
                int height = getHeight();
                int volume = (int) (delatY * 100 / height);
                if (mGestureDialogManager != null) {
                    // The player volume is scaled by 100 for the dialog, and the dialog's result
                    // is divided by 100 again before it goes back to the player. Example: 0.5
                    // shows as 50.
                    mGestureDialogManager.showVolumeDialog(VideoPlayerView.this, current * (100));
                    float volumelevel = mGestureDialogManager.updateVolumeDialog(volume);
                    currentVolume = (int) volumelevel;
                    mAliyunVodPlayer.setVolume(volumelevel / 100);
                }
            }

            @Override
            public void onGestureEnd() {
                // Everything here, including the pending swipe seek, runs only when a dialog
                // manager exists, which needs an Activity context.
                if (mGestureDialogManager != null) {
                    int position = mControlView.getVideoPosition();
                    // The target is clamped to the range 0 to duration minus 1000. Example:
                    // duration 600000 and bar position 600000 give 599000.
                    if (position >= mAliyunVodPlayer.getDuration()) {
                        position = (int) (mAliyunVodPlayer.getDuration() - 1000);
                    }
                    if (position <= 0) {
                        position = 0;
                    }
                    // Only a horizontal swipe or a drag sets inSeek, so brightness and volume
                    // gestures end without seeking.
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
                    if (mControlView.getVisibility() != VISIBLE) {
                        mControlView.show();
                    } else {
                        mControlView.hide(com.up360.common.view.videoplayer.ViewAction.HideType.Normal);
                    }
                    if (mTopView != null) {
                        // The top bar copies the control bar's new visibility, and the host is
                        // told the same value.
                        mTopView.setVisibility(mControlView.getVisibility());
                    }
                    if (mSingleTapListener != null) {
                        mSingleTapListener.onControlViewShow(mControlView.getVisibility() == VISIBLE);
                    }
                }
            }

            @Override
            public void onDoubleTap() {
                if (mAliyunVodPlayer != null ) {
                    long timu = System.currentTimeMillis();
                    // 一秒内只响应一次双击
                    if ((timu - millisecondDoubleTouch) > 1000) {
                        millisecondDoubleTouch = timu;
                        LogUtils.e(TAG, "--onDoubleTap()--");
                        switchPlayerState();
                    }

                }
            }
        });
    }

    /**
     * The first argument is the duration, the third the raw swipe offset, all in milliseconds.
     * Longer videos scale the offset down more. Example: 45 minutes is 2700000 ms, so buffer is
     * 45, hour is 0 and minute is 45, which gives divide by 5. A video of exactly 10 minutes fails
     * the "over 10" test and is divided by 2.
     */
    public int getTargetPosition(long durtaion, long currentPosition, long durtion) {
        long buffer = durtaion / 1000 / 60;
        int hour = (int) (buffer / 60);
        int minute = (int) (buffer % 60);
        if (hour >= 1) {
            durtion = durtion / 10;
        } else if (minute > 30) {
            durtion = durtion / 5;
        } else if (minute > 10) {
            durtion = durtion / 3;
        } else if (minute > 3) {
            durtion = durtion / 2;
        }
        long targetPosition = durtion + currentPosition;
        // The result is clamped to the range 0 to the duration and then cast to int.
        if (targetPosition < 0) {
            targetPosition = 0;
        }
        if (targetPosition > durtaion) {
            targetPosition = durtaion;
        }
        return (int) targetPosition;
    }

    private void addSubView(View view) {
        // Every child fills this layout, so stacking order alone decides which one is on top.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, params);
    }

    public void clearAllSource() {
        mAliyunLocalSource = null;
    }

    public void setLoadFailListener(LoadFailListener loadFailListener) {
        this.loadFailListener = loadFailListener;
    }
    /**
     * reset() ends by calling stop(), so the state is 5 when this returns. On mobile data with a
     * remote source, nothing is prepared here: a tip and mCallback ask the user, and
     * onContinuePlay later prepares the stored source.
     */
    public void setLocalSource(UrlSource aliyunLocalSource) {
        if (mAliyunVodPlayer == null) {
            return;
        }
        clearAllSource();
        // 先将状态改为初始状态
        reset();
        this.mAliyunLocalSource = aliyunLocalSource;
        if (NetWatchdog.is4GConnected(getContext()) && !isLocalFile) {
            if (mTipsView != null) {
                mTipsView.showNetChangeTipView(true, mCurrentScreenMode);
            }
            // 回调出去，是4G网络对用户进行提示
            if (mCallback != null) {
                mCallback.onShowNetChangeTipView();
            }
        } else {
            prepareLocalSource(aliyunLocalSource);
        }
    }

    public void setLocalSource(UrlSource mAliyunLocalSource, boolean isLocalFile) {
        // The flag is stored before the one-argument overload reads it.
        this.isLocalFile = isLocalFile;
        setLocalSource(mAliyunLocalSource);
    }

    public void setSubtitle(String filePath) {
        // The parsed list is passed to the subtitle view just as SubtitlesDataCoding returns it.
        ArrayList<SubtitlesModel> value = SubtitlesDataCoding.readFile(filePath);
        if (mSubtitleView != null) {
            mSubtitleView.setData(value);
        }
    }

    public void setSubtitle(ArrayList<SubtitlesModel> value) {
        if (mSubtitleView != null) {
            mSubtitleView.setData(value);
        }
    }

    /**
     * The caller must have a player. State 2 covers the time until AutoPlayStart (with autoplay
     * on) or start() moves it to 3.
     */
    private void prepareLocalSource(UrlSource mAliyunLocalSource) {
        mAliyunVodPlayer.setDataSource(mAliyunLocalSource);
        // 准备过程中
        mPlayerState = 2;
        mAliyunVodPlayer.prepare();
    }

    /**
     * 重新重试播放 不会重置状态，只有在需要重新加载资源时才用
     */
    public void reTry() {
        LogUtils.e(TAG, "------VideoPlayerView------------reTry--1-1-");
        isCompleted = false;
        inSeek = false;
        int position = 0;
        if (mControlView != null) {
            position = mControlView.getVideoPosition();
        }
        if (mTipsView != null) {
            // 隐藏错误提示
            mTipsView.hideAll();
        }
        if (mControlView != null) {
            mControlView.setVideoPosition(position);
        }
        if (mGestureView != null) {
            // gestureerview 复位
            mGestureView.reset();
        }
        if (mAliyunVodPlayer != null) {
            if (mOnShowNetLoadingListener != null) {
                mOnShowNetLoadingListener.showLoading(true);
            } else if (mTipsView != null) {
                mTipsView.showNetLoadingTipView();
            }
            seekTo(position);
            mAliyunVodPlayer.reload();
        }
    }

    /**
     * 当播放完成后，重新播放，完成状态和seek的状态改变
     */
    public void rePlay() {
        LogUtils.e(TAG, "rePlay");
        isCompleted = false;
        inSeek = false;
        if (mTipsView != null) {
            // 隐藏完成状态
            mTipsView.hideAll();
        }
        if (mControlView != null) {
            // 控制栏复位
            mControlView.reset();
        }
        if (mGestureView != null) {
            // gestureerview 复位
            mGestureView.reset();
        }
        if (mAliyunVodPlayer != null) {
            if (mOnShowNetLoadingListener != null) {
                mOnShowNetLoadingListener.showLoading(true);
            } else if (mTipsView != null) {
                mTipsView.showNetLoadingTipView();
            }
            mAliyunVodPlayer.prepare();
            startProgressUpdateTimer();
        }
    }

    /**
     * The state is set to 0 first, but the stop() at the end changes it to 5 whenever a player
     * exists.
     */
    private void reset() {
        LogUtils.e(TAG, "------reset------------");
        isCompleted = false;
        inSeek = false;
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
     * The state changes only when a player exists, so calling this after onDestroy has no effect.
     */
    private void stop() {
        LogUtils.e(TAG, "------VideoPlayerView------------stop--1-1-");
        if (mAliyunVodPlayer != null) {
            // 已停止
            mPlayerState = 5;
            mAliyunVodPlayer.stop();
            if (mControlView != null) {
                mControlView.setPlayState(ControlView.PlayState.NotPlaying);
            }
        }
    }

    /**
     * The target position is cached and shown on the bar at once, so the next tick does not jump
     * back. start() runs afterwards, so seeking while paused also resumes playback.
     */
    public void seekTo(int position) {
        LogUtils.e(TAG, "------------------seekTo--1--" + position);
        if (mAliyunVodPlayer == null) {
            return;
        }
        inSeek = true;
        mCurrentPlayPosition = position;
        mControlView.setVideoPosition(position);
        mAliyunVodPlayer.seekTo(position);
        LogUtils.e(TAG, mPlayerState + "--VideoPlayerView---seekTo-----position-" + position + "====mPlayStateCallback=" + mPlayStateCallback);
        start();
    }

    /**
     * Same as seekTo but asks the player for an accurate seek.
     */
    public void seekToAccurate(int position) {
        LogUtils.e(TAG, "------------------seekTo--1--" + position);
        if (mAliyunVodPlayer == null) {
            return;
        }
        inSeek = true;
        mCurrentPlayPosition = position;
        mControlView.setVideoPosition(position);
        mAliyunVodPlayer.seekTo(position, IPlayer.SeekMode.Accurate);
        LogUtils.e(TAG, mPlayerState + "--VideoPlayerView---seekTo-----position-" + position + "====mPlayStateCallback=" + mPlayStateCallback);
        start();
    }

    /**
     * The loading indicator is shown even when autoplay is turned off. onPrepared is what hides it
     * again.
     */
    public void setAutoPlay(boolean isAutoPlay) {
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.setAutoPlay(isAutoPlay);
        }
        if (mOnShowNetLoadingListener != null) {
            mOnShowNetLoadingListener.showLoading(true);
        } else if (mTipsView != null) {
            mTipsView.showNetLoadingTipView();
        }
    }

    private void startProgressUpdateTimer() {
        if (mProgressUpdateTimer != null) {
            // Removing pending messages first keeps at most one tick queued, however many times
            // this is called. The first tick comes 100 ms later.
            mProgressUpdateTimer.removeMessages(0);
            mProgressUpdateTimer.sendEmptyMessageDelayed(0, 100);
        }
    }

    private void stopProgressUpdateTimer() {
        if (mProgressUpdateTimer != null) {
            mProgressUpdateTimer.removeMessages(0);
        }
    }

    /**
     * One tick of the loop. It runs on the Looper of the Handler, so it touches views only from
     * that thread.
     */
    private void handleProgressUpdateMessage(Message msg) {
        LogUtils.e("--------------handleProgressUpdateMessage------------------" + mCurrentPlayPosition + "=========" + mPlayerState + "=======" + inSeek + "======" + isPlaying());
        if (mAliyunVodPlayer == null) {
            return;
        }
        if (!inSeek) {
            // inseek时不能更新，防止seekbar跳动
            mControlView.setVideoBufferPosition(mCurrentBufferPercentage);
            mControlView.setVideoPosition(mCurrentPlayPosition);
            // isPlaying() already rules out state 4, so the host only gets positions while the
            // state is 3.
            if (mOnVideoPositionListener != null && isPlaying() && mPlayerState != 4) {
                LogUtils.e("--------------handleProgressUpdateMessage------------------" + mCurrentPlayPosition + "=========" + mCurrentBufferPercentage);
                mOnVideoPositionListener.onVideoPosition(mCurrentPlayPosition);
            }

            //监听播放到60秒左右的事件
            int second = mCurrentPlayPosition / 1000;
            if (second >= 60 - 1 && second <= 60 + 1) {
                if (mOnVideoWatchListener != null) {
                    mOnVideoWatchListener.onCompletion();
                }
            }

            mSubtitleView.refresh(mCurrentPlayPosition);
        }
        // 继续发送更新查询任务
        if (mAliyunVodPlayer != null) {
            // The loop ends on its own once the state leaves 2 or 3, for example after pause (4),
            // stop (5) or completion (6).
            if (mPlayerState == 2
                    || mPlayerState == 3) {
                startProgressUpdateTimer();
            }
        }
    }

    /**
     * Reads the cached state, not the player itself.
     */
    public boolean isPlaying() {
        return mPlayerState == 3;
    }

    public int getPlayerState() {
        return this.mPlayerState;
    }
    /**
     * The player is stopped before it is released. Once the timer is set to null, start and stop
     * of the loop do nothing, and any tick already queued finds a null player and returns.
     */
    public void onDestroy() {
        inSeek = false;
        // 停止更新进度
        stopProgressUpdateTimer();
        // 先停止播放器
        stop();
        if (mAliyunVodPlayer != null) {
            // 再释放播放器
            mAliyunVodPlayer.release();
        }
        mPlayerState = 0;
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


    public void setOnPreparedListener(
            IPlayer.OnPreparedListener onPreparedListener) {
        this.mOutPreparedListener = onPreparedListener;
    }

    /**
     * The state is set to 2 just before the check, so the check always passes and the player's
     * start is called whatever the previous state. The state then ends at 3.
     */
    public void start() {
        if (mAliyunVodPlayer == null) {
            return;
        }
        LogUtils.e("VideoPlayerView", "------VideoPlayerView------------start----");
        mControlView.setPlayState(ControlView.PlayState.Playing);
        mPlayerState = 2;
        mGestureView.show();
        mControlView.show();
        // 发送开始更新位置信息
        startProgressUpdateTimer();
        if (mPlayerState == 4 || mPlayerState == 2
                || isPlaying()) {
            mAliyunVodPlayer.start();
            hideErrorTipView();
        }
        mPlayerState = 3;

    }

    /**
     * Uses the source's title when there is a source and it is non-empty; otherwise returns the
     * argument.
     */
    private String getTitle(String title) {
        String realTitle = title;
        if (mAliyunLocalSource != null) {
            realTitle = mAliyunLocalSource.getTitle();
        }
        if (TextUtils.isEmpty(realTitle)) {
            realTitle = title;
        }
        return realTitle;
    }

    /**
     * Uses the source's cover path when there is a source and it is non-empty; otherwise returns
     * the argument.
     */
    private String getPostUrl(String url) {
        String realPosterUrl = url;
        if (mAliyunLocalSource != null) {
            realPosterUrl = mAliyunLocalSource.getCoverPath();
        }
        if (TextUtils.isEmpty(realPosterUrl)) {
            realPosterUrl = url;
        }
        return realPosterUrl;
    }

    /**
     * Playing (3) pauses; 2, 4 or 5 starts; 0 and 6 are left alone, so a completed video restarts
     * only through the replay tip. The host gets the state after the switch. Example: playing
     * becomes 4.
     */
    private void switchPlayerState() {
        if (mAliyunVodPlayer != null) {
            if (mPlayerState == 3) {
                pause();
            } else if(mPlayerState == 2 || mPlayerState == 4 || mPlayerState == 5) {
                start();
            }
            if(onPlayStateBtnClickListener!=null){
                onPlayStateBtnClickListener.onPlayBtnClick(mPlayerState);
            }
        }
    }

    public void setPlayStateCallback(PlayStateCallback mPlayStateCallback) {
        this.mPlayStateCallback = mPlayStateCallback;
    }

    public void pause() {
        if (mAliyunVodPlayer == null) {
            return;
        }
        if (mControlView != null) {
            mControlView.setPlayState(ControlView.PlayState.NotPlaying);
        }
        // The player is paused only from 2 or 3, but the state becomes 4 in every case.
        if(mPlayerState == 3 || mPlayerState == 2 || isPlaying()){
            mAliyunVodPlayer.pause();
        }
        mPlayerState = 4;
        if (mTipsView != null) {
            // 隐藏提示信息
            mTipsView.showNetChangeTipView(false, mCurrentScreenMode);
        }
        // 停止更新定时器
        stopProgressUpdateTimer();
    }

    /**
     * 初始化声音和亮度的dialog的
     */
    private void initGestureDialogManager() {
        Context context = getContext();
        // Without an Activity context the manager stays null. Brightness, volume and the
        // swipe-seek finish in onGestureEnd are then skipped.
        if (context instanceof Activity) {
            mGestureDialogManager = new GestureDialogManager(
                    (Activity) context);
        }
    }

    private void initTipsView() {
        mTipsView = new TipsView(getContext());
        mTipsView.setOnTipClickListener(new TipsView.OnTipClickListener() {
            @Override
            public void onContinuePlay() {
                mTipsView.hideAll();
                // States 0, 5, 6 and 7 need a fresh prepare with autoplay on; any other state just
                // resumes. Example: after setLocalSource held back on mobile data, the state is 5,
                // so the stored source is prepared here.
                if (mPlayerState != 0
                        && mPlayerState != 5
                        && mPlayerState != 7
                        && mPlayerState != 6) {
                    start();
                } else {
                    mAliyunVodPlayer.setAutoPlay(true);
                    if (mAliyunLocalSource != null) {
                        prepareLocalSource(mAliyunLocalSource);
                    }
                }
            }

            @Override
            public void onStopPlay() {
                LogUtils.e("------VideoPlayerView------------onStopPlay----");
                mTipsView.hideAll();
                if (mOnShowNetLoadingListener != null) {
                    mOnShowNetLoadingListener.showLoading(false);
                }
                stop();
                Context context = getContext();
                // The host Activity is closed only when this view's context is an Activity.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onRetryPlay() {
                LogUtils.e("------VideoPlayerView------------onRetryPlay----");
                // Without a network, only a toast is shown. With one, a never-prepared source is
                // prepared again, and otherwise reTry reloads from the bar position.
                if (NetWatchdog.hasNet(getContext())) {
                    if (NetWatchdog.is4GConnected(getContext())) {
                        Toast.makeText(getContext(), "正在用流量播放", Toast.LENGTH_LONG)
                                .show();
                    }
                    if (mAliyunMediaInfo == null) {
                        if (mTipsView != null) {
                            // 隐藏错误提示
                            mTipsView.hideAll();
                        }
                        if (mOnShowNetLoadingListener != null) {
                            mOnShowNetLoadingListener.showLoading(true);
                        } else if (mTipsView != null) {
                            mTipsView.showNetLoadingTipView();
                        }
                        prepareLocalSource(mAliyunLocalSource);
                    } else {
                        reTry();
                    }
                } else {
                    Toast.makeText(getContext(),
                            "网络没有连接", Toast.LENGTH_SHORT).show();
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

    public void setCoverResource(int coverResourceId) {
        if (mCoverView != null) {
            mCoverView.setImageResource(coverResourceId);
            // The cover is shown here only while the player is not in the playing state; the first
            // frame then hides it.
            mCoverView.setVisibility(isPlaying() ? GONE : VISIBLE);
        }

    }

    public void setCoverResource(String coverResourceUrl) {
        // An empty URL leaves the cover unchanged and hidden or shown as before.
        if (mCoverView != null && !TextUtils.isEmpty(coverResourceUrl)) {
            ImageLoader.getInstance().loadImage(getContext(), mCoverView,
                    ImageLoaderOptions.builder(coverResourceUrl).build());
            mCoverView.setVisibility(isPlaying() ? GONE : VISIBLE);
        }
    }

    /**
     * 首帧开始渲染监听
     */
    public void setOnFirstFrameStartListener(
            IPlayer.OnRenderingStartListener onFirstFrameStartListener) {
        this.mOutFirstFrameStartListener = onFirstFrameStartListener;
    }

    public void setOnAutoPlayListener(IPlayer.OnInfoListener listener) {
        this.mOnInfoListener = listener;
    }

    public void setOnSeekCompleteListener(
            IPlayer.OnSeekCompleteListener seekCompleteListener) {
        this.mOuterSeekCompleteListener = seekCompleteListener;
    }

    private void hideErrorTipView() {
        if (mTipsView != null) {
            mTipsView.hideErrorTipView();
        }
    }

    private void onNetDisconnected() {
    }


    public void setBackBtnClickListener(OnBackBtnClickListener listener) {
        this.mOnBackBtnClickListener = listener;
    }

    /**
     * wifi连接转换4g数据连接的回调
     */
    private void onWifiTo4G() {
        // Local files skip the prompt. Otherwise playback pauses only when no error or reload tip
        // is up, so those tips are not replaced by the network prompt.
        if (isLocalFile) {
            return;
        }
        LogUtils.d(TAG, "onWifiTo4G");
        // 走非要求重新加载资源的流程
        if (!mTipsView.isErrorShow() && !mTipsView.isReloadViewShow()) {
            pause();
            mGestureView.hide(ViewAction.HideType.Normal);
            mControlView
                    .hide(com.up360.common.view.videoplayer.ViewAction.HideType.Normal);
            // 隐藏所有非占位提示控件
            if (mTipsView != null) {
                // 隐藏错误提示
                mTipsView.hideAll();
                mTipsView.showNetChangeTipView(true, mCurrentScreenMode);
            }
        }
    }

    /**
     * 4g转换到wifi数据连接的回调
     */
    private void on4GToWifi() {
        LogUtils.d(TAG, "on4GToWifi");
        // 错误那里暂停，所以网络变化的时候需要判定
        if (!mTipsView.isErrorShow()) {
            if (mTipsView != null) {
                mTipsView.hideNetErrorTipView();
            }
        }
    }

    /**
     * Holds the view through a weak reference, so the watchdog does not keep the view alive. Each
     * event is dropped once the view has been collected.
     */
    private static class MyNetChangeListener implements NetWatchdog.NetChangeListener {
        private WeakReference<VideoPlayerView> viewWeakReference;

        public MyNetChangeListener(VideoPlayerView view) {
            viewWeakReference = new WeakReference<VideoPlayerView>(
                    view);
        }

        @Override
        public void onWifiTo4G() {
            VideoPlayerView view = viewWeakReference.get();
            if (view != null) {
                view.onWifiTo4G();
            }
        }

        @Override
        public void on4GToWifi() {
            VideoPlayerView view = viewWeakReference.get();
            if (view != null) {
                view.on4GToWifi();
            }
        }

        @Override
        public void onNetDisconnected() {
            VideoPlayerView view = viewWeakReference.get();
            if (view != null) {
                view.onNetDisconnected();
            }
        }
    }

    /**
     * An inner class, so it reads mNetConnectedListener from the view at event time. A listener
     * set later still takes effect, and the constructor argument is not used.
     */
    private class MyNetConnectedListener implements NetWatchdog.NetConnectedListener {
        public MyNetConnectedListener(VideoPlayerView view) {
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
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

    public void setNetConnectedListener(NetConnectedListener listener) {
        this.mNetConnectedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        this.mOutCompletionListener = listener;
    }

    public void setOnVideoWatchListener(OnVideoWatchListener listener) {
        this.mOnVideoWatchListener = listener;
    }

    public void setOnVideoPositionListener(OnVideoPositionListener listener) {
        this.mOnVideoPositionListener = listener;
    }

    /**
     * 设置静音
     */
    public void mute() {
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.setMute(true);
        }
    }

    /**
     * 取消静音
     */
    public void unMute() {
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.setMute(false);
        }
    }

    public void setScreenModeStatus(AliyunScreenMode screenModeStatus) {
        changeScreenMode(screenModeStatus);
    }

    public void setOnScreenModeListener(OnScreenModeListener screenModeListener) {
        this.mOnScreenModeListener = screenModeListener;
    }

    /**
     * 改变屏幕的模式
     */
    public void changeScreenMode(AliyunScreenMode mode) {
        // The host and the child views are notified even when the mode has not changed.
        if (mode != mCurrentScreenMode) {
            mCurrentScreenMode = mode;
        }
        Context context = getContext();
        // Without an Activity context, orientation and size are left as they are, but the
        // listeners below are still notified.
        if (context instanceof Activity) {
            if (mCurrentScreenMode == AliyunScreenMode.Full) {
                //设置成全屏 横屏
                ((Activity) context)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = LayoutParams.MATCH_PARENT;
                layoutParams.width = LayoutParams.MATCH_PARENT;

            } else if (mCurrentScreenMode == AliyunScreenMode.Small) {
                ((Activity) context)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // Small mode keeps 16:9 for the width left after widthSpace. Example: width 1080
                // and widthSpace 40 give 1040 × 9 / 16 = 585.
                layoutParams.height =(int)((ScreenUtils.getWidth(context)-widthSpace) * 9 / 16.0f);
                layoutParams.width = LayoutParams.MATCH_PARENT;
            }
        }

        if (mOnScreenModeListener != null) {
            mOnScreenModeListener.changeScreenMode(mCurrentScreenMode);
        }
        if (mControlView != null) {
            mControlView.setScreenModeStatus(mCurrentScreenMode);
        }
        if (mTipsView != null) {
            mTipsView.setScreenModeStatus(mCurrentScreenMode);
        }
    }

    public AliyunScreenMode getCurrentScreenMode() {
        return mCurrentScreenMode;
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    public void setOnShowNetLoadingListener(OnShowNetLoadingListener mOnShowNetLoadingListener) {
        this.mOnShowNetLoadingListener = mOnShowNetLoadingListener;
    }

    public void onResume() {
        if (mNetWatchdog != null) {
            // The watchdog is paired with onStop, which stops it again.
            mNetWatchdog.startWatch();
        }
        if (mControlView != null) {
            mControlView.show();
        }
        resumePlayerState();
    }

    public void onStop() {
        LogUtils.e("------VideoPlayerView------------onStop--1--");
        if (mNetWatchdog != null) {
            mNetWatchdog.stopWatch();
        }
        // The host should call this from its own onStop, before onResume restores the state.
        savePlayerState();
    }

    /**
     * 记录播放器的状态
     */
    private void savePlayerState() {
        LogUtils.e("------VideoPlayerView------------savePlayerState--1--" + mAliyunVodPlayer);
        if (mAliyunVodPlayer == null) {
            return;
        }
        // onStop pauses only a video that is playing (3) or about to play (2), and remembers it for
        // the next onResume; pausing sets state 4, so isPlaying() can't tell it then.
        mPlayingOnStop = mPlayerState == 3 || mPlayerState == 2;
        if (mPlayingOnStop) {
            pause();
        }
    }

    /**
     * 恢复播放器的状态
     */
    private void resumePlayerState() {
        if (mAliyunVodPlayer == null) {
            return;
        }
        // Playback resumes only if the video was playing when the screen stopped, so a user pause or
        // the mobile-data prompt holds. A remote source on mobile data stays paused too.
        if (!mPlayingOnStop) {
            return;
        }
        mPlayingOnStop = false;
        if (isLocalSource() || !NetWatchdog.is4GConnected(getContext())) {
            //开始播放
            start();
        } else {
            pause();
        }
    }

    private boolean isLocalSource() {
        // The stream play types (STS, MPS, AUTH, DEFAULT) are never local. For other types, a
        // source with no player or an empty URI is not local.
        if (GlobalPlayerConfig.PLAYTYPE.STS.equals(GlobalPlayerConfig.mCurrentPlayType)
                || GlobalPlayerConfig.PLAYTYPE.MPS.equals(GlobalPlayerConfig.mCurrentPlayType)
                || GlobalPlayerConfig.PLAYTYPE.AUTH.equals(GlobalPlayerConfig.mCurrentPlayType)
                || GlobalPlayerConfig.PLAYTYPE.DEFAULT.equals(GlobalPlayerConfig.mCurrentPlayType)) {
            return false;
        }
        boolean isLocal = false;
        if (mAliyunVodPlayer == null || TextUtils.isEmpty(mAliyunLocalSource.getUri())) {
            return isLocal;
        }
        String scheme = null;
        // The scheme is parsed only for the URL play type. For any other type it stays null, so
        // the source counts as local.
        if (GlobalPlayerConfig.PLAYTYPE.URL.equals(GlobalPlayerConfig.mCurrentPlayType)) {
            scheme = Uri.parse(mAliyunLocalSource.getUri()).getScheme();
        }
        // 路径没有协议头时视为本地资源
        isLocal = scheme == null;
        return isLocal;
    }

    public void setBRButtonText(String btnText) {
        if (mControlView != null) {
            // Sets the button text with a listener that does nothing, replacing any listener set
            // earlier.
            mControlView.setOnBRButtonClickListener(new ControlView.OnBRButtonClickListener() {
                @Override
                public void onClick() {
                }
            }, btnText);
        }
    }

    public void setOnBRButtonClickListener(final OnBRButtonClickListener listener, String btnText) {
        if (mControlView != null) {
            // The host listener is wrapped, so a null listener just makes clicks do nothing.
            mControlView.setOnBRButtonClickListener(new ControlView.OnBRButtonClickListener() {
                @Override
                public void onClick() {
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            }, btnText);
        }
    }

    public void setSingleTabListener(SingleTapListener listener) {
        this.mSingleTapListener = listener;
    }

    public void setOnScreenBrightness(AliyunVodPlayerView.OnScreenBrightnessListener listener) {
        this.mOnScreenBrightnessListener = listener;
    }

    public void setOnPlayStateBtnClickListener(AliyunVodPlayerView.OnPlayStateBtnClickListener listener) {
        this.onPlayStateBtnClickListener = listener;
    }

    public void setScreenBrightness(int screenBrightness) {
        // Starting value for the brightness dialog on the next left-side swipe.
        this.mScreenBrightness = screenBrightness;
    }

    public int getScreenBrightness() {
        return mScreenBrightness;
    }

    /**
     * Built with no Looper argument while the view is constructed, so ticks run on that thread's
     * Looper. The weak reference lets the view be collected while a message is still queued.
     */
    private static class ProgressUpdateTimer extends Handler {
        private WeakReference<VideoPlayerView> viewWeakReference;

        ProgressUpdateTimer(VideoPlayerView view) {
            viewWeakReference = new WeakReference<VideoPlayerView>(
                    view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayerView view = viewWeakReference.get();
            if (view != null) {
                view.handleProgressUpdateMessage(msg);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Called when setLocalSource holds back a remote source because of mobile data.
     */
    public interface Callback {
        void onShowNetChangeTipView();
    }

    /**
     * Called from the player's error callback, after the reload tip is shown.
     */
    public interface LoadFailListener {
        void onLoadFail();
    }

    public interface PlayStateCallback {
        void onStart();

        void onPause();

        void onSeekTo(int position);
    }

    public interface OnScreenBrightnessListener {
        void onScreenBrightness(int brightness);
    }

    /**
     * Called on each progress tick while the position is between 59 and 61 seconds.
     */
    public interface OnVideoWatchListener {
        void onCompletion();
    }

    /**
     * Called on each progress tick, about every 100 ms, while playing and not seeking.
     */
    public interface OnVideoPositionListener {
        void onVideoPosition(int position);
    }

    public interface OnScreenModeListener {
        void changeScreenMode(AliyunScreenMode mode);
    }

    public interface NetConnectedListener {

        /**
         * 当重新连接网络时回调
         */

        void onReNetConnected(boolean isReconnect);

        /**
         * 当网络断开时回调
         */

        void onNetUnConnected();

    }

    /**
     * close comes from the control bar's back button, the tips view's close, and the top bar's
     * back button in Small mode. toPortrait comes only from the top bar's back button in Full
     * mode.
     */
    public interface OnBackBtnClickListener {

        void close();

        void toPortrait();
    }

    /**
     * When set, this takes the place of the tips view's network-loading tip in most paths.
     * onPrepared hides both.
     */
    public interface OnShowNetLoadingListener {

        void showLoading(boolean isShow);
    }

    public interface OnBRButtonClickListener {

        void onClick();
    }

    /**
     * Receives the control bar's visibility after each single tap.
     */
    public interface SingleTapListener {

        void onControlViewShow(boolean isShow);
    }
    public interface OnPlayStateBtnClickListener {
        void onPlayBtnClick(int currentState);
    }

}
