/*
 * Drives a player bar that plays a list of AudioBean clips back to back as one timeline. play maps
 * each URL to a cached local name, queues the uncached URLs and downloads them one at a time, with
 * downloadAudio chaining itself through mDownloadIndex. When the queue ends, the listener's
 * onDownloadFinished clears the spinner and calls _play, which builds mPlayList and sums the clip
 * lengths into the seek bar's range. A seek maps a bar position back to a clip index and an offset
 * inside that clip. bDownloading blocks play and the no-argument stop while downloads run,
 * bActivityOnPause keeps playback from starting after the screen pauses, and Listener reports
 * start, stop, download start and total failure.
 */
package com.up360.student.android.activity.ui.homework2.read;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.MD5Util;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.AudioBean;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPMediaPlayerManager;
import com.up360.student.android.utils.UPUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AudioPlayerView extends RelativeLayout {

    private Context mContext;
    private View mParentView;
    private TextView tvTitle;
    private SeekBar mSeekBar;
    private RelativeLayout mDotLayout;
    private UPMediaPlayerManager mMediaPlayerManager;
    private RotateAnimation mAnimation;
    /**
     * The bar position the user last picked; progress reports before that position are ignored so
     * the bar does not jump back.
     */
    private int mSeek;
    /**
     * Set by seek bar changes and cleared by player progress; onStop reads it to tell a
     * seek-caused stop from the end of playback.
     */
    private boolean mFromUser;
    /**
     * Sum of getLength over all clips, used as the seek bar maximum and in the time text.
     */
    private int mTimeLength;
    private String mTitle;
    public static final int AUDIO_TYPE_RECORD = 1;
    public static final int AUDIO_TYPE_LESSON = 2;
    private int mAudioType = 0; // 1-用户音频 2-课程音频
    private boolean bDownloading = false; // 是否正在下载
    // 音频播放时长
    private Map<String, String> mAudioDuration = new HashMap<>();
    // 待下载音频列表
    private ArrayList<String> mWaitDownloads = new ArrayList<>();
    // 音频列表
    private ArrayList<AudioBean> mAudios = new ArrayList<>();
    /**
     * Set by stop(true) and cleared by play; _play returns early while it is set.
     */
    private boolean bActivityOnPause = false;
    private int mDownloadFailedCount = 0;
    /**
     * Counts 404 failures so the final message can tell a missing file from a network problem.
     */
    private int mDownloadFailed404Count = 0;
    /**
     * Index into mWaitDownloads of the file being fetched; set to -1 once the queue is done.
     */
    private int mDownloadIndex = 0;
    /**
     * Local paths in play order, rebuilt by each _play and used by seeks.
     */
    private ArrayList<String> mPlayList = new ArrayList<>();
    private Listener mListener;

    public AudioPlayerView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mParentView = LayoutInflater.from(context).inflate(R.layout.activity_ui_h2_read_audioplayer, null);
        tvTitle = (TextView) mParentView.findViewById(R.id.title);
        mSeekBar = (SeekBar) mParentView.findViewById(R.id.seek_bar);
        mDotLayout = (RelativeLayout) mParentView.findViewById(R.id.dot_layout);

        // Stays hidden until play is called.
        this.setVisibility(GONE);

        addView(mParentView);
        LayoutParams params = (LayoutParams) mParentView.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = LayoutParams.MATCH_PARENT;
        mParentView.setLayoutParams(params);
        mMediaPlayerManager = new UPMediaPlayerManager(context);
        loadViewLayout();
        setListener();
    }

    private void loadViewLayout() {
        // Spinner shown during downloads: one full turn per second around the centre, repeated.
        mAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(1000);
        mAnimation.setRepeatCount(Integer.MAX_VALUE);
        mAnimation.setFillAfter(true);
    }

    /**
     * Returns false without stopping while downloads are running, so the caller can tell that
     * nothing was stopped.
     */
    public boolean stop() {
        if (bDownloading) {
            return false;
        }
        if (mMediaPlayerManager.isPlaying()) {
            mMediaPlayerManager.Stop();
        }
        return true;
    }

    /**
     * Hides the bar even during downloads and records the pause so a finished download does not
     * start playback.
     */
    public void stop(boolean onPause) {
        bActivityOnPause = onPause;
        this.setVisibility(GONE);
        if (mMediaPlayerManager.isPlaying()) {
            mMediaPlayerManager.Stop();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayerManager.isPlaying();
    }

    public synchronized void play(int audioType, Context context, ArrayList<AudioBean> audios) {
        bActivityOnPause = false;
        // Another download batch is still running: the bar is shown again and the request is
        // dropped.
        if (bDownloading) {
            ToastUtil.show(context, "正在下载...");
            this.setVisibility(VISIBLE);
            return;
        }
        if (audios == null || audios.size() == 0) {
            return;
        }

        mDownloadFailed404Count = 0;
        this.setVisibility(VISIBLE);
        mAudios.clear();
        mAudios.addAll(audios);
        mAudioType = audioType;
        // The caller's context replaces the one from construction and is used by later downloads
        // and toasts.
        mContext = context;
        mWaitDownloads.clear();
        mSeek = 0;
        // 检查缓存文件并下载
        for (int i = 0; i < mAudios.size(); i++) {
            String audioUrl = mAudios.get(i).getFullUrl();
            // Empty URLs or URLs of four characters or fewer get no local name and are not
            // downloaded.
            if (!TextUtils.isEmpty(audioUrl) && audioUrl.length() > 4) {
                String subFix = audioUrl.substring(audioUrl.length() - 4);
                final String fileName = MD5Util.stringToMD5(audioUrl) + subFix;
                // The local path stored on the bean is what _play queues and what a failed
                // download uses to find the bean to drop.
                mAudios.get(i).setFullUrlMd5Local(UPUtility.getFullName(context, fileName));
                if (!EnglishSpeakDbHelper.getInstance(mContext).isAudioFileExist(fileName)) {
                    Log.e("audiolog", "download " + (audioType == AUDIO_TYPE_RECORD ? "[user audio]" : "[sys audio]") + mAudios.get(i).getFullUrl());
                    mWaitDownloads.add(mAudios.get(i).getFullUrl()); // 下载，请等候
                }
            }
        }
        if (mWaitDownloads.size() > 0) {
            mDownloadIndex = 0;
            mDownloadFailedCount = 0;
            bDownloading = true;
            tvTitle.setText("下载中");
            mSeekBar.setProgress(0);
            mSeekBar.setEnabled(false);
            // Only the first queued URL starts here; each finished download starts the next one.
            downloadAudio(mWaitDownloads.get(mDownloadIndex));
            mDotLayout.setVisibility(VISIBLE);
            mDotLayout.startAnimation(mAnimation);
            if (mListener != null) {
                mListener.onStartDownload();
            }
        } else if (mAudios.size() > 0) {
            _play();
        }
        // The title is set after playback or download has started; updatePlayTime puts it in front
        // of the time text.
        if (audioType == AUDIO_TYPE_RECORD) {
            mTitle = "我的录音";
        } else if (audioType == AUDIO_TYPE_LESSON) {
            mTitle = "课文原音";
        } else {
            mTitle = "音频";
        }
    }

    private void _play() {
        // A download that finishes after the screen paused must not start playback.
        if (bActivityOnPause) { // Activity onPause
            return;
        }

        // 直接播放
        mTimeLength = 0;
        mPlayList.clear();
        mAudioDuration.clear();
        for (int i = 0; i < mAudios.size(); i++) {
            mPlayList.add(mAudios.get(i).getFullUrlMd5Local());
            mTimeLength += mAudios.get(i).getLength();
            // Lengths are stored as strings keyed by local path so _play(int) can look them up by
            // playlist entry.
            mAudioDuration.put(mAudios.get(i).getFullUrlMd5Local(), String.valueOf(mAudios.get(i).getLength()));
        }
        mSeekBar.setMax(mTimeLength);
        mMediaPlayerManager.play(mPlayList);
    }

    private void _play(int seek) {
        // 跳转到指定播放位置
        int duration = 0;
        int n = 0;
        for (int i = 0; i < mPlayList.size(); i++) {
            String local = mPlayList.get(i);
            String len = mAudioDuration.get(local);
            // Entries with no stored length are skipped without moving n.
            if (!TextUtils.isEmpty(len)) {
                duration = duration + Integer.valueOf(len);
                if (duration >= seek) {
                    mMediaPlayerManager.seekTo(mPlayList, i, seek - n, n);
                    return;
                }
                n = duration;
            }
        }
    }

    private void setListener() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(
                    SeekBar seekBar, int progress, boolean fromUser) {
                mFromUser = fromUser;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only a drag by the user seeks; progress set from code is ignored.
                if (mFromUser) {
                    mSeek = seekBar.getProgress();
                    _play(mSeek);
                }
            }
        });
        mMediaPlayerManager.setUPPlayerListener(new UPMediaPlayerManager.IUPPlayerListener() {
            @Override
            public void updateCurrentPosition(int currentPosition) {

            }

            @Override
            public void updateSeekBarProgress(int progress, int secondProgress) {

            }

            @Override
            public void updatePlayTime(PlayerInfo playerInfo) {
                // Each progress report clears the seek flag, so a stop after normal playback hides
                // the bar.
                mFromUser = false;
                // Ignores a zero position and reports that are still behind the position just
                // sought to.
                if (playerInfo.getCurrentPosition() != 0 && mSeek <= playerInfo.getCurrentPosition()) {
                    tvTitle.setText(mTitle + "（" + playerInfo.getTime(mTimeLength) + "）");
                    // Clamps the bar to mTimeLength when the reported position is beyond the
                    // total.
                    if (mTimeLength > playerInfo.getCurrentPosition()) {
                        mSeekBar.setProgress(playerInfo.getCurrentPosition());
                    } else {
                        mSeekBar.setProgress(mTimeLength);
                    }
                }
            }

            @Override
            public void onStop() {
                if (mListener != null) {
                    mListener.onStop(mAudioType);
                    mListener.onStop(mAudioType, mFromUser);
                }
                // A stop caused by a seek leaves the bar visible and only clears the flag; any
                // other stop hides and resets it.
                if (!mFromUser) {
                    mSeek = 0;
                    setVisibility(GONE);
                    mSeekBar.setProgress(0);
                } else {
                    mFromUser = false;
                }
            }

            @Override
            public void onStop(View view) {
            }

            @Override
            public void onPrepared() {
                if (mListener != null) {
                    mListener.onStart(mAudioType);
                }
            }

            @Override
            public void onPrepared(View view) {

            }

            @Override
            public void onDownload() {
                // The manager can also mark a download as running, which blocks new play requests
                // the same way.
                bDownloading = true;
            }

            @Override
            public void onDownloadFinished() {
                // Re-enables seeking, stops the spinner and starts the playlist; _play still
                // returns early if the screen has paused.
                bDownloading = false;
                mSeekBar.setEnabled(true);
                mDotLayout.clearAnimation();
                mAnimation.cancel();
                mDotLayout.setVisibility(GONE);
                _play();
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Callbacks to the host screen; onStop is sent in both forms on every stop.
     */
    interface Listener {
        public void onStart(int audioType);

        public void onStartDownload();

        public void onStop(int audioType);

        public void onStop(int audioType, boolean fromUser);

        public void onDownloadFail();
    }

    public boolean isUserRecord() {
        return mAudioType == AUDIO_TYPE_RECORD;
    }

    public boolean isSystemAudio() {
        return mAudioType == AUDIO_TYPE_LESSON;
    }

    /**
     * Downloads one URL to the same MD5-plus-suffix local name that play assigned, then moves on
     * through mWaitDownloads or retries the same index.
     */
    private void downloadAudio(final String url) {
        String subFix = "";
        if (url.length() > 4) {
            subFix = url.substring(url.length() - 4);
        }
        final String fileName = MD5Util.stringToMD5(url) + subFix;
        final String fullLocal = UPUtility.getFullName(mContext, fileName);
        HttpUtils http = new HttpUtils();
        http.download(url, fullLocal, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                UPUtility.loge("audiolog", "download start " + url);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                UPUtility.loge("audiolog", "download success " + url);
                // A success resets the retry count so the next file gets three attempts of its
                // own.
                mDownloadFailedCount = 0;
                EnglishSpeakDbHelper.getInstance(mContext).addAudioFile(fileName);
                mDownloadIndex++;
                if (mDownloadIndex < mWaitDownloads.size()) {
                    downloadAudio(mWaitDownloads.get(mDownloadIndex));
                } else {
                    // 下载完成
                    mWaitDownloads.clear();
                    // The queue is cleared before DownloadFinished so a later play starts with an
                    // empty list.
                    mDownloadIndex = -1;
                    mMediaPlayerManager.DownloadFinished();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UPUtility.loge("audiolog", "download failed " + error.getExceptionCode());
                // A 404 counts once toward the missing-file message and forces an immediate
                // give-up for this file.
                if (error.getExceptionCode() == 404) {
                    mDownloadFailed404Count++; // 其中某个音频404错误
                    mDownloadFailedCount = 3;
                } else {
                    mDownloadFailedCount++;
                }
                if (mDownloadFailedCount >= 3) { // 放弃下载--计数器
                    mDownloadFailedCount = 0;
                    // 放弃下载的音频从列表中移除
                    int size = mAudios.size();
                    // The bean whose local path matches the failed file is removed so _play leaves
                    // it out.
                    for (int i = 0; i < size; i++) {
                        if (fullLocal.equals(mAudios.get(i).getFullUrlMd5Local())) {
                            mAudios.remove(i);
                            break;
                        }
                    }
                    mDownloadIndex++;
                    if (mDownloadIndex < mWaitDownloads.size()) {
                        downloadAudio(mWaitDownloads.get(mDownloadIndex));
                    } else {
                        // 放弃下载--完成
                        if (mAudios.size() > 0) {
                            mWaitDownloads.clear();
                            mDownloadIndex = -1;
                            mMediaPlayerManager.DownloadFinished();
                        } else {
                            setVisibility(GONE);
                            mMediaPlayerManager.DownloadFinished();
                            if (mListener != null) {
                                mListener.onDownloadFail();
                            }
                            if (mDownloadFailed404Count > 0) {
                                ToastUtil.show(mContext, "音频文件暂不存在", 3000);
                            } else {
                                ToastUtil.show(mContext, "下载文件失败，请检查网络", 3000);
                            }
                        }
                    }
                } else {
                    // Below three failures the same index is tried again.
                    downloadAudio(mWaitDownloads.get(mDownloadIndex));
                }
            }
        });
    }
}
