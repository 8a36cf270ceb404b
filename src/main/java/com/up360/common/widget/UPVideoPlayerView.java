/*
 * Wraps a VideoPlayerView in an inflated layout with a loading indicator. The container is a
 * full-width 16:9 strip in small mode and fills its parent in full-screen mode. initView builds
 * the view tree once, at construction. It wires the player's listeners to resize the container,
 * show or hide the loading view, or forward events to the callbacks a host registers through the
 * setters. The setUrl and setData methods store the address and rebuild the source right away, so
 * the last call decides what plays.
 */
package com.up360.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode;
import com.aliyun.player.aliyunplayerbase.util.ScreenUtils;
import com.aliyun.player.source.UrlSource;
import com.blankj.utilcode.util.LogUtils;
import com.up360.common.R;
import com.up360.common.view.videoplayer.subtitle.SubtitlesModel;
import com.up360.common.view.videoplayer.tipsview.LoadingView;

import java.util.ArrayList;

public class UPVideoPlayerView extends RelativeLayout {
    private final String TAG = "UPVideoPlayerView";
    /**
     * Horizontal spacing in pixels, taken from the widthSpace attribute and defaulting to 0. It is
     * subtracted from the screen width before the 16:9 height is computed.
     */
    private float widthSpace = 0;
    private Context mContext;
    private FrameLayout flVideoLayout;
    private VideoPlayerView mVideoPlayerView;
    private View parentView;
    /**
     * Default address used until setUrl or setData receives a non-empty one. A null or empty
     * address leaves the previous value in place.
     */
    private String mUrl = "https://media.example/sample.mp4";
    /**
     * Passed with each UrlSource to VideoPlayerView.setLocalSource. Only setUrl(String, boolean)
     * changes it, so the other loaders reuse whatever value was last set.
     */
    private boolean isLocalFile = false;
    /**
     * Host callbacks stay null until their setters run, and every forwarding site checks for null
     * first.
     */
    private Callback mCallback;
    private OnVideoPositionListener mOnVideoPositionListener;
    private SingleTapListener mSingleTapListener;
    private LoadingView mLoadingView;
    public UPVideoPlayerView(Context context) {
        this(context, null);
    }
    public UPVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public void hideControlView() {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.hideControlView();
        }
    }
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // getDimension converts the XML dimension to pixels, so widthSpace is always in pixels
        // whatever unit the layout uses.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UPVideoPlayerView, defStyleAttr, 0);
        widthSpace = typedArray.getDimension(R.styleable.UPVideoPlayerView_widthSpace, 0);

        // When landscape is true, the container keeps its default layout params and no Small
        // screen mode is set here.
        boolean landscape = typedArray.getBoolean(R.styleable.UPVideoPlayerView_landscape, false);
        this.mContext = context;
        // The layout is inflated with a null root and then added with addView. RelativeLayout
        // therefore assigns default RelativeLayout.LayoutParams, which the later casts depend on.
        parentView = LayoutInflater.from(context).inflate(R.layout.up_video_player_view, null);
        addView(parentView);
        flVideoLayout = (FrameLayout) parentView.findViewById(R.id.video_layout);
        // The player gets this view's attrs, so it can read its own attributes from the same XML
        // element.
        mVideoPlayerView = new VideoPlayerView(context, attrs);
        flVideoLayout.addView(mVideoPlayerView);
        mLoadingView = (LoadingView) parentView.findViewById(R.id.loading);

        if (!landscape) {
            // 16:9 player height based on the screen width minus the configured spacing
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentView.getLayoutParams();
            // For example, a 1080 px wide screen with widthSpace 40 gives (1080 - 40) * 9 / 16 =
            // 585 px. The int cast drops any fraction.
            layoutParams.height = (int) ((ScreenUtils.getWidth(mContext) - widthSpace) * 9.0f / 16);
            // -1 is MATCH_PARENT, so the strip spans the full width of this view.
            layoutParams.width = -1;
            parentView.setLayoutParams(layoutParams);
            mVideoPlayerView.setScreenModeStatus(AliyunScreenMode.Small);
        }
        // Close destroys the player before notifying the host. toPortrait reuses toSmall instead
        // of changing layout params directly.
        mVideoPlayerView.setBackBtnClickListener(new VideoPlayerView.OnBackBtnClickListener() {
            @Override
            public void close() {
                mVideoPlayerView.onDestroy();
                if (mCallback != null) {
                    mCallback.close();
                }
            }

            @Override
            public void toPortrait() {
                toSmall();
            }
        });
        // Completion is only forwarded; this view does not reset or replay anything itself.
        mVideoPlayerView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (mCallback != null) {
                    mCallback.onCompletion();
                }
            }
        });
        mVideoPlayerView.setOnScreenModeListener(new VideoPlayerView.OnScreenModeListener() {
            @Override
            public void changeScreenMode(AliyunScreenMode screenMode) {
                // Full mode makes the container match its parent in both directions. Any other
                // mode recomputes the same 16:9 height used at construction, from the current
                // screen width.
                if (screenMode == AliyunScreenMode.Full) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentView.getLayoutParams();
                    layoutParams.height = -1;
                    layoutParams.width = -1;
                    parentView.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentView.getLayoutParams();
                    layoutParams.height = (int) ((ScreenUtils.getWidth(mContext) - widthSpace) * 9.0f / 16);
                    layoutParams.width = -1;
                    parentView.setLayoutParams(layoutParams);
                }
                // The host is notified only after the container has been resized.
                if (mCallback != null) {
                    mCallback.changeScreenMode(screenMode);
                }
            }
        });
        // A failed load hides the loading indicator so it does not spin over an error state.
        mVideoPlayerView.setLoadFailListener(new VideoPlayerView.LoadFailListener() {
            @Override
            public void onLoadFail() {
                LogUtils.e(TAG,"UPVideoPlayerView onLoadFail showLoading false");
                mLoadingView.setVisibility(GONE);
            }
        });
        // Showing the network-change tip also hides the loading indicator, so the two do not
        // overlap.
        mVideoPlayerView.setCallback(new VideoPlayerView.Callback() {
            @Override
            public void onShowNetChangeTipView() {
                LogUtils.e(TAG,"UPVideoPlayerView onShowNetChangeTipView showLoading false");
                mLoadingView.setVisibility(GONE);
            }
        });
        mVideoPlayerView.setOnShowNetLoadingListener(new VideoPlayerView.OnShowNetLoadingListener() {
            @Override
            public void showLoading(boolean visible) {
                LogUtils.e("videodebug","UPVideoPlayerView showLoading " + visible);
                // The indicator directly mirrors the flag the player reports.
                if (visible) {
                    mLoadingView.setVisibility(VISIBLE);
                }else {
                    mLoadingView.setVisibility(GONE);
                }
            }
        });
        mVideoPlayerView.setOnVideoPositionListener(new VideoPlayerView.OnVideoPositionListener() {
            @Override
            public void onVideoPosition(int currentPosition) {
                LogUtils.e(TAG, "----------------------onVideoPosition-----------------" + mVideoPlayerView.isPlaying() + "=======" + currentPosition);
                // Positions are forwarded only while isPlaying is true, so reports that arrive
                // while the player is paused or stopped never reach the host.
                if (mOnVideoPositionListener != null && mVideoPlayerView.isPlaying()) {
                    mOnVideoPositionListener.onVideoPosition(currentPosition);
                }
            }
        });
        // No-op handlers are installed here; a host can pass its own through setPlayStateCallback.
        mVideoPlayerView.setPlayStateCallback(new VideoPlayerView.PlayStateCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onSeekTo(int position) {

            }
        });
        // Forwards whether the player's controls were shown or hidden after a tap.
        mVideoPlayerView.setSingleTabListener(new VideoPlayerView.SingleTapListener() {
            @Override
            public void onControlViewShow(boolean isShow) {
                if (mSingleTapListener != null) {
                    mSingleTapListener.onControlViewShow(isShow);
                }
            }
        });
    }

    /**
     * An empty url keeps the stored address, but the source is still rebuilt and handed to the
     * player on every call.
     */
    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.mUrl = url;
        }
        setLocalSource();
    }

    /**
     * Unlike setUrl(String), this overload also records isLocalFile, which later reloads keep
     * using.
     */
    public void setUrl(String url, boolean isLocalFile) {
        if (!TextUtils.isEmpty(url)) {
            this.mUrl = url;
        }
        this.isLocalFile = isLocalFile;
        setLocalSource();
    }

    public void setData(String url, String subTitle) {
        if (!TextUtils.isEmpty(url)) {
            this.mUrl = url;
        }
        // An empty subtitle string skips setSubtitle entirely, before the source is reloaded.
        if (!TextUtils.isEmpty(subTitle)) {
            mVideoPlayerView.setSubtitle(subTitle);
        }
        setLocalSource();
    }


    public void setData(String url, ArrayList<SubtitlesModel> subTitleList) {
        if (!TextUtils.isEmpty(url)) {
            this.mUrl = url;
        }
        // The list is passed through without checks, so a null or empty list reaches the player as
        // is.
        mVideoPlayerView.setSubtitle(subTitleList);
        setLocalSource();
    }

    public void setCoverResource(int resources) {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.setCoverResource(resources);
        }
    }

    public void setCoverResource(String url) {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.setCoverResource(url);
        }
    }


    /**
     * Builds a fresh UrlSource from mUrl on each call and passes the current isLocalFile flag with
     * it.
     */
    private void setLocalSource() {
        UrlSource urlSource = new UrlSource();
        LogUtils.e(mUrl + "===========setLocalSource=========");
        urlSource.setUri(mUrl);
        mVideoPlayerView.setLocalSource(urlSource, isLocalFile);
    }

    public boolean isFull() {
        // Reports only whether the player's current mode is Full; every other mode counts as not
        // full.
        return mVideoPlayerView.getCurrentScreenMode() == AliyunScreenMode.Full;
    }

    public void toSmall() {
        mVideoPlayerView.changeScreenMode(AliyunScreenMode.Small);
    }


    public void toFull() {
        mVideoPlayerView.changeScreenMode(AliyunScreenMode.Full);
    }

    public void pause() {
        LogUtils.e(TAG,"------UPVideoPlayerView------------pause----");
        if (mVideoPlayerView != null) {
            // Does nothing when the player is not playing.
            if (mVideoPlayerView.isPlaying()) {
                mVideoPlayerView.pause();
            }
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        if (mVideoPlayerView != null) mVideoPlayerView.setAutoPlay(autoPlay);
    }

    /**
     * Rather than resuming the player directly, start hides the loader, turns autoplay on and
     * reloads the source from mUrl. Autoplay stays enabled afterwards.
     */
    public void start() {
        LogUtils.e("------UPVideoPlayerView------------start----");
        if (mVideoPlayerView != null) {
            mLoadingView.setVisibility(GONE);
            mVideoPlayerView.setAutoPlay(true);
            setLocalSource();
        }
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void setOnVideoPositionListener(OnVideoPositionListener onVideoPositionListener) {
        this.mOnVideoPositionListener = onVideoPositionListener;
    }

    public void setSingleTabListener(SingleTapListener listener) {
        this.mSingleTapListener = listener;
    }

    public interface OnVideoPositionListener {
        void onVideoPosition(int position);
    }

    public interface Callback {
        void close();

        void onCompletion();

        void changeScreenMode(AliyunScreenMode screenMode);
    }

    public interface SingleTapListener {
        void onControlViewShow(boolean status);
    }

    /**
     * Unlike most methods here, these pass-throughs do not null-check mVideoPlayerView.
     */
    public void setOnFirstFrameStartListener(IPlayer.OnRenderingStartListener listener) {
        mVideoPlayerView.setOnFirstFrameStartListener(listener);
    }

    public void setPlayStateCallback(VideoPlayerView.PlayStateCallback playStateCallback) {
        mVideoPlayerView.setPlayStateCallback(playStateCallback);
    }
    public void onResume() {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.onResume();
        }
    }

    public void onStop() {
        LogUtils.e(TAG,mVideoPlayerView + "--------------onStop--------");
        if (mVideoPlayerView != null) {
            mVideoPlayerView.onStop();
        }
    }

    /**
     * The host callback and position listener are cleared before the player is destroyed, so later
     * player events are not forwarded to them.
     */
    public void onDestroy() {
        if (mVideoPlayerView != null) {
            mCallback = null;
            mOnVideoPositionListener = null;
            mVideoPlayerView.onDestroy();
        }
    }

    public void seekTo(int position) {
        if (mVideoPlayerView != null) {
            LogUtils.e(TAG,"-----seekTo------"+position);
            // The position is passed on unchanged; its unit is whatever VideoPlayerView.seekTo
            // expects.
            mVideoPlayerView.seekTo(position);
        }
    }
    public void rePlay() {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.rePlay();
        }
    }

    public void mute() {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.mute();
        }
    }

    public void unMute() {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.unMute();
        }
    }
}
