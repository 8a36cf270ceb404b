/*
 * Hosts a page in a WebView, or optionally an XWalkView, and turns the page's JavaScript callbacks
 * into UI changes, image downloads and shares. Callbacks that touch the UI do not change views
 * directly; they post a message code to the inherited handler, and handleMessage applies the
 * change. Subclasses must call baseInit before asking for either JavaScript bridge object, and
 * addShareView before the page requests sharing, because both paths use the views stored by those
 * calls. Share images are downloaded one at a time, then handed together to UPUtility.Share.
 */
package com.up360.student.android.activity.ui.h5;

import android.content.Context;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.MD5Util;
import com.tencent.smtt.sdk.WebView;
import com.up360.student.android.activity.ui.PermissionBaseActivity;
import com.up360.student.android.activity.view.CustomDialog;
import com.up360.student.android.activity.view.UPShareView;
import com.up360.student.android.bean.ShareBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.utils.StringUtils;
import com.up360.student.android.utils.UPUtility;

import org.xwalk.core.XWalkView;

import java.io.File;
import java.util.ArrayList;

/**
 * Subclasses supply the title bar, load-finished and progress hooks that the JavaScript callback
 * forwards to.
 */
public abstract class BaseXWalkViewActivity extends PermissionBaseActivity  {

    private WebView      	        mWebView;
    private CustomDialog.Builder    mBuilder;
    private CustomDialog            mDownloadDialog;
    private JavaScriptLocalObject   mJavaScriptObj;
    private XWalkView               mXWalkView;
    private JavaScriptLocalObjectXWalk mJavaScriptXWalkObj;
    private UPShareView             mShareView;
    private ShareManager		mShareManager;
    /**
     * Values for Message.what; each one selects a branch in handleMessage.
     */
    private final int               MSG_SET_TITLE_VISIBILITY = 0x1;
    private final int               MSG_SHOW_SHARE_MENU = 0x2;
    private final int               MSG_DOWNLOAD_START = 0x3;
    private final int               MSG_DOWNLOAD_FINISH = 0x4;
    private final int               MSG_SET_SHARE_DATA = 0x5;
    private final int               MSG_FULL_SCREEN = 0x6;
    private ArrayList<String>       mShareTypes = new ArrayList<>();
    private ShareBean      mShareBean;
    private ArrayList<String>       mShareImages = new ArrayList<>();
    /**
     * Position in mWaitDownloadlist of the download in flight; stays -1 until the first
     * downloadImages call.
     */
    private int mDownloadIndex = -1;
    private ArrayList<String>       mWaitDownloadlist=new ArrayList<String>();
    /**
     * Written by the page through setBackBtnEnable; nothing in this class reads it.
     */
    private boolean jsBackBtnEnable = false;

    protected void baseInit(WebView webView) {
        mWebView = webView;
        mBuilder = new CustomDialog.Builder(context);
        // One dialog is reused for every batch: MSG_DOWNLOAD_START shows it and
        // MSG_DOWNLOAD_FINISH dismisses it.
        mDownloadDialog = mBuilder.createLoadingDialog("数据加载中");
        mShareManager = new ShareManager(context);
    }

    /**
     * Must run before getJavaScriptXWalkObj, which keeps whatever mXWalkView holds at its first
     * call.
     */
    protected void baseInit(XWalkView xWalkView, WebView webView) {
        mXWalkView = xWalkView;
        baseInit(webView);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SET_TITLE_VISIBILITY:
                // msg.obj is the Boolean boxed in setTitleVisibility; true shows the title bar and
                // false removes it from layout.
                setTitleBarVisibility((boolean)msg.obj ? View.VISIBLE : View.GONE);
                break;
            case MSG_SHOW_SHARE_MENU:
                // Needs addShareView to have run first, or mShareView is null here.
                mShareView.setVisibility(View.VISIBLE);
                break;
            case MSG_DOWNLOAD_START:
                mDownloadDialog.show();
                break;
            case MSG_DOWNLOAD_FINISH:
                mDownloadDialog.dismiss();
                break;
            case MSG_SET_SHARE_DATA:
                // With no share types given, the overload without types is used, leaving the
                // choice of platforms to UPShareView.
                if(mShareTypes.size()>0){
                    mShareView.setShareContent(mShareBean, mShareTypes);
                }else {
                    mShareView.setShareContent(mShareBean);
                }


                // Showing the menu is posted as a separate message, so it runs after the content
                // has been set.
                handler.sendEmptyMessage(MSG_SHOW_SHARE_MENU);
                break;
            case MSG_FULL_SCREEN:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
        // Returning false tells the Android Handler the message was not consumed, so its own
        // handleMessage still runs.
        return false;
    }

    protected abstract void setTitleBarVisibility(int visibility);
    protected abstract void loadFinish();
    protected abstract void loadResProgress(int progress);
    
