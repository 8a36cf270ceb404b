// Stands in for the video player SDK's IPlayer (not served by any registry): the player calls and
// the listeners the app's player views use. AliPlayerFactory hands out a working player on
// android.media.MediaPlayer.
package com.aliyun.player;

import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;

public interface IPlayer {

    /** Accurate seeks land on the exact time, Inaccurate ones on the nearest key frame before it. */
    enum SeekMode {
        Accurate, Inaccurate
    }

    void setDataSource(UrlSource source);

    void prepare();

    /** Prepares the current source again and goes on from where it was. */
    void reload();

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(long position);

    void seekTo(long position, SeekMode mode);

    void setAutoPlay(boolean autoPlay);

    void setDisplay(SurfaceHolder holder);

    void surfaceChanged();

    void setMute(boolean mute);

    /** 0..1 */
    void setVolume(float volume);

    float getVolume();

    /** ms; 0 before the source is prepared */
    long getDuration();

    MediaInfo getMediaInfo();

    void setOnPreparedListener(OnPreparedListener l);

    void setOnTrackChangedListener(OnTrackChangedListener l);

    void setOnRenderingStartListener(OnRenderingStartListener l);

    void setOnInfoListener(OnInfoListener l);

    void setOnLoadingStatusListener(OnLoadingStatusListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnSeekCompleteListener(OnSeekCompleteListener l);

    void setOnErrorListener(OnErrorListener l);

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnTrackChangedListener {
        void onChangedSuccess(TrackInfo trackInfo);

        void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo);
    }

    interface OnRenderingStartListener {
        void onRenderingStart();
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingProgress(int percent, float netSpeed);

        void onLoadingEnd();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }
}
