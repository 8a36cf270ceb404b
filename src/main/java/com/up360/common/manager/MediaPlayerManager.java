/*
 * Plays a list of audio sources one after another through a single MediaPlayer, waiting delayTime
 * milliseconds between tracks and reporting progress through PlayCallback. A public play call
 * stores the list and index and calls startDownload. startDownload prepares the current entry
 * asynchronously from a bundled asset, a downloaded cache file or a URI. onPrepared starts the
 * track, and onCompletion calls the private play(), whose timer advances index and calls
 * startDownload again. Two fields share the state: mMediaStatus follows what the MediaPlayer is
 * really doing, while mPlayStatus holds what the caller asked for, so a pause that arrives while
 * preparing or between tracks is kept.
 */
package com.up360.common.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 媒体播放器
 */
public class MediaPlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    /**
     * Cache directory of the context, set in init; downloaded files are stored here under the last
     * path segment of their URL.
     */
    private String FilePath;
    private ArrayList<String> paths;//音频地址列表

    private Timer timer;
    private TimerTask timerTask;
    private int index;//当前播放位置
    private PlayStatus mMediaStatus;//当前媒体播放器状态
    private PlayStatus mPlayStatus;//当前播放器状态，准备和播放过程中都是播放状态，暂停和完成都是暂停、停止状态
    private PlayCallback mPlayCallback;
    /**
     * Handler on the main looper; Timer tasks and finished downloads post through it so index and
     * the player are changed on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private boolean isShowlog = true;
    /**
     * Gap in milliseconds between the end of one track and the start of the next; start() during a
     * gap sets it to 500 and it stays there.
     */
    private long delayTime = 1000;

    /**
     * PREPARED marks a player whose data source is set and whose prepareAsync is pending; the
     * other names are used as they stand.
     */
    public enum PlayStatus {
        PREPARED, PLAYIND, PAUSED, STOPED, ERROR
    }

    public MediaPlayerManager(Context context) {
        mContext = context;
        init();
    }

    /**
     * 初始化播放器
     */
    private void init() {
        FilePath = mContext.getCacheDir().getPath();
        mMediaPlayer = new MediaPlayer();
        // 监听音频播放错误
        mMediaPlayer.setOnErrorListener(this);
        // 监听音频播放完成
        mMediaPlayer.setOnCompletionListener(this);
        // 监听音频播放的准备工作
        mMediaPlayer.setOnPreparedListener(this);
        // 设置多媒体流类型（音乐流 AudioManager.STREAM_MUSIC）
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

    }

    /**
     * 自动开始播放
     *
     * @param paths 播放地址列表
     * @param index 开始播放位置
     */
    public void play(ArrayList<String> paths, int index) {
        if (paths != null && paths.size() > 0) {
            stop();
            this.paths = paths;
            // Assigned after stop(), which zeroes index; an index at or beyond the list size
            // leaves everything stopped and starts nothing.
            this.index = index;
            if (index < paths.size()) {
                startDownload();
            }
        } else {
            if (mPlayCallback != null) {
                mPlayCallback.onError("地址列表异常");
            }
        }
    }

    /**
     * 自动开始播放
     *
     * @param path 播放地址
     */
    public void play(String path) {
        // Wraps the single path in a fresh one-item list; index is already 0 from stop().
        stop();
        paths = new ArrayList<String>();
        paths.add(path);
        startDownload();
    }

    /**
     * 暂停
     */
    public void pause() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Only a playing MediaPlayer is paused; when stopped, preparing or in error only the
        // visible status changes, and onPrepared holds a pending track.
        if (mMediaStatus == PlayStatus.PLAYIND) {
            mMediaPlayer.pause();
            mMediaStatus = PlayStatus.PAUSED;
        }
        mPlayStatus = PlayStatus.PAUSED;
        log("暂停播放！");
    }

    /**
     * 开始
     */
    public void start() {
        if (mMediaStatus == PlayStatus.PAUSED) {
            mMediaPlayer.start();
            mMediaStatus = PlayStatus.PLAYIND;
        } else if (mMediaStatus == PlayStatus.STOPED) {
            setDelayTime(500);
            if (mPlayStatus == PlayStatus.STOPED && paths != null && index < paths.size()) {
                startDownload();
            } else {
                play();
            }
        }
        // For a track still preparing, only this line acts: onPrepared then starts it instead of
        // holding it.
        mPlayStatus = PlayStatus.PLAYIND;
    }

    // 播放下一个
    private void play() {
        // index+1 is compared so that after the last of 3 entries (index 2) the list ends with
        // stop() and onFinish instead of scheduling.
        if (paths != null && index + 1 < paths.size()) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The task runs on the Timer thread and posts here; it advances only
                            // if the caller still wants playback, and ERROR is accepted so a
                            // failed track is skipped.
                            if (mPlayStatus == PlayStatus.PLAYIND || mPlayStatus == PlayStatus.ERROR) {
                                index++;
                                startDownload();
                            }
                        }
                    });
                }
            };
            // stop() and pause() cancel and null the timer, so a new one is created after either;
            // a cancelled Timer cannot schedule again.
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(timerTask, delayTime);
        } else {
            stop();
            if (mPlayCallback != null) {
                mPlayCallback.onFinish();
            }
        }
    }

    /**
     * 开始下载播放
     */
    private void startDownload() {
        // An http entry first looks for a bundled asset under audios/ with the same file name,
        // e.g. .../a/b.mp3 becomes audios/b.mp3; only when openFd throws is the file downloaded.
        if (paths.get(index).startsWith("http")) {//是网络资源
            String resName = paths.get(index).substring(paths.get(index).lastIndexOf('/') + 1);
            AssetManager am = mContext.getResources().getAssets();
            AssetFileDescriptor fileDescriptor = null;
            try {
                fileDescriptor = am.openFd("audios/" + resName);
                // stop() 会把播放位置归零，这里保留当前位置
                int current = index;
                stop();
                index = current;
                // Needed because stop() resets the player only while it is playing.
                mMediaPlayer.reset();
                // 设置数据源
                mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                mMediaStatus = PlayStatus.PREPARED;
                mPlayStatus = PlayStatus.PLAYIND;
                // 准备（异步）
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // Marks the pending track so onSuccess can tell it apart from a stop() made during
                // the download.
                mMediaStatus = PlayStatus.PREPARED;
                downloadFile(paths.get(index), new DownloadCallback() {
                    @Override
                    public void onSuccess(final File file) {
                        // Runs on the main thread after the download, or synchronously when the
                        // file is already cached; a stop() during the download sets STOPED and
                        // this check drops the result.
                        if (mMediaStatus == PlayStatus.PREPARED || mMediaStatus == PlayStatus.PLAYIND) {
                            try {
                                // stop() 会把播放位置归零，这里保留当前位置
                                int current = index;
                                // Read before stop(), which overwrites mPlayStatus; a pause made
                                // during the download carries over and onPrepared then holds the
                                // track.
                                boolean paused = mPlayStatus == PlayStatus.PAUSED;
                                stop();
                                index = current;
                                mMediaPlayer.reset();
                                // 设置数据源
                                mMediaPlayer.setDataSource(file.getAbsolutePath());
                                mMediaStatus = PlayStatus.PREPARED;
                                mPlayStatus = paused ? PlayStatus.PAUSED : PlayStatus.PLAYIND;
                                // 准备（异步）
                                mMediaPlayer.prepareAsync();
                            } catch (IOException e) {
                                // The cached file is deleted so it is downloaded again next time
                                // instead of being found by the exists check.
                                file.delete();
                                onResError(e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        if (mPlayCallback != null) {
                            mPlayCallback.onError(msg);
                        }
                    }
                });
            }
        } else {
            try {
                // A non-http entry is parsed as a URI and given to the player together with the
                // context.
                mMediaPlayer.reset();
                // 设置数据源
                mMediaPlayer.setDataSource(mContext, Uri.parse(paths.get(index)));
                mMediaStatus = PlayStatus.PREPARED;
                mPlayStatus = PlayStatus.PLAYIND;
                // 准备（异步）
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                onResError(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports and logs a data source failure; only mMediaStatus becomes ERROR, and mPlayStatus
     * keeps its value.
     */
    private void onResError(String msg) {
        if (mPlayCallback != null) {
            mPlayCallback.onError(" 资源出错：" + msg);
        }
        log(index + " 资源出错：" + msg);
        mMediaStatus = PlayStatus.ERROR;
    }

    /**
     * 停止
     */
    public void stop() {
        index = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The player is stopped and reset only while playing; a paused or preparing player keeps
        // its state until the next startDownload resets it.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }
        mMediaStatus = PlayStatus.STOPED;
        mPlayStatus = PlayStatus.STOPED;
        log("停止播放！");
    }

    /**
     * 释放播放器，界面销毁时调用，之后不能再播放
     */
    public void release() {
        stop();
        mMediaPlayer.release();
    }

    /**
     * 设置间隔时间，即播放器播放下一个音频的间隔时间
     *
     * @param delayTime 间隔时间（毫秒）
     */
    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * Every message goes out at error level under the class's simple name.
     */
    private void log(String msg) {
        if (isShowlog) {
            Log.e(MediaPlayerManager.class.getSimpleName(), msg);
        }
    }

    /**
     * 下载音频文件
     */
    private void downloadFile(final String url, final DownloadCallback downloadCallback) {
        // The cache name is the URL's last path segment, so two URLs ending in the same name share
        // one file.
        final File file = new File(FilePath + File.separator + url.substring(url.lastIndexOf('/') + 1));
        // A cached file makes onSuccess run synchronously on the caller's thread, before
        // downloadFile returns.
        if (file.exists()) {
            downloadCallback.onSuccess(file);
        } else {
            // 下载的初始化，下载失败信息的提示等
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL apkUrl = new URL(url);
                        HttpURLConnection conn = (HttpURLConnection) apkUrl.openConnection();
                        conn.setRequestMethod("GET");
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        conn.setRequestProperty("Charset", "UTF-8");
                        conn.setDoInput(true);
                        conn.connect();
                        // Content length from the response header, used by the size check below
                        // and by the progress percentage.
                        final int fileLength = conn.getContentLength();
                        // The file did not exist when the thread started, so this check matters
                        // only if it appeared in between.
                        if (file.exists() && file.length() != fileLength) {
                            file.delete();
                        }
                        if (!file.exists()) {
                            file.createNewFile();
                            InputStream is = conn.getInputStream();
                            FileOutputStream fos = new FileOutputStream(file);
                            int downLoadFileSize = 0;
                            byte[] buffer = new byte[1024];
                            int len;
                            // Copies in 1024-byte chunks and logs a percentage, e.g. after 512 of
                            // 2048 bytes it logs 25.
                            while ((len = is.read(buffer)) != -1) {
                                downLoadFileSize += len;
                                fos.write(buffer, 0, len);
                                // 更新进度
                                log("正在下载……"
                                        + ((downLoadFileSize * 100) / fileLength));
                            }
                            fos.close();
                        }
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadCallback.onSuccess(file);
                            }
                        });
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        // Deletes a partial file so the exists check does not later treat it as
                        // complete.
                        file.delete();
                        downloadCallback.onFailed(e.getMessage());
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        downloadCallback.onFailed(e.getMessage());
                    }
                }
            }).start();
        }
    }

    public void setShowlog(boolean showlog) {
        isShowlog = showlog;
    }

    public void setPlayCallback(PlayCallback playCallback) {
        mPlayCallback = playCallback;
    }

    /**
     * Returns the caller-facing status, not the MediaPlayer's own.
     */
    public PlayStatus getPlayStatus() {
        return mPlayStatus;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a prepared event unless a track is pending; a stop() while preparing sets STOPED
        // and the track is not started.
        if (mMediaStatus == PlayStatus.PREPARED) {
            // Paused while preparing: the track is held as PAUSED so start() resumes it with
            // mMediaPlayer.start().
            if (mPlayStatus == PlayStatus.PAUSED) {
                mMediaStatus = PlayStatus.PAUSED;
                return;
            }
            mp.start(); // 开始播放
            log("音频准备完毕，开始播放");
            mMediaStatus = PlayStatus.PLAYIND;
            mPlayStatus = PlayStatus.PLAYIND;
            if (mPlayCallback != null) {
                mPlayCallback.startPlay(index);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mPlayCallback != null) {
            mPlayCallback.onError("播放出错！");
        }
        log("播放出错！");
        mMediaStatus = PlayStatus.ERROR;
        mPlayStatus = PlayStatus.ERROR;
        // Returning false lets MediaPlayer call onCompletion next, which moves on to the following
        // entry; with mPlayStatus ERROR the timer task still advances.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (paths != null && index < paths.size()) {
            log(index + " 播放结束！: " + paths.get(index));
        }
        if (mPlayCallback != null) {
            mPlayCallback.onCompletion(index);
        }
        // STOPED lets start() tell the gap between tracks apart from a paused track.
        mMediaStatus = PlayStatus.STOPED;
        play();
    }

    /**
     * onFailed may arrive on the download thread; onSuccess is delivered on the main thread.
     */
    interface DownloadCallback {
        void onSuccess(File file);

        void onFailed(String msg);
    }

    /**
     * startPlay reports the index of a track that began, onCompletion the index of one that ended,
     * and onFinish the end of the list.
     */
    public interface PlayCallback {
        void startPlay(int index);

        void onCompletion(int index);

        void onError(String msg);

        void onFinish();
    }
}