    /**
     * One callback instance is shared by both the WebView and XWalkView bridge objects.
     */
    JavaScriptCallback mJavaScriptCallback = new JavaScriptCallback() {
        @Override
        public void loadingFinished() {
            loadFinish();
        }

        @Override
        public void loadProgress(int progress) {
            loadResProgress(progress);
        }

        @Override
        public void setTitleVisibility(boolean visibility) {
            Message message = new Message();
            message.what = MSG_SET_TITLE_VISIBILITY;
            message.obj = visibility;
            handler.sendMessage(message);
        }

        @Override
        public void fullscreen() {
            handler.sendEmptyMessage(MSG_FULL_SCREEN);
        }

        @Override
        public void setBackBtnEnable(boolean isEnable) {
            jsBackBtnEnable = isEnable;
        }

        @Override
        public void downloadImages(ArrayList<String> images, ArrayList<String> types) {
            // Starting a new batch discards images and types from any earlier batch, so only this
            // batch's files are shared.
            mShareImages.clear();
            mShareTypes.clear();
            if(types!=null){
                mShareTypes.addAll(types);
            }
            mWaitDownloadlist.clear();
            // images must be non-null and non-empty; with an empty list, get(0) below throws
            // IndexOutOfBoundsException.
            mWaitDownloadlist.addAll(images);
            mDownloadIndex = 0;
            handler.sendEmptyMessage(MSG_DOWNLOAD_START);
            // Only the first download starts here; each completion in download's callback starts
            // the next one.
            download(mWaitDownloadlist.get(mDownloadIndex));
        }

        @Override
        public void setShareData(ShareBean shareBean, ArrayList<String> types) {
            // Clears mShareImages too, so a later download batch starts from an empty list.
            mShareImages.clear();
            mShareTypes.clear();
            if(types!=null){
                mShareTypes.addAll(types);
            }
            mShareBean = shareBean;

            handler.sendEmptyMessage(MSG_SET_SHARE_DATA);
        }

        @Override
        public void back(String url, int statusBarType, boolean isHideWebTitle, boolean isHideStatusBar, boolean isFullScreen) {
        }

        @Override
        public void downloadImages(ArrayList<String> imageUrls, String shareType) {
        }

        @Override
        public void open(String cantNetWorkUrl, String title, String tip, int statusBarType, boolean isHideWebTitle, boolean isHideStatusBar, boolean isFullScreen) {
        }

        @Override
        public void openHomework(long classId, long homeworkId, String title, String homeworkType) {
        }

        @Override
        public void onScreenShot(String path) {
            if (mWebView != null) {
                // Calls the page's screenshot function, passing the path as a single-quoted string
                // literal.
                mWebView.loadUrl("javascript:screenshot('" + path + "')");
            }
        }

        @Override
        public void share(ShareBean shareBean, String shareType) {
            mShareManager.share(shareBean, shareType);
        }

    };

    /**
     * Created lazily once, using the mWebView set by baseInit; calling this before baseInit binds
     * the bridge to null.
     */
    public JavaScriptLocalObject getJavaScriptObj() {
        if (mJavaScriptObj == null) {
            mJavaScriptObj = new JavaScriptLocalObject(this, mWebView, mSPU, mJavaScriptCallback);
        }
        return mJavaScriptObj;
    }

    public JavaScriptLocalObjectXWalk getJavaScriptXWalkObj() {
        if (mJavaScriptXWalkObj == null) {
            mJavaScriptXWalkObj = new JavaScriptLocalObjectXWalk(this, mXWalkView, mSPU, mJavaScriptCallback);
        }
        return mJavaScriptXWalkObj;
    }

    /**
     * The share view covers the whole layout and stays hidden until MSG_SHOW_SHARE_MENU makes it
     * visible.
     */
    protected void addShareView(RelativeLayout layout) {
        mShareView = new UPShareView(context, null);
        mShareView.setVisibility(View.GONE);
        layout.addView(mShareView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mShareView.setListener(new UPShareView.Listener() {
            @Override
            public void onStart(String shareType) {

            }

            @Override
            public void onShared(boolean state, String shareType) {
                // The page is told only about successful shares, with the type mapped through
                // StringUtils.sharePlatformType.
                if (state && mWebView != null) {
                    mWebView.loadUrl("javascript:JsInterface.shareSuccess('" + StringUtils.sharePlatformType(shareType) + "')");
                }
            }

        });
    }
    private void download(String url) {
        String complementFileName = url.substring(url.lastIndexOf("."));
        // Naming the file by the MD5 of its URL means the same URL always maps to the same local
        // file.
        final String path = SystemConstants.APP_SDCARD_PATH + "app/"
                + MD5Util.stringToMD5(url) + complementFileName;
        UPUtility.loge("jimwind","download share image : " + path);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(url, path, new RequestCallBack<File>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Advances past the finished image; if images remain, the next download starts,
                // otherwise the batch is closed.
                mDownloadIndex += 1;
                mShareImages.add(path);
                if (mDownloadIndex < mWaitDownloadlist.size()) {
                    download(mWaitDownloadlist.get(mDownloadIndex));
                } else {
                    mWaitDownloadlist.clear();
                    handler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
                    // Every path collected in this batch is shared in one call, after the dialog
                    // has been dismissed.
                    UPUtility.Share(context, mShareImages);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // 图片不存在或下载失败时跳过，继续下载下一张
                UPUtility.loge("jimwind","download share image failed : " + msg);
                {
                    // A failed image adds no path, so the shared list can be shorter than the
                    // request; if every image fails, Share gets an empty list.
                    mDownloadIndex += 1;
                    if (mDownloadIndex < mWaitDownloadlist.size()) {
                        download(mWaitDownloadlist.get(mDownloadIndex));
                    } else {
                        mWaitDownloadlist.clear();
                        handler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
                        UPUtility.Share(context, mShareImages);
                    }
                }

            }
        });
    }

    /**
     * Logs each phone call state change. An IllegalStateException from the log call is printed and
     * does not reach the caller.
     */
    public final class PhoneListener extends PhoneStateListener {
        private Context context = null;

        public PhoneListener(Context context) {
            this.context = context;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // 无状态

                    try {
                        UPUtility.loge("jimwind","CALL_STATE_IDLE");

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    try {
                        UPUtility.loge("jimwind","CALL_STATE_OFFHOOK");
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    try {
                        UPUtility.loge("jimwind","CALL_STATE_RINGING");
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
