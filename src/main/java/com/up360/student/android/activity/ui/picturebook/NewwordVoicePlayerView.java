/*
 * Plays one or more word audio URLs, downloading any that are not yet cached into the app's files
 * directory first. Each URL maps to a local file named by the MD5 of the URL plus its last four
 * characters, and EnglishSpeakDbHelper records which files were already fetched. Missing files
 * download one at a time through downloadAudio, each success starting the next. When the queue
 * ends, the player manager is sent DownloadFinished, and the onDownloadFinished listener clears
 * isDownloading and calls _play unless stop(true) came in meanwhile. While isDownloading is set, a
 * new play call is ignored and stop returns false.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.MD5Util;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPMediaPlayerManager;
import com.up360.student.android.utils.UPUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 音频播放器控制
 *
 */
public class NewwordVoicePlayerView extends RelativeLayout {
    private Context mContext;
    private ImageView ivStart;
    private UPMediaPlayerManager mMediaPlayerManager;
    private boolean mFromUser;
    private int mSeek;
    private int mTimeLength;
    private AnimationDrawable animationDrawable;
    private TextView tvNewWord;

    private boolean isDownloading = false;
    /**
     * Set by stop(onPause) and cleared by each play call; while true, onDownloadFinished does not
     * start playback.
     */
    private boolean isActivityOnPause = false;
    /**
     * Maps each local path to its duration as text; filled by _play(int) and used there to find
     * the track for a seek.
     */
    private Map<String, String> mAduioDuration = new HashMap<>();
    private Listener mListener;

    private View mParentView;
    private ArrayList<String> mWaitDownloads = new ArrayList<>();
    /**
     * Failures of the current URL; reaching 3 drops that URL and moves on, and a 404 or 424 jumps
     * straight to 3.
     */
    private int mDownloadFailedCount = 0;
    /**
     * 404 and 424 failures in the current play request; decides which toast appears when every
     * file fails.
     */
    private int mException404Count = 0;
    /**
     * Position in mWaitDownloads of the URL now downloading; set to -1 once the whole queue has
     * finished.
     */
    private int mDownloadIndex = 0;
    private ArrayList<String> mPlayList = new ArrayList<>();
    private DownloadListener downloadListener;

    public NewwordVoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mParentView = LayoutInflater.from(context).inflate(R.layout.view_ui_list_grid_audioplayer4picturebook, null);
        ivStart = (ImageView) mParentView.findViewById(R.id.iv_voice_start);
        addView(mParentView);

