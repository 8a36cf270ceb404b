/*
 * Plays a list of AudioBean clips as one continuous track, with a seek bar, elapsed and total time
 * labels, and a play/pause button. setData maps each URL to a local cache file named from its MD5
 * plus the URL's last four characters, and queues any file not yet recorded in
 * EnglishSpeakDbHelper. play downloads the queue one file at a time while a dot layout spins. When
 * that finishes, onDownloadFinished hides the spinner and _play hands the whole list to
 * UPMediaPlayerManager. Seek-bar positions are measured against the summed clip lengths and mapped
 * back to a clip index and offset.
 */
package com.up360.student.android.activity.ui.homework3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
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

    private SeekBar mSeekBar;
    private RotateAnimation mAnimation;
    private RelativeLayout mDotLayout;
    private TextView tvCurrent;
    private TextView tvTotal;
    private ImageView ivPlayBtn;


    /**
     * Set while the download queue runs. While it is set, the argument-free stop refuses to stop
     * and setData refuses new data.
     */
    private boolean bDownloading = false;
    private UPMediaPlayerManager mMediaPlayerManager;
    /**
     * Keyed by local file path and holding each clip's length as a string; _play fills it and
     * _play(int) reads it to locate a seek target.
     */
    private Map<String, String> mAudioDurationMap = new HashMap<String, String>();
    /**
     * Holds remote URLs whose cache file is missing; mDownloadIndex walks it in order.
     */
    private ArrayList<String> mWaitDownloads = new ArrayList<String>();
    private ArrayList<AudioBean> mAudios = new ArrayList<AudioBean>();
    /**
     * Set by stop(boolean) and cleared by play. _play checks it after the callback so a download
     * that finishes while the screen is paused does not start sound.
     */
    private boolean bActivityOnPause = false;
    private int mDownloadFailedCount = 0;
    private int mDownloadIndex = 0;
    private int mSeek;
    private int mTimeLength;
    private ArrayList<String> mPlayList = new ArrayList<String>();

    private Callback mCallback;
    /**
     * Records whether the last seek-bar change came from a touch. onStopTrackingTouch seeks only
     * then, and onStop keeps the progress instead of resetting it.
     */
    private boolean mFromUser;

    public interface Callback{
        void onPlay();
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_audio_player_h3, null);

        mSeekBar = (SeekBar) mParentView.findViewById(R.id.seek_bar);
        mDotLayout = (RelativeLayout) mParentView.findViewById(R.id.dot_layout);
        tvCurrent = (TextView) mParentView.findViewById(R.id.current);
        tvTotal = (TextView) mParentView.findViewById(R.id.total);
        ivPlayBtn = (ImageView) mParentView.findViewById(R.id.play_btn);


        addView(mParentView);
        // addView with no params has given the child default RelativeLayout params, so this cast
        // holds. They are then widened to full width and content height.
        LayoutParams params = (LayoutParams)mParentView.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = LayoutParams.MATCH_PARENT;
        mParentView.setLayoutParams(params);

        mMediaPlayerManager = new UPMediaPlayerManager(mContext);

        loadViewLayout();
        setListener();
    }

    // 加载布局
    private void loadViewLayout() {
        // Spins about its own centre once per second, repeating practically without end until
        // onDownloadFinished cancels it.
        mAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(1000);
        mAnimation.setRepeatCount(Integer.MAX_VALUE);
        mAnimation.setFillAfter(true);
    }

    // true: 已停止  false: 正在下载，未停止
    public boolean stop() {
        // Returns false without stopping while a download is in progress, so the caller can tell
        // that nothing was stopped.
        if(bDownloading ) {
            return false;
        }
        if (mMediaPlayerManager.isPlaying()){
            mMediaPlayerManager.Stop();
        }

        return true;
    }

    public void stop(boolean bOnPause) {
        // The flag is stored even when nothing is playing, so a download still running will not
        // start playback when it completes.
        bActivityOnPause = bOnPause;
        if (mMediaPlayerManager.isPlaying()){
            mMediaPlayerManager.Stop();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayerManager.isPlaying();
    }

    /**
     * 设置播放数据
     *
     * @param datas
     */
    public void setData(ArrayList<AudioBean> datas) {

        // New data is rejected during a download, because the queue and mAudios are still being
        // read by the download callbacks.
        if(bDownloading){
            ToastUtil.show(mContext, "正在下载...");
            return;
        }

        if(datas == null || datas.size() == 0){
            return;
        }

        mAudios.clear();
        mAudios.addAll(datas);
        mWaitDownloads.clear();

        mSeek = 0;
        mTimeLength = 0;

        for(int i = 0; i < mAudios.size(); i++){
            String urlLink = mAudios.get(i).getUrl();
            // URLs that are empty or four characters or shorter get no local path, are not queued
            // and add nothing to mTimeLength.
            if(!TextUtils.isEmpty(urlLink) && urlLink.length() > 4){
                // For a URL ending in .mp3, the local name is the MD5 of the full URL followed by
                // .mp3, resolved to a full path by UPUtility.getFullName.
                String suffix = urlLink.substring(urlLink.length() - 4);
                String urlLocalMd5 = MD5Util.stringToMD5(urlLink) + suffix;
                String urlLocal = UPUtility.getFullName(mContext, urlLocalMd5);
                mAudios.get(i).setUrlMd5Local(urlLocal);
                mTimeLength += mAudios.get(i).getLength();

                // Existence is checked against the database record of finished downloads, not the
                // file system, so a file is queued again only if it was never recorded.
                if (!EnglishSpeakDbHelper.getInstance(mContext)
                        .isAudioFileExist(urlLocalMd5)) {
                    mWaitDownloads.add(mAudios.get(i).getUrl());
                }
            }
        }

        tvTotal.setText(PlayerInfo.getTotal(mTimeLength));
    }

    /**
     * 设置本地音频数据
     *
     * @param path
     * @param duration
     */
    public void setData(String path, int duration){
        // The single local file needs no download, so the queue is cleared and play goes straight
        // to _play. mTimeLength is left for _play to recompute.
        AudioBean audio = new AudioBean();

        audio.setUrlMd5Local(path);
        audio.setLength(duration);
        mAudios.clear();
        mAudios.add(audio);
        mWaitDownloads.clear();

        mSeek = 0;

        tvTotal.setText(PlayerInfo.getTotal(duration));
    }

    public synchronized void play() {
        bActivityOnPause = false;
        // Downloads take priority: playback starts only once every queued file has been fetched or
        // given up. The seek bar is disabled meanwhile.
        if (mWaitDownloads.size() > 0) {
            mDownloadIndex = 0;
            mDownloadFailedCount = 0;

            bDownloading = true;
            mSeekBar.setProgress(0);
            mSeekBar.setEnabled(false);
            downloadAudio(mWaitDownloads.get(mDownloadIndex));
            mDotLayout.setVisibility(View.VISIBLE);
            mDotLayout.startAnimation(mAnimation);

        } else if(mAudios.size() > 0){
            _play();
        }
    }

    private void _play() {

        if(mCallback != null){
            mCallback.onPlay();
        }

        // The callback has already run by the time this check returns.
        if(bActivityOnPause){
            return;
        }

        // The play list, the duration map and the seek-bar maximum are rebuilt from mAudios, which
        // may have lost entries that failed to download.
        mTimeLength = 0;
        mPlayList.clear();
        mAudioDurationMap.clear();

        for (int i = 0; i < mAudios.size(); i++) {
            mPlayList.add(mAudios.get(i).getUrlMd5Local());

            mTimeLength += mAudios.get(i).getLength();
            mAudioDurationMap.put(mAudios.get(i).getUrlMd5Local(), String.valueOf(mAudios.get(i).getLength()));
        }
        mSeekBar.setMax(mTimeLength);
        mMediaPlayerManager.play(mPlayList);
    }

    /**
     * 获取所有音频时长
     */
    public int getDuration(){
        int length = 0;
        for(int i = 0; i < mAudios.size(); i++){
            length += mAudios.get(i).getLength();
        }
        return length;
    }

    private void _play(int seek) {

        if(mCallback != null){
            mCallback.onPlay();
        }

        // Walks the cumulative lengths to find the clip that contains the seek point. With lengths
        // 3000, 5000 and 2000 and seek 6500, the first clip ends at 3000, and the second ends at
        // 8000 and covers the point. seekTo then gets index 1, offset 3500 and base 3000.
        int totalCurrent = 0;
        int last = 0;
        for (int i = 0; i < mPlayList.size(); i++) {
            String length = mAudioDurationMap.get(mPlayList.get(i));

            // Clips with no recorded length are skipped and add nothing to the running total.
            if (TextUtils.isEmpty(length)) {
                continue;
            }
            totalCurrent += Integer.valueOf(length);
            if (totalCurrent >= seek) {
                mMediaPlayerManager.seekTo(mPlayList, i, seek - last, last);
                break;
            }
            last = totalCurrent;
        }
    }

    private void setListener(){
        ivPlayBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A paused player resumes, an idle one goes through play, which may download
                // first, and a playing one pauses. The icon is set here only for resume and pause.
                if (mMediaPlayerManager.isPause()) {
                    mMediaPlayerManager.resume();
                    ivPlayBtn.setImageResource(R.drawable.pause_green_34);
                } else if (!mMediaPlayerManager.isPlaying()) {
                    play();
                } else {
                    mMediaPlayerManager.pause();
                    ivPlayBtn.setImageResource(R.drawable.play_green_34);
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                UPUtility.loge("jimwind", "mSeekBar onStopTrackingTouch "+mFromUser);
                // When the player is idle, play starts from the beginning and mSeek is not
                // applied. Otherwise _play(int) jumps to the dragged position.
                if (mFromUser) {
                    mSeek = bar.getProgress();
                    if (!mMediaPlayerManager.isPlaying() && !mMediaPlayerManager.isPause()) {
                        play();
                    } else {
                        _play(mSeek);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                UPUtility.loge("jimwind", "mSeekBar onProgressChanged "+fromUser);
                mFromUser = fromUser;
            }
        });

        mMediaPlayerManager.setUPPlayerListener(new UPMediaPlayerManager.IUPPlayerListener() {

            @Override
            public void updatePlayTime(PlayerInfo info) {
                // Any progress update clears the touch flag. A zero position is ignored, so the
                // labels keep their earlier text at the very start.
                mFromUser = false;
                if(info.getCurrentPosition() == 0){
                    return;
                }
                tvCurrent.setText(info.getCurrent());
                tvTotal.setText(PlayerInfo.getTotal(mTimeLength));
                // Progress is capped at the summed length, because the reported position can pass
                // mTimeLength.
                if(mTimeLength > info.getCurrentPosition()){
                    mSeekBar.setProgress(info.getCurrentPosition());
                }else{
                    mSeekBar.setProgress(mTimeLength);
                }
            }

            @Override
            public void onStop() {

                // A stop caused by a user seek keeps the bar where the user left it. Otherwise the
                // bar returns to the start.
                if (!mFromUser) {
                    mSeek = 0;
                    mSeekBar.setProgress(0);
                } else {
                    mFromUser = false;
                }
                ivPlayBtn.setImageResource(R.drawable.play_green_34);
                tvCurrent.setText("00:00");
            }

            @Override
            public void onPrepared() {
                ivPlayBtn.setImageResource(R.drawable.pause_green_34);
            }

            @Override
            public void onDownload() {
                bDownloading = true;
            }

            @Override
            public void onDownloadFinished() {
                // Undoes everything play set up for the download, then starts playback. If
                // stop(true) was called meanwhile, _play returns before sound starts.
                bDownloading = false;
                mSeekBar.setEnabled(true);
                mDotLayout.clearAnimation();
                mAnimation.cancel();
                mDotLayout.setVisibility(View.GONE);

                _play();
            }

            @Override
            public void onStop(View arg0) {
            }

            @Override
            public void onPrepared(View arg0) {
            }

            @Override
            public void updateSeekBarProgress(int currentPosition, int duration) {

            }

            @Override
            public void updateCurrentPosition(int currentPosition) {

            }
        });

    }

    private void downloadAudio(final String url){

        String suffix = "";
        // Uses the same naming rule as setData, so urlLocal here equals the path stored on the
        // matching AudioBean.
        if(url.length() > 4){
            suffix = url.substring(url.length() - 4);
        }

        String name = MD5Util.stringToMD5(url) + suffix;

        final String urlMd5 = name;

        final String urlLocal = UPUtility.getFullName(mContext, urlMd5);

        new HttpUtils().download(url, urlLocal, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                UPUtility.loge("jimwind", "download start "+url);
            }

            @Override
            public void onSuccess(ResponseInfo<File> result) {
                UPUtility.loge("jimwind", "download success "+url);
                // The success is recorded in the database so later setData calls skip this file.
                // The failure count resets for the next URL.
                mDownloadFailedCount = 0;

                EnglishSpeakDbHelper.getInstance(
                        mContext).addAudioFile(urlMd5);

                mDownloadIndex++;

                // When the last file is done, the index is set to -1 and the manager is told
                // downloads are finished.
                if(mDownloadIndex < mWaitDownloads.size()){
                    downloadAudio(mWaitDownloads.get(mDownloadIndex));
                }else{
                    mWaitDownloads.clear();
                    mDownloadIndex = -1;
                    mMediaPlayerManager.DownloadFinished();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UPUtility.loge("jimwind", "download failed "+error.getExceptionCode());
                // A 404 counts as three failures at once, so a missing file is dropped at once.
                // Other errors allow three attempts per URL before it is dropped.
                if(error.getExceptionCode() == 404){
                    mDownloadFailedCount = 3;
                }else{
                    mDownloadFailedCount ++;
                }

                if(mDownloadFailedCount >= 3){
                    mDownloadFailedCount = 0;
                    // The dropped clip is removed from mAudios by its local path, so _play leaves
                    // it out of the play list and the total length.
                    for(int i = 0; i < mAudios.size(); i++){
                        if(urlLocal.equals(mAudios.get(i).getUrlMd5Local())){
                            mAudios.remove(i);
                            break;
                        }
                    }

                    mDownloadIndex ++;
                    if(mDownloadIndex < mWaitDownloads.size()){
                        downloadAudio(mWaitDownloads.get(mDownloadIndex));
                    }else{
                        // If every clip was dropped, the manager is still told downloads are
                        // finished, and a toast reports the network failure.
                        if(mAudios.size() > 0){
                            mWaitDownloads.clear();
                            mDownloadIndex = -1;
                            mMediaPlayerManager.DownloadFinished();
                        }else{
                            mMediaPlayerManager.DownloadFinished();
                            ToastUtil.show(mContext, "下载文件失败，请检查网络", 3000);
                        }

                    }

                }else{
                    // This retries the same URL, and mDownloadIndex is not advanced.
                    downloadAudio(url);
                }


            }
        });

    }

    public void setCallback(Callback callback){
        mCallback = callback;
    }

}
