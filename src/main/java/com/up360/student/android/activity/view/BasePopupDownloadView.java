/*
 * Base popup that downloads a list of audio files one at a time into the app's private files
 * directory and reports progress to subclass hooks. start() stores the list, shows the view and
 * checks connectivity: Wi-Fi starts downloading at once, mobile data only calls onShowView(), and
 * no connection calls onDownloadFailed(). Each download callback starts the next URL itself, so
 * the chain runs until the list ends or retries run out. On completion the view hides and the
 * listener gets the type that was passed to start().
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.MD5Util;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;

import java.io.File;
import java.util.ArrayList;

public abstract class BasePopupDownloadView extends RelativeLayout {

    protected Context mContext;
    private String suffix = ".mp3";
    protected int mDownloadIndex = -1;
    protected int mType;
    /**
     * Holds the caller's own list after start(), not a copy, so clearing it at the end also
     * empties the caller's list.
     */
    protected ArrayList<String> mWaitDownloadlist = new ArrayList<String>();
    /**
     * Counts consecutive failed attempts, and is reset only by a successful download.
     */
    private ArrayList<String> mDownloadFailedList = new ArrayList<String>();

    protected PopupDownloadListener mListener;
    protected View thisView;


    public BasePopupDownloadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        thisView = this;
    }

    public void start(ArrayList<String> downloadlist, int type) {
        // With an empty list the view is shown and nothing further happens: no download starts and
        // no callback fires.
        mWaitDownloadlist = downloadlist;
        mDownloadIndex = 0;
        mType = type;
        showSelf();

        if (mWaitDownloadlist.size() > 0) {
            ConnectivityManager manager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifi = null;
            NetworkInfo.State internet = null;
            // getNetworkInfo returns null on devices without that network type, so the catch
            // leaves the state null instead of crashing.
            try {
                wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            } catch (Exception e) {
            }
            try {
                internet = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            } catch (Exception e) {
            }
            // Wi-Fi wins when both networks are up, and on mobile data no download is started
            // here.
            if ((wifi != null) && (NetworkInfo.State.CONNECTED == wifi)) {
                // WIFI网络已连接
                downloadAudio(mWaitDownloadlist.get(mDownloadIndex));
            } else if ((internet != null) && (NetworkInfo.State.CONNECTED == internet)) {
                // 移动网络已连接
                onShowView();
            } else {
                onDownloadFailed();
            }
        }
    }

    public void setPopupDownloadListener(PopupDownloadListener l) {
        this.mListener = l;
    }

    public interface PopupDownloadListener {
        public void onDownloadFinish(int type);
        public void onCancel(int type);
    }


    protected void closeSelf() {
        thisView.setVisibility(GONE);
    }

    protected void showSelf() {
        thisView.setVisibility(VISIBLE);
    }

    protected abstract void HttpHandler_onStart();
    protected abstract void HttpHandler_onDownloading(final int current, final int count);
    protected abstract void onDownloadFailed();
    protected abstract void onShowView();

    protected void downloadAudio(final String url) {
        suffix = url.substring(url.length() - 4);
        // Hashing the URL gives each source a stable local filename, so the same URL always maps
        // to the same file.
        final String filename = MD5Util.stringToMD5(url) + suffix;
        final String target = mContext.getFilesDir().getAbsolutePath() + "/" + filename;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(url, target, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                // Because the index is still 0 while the first file is retried, the start hook can
                // fire more than once.
                if (mDownloadIndex == 0) {
                    HttpHandler_onStart();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // no operation
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Resetting here gives each new file a fresh retry budget.
                mDownloadFailedList.clear();
                EnglishSpeakDbHelper.getInstance(mContext).addAudioFile(filename);
                Log.e("DOWNLOAD", "" + mDownloadIndex);
                mDownloadIndex++;
                // Reports the count finished so far, so with three files the subclass sees 1/3,
                // 2/3, then 3/3.
                HttpHandler_onDownloading(mDownloadIndex, mWaitDownloadlist.size());
                if (mDownloadIndex < mWaitDownloadlist.size()) {
                    downloadAudio(mWaitDownloadlist.get(mDownloadIndex));
                } else {
                    mWaitDownloadlist.clear();
                    closeSelf();
                    if (mListener != null) {
                        mListener.onDownloadFinish(mType);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A missing resource (404 or 424) is skipped without reporting progress or
                // counting as a failure.
                if (error.getExceptionCode() == 404 || error.getExceptionCode() == 424) {
                    // 不处理，直接进入下一个下载
                    mDownloadIndex++;
                    if (mDownloadIndex < mWaitDownloadlist.size()) {
                        downloadAudio(mWaitDownloadlist.get(mDownloadIndex));
                    } else {
                        mWaitDownloadlist.clear();
                        closeSelf();
                        if (mListener != null) {
                            mListener.onDownloadFinish(mType);
                        }
                    }
                } else {
                    // Gives three attempts in total: the first two failures retry the same URL,
                    // and the third calls onDownloadFailed(). Skips do not reset the count, so
                    // failures recorded before a skip still count against the next file.
                    mDownloadFailedList.add(url);
                    if (mDownloadFailedList.size() < 3) {
                        downloadAudio(url);
                    } else {
                        onDownloadFailed();
                    }
                }
            }
        });
    }
}