        mMediaPlayerManager = new UPMediaPlayerManager(context);
        loadViewLayout();
        setListener();
    }

    private void loadViewLayout() {
    }

    public ImageView getImageView() {
        return ivStart;
    }

    /**
     * 停止播放
     *
     * @return 是否成功停止
     */
    public boolean stop(boolean onPause) {
        isActivityOnPause = onPause;
        if (isDownloading)
            return false;
        if (mMediaPlayerManager.isPlaying()) {
            mMediaPlayerManager.Stop();
            return true;
        }
        return true;
    }

    public boolean isPlaying() {
        return mMediaPlayerManager.isPlaying();
    }

    /**
     * 播放音频
     *
     * @param audio
     */
    public synchronized void play(Context context, String audio) {
        if (isDownloading)
            return;

        isActivityOnPause = false;
        mException404Count = 0;
        mContext = context;
        mWaitDownloads.clear();
        mPlayList.clear();
        mSeek = 0;

        String strExt = audio.length() > 4 ?
                audio.substring(audio.length() - 4) : "";
        String fileName = MD5Util.stringToMD5(audio) + strExt;
        mPlayList.add(context.getFilesDir().getAbsolutePath() + "/" + fileName);
        // The database record, not the file on disk, decides whether the URL is downloaded again.
        boolean isExist = EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(fileName);
        if (!isExist) {
            mWaitDownloads.add(audio);
        }

        this.setVisibility(VISIBLE);
        // With a download pending, playback waits for the download chain to finish and the start
        // icon is shown meanwhile.
        if (mWaitDownloads.size() > 0) {
            mDownloadIndex = 0;
            mDownloadFailedCount = 0;
            isDownloading = true;
            downloadAudio(mWaitDownloads.get(0));
            ivStart.setVisibility(VISIBLE);
        } else {
            if (mPlayList.size() > 0) {
                _play();
            }
        }
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * 播放音频,单词多个音频
     *
     * @param list 播放音频Url
     */
    public synchronized void play(Context context, ArrayList<String> list) {
        if (isDownloading)
            return;

        isActivityOnPause = false;
        mException404Count = 0;
        mContext = context;
        mWaitDownloads.clear();
        mPlayList.clear();
        mSeek = 0;

        // mPlayList keeps every entry in list order, cached or not, while mWaitDownloads gets only
        // the missing URLs in that same order.
        for (int i = 0; i < list.size(); i++) {
            String strExt = list.get(i).length() > 4 ?
                    list.get(i).substring(list.get(i).length() - 4) : "";
            String fileName = MD5Util.stringToMD5(list.get(i)) + strExt;
            mPlayList.add(context.getFilesDir().getAbsolutePath() + "/" + fileName);
            boolean isExist = EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(fileName);
            if (!isExist) {
                mWaitDownloads.add(list.get(i));
            }
        }

        this.setVisibility(VISIBLE);
        if (mWaitDownloads.size() > 0) {
            mDownloadIndex = 0;
            mDownloadFailedCount = 0;
            isDownloading = true;
            downloadAudio(mWaitDownloads.get(0));
        } else {
            if (mPlayList.size() > 0) {
                _play();
            }
        }
    }

    /**
     * 播放
     */
    private void _play() {
        if (mPlayList.size() == 0)
            return;

        mTimeLength = 0;
        // mTimeLength ends as the sum of every track's duration, in the units getDuration returns.
        for (int i = 0; i < mPlayList.size(); i++) {
            int duration = UPMediaPlayerManager.getDuration(mContext, mPlayList.get(i));
            mTimeLength += duration;
        }

        mMediaPlayerManager.play(mPlayList);
    }

    /**
     * 定位播放
     *
     * @param seek
     */
    private void _play(int seek) {
        // Finds the track holding the seek point and plays from there. With durations 1000 and
        // 2000 and seek 1500, track 0 ends at 1000, so pos becomes 1000; track 1 ends at 3000,
        // which is at least 1500, so play starts at track 1 with offset 500 and base 1000.
        stop(false);

        mTimeLength = 0;
        mAduioDuration.clear();
        for (int i = 0; i < mPlayList.size(); i++) {
            int duration = UPMediaPlayerManager.getDuration(mContext, mPlayList.get(i));
            mTimeLength += duration;
            mAduioDuration.put(mPlayList.get(i), String.valueOf(duration));
        }

        int tlen = 0;
        int pos = 0;
        for (int i = 0; i < mPlayList.size(); i++) {
            String strDur = mAduioDuration.get(mPlayList.get(i));
            if (TextUtils.isEmpty(strDur))
                continue;
            tlen += Integer.valueOf(strDur);
            if (tlen >= seek) {
                mMediaPlayerManager.play(mPlayList, i, seek - pos, pos);
                break;
            }
            pos = tlen;
        }
    }

    /**
     * 动画控制
     *
     * @param res
     */
    public void setImgResource(int res) {
        ivStart.setImageResource(res);
    }

    private void setListener() {
        mMediaPlayerManager.setUPPlayerListener(new UPMediaPlayerManager.IUPPlayerListener() {

            @Override
            public void updateSeekBarProgress(int secondaryProgress, int progress) {
            }

            @Override
            public void onStop(View view) {
            }

            @Override
            public void onStop() {
                // Both listener callbacks get the stop. mSeek resets to 0 unless the stop came
                // from a user seek, and in that case only the flag is cleared, so the seek
                // position survives once.
                if (mListener != null) {
                    mListener.onStop();
                    mListener.onStop(mFromUser);
                }

                // 如果用户调整SeekBar控制播放进度，则播放状态
                if (!mFromUser) {
                    mSeek = 0;
                } else {
                    mFromUser = false;
                }
                System.out.println("mSeek ==== " + mSeek);
            }

            @Override
            public void onPrepared(View view) {
            }

            @Override
            public void onPrepared() {
                if (mListener != null)
                    mListener.onStart();
            }

            @Override
            public void onDownload() {
                isDownloading = true;
            }

            @Override
            public void onDownloadFinished() {
                ivStart.clearAnimation();
                // Clears the download flag before _play, so later play and stop calls are no
                // longer blocked.
                isDownloading = false;
                if (!isActivityOnPause)
                    _play();
            }

            @Override
            public void updateCurrentPosition(int curPosition) {
            }

            @Override
            public void updatePlayTime(PlayerInfo playerInfo) {
                mFromUser = false;
                if (playerInfo.getCurrentPosition() != 0) {
                }
            }
        });
    }

    public void setCompleteListener(UPMediaPlayerManager.IUPlayerCompleteListener listener) {
        mMediaPlayerManager.setIuPlayerCompleteListener(listener);
    }

    public void setTvNewWord(TextView tvNewWord) {
        this.tvNewWord = tvNewWord;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }


    public interface Listener {
        void onStop(boolean isSeek);

        void onStop();

        void onStart();
    }

    /**
     * 多个音频下载
     */
    private void downloadAudio(final String audio) {

        // Built the same way as in play, so fullLocal equals the matching mPlayList entry and
        // indexOf can find it when the download fails.
        final String strExt = audio.length() > 4 ?
                audio.substring(audio.length() - 4) : "";
        final String fileName = MD5Util.stringToMD5(audio) + strExt;
        final String fullLocal = mContext.getFilesDir().getAbsolutePath() + "/" + fileName;

        HttpUtils http = new HttpUtils();
        // The download is asynchronous, and each callback starts the next one, so at most one
        // download runs at a time and queue order is kept.
        http.download(audio, fullLocal, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                if (downloadListener != null) {
                    downloadListener.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                if (downloadListener != null) {
                    downloadListener.onStop();
                }
                // Resets the failure count so the next URL starts with a fresh three tries.
                mDownloadFailedCount = 0;
                EnglishSpeakDbHelper.getInstance(mContext).addAudioFile(fileName);
                mDownloadIndex++;
                if (mDownloadIndex < mWaitDownloads.size()) {
                    downloadAudio(mWaitDownloads.get(mDownloadIndex));
                } else {
                    mWaitDownloads.clear();
                    mDownloadIndex = -1;
                    mMediaPlayerManager.DownloadFinished();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (downloadListener != null) {
                    downloadListener.onStop();
                }
                UPUtility.loge("voiceplayer", "download failed " + e.getExceptionCode());

                // 404异常，不再继续下载数据
                if (e.getExceptionCode() == 404 || e.getExceptionCode() == 424) {
                    mDownloadFailedCount = 3;
                    mException404Count++;
                } else
                    mDownloadFailedCount++;

                if (mDownloadFailedCount >= 3) {
                    mDownloadFailedCount = 0;
                    // Removing the failed file's path lets playback skip it and play only the
                    // files that exist.
                    int index = mPlayList.indexOf(fullLocal);
                    if (index >= 0 && index < mPlayList.size())
                        mPlayList.remove(index);
                    else
                        UPUtility.loge("voiceplayer", "download failed: " + audio);
                    mDownloadIndex++;
                    if (mDownloadIndex < mWaitDownloads.size()) {
                        downloadAudio(mWaitDownloads.get(mDownloadIndex));
                    } else if (mPlayList.size() > 0) {
                        mWaitDownloads.clear();
                        mDownloadIndex = -1;
                        mMediaPlayerManager.DownloadFinished();
                    } else {
                        mMediaPlayerManager.DownloadFinished();

                        if (mException404Count > 0)
                            ToastUtil.show(mContext, "找不到该音频", 3000);
                        else
                            ToastUtil.show(mContext, "下载文件失败，请检查网络", 3000);
                    }
                } else
                    downloadAudio(mWaitDownloads.get(mDownloadIndex));
            }
        });
    }

    public interface DownloadListener {
        void onStop();

        void onStart();
    }

}
