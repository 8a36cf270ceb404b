/*
 * Shows a tap-to-listen control for one recording URL. A tap either downloads the file or toggles
 * playback of the cached copy through its own UPMediaPlayerManager. The cache name is the URL's
 * MD5 plus the URL's last four characters, and EnglishSpeakDbHelper records which names have been
 * downloaded. mStatus switches between stop and play, and switchButton, called on play and from
 * the player's onStop callbacks, keeps the icon and label in step with it. Until setData supplies
 * a URL, taps do nothing.
 */
package com.up360.student.android.activity.ui.homework2.read;

import android.content.Context;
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
import com.up360.student.android.utils.DateShowUtils;
import com.up360.student.android.utils.IflytekUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPMediaPlayerManager;
import com.up360.student.android.utils.UPUtility;

import java.io.File;

public class AudioPlayerButton extends RelativeLayout {

    private Context mContext;
    private View mParentView;
    /**
     * Values for mStatus; a tap in STATUS_STOP starts playback, a tap in STATUS_PLAY stops it.
     */
    private final int STATUS_STOP = 1;
    private final int STATUS_PLAY = 2;
    private int mStatus = STATUS_STOP;
    private ImageView ivIcon;
    private TextView tvListenRecord;
    private String mUrl;
    private UPMediaPlayerManager mMediaPlayerManager;
    /**
     * Length of the current recording in whole seconds, used as the start of the countdown.
     */
    private int mDuration;
    /**
     * Retry counter for downloadAudio; after three failures it gives up and is reset to 0.
     */
    private int mDownloadFailedCount = 0;

    public AudioPlayerButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflated without a parent, so addView supplies RelativeLayout params, which the next
        // lines change to full width and wrapped height.
        mParentView = LayoutInflater.from(context).inflate(R.layout.activity_ui_h2_read_audioplayer_button, null);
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
        tvListenRecord = (TextView) mParentView.findViewById(R.id.listen_record);
        mParentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a URL from setData the tap is ignored.
                if (TextUtils.isEmpty(mUrl)) {
                    return;
                }
                // The name is built exactly as in downloadAudio so that the cache lookup matches,
                // e.g. "…/a.mp3" becomes the MD5 of the URL plus ".mp3"; a URL of four characters
                // or fewer gets no suffix.
                String subFix = "";
                if (mUrl.length() > 4) {
                    subFix = mUrl.substring(mUrl.length() - 4);
                }
                final String fileName = MD5Util.stringToMD5(mUrl) + subFix;
                // A cache miss only starts the download; the success callback then starts playback
                // itself.
                if (!EnglishSpeakDbHelper.getInstance(mContext).isAudioFileExist(fileName)) {
                    downloadAudio(mUrl);
                } else {
                    if (STATUS_STOP == mStatus) {
                        // getDuration is divided by 1000, so 42800 becomes 42 seconds.
                        mDuration = UPMediaPlayerManager.getDuration(mContext, IflytekUtils.getDataFileDir(mContext) + fileName) / 1000;
                        mMediaPlayerManager.playAsync(IflytekUtils.getDataFileDir(mContext) + fileName);
                        mStatus = STATUS_PLAY;
                        switchButton();
                    } else if (STATUS_PLAY == mStatus) {
                        // Only the state changes here; the label goes back to its idle text when
                        // the player reports onStop.
                        mStatus = STATUS_STOP;
                        if (mMediaPlayerManager != null && mMediaPlayerManager.isPlaying()) {
                            mMediaPlayerManager.Stop();
                        }
                    }
                }
            }
        });
        ivIcon = (ImageView) mParentView.findViewById(R.id.icon);
    }

    private void setListener() {

        mMediaPlayerManager.setUPPlayerListener(new UPMediaPlayerManager.IUPPlayerListener() {
            @Override
            public void updateCurrentPosition(int currentPosition) {
                // Shows the seconds left, e.g. mDuration 30 and position 12500 gives 30 - 12 = 18.
                tvListenRecord.setText(DateShowUtils.showCountDown(mDuration - currentPosition / 1000));
            }

            @Override
            public void updateSeekBarProgress(int progress, int secondProgress) {

            }

            @Override
            public void updatePlayTime(PlayerInfo playerInfo) {

            }

            @Override
            public void onPrepared() {
                if (mMediaPlayerManager != null && mMediaPlayerManager.isPlaying()) {
                    mMediaPlayerManager.Stop();
                }
            }

            @Override
            public void onStop() {
                // Both onStop variants reset the state so the next tap starts playback again.
                mStatus = STATUS_STOP;
                switchButton();
            }

            @Override
            public void onStop(View view) {
                mStatus = STATUS_STOP;
                switchButton();
            }

            @Override
            public void onPrepared(View view) {

            }

            @Override
            public void onDownload() {

            }

            @Override
            public void onDownloadFinished() {

            }
        });
    }

    /**
     * Only stores the URL; nothing is downloaded until the control is tapped.
     */
    public void setData(String url) {
        mUrl = url;
    }

    public void stop() {
        if (mMediaPlayerManager != null && mMediaPlayerManager.isPlaying()) {
            mMediaPlayerManager.Stop();
        }
    }

    /**
     * Playing shows the icon and the full length as a countdown; stopped hides the icon and shows
     * the listen prompt.
     */
    private void switchButton() {
        if (mStatus == STATUS_PLAY) {
            ivIcon.setVisibility(VISIBLE);
            tvListenRecord.setText(DateShowUtils.showCountDown(mDuration));
        } else if (mStatus == STATUS_STOP) {
            ivIcon.setVisibility(GONE);
            tvListenRecord.setText("听录音");
        }
    }

    private void downloadAudio(String url) {
        UPUtility.loge("audiolog", "download url " + url);
        String subFix = "";
        if (url.length() > 4) {
            subFix = url.substring(url.length() - 4);
        }
        final String fileName = MD5Util.stringToMD5(url) + subFix;
        String fullLocal = mContext.getFilesDir().getAbsolutePath() + "/" + fileName;
        HttpUtils http = new HttpUtils();
        http.download(url, fullLocal, new RequestCallBack<File>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Recording the name makes the next tap play from the cache instead of downloading
                // again.
                EnglishSpeakDbHelper.getInstance(mContext).addAudioFile(fileName);
                mDuration = UPMediaPlayerManager.getDuration(mContext, IflytekUtils.getDataFileDir(mContext) + fileName) / 1000;
                mStatus = STATUS_PLAY;
                switchButton();
                mMediaPlayerManager.playAsync(IflytekUtils.getDataFileDir(mContext) + fileName);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UPUtility.loge("audiolog", "download failed " + error.getExceptionCode());
                // A 404 or 424 code counts as a final failure at once, with no retries.
                if (error.getExceptionCode() == 404 || error.getExceptionCode() == 424) {
                    mDownloadFailedCount = 3;
                } else {
                    mDownloadFailedCount++;
                }
                // The counter is reset before the message so a later tap gets three fresh
                // attempts.
                if (mDownloadFailedCount >= 3) {
                    mDownloadFailedCount = 0;
                    ToastUtil.show(mContext, "下载文件失败，请检查网络", 3000);
                } else {
                    // Retries with the current mUrl, which setData may have changed since the
                    // request began.
                    downloadAudio(mUrl);
                }
            }
        });
    }
}
