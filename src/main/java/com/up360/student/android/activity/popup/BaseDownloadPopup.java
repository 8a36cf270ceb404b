/*
 * Shows a popup anchored at the top of a view and downloads a list of audio URLs one after another
 * into the app's files directory, reporting start, progress, completion and failure. start copies
 * the list, checks that the host Activity is still alive, shows the popup and then picks a path by
 * network state. On Wi-Fi it downloads at once. On mobile data it either lets the subclass show a
 * warning view or downloads. With no network it reports failure. downloadAudio chains itself from
 * its callbacks through the shared downloadIndex, and dismiss cancels the request in flight.
 */
package com.up360.student.android.activity.popup;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.MD5Util;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseDownloadPopup extends PopupWindow {

    /**
     * When true, a mobile-data-only connection makes start call onShowView instead of downloading;
     * setGprsWarn(false) downloads directly.
     */
    private boolean bGprsWarn = true;
    /**
     * Overwritten by each downloadAudio call with the last four characters of the URL.
     */
    private String suffix = ".mp3";
    /**
     * Position in waitDownloadlist of the URL being fetched; -1 until start resets it to 0, then
     * advanced by the download callbacks and passed to subclasses as progress.
     */
    protected int downloadIndex = -1;
    protected Context context;
    protected View mainView;
    protected ArrayList<String> waitDownloadlist = new ArrayList<String>();
    /**
     * URLs that failed since the last success; its size serves as the retry counter.
     */
    private ArrayList<String> downloadFailedList = new ArrayList<String>();
    /**
     * Handle of the request in flight, kept so dismiss can cancel it.
     */
    private HttpHandler<File> mDownloadHandler;
    protected PopupDownloadListener mListener;
    protected int type;

    public BaseDownloadPopup(Context c, View mainView) {
        super(c);
        this.context = c;
        this.mainView = mainView;
        initView();
    }

    protected void initView() {

    }

    public void setGprsWarn(boolean bGprsWarn) {
        this.bGprsWarn = bGprsWarn;
    }

    public void start(ArrayList<String> lists, int type) {
        // The caller's list is copied into the queue, and a null list leaves the queue empty; with
        // an empty queue the popup is still shown, but no download starts and no finish callback
        // fires.
        this.waitDownloadlist.clear();
        if (lists != null) {
            this.waitDownloadlist.addAll(lists);
        }
        downloadIndex = 0;
        this.type = type;
        // 页面已结束或已销毁时不显示弹窗
        if (((Activity) context).isFinishing()) {
            return;
        }
        // isDestroyed exists only from API 17, the first level above JELLY_BEAN.
        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        showSelf();
        if (waitDownloadlist.size() > 0) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifiStatus = null, mobileStatus = null;

            try {
                // getNetworkInfo can return null for a network type the device lacks; the
                // exception is swallowed and the state stays null, which counts as not connected.
                wifiStatus = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            } catch (Exception e) {

            }

            try {
                mobileStatus = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            } catch (Exception e) {

            }

            // Wi-Fi is checked first, so the mobile-data warning appears only when Wi-Fi is not
            // connected.
            if (wifiStatus != null && NetworkInfo.State.CONNECTED == wifiStatus) {
                downloadAudio(waitDownloadlist.get(downloadIndex));
            } else if (mobileStatus != null && NetworkInfo.State.CONNECTED == mobileStatus) {
                if (bGprsWarn) {
                    onShowView();
                } else {
                    downloadAudio(waitDownloadlist.get(downloadIndex));
                }
            } else {//无网络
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

    protected void showSelf() {
        showAtLocation(mainView, Gravity.TOP, 0, 0);
    }

    protected void closeSelf() {
        dismiss();
    }

    /** Closing the popup also cancels the download in progress, so the chain stops. */
    @Override
    public void dismiss() {
        if (mDownloadHandler != null) {
            mDownloadHandler.cancel();
            mDownloadHandler = null;
        }
        super.dismiss();
    }

    protected abstract void onShowView();

    protected abstract void onDownloadFailed();

    protected abstract void HttpHandler_onStart();

    protected abstract void HttpHandler_onDownloading(int downloadIndex, int allSize);

    /**
     * Each callback that moves on calls this method again for the next URL, so downloads run
     * strictly one at a time; the target file name is the MD5 of the URL, so the same URL always
     * maps to the same file.
     */
    protected void downloadAudio(final String url) {
        // Assumes a four-character extension: for .../word.mp3 the suffix is .mp3; a URL shorter
        // than four characters throws.
        suffix = url.substring(url.length() - 4);
        final String fileName = MD5Util.stringToMD5(url) + suffix;
        String target = context.getFilesDir().getAbsolutePath() + "/" + fileName;

        HttpUtils http = new HttpUtils();
        mDownloadHandler = http.download(url, target, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                // Only the first URL triggers the start hook, so the subclass prepares its view
                // once per batch; a retry of the first URL fires it again.
                if (downloadIndex == 0) {
                    HttpHandler_onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Clearing on success makes the retry limit count consecutive failures only.
                downloadFailedList.clear();
                EnglishSpeakDbHelper.getInstance(context).addAudioFile(fileName);
                Log.e("DOWNLOAD", downloadIndex + "");
                downloadIndex ++;

                // Called with the already incremented index, so for three URLs the calls are
                // (1,3), (2,3) and (3,3).
                HttpHandler_onDownloading(downloadIndex, waitDownloadlist.size());

                if (downloadIndex < waitDownloadlist.size()) {
                    downloadAudio(waitDownloadlist.get(downloadIndex));
                } else {
                    waitDownloadlist.clear();

                    if (mListener != null) {
                        mListener.onDownloadFinish(type);
                    }
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A 404 or 424 code skips the URL without a retry and without a progress call;
                // skipping the last URL still ends in onDownloadFinish.
                if (error.getExceptionCode() == 404 || error.getExceptionCode() == 424) {
                    downloadIndex++;

                    if (downloadIndex < waitDownloadlist.size()) {
                        downloadAudio(waitDownloadlist.get(downloadIndex));
                    } else {
                        waitDownloadlist.clear();

                        if (mListener != null) {
                            mListener.onDownloadFinish(type);
                        }
                    }
                } else {
                    // Any other failure retries the same URL; the third failure in a row makes the
                    // size 3, fails the < 3 test and ends the batch through onDownloadFailed, so a
                    // URL gets at most three attempts.
                    downloadFailedList.add(url);
                    if (downloadFailedList.size() < 3) { //依次下载，最多尝试3次
                        downloadAudio(url);
                    } else {
                        onDownloadFailed();
                    }
                }
            }
        });
    }
}
