/*
 * Plays one video URL full screen and reports through the activity result whether it was watched.
 * The URL, and an optional label for a bottom-right button, arrive as extras set by the start
 * overloads. initData reads them and wires up the player, its loading overlay and a bright-screen
 * wake lock. Completion only sets RESULT_OK; the screen stays open until the user leaves through
 * back, the player's close callback or the labelled button, which also sets RESULT_OK.
 */
package com.up360.student.android.activity.ui.homework2.microlecture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.aliyun.player.IPlayer;
import com.aliyun.player.aliyunplayerbase.util.NetWatchdog;
import com.aliyun.player.aliyunplayerbase.util.ScreenUtils;
import com.up360.common.view.videoplayer.tipsview.LoadingView;
import com.up360.common.widget.VideoPlayerView;
import com.aliyun.player.source.UrlSource;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;

/**
 * 视频播放器
 */
public class VideoPlay extends BaseActivity {

    @ViewInject(R.id.loading)
    private LoadingView mNetLoadingView;

    @ViewInject(R.id.video_player_view)
    private VideoPlayerView mVideoPlayerView;

    /**
     * Acquired in initData to keep the screen bright while playing, and released in onPause when
     * still held.
     */
    private PowerManager.WakeLock wakeLock;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ui_h2_microlecture_videoplay);
        ViewUtils.inject(this);
        init();
    }

    public static void start(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, VideoPlay.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Supplying btnTxt makes initData add a bottom-right button with that label; the other
     * overload leaves it out.
     */
    public static void start(Activity activity, String url, String btnTxt, int requestCode) {
        Intent intent = new Intent(activity, VideoPlay.class);
        intent.putExtra("url", url);
        intent.putExtra("btn_txt", btnTxt);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {
        // A failed load hides the overlay so the loading indicator does not stay up after the
        // failure.
        mVideoPlayerView.setLoadFailListener(new VideoPlayerView.LoadFailListener() {
            @Override
            public void onLoadFail() {
                mNetLoadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        Bundle b = getIntent().getExtras();
        // Missing extras or an empty url fall back to a fixed sample address; btn_txt defaults to
        // empty, which leaves the extra button off.
        String url = "", btnTxt = "";
        if (b!=null){
            url = b.getString("url");
            btnTxt = b.getString("btn_txt", "");
        }
        if (TextUtils.isEmpty(url)) {
            url = "https://media.example/sample-video.mp4";
        }
        mNetLoadingView.setOnlyLoading();
        // 移动网络下隐藏加载提示，否则显示加载提示
        if (NetWatchdog.is4GConnected(context)) {
            mNetLoadingView.setVisibility(View.GONE);
        } else {
            if (mNetLoadingView.getVisibility() != View.VISIBLE) {
                mNetLoadingView.setVisibility(View.VISIBLE);
            }
        }

        UrlSource urlSource = new UrlSource();
        urlSource.setUri(url);
        mVideoPlayerView.setAutoPlay(true);
        mVideoPlayerView.setLocalSource(urlSource);
        //设置手机返回按键时关闭界面
        mVideoPlayerView.setBackBtnClickListener(new VideoPlayerView.OnBackBtnClickListener() {
            @Override
            public void close() {
                // The player is released before finish so that playback stops at once.
                mVideoPlayerView.onDestroy();
                finish();
            }

            @Override
            public void toPortrait() {
            }
        });

        //视频加载完成后
        mVideoPlayerView.setOnFirstFrameStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                mNetLoadingView.setVisibility(View.GONE);
            }
        });
        //播放完成后
        mVideoPlayerView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Both completion callbacks only set RESULT_OK without finishing; the result
                // reaches the caller whenever the screen closes, and Homepage treats it as
                // watched.
                setResult(RESULT_OK);
            }
        });
        mVideoPlayerView.setOnVideoWatchListener(new VideoPlayerView.OnVideoWatchListener() {
            @Override
            public void onCompletion() {
                setResult(RESULT_OK);
            }
        });

        if (!TextUtils.isEmpty(btnTxt)) {
            mVideoPlayerView.setOnBRButtonClickListener(new VideoPlayerView.OnBRButtonClickListener() {
                @Override
                public void onClick() {
                    setResult(RESULT_OK);
                    finish();
                }
            }, btnTxt);
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "up360:videoplay");
        // Acquired without a timeout; onPause is the only place that releases it, and nothing here
        // acquires it again on resume.
        wakeLock.acquire();

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The player is released before the default back handling finishes the activity.
        mVideoPlayerView.onDestroy();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.pause();
        }
        // The isHeld check keeps release from running on a lock that is no longer held, which
        // would throw.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onPause();
    }

    /**
     * Toggles orientation based on the current configuration; the View argument is unused. Going
     * to portrait gives the player full width and a 16:9 height, e.g. a 1080-pixel screen width
     * gives 607; going to landscape fills the parent. An undefined orientation changes nothing.
     */
    public void change(View view) {
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup.LayoutParams layoutParams = mVideoPlayerView.getLayoutParams();
            layoutParams.height = (int) (ScreenUtils.getWidth(context) * 9.0f / 16);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoPlayerView.setLayoutParams(layoutParams);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ViewGroup.LayoutParams layoutParams = mVideoPlayerView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoPlayerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onEyeshield() {
        // Playback pauses whenever the base class triggers this hook, after the base handling has
        // run.
        super.onEyeshield();
        if (mVideoPlayerView != null) {
            mVideoPlayerView.pause();
        }
    }
}
