/*
 * Plays one audio file with a play/pause button, time texts, a seek bar and a loading spinner.
 * setAudioFiles stores the file and play() builds a one-entry playlist in the app's files
 * directory. If the cache database lacks that file, play() first downloads it with xUtils
 * HttpUtils, then hands the playlist to UPMediaPlayerManager. The manager reports back through
 * PlayerListener, which switches the button image, shows the spinner and moves the time text and
 * seek bar. Only the (Context, AttributeSet) constructor inflates the layout and creates the
 * manager; the other two leave them unset.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.MD5Util;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.AudioBean;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.dbcache.AudioFileDbHelper;
import com.up360.student.android.utils.UPMediaPlayerManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 音频播放器自定义控件
 */
public class AudioPlayBarView extends RelativeLayout implements View.OnClickListener {

    private View mParentView;
    private Context mContext;

    private TextView mPlayTimeText;
    private TextView mAudioDurationText;
    private ImageView mPlayBtn;
    private ImageView mLoadingImage;
    private SeekBar mSeekBar;
    /**
     * When this list is non-empty, play() does nothing, so only the single-file path plays.
     */
    private ArrayList<AudioBean> mAudioFiles;//音频文件列表
    private AudioBean mAudioFile;//单个音频文件
    private ArrayList<String> mPlayList = new ArrayList<String>();//要顺序播放的音频地址列表
    private int mTotalMillisecond = 0;//总时长毫秒数
    //下载
    private int mDownloadIndex = -1;
    private ArrayList<String> mWaitDownloads = new ArrayList<String>();

    PlayerListener mPlayerListener = new PlayerListener();
    private UPMediaPlayerManager mPlayerManager;

    public AudioPlayBarView(Context context) {
        super(context);
        this.mContext = context;
    }

    public AudioPlayBarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;

