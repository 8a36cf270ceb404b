// Stands in for the video player SDK's player engine (not served by any registry): plays the
// source through android.media.MediaPlayer and reports to the IPlayer listeners on the thread that
// made it: prepared, auto play start, the play and buffered positions (every 500 ms while playing),
// first frame, buffering, seek done, completion and errors.
package com.aliyun.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.UrlSource;

class MediaAliPlayer implements AliPlayer {

    private static final String TAG = "MediaAliPlayer";
    private static final int TICK_MS = 500;

    private final Context context;
    private final Handler handler;
    private MediaPlayer mp;
    private UrlSource source;
    private SurfaceHolder holder;
    private boolean prepared;
    private boolean autoPlay;
    /** start() came before the source was prepared */
    private boolean startWanted;
    /** ms to seek to once prepared, -1 none */
    private long pendingSeek = -1;
    private boolean mute;
    private float volume = 1f;
    private int bufferedPercent;
    /** the first frame (for a source without picture: the first sound) was reported */
    private boolean renderingStarted;

    private OnPreparedListener onPrepared;
    private OnRenderingStartListener onRenderingStart;
    private OnInfoListener onInfo;
    private OnLoadingStatusListener onLoading;
    private OnCompletionListener onCompletion;
    private OnSeekCompleteListener onSeekComplete;
    private OnErrorListener onError;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mp == null || !prepared) {
                return;
            }
            info(InfoCode.CurrentPosition, mp.getCurrentPosition());
            info(InfoCode.BufferedPosition, (long) mp.getDuration() * bufferedPercent / 100);
            if (mp.isPlaying()) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    MediaAliPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    private MediaPlayer player() {
        if (mp == null) {
            mp = new MediaPlayer();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer m) {
                    prepared = true;
                    applyVolume();
                    if (pendingSeek >= 0) {
                        m.seekTo((int) pendingSeek);
                        pendingSeek = -1;
                    }
                    if (onPrepared != null) {
                        onPrepared.onPrepared();
                    }
                    if (autoPlay || startWanted) {
                        startWanted = false;
                        m.start();
                        startTicks();
                        soundOnlyStarted();
                        if (autoPlay) {
                            info(InfoCode.AutoPlayStart, 0);
                        }
                    }
                }
            });
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer m, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        renderingStarted();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && onLoading != null) {
                        onLoading.onLoadingBegin();
                        onLoading.onLoadingProgress(bufferedPercent, 0);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && onLoading != null) {
                        onLoading.onLoadingEnd();
                    }
                    return false;
                }
            });
            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer m, int percent) {
                    bufferedPercent = percent;
                }
            });
            mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer m) {
                    if (onSeekComplete != null) {
                        onSeekComplete.onSeekComplete();
                    }
                    handler.post(tick);
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    handler.removeCallbacks(tick);
                    info(InfoCode.CurrentPosition, m.getDuration());
                    if (onCompletion != null) {
                        onCompletion.onCompletion();
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer m, int what, int extra) {
                    prepared = false;
                    error(ErrorCode.ERROR_UNKNOWN, "播放出错(" + what + "," + extra + ")");
                    return true;
                }
            });
        }
        return mp;
    }

    private void info(InfoCode code, long value) {
        if (onInfo != null) {
            InfoBean bean = new InfoBean();
            bean.setCode(code);
            bean.setExtraValue(value);
            onInfo.onInfo(bean);
        }
    }

    private void error(ErrorCode code, String msg) {
        handler.removeCallbacks(tick);
        if (onError != null) {
            ErrorInfo e = new ErrorInfo();
            e.setCode(code);
            e.setMsg(msg);
            onError.onError(e);
        }
    }

    private void renderingStarted() {
        if (!renderingStarted) {
            renderingStarted = true;
            if (onRenderingStart != null) {
                onRenderingStart.onRenderingStart();
            }
        }
    }

    /** A source without picture never renders a frame: its playback start counts as the first frame. */
    private void soundOnlyStarted() {
        if (mp != null && mp.getVideoWidth() == 0) {
            renderingStarted();
        }
    }

    private void startTicks() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    private void applyVolume() {
        if (mp != null) {
            float v = mute ? 0f : volume;
            mp.setVolume(v, v);
        }
    }

    private void applyDisplay() {
        if (mp != null && holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
            try {
                mp.setDisplay(holder);
            } catch (RuntimeException e) {
                Log.w(TAG, "setDisplay: " + e);
            }
        }
    }

    @Override
    public void setDataSource(UrlSource source) {
        this.source = source;
    }

    @Override
    public void prepare() {
        handler.removeCallbacks(tick);
        prepared = false;
        bufferedPercent = 0;
        renderingStarted = false;
        String uri = source == null ? null : source.getUri();
        if (uri == null || uri.isEmpty()) {
            error(ErrorCode.ERROR_LOADING_TIMEOUT, "没有播放地址");
            return;
        }
        try {
            MediaPlayer m = player();
            m.reset();
            if (uri.contains("://")) {
                m.setDataSource(context, Uri.parse(uri));
            } else {
                m.setDataSource(uri);
            }
            applyDisplay();
            m.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "prepare " + uri + ": " + e);
            error(ErrorCode.ERROR_LOADING_TIMEOUT, "无法打开视频");
        }
    }

    @Override
    public void reload() {
        if (pendingSeek < 0 && mp != null && prepared) {
            pendingSeek = mp.getCurrentPosition();
        }
        startWanted = true;
        prepare();
    }

    @Override
    public void start() {
        if (mp != null && prepared) {
            mp.start();
            startTicks();
            soundOnlyStarted();
        } else {
            startWanted = true;
        }
    }

    @Override
    public void pause() {
        startWanted = false;
        if (mp != null && prepared && mp.isPlaying()) {
            mp.pause();
        }
        handler.removeCallbacks(tick);
    }

    @Override
    public void stop() {
        startWanted = false;
        handler.removeCallbacks(tick);
        if (mp != null && prepared) {
            mp.stop();
        }
        prepared = false;
    }

    @Override
    public void release() {
        handler.removeCallbacks(tick);
        if (mp != null) {
            mp.release();
            mp = null;
        }
        prepared = false;
    }

    @Override
    public void seekTo(long position) {
        seekTo(position, SeekMode.Inaccurate);
    }

    @Override
    public void seekTo(long position, SeekMode mode) {
        if (mp != null && prepared) {
            mp.seekTo(position, mode == SeekMode.Accurate ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
        } else {
            pendingSeek = Math.max(0, position);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        this.holder = holder;
        applyDisplay();
    }

    @Override
    public void surfaceChanged() {
        applyDisplay();
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    @Override
    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
        applyVolume();
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public long getDuration() {
        return mp != null && prepared ? mp.getDuration() : 0;
    }

    @Override
    public MediaInfo getMediaInfo() {
        if (mp == null || !prepared) {
            return null;
        }
        // The MediaInfo built here carries only the duration, while the SDK player's MediaInfo
        // also describes the source's tracks and title.
        MediaInfo info = new MediaInfo();
        info.setDuration(mp.getDuration());
        return info;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    /**
     * The listener is dropped, so its onChangedSuccess and onChangedFail are never called, unlike
     * the SDK player, which calls one of them after a track switch.
     */
    @Override
    public void setOnTrackChangedListener(OnTrackChangedListener l) {
        // a URL source has a single track: no track changes to report
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener l) {
        onRenderingStart = l;
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener l) {
        onLoading = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }
}