        //加载控件布局文件
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_audio_play_bar, null);
        addView(mParentView);
        //播放器
        mPlayerManager = new UPMediaPlayerManager(context);
        mPlayerManager.setUPPlayerListener(mPlayerListener);

        loadViewLayout();
        setListener();
    }

    public AudioPlayBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //加载页面布局
    private void loadViewLayout() {
        mPlayBtn = (ImageView) mParentView.findViewById(R.id.play_btn);
        mLoadingImage = (ImageView) mParentView.findViewById(R.id.loading);
        mPlayTimeText = (TextView) mParentView.findViewById(R.id.time);
        mAudioDurationText = (TextView) mParentView.findViewById(R.id.duration);
        mSeekBar = (SeekBar) mParentView.findViewById(R.id.seekbar);
    }


    private void setListener() {
        mPlayBtn.setOnClickListener(this);
    }


    //播放和暂停按钮点击
    private void playBtnClick() {
        // A playing manager is paused, a paused one resumed, and anything else starts play() from
        // scratch.
        if (mPlayerManager.isPlaying()) {
            mPlayerManager.pause();
            setPlayBtnState(false);
        } else if (mPlayerManager.isPause()) {
            mPlayerManager.resume();
            setPlayBtnState(true);
        } else {
            play();
        }
    }


    //设置要播放的文件
    public void setAudioFiles(ArrayList<AudioBean> audios, AudioBean audio) {
        this.mAudioFiles = audios;
        this.mAudioFile = audio;
        // Clearing the playlist makes the next play() rebuild it for the new file instead of
        // replaying the old one.
        mPlayList.clear();
    }

    /**
     * 播放音频文件
     */
    public void play() {
        //按照顺序播放音频文件
        if (mPlayList.size() != 0) {
            // A built playlist is replayed directly, without checking the cache again.
            mPlayerManager.play(mPlayList);
            return;
        } else if (this.mAudioFiles != null && this.mAudioFiles.size() > 0) {//多个音频文件的情况, 不做处理
        } else if (mAudioFile != null) {//单个容器类型
            // The playlist path and the cache lookup both use getAudioMd5LocalName.
            String path = mContext.getFilesDir().getAbsolutePath() + "/" + mAudioFile.getAudioMd5LocalName();
            mPlayList.clear();
            mPlayList.add(path);
            if (AudioFileDbHelper.getInstance(mContext).isAudioFileExist(mAudioFile.getAudioMd5LocalName()) == false) {
                this.mWaitDownloads.add(mAudioFile.getAudioPath());
            }
            //开始下载
            if (this.mWaitDownloads.size() > 0) {
                // Playback is deferred to onSuccess after the last queued file, so nothing plays
                // here while downloads are pending.
                mDownloadIndex = 0;
                downloadAudio(mWaitDownloads.get(0));
            } else {
                mPlayerManager.play(mPlayList);
            }
        } else {
            // Shown when neither a list nor a single file has been set.
            Toast.makeText(mContext, "请先使用setAudioFiles设置要播放的音频文件, audios或audio", Toast.LENGTH_LONG).show();
        }
    }


    //下载
    private void downloadAudio(String url) {
        // The extension includes the dot, so ".../a.mp3" gives ".mp3"; the saved name is MD5(url)
        // + ".mp3".
        String audioType = url.substring(url.lastIndexOf("."), url.length());
        final String fileName = MD5Util.stringToMD5(url) + audioType;
        final String fullPath = mContext.getFilesDir().getAbsolutePath() + "/" + fileName;
        HttpUtils http = new HttpUtils();
        //开始下载文件，保存到应用的files目录
        http.download(url, fullPath,
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        mPlayerManager.Download();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        //下载完成之后，加入缓存管理
                        AudioFileDbHelper.getInstance(mContext).addAudioFile(fileName);
                        //看下看是否此次下载还需要继续
                        mDownloadIndex++;
                        if (mDownloadIndex < mWaitDownloads.size()) {
                            // The queued downloads run one after another, each started from the
                            // previous one's success.
                            downloadAudio(mWaitDownloads.get(mDownloadIndex));
                        } else {
                            mPlayerManager.DownloadFinished();
                            //播放文件列表
                            mWaitDownloads.clear();
                            mDownloadIndex = -1;
                            mPlayerManager.play(mPlayList);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the queue, index and playlist are reset, so the next play()
                        // call builds the playlist again and retries the download.
                        if (error.getExceptionCode() == 404 || error.getExceptionCode() == 424) {
                            Toast.makeText(mContext, "此音频文件已经失效", Toast.LENGTH_LONG).show();
                        }
                        mWaitDownloads.clear();
                        mDownloadIndex = -1;
                        mPlayList.clear();
                        mPlayerManager.DownloadFinished();
                    }
                });
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Guards the constructors that never create the manager.
        if (this.mPlayerManager != null) {
            this.mPlayerManager.Stop();
        }
    }

    /**
     * 根据文件的总时长设置播放时长文本
     *
     * @param totalMillisecond 总时长毫秒数
     */
    public void setTotalMillisecond(int totalMillisecond) {
        this.mTotalMillisecond = totalMillisecond;
        // For example, 125000 ms gives 125 s, that is 2 min 5 s, shown as "/02'05''".
        setAudioDuration(totalMillisecond / 1000 / 60, totalMillisecond / 1000 % 60);
    }

    /**
     * 初始化总时间
     */
    private void setAudioDuration(int audioMinute, int audioSecond) {
        //显示音频播放的总时长
        mPlayTimeText.setText("00'" + "00''");
        mAudioDurationText.setText(String.format("/%02d'%02d''", audioMinute, audioSecond));
    }

    class PlayerListener implements UPMediaPlayerManager.IUPPlayerListener {

        @Override
        public void onPrepared(View v) {
        }

        @Override
        public void onPrepared() {
            setPlayBtnState(true);
        }

        @Override
        public void onDownload() {
            mLoadingImage.setVisibility(View.VISIBLE);
            //创建旋转动画效果
            Animation loadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);
            mLoadingImage.startAnimation(loadingAnimation);
        }

        @Override
        public void onDownloadFinished() {
            mLoadingImage.setVisibility(View.GONE);
            mLoadingImage.clearAnimation();
        }

        @Override
        public void updateCurrentPosition(int currentPloaytime) {
            // Progress is driven only after setTotalMillisecond has given a positive total;
            // otherwise the bar stays where it is.
            if (mTotalMillisecond > 0) {
                updateSeekBarProgress(currentPloaytime, mTotalMillisecond);
            }
        }

        @Override
        public void updatePlayTime(PlayerInfo currentTime) {
            mPlayTimeText.setText(String.format("%02d'%02d''", currentTime.getMinute(), currentTime.getSecond()));
        }

        @Override
        public void updateSeekBarProgress(int currentTime, int duration) {
            if (duration == 0)
                mSeekBar.setProgress(0);
            else
                mSeekBar.setProgress(mSeekBar.getMax() * currentTime / duration);
        }

        @Override
        public void onStop(View v) {
        }

        @Override
        public void onStop() {
            setPlayBtnState(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_btn) {
            playBtnClick();
        }

    }


    /**
     * true shows the stop image for the playing state, and false shows the play image.
     */
    public void setPlayBtnState(boolean isPlaying) {
        if (isPlaying) {
            //播放按钮设置为暂停状态
            mPlayBtn.setImageResource(R.drawable.audio_player_stop);
        } else {
            //播放按钮设置为播放状态
            mPlayBtn.setImageResource(R.drawable.voice_palyer_img);
        }
    }
}
