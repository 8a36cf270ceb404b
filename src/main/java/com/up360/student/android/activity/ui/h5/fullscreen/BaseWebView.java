/*
 * Holds the native side of a full-screen web page, leaving the actual web view to subclasses.
 * openPage reads url and page_type from the extras and calls the abstract loadUrl. baseInit then
 * sets up the title bar, the share panel and, for training-camp pages, a load view. Requests from
 * the page arrive through mJavaScriptCallback and become handler messages or runOnUiThread calls,
 * so view work runs on the main thread in handleMessage or in the subclass hooks. Share images are
 * downloaded one at a time into the app folder and handed to UPUtility.Share.
 */
package com.up360.student.android.activity.ui.h5.fullscreen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.MD5Util;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.h5.H5Utils;
import com.up360.student.android.activity.ui.h5.ILoadViewCallback;
import com.up360.student.android.activity.ui.h5.JavaScriptCallback;
import com.up360.student.android.activity.ui.h5.ShareManager;
import com.up360.student.android.activity.ui.h5.TrainingCampLoadView;
import com.up360.student.android.activity.view.CustomDialog;
import com.up360.student.android.activity.view.UPShareView;
import com.up360.student.android.bean.ArticleDetailListBean;
import com.up360.student.android.bean.ShareBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.utils.StringUtils;
import com.up360.student.android.utils.UPUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 全屏网页的基类（系统WebView、XWalkView 两种页面共用）
 * extras: url 页面地址，title 标题（有标题时显示标题栏），page_type 页面类型（家长学堂文章带分享按钮，训练营显示加载进度页），
 * article 家长学堂文章。页面通过 NativeInterface 回调 mJavaScriptCallback，具体的 web view 由子类实现。
 * 子类在 loadViewLayout 里调 openPage()，init() 之后调 baseInit()。
 */
public abstract class BaseWebView extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes read in handleMessage; each must stay distinct.
     */
    private final int MSG_SET_TITLE_VISIBILITY = 1;
    private final int MSG_SHOW_SHARE_MENU = 2;
    private final int MSG_DOWNLOAD_START = 3;
    private final int MSG_DOWNLOAD_FINISH = 4;
    private final int MSG_SET_SHARE_DATA = 5;
    private final int MSG_FULL_SCREEN = 6;
    private final int MSG_LOAD_PROGRESS = 7;
    private final int MSG_LOAD_FINISH = 8;

    protected String mUrl = "";
    protected String mPageType = "";
    protected UPShareView mShareView;
    private ShareManager mShareManager;
    private CustomDialog mDownloadDialog;
    private View vTitleBarLayout;
    private TrainingCampLoadView mLoadView;
    /**
     * Set by the page through setBackBtnEnable; while true, back presses go to the page's
     * JsInterface.back instead of closing the activity.
     */
    private boolean jsBackBtnEnable = false;

    private ShareBean mShareBean;
    private ArrayList<String> mShareTypes = new ArrayList<String>();
    private ArrayList<String> mShareImages = new ArrayList<String>();
    /**
     * mWaitDownloadlist and mDownloadIndex track the current download batch, and mShareImages
     * collects the local paths of the images that downloaded.
     */
    private ArrayList<String> mWaitDownloadlist = new ArrayList<String>();
    private int mDownloadIndex = -1;

    protected abstract void loadUrl(String url);

    protected abstract void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    protected abstract void reload();

    /**
     * 页面要求打开新页面（jsToH5Page）
     */
    protected abstract void jsOpenWebview(String url, String h5Data, String title, int orientation,
                                          boolean appHeadVisible, boolean statusBarVisible, boolean closeButtonVisible);

    /**
     * 页面要求返回上一页并带回数据（jsBackH5Page）
     */
    protected abstract void jsBackWebview(String h5Data, int orientation, boolean appHeadVisible,
                                          boolean statusBarVisible, boolean closeButtonVisible);

    /**
     * 读 extras 里的地址并加载
     */
    protected void openPage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no extras or an empty url nothing is loaded, and mUrl is left as an empty
            // string rather than null.
            mUrl = bundle.getString("url");
            mPageType = bundle.getString("page_type");
        }
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = "";
            UPUtility.loge("jimwind", "no url");
            return;
        }
        loadUrl(mUrl);
    }

    /**
     * 标题栏、分享、加载进度页
     */
    protected void baseInit() {
        vTitleBarLayout = findViewById(R.id.title_bar_layout);
        mShareManager = new ShareManager(context);
        // The loading dialog is shown and dismissed through MSG_DOWNLOAD_START and
        // MSG_DOWNLOAD_FINISH around share-image downloads.
        mDownloadDialog = new CustomDialog.Builder(context).createLoadingDialog("数据加载中");
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        mShareView = new UPShareView(context, null);
        mShareView.setVisibility(View.GONE);
        // The share view fills the main layout and stays hidden until MSG_SHOW_SHARE_MENU makes it
        // visible.
        mainLayout.addView(mShareView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mShareView.setListener(new UPShareView.Listener() {
            @Override
            public void onStart(String shareType) {
            }

            @Override
            public void onShared(boolean isCompleted, String shareType) {
                if (isCompleted) {
                    // Only a completed share is reported back to the page, with the platform name
                    // from StringUtils.sharePlatformType.
                    loadUrl("javascript:JsInterface.shareSuccess('" + StringUtils.sharePlatformType(shareType) + "')");
                }
            }
        });

        String title = getIntent().getStringExtra("title");
        // The article page type takes precedence over a title extra. Any other page shows the bar
        // only when a title extra is present.
        if (H5Utils.PAGE_TYPE_HOME_EDUCATION_ARTICLE.equals(mPageType)) {
            // 家长学堂文章：标题栏带分享按钮
            vTitleBarLayout.setVisibility(View.VISIBLE);
            setTitleText("家长学堂");
            getTabRightView().setImageResource(R.drawable.img_share);
            getTabRightView().setOnClickListener(this);
            ShareBean shareBean = new ShareBean();
            Object article = getIntent().getSerializableExtra("article");
            if (article instanceof ArticleDetailListBean.ArticleDetailBean) {
                shareBean.setTitle(((ArticleDetailListBean.ArticleDetailBean) article).getTitle());
            }
            // The shared link is the page url with "&share=1" appended; the article title is used
            // only when the extra has the expected type.
            shareBean.setUrl(mUrl + "&share=1");
            mShareView.setShareContent(shareBean);
        } else if (!TextUtils.isEmpty(title)) {
            vTitleBarLayout.setVisibility(View.VISIBLE);
            setTitleText(title);
        } else {
            vTitleBarLayout.setVisibility(View.GONE);
        }

        // The load view is added after the share view, so it is drawn above it in the main layout.
        if (H5Utils.PAGE_TYPE_TRAINING_CAMP.equals(mPageType)) {
            mLoadView = new TrainingCampLoadView(context, null);
            mainLayout.addView(mLoadView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mLoadView.setListener(new ILoadViewCallback() {
                @Override
                public void onProgressEnd() {
                    mLoadView.hide();
                }

                @Override
                public void onClose() {
                    finish();
                }

                @Override
                public void onReload() {
                    // The reload button is hidden before reloading; the load view then follows
                    // progress again through MSG_LOAD_PROGRESS.
                    mLoadView.setReloadBtnVisibility(false);
                    reload();
                }
            });
        }
    }

    /**
     * 加载进度（0-100）
     */
    protected void onProgress(int progress) {
        // Goes through handler so the load view is updated in handleMessage; progress has no
        // effect when no load view exists.
        Message msg = new Message();
        msg.what = MSG_LOAD_PROGRESS;
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }

    /**
     * 网页地址在本页打开，其他协议（电话、短信、其他应用）交给系统
     */
    protected boolean baseShouldOverrideUrlLoading(String url) {
        UPUtility.loge("jimwind", "shouldOverrideUrlLoading url " + url);
        // Returning false lets the web view load http and https itself. Anything else, such as a
        // tel: link, is sent to ACTION_VIEW, and returning true keeps the web view from loading
        // it.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // When no app can open the scheme the link is dropped, yet true is still returned.
            UPUtility.loge("jimwind", "no app for " + url);
        }
        return true;
    }

    protected JavaScriptCallback mJavaScriptCallback = new JavaScriptCallback() {

        @Override
        public void loadingFinished() {
            handler.sendEmptyMessage(MSG_LOAD_FINISH);
        }

        @Override
        public void loadProgress(int progress) {
            onProgress(progress);
        }

        @Override
        public void setTitleVisibility(boolean visibility) {
            Message msg = new Message();
            msg.what = MSG_SET_TITLE_VISIBILITY;
            // The boolean is boxed into obj and unboxed again in handleMessage.
            msg.obj = visibility;
            handler.sendMessage(msg);
        }

        @Override
        public void fullscreen() {
            handler.sendEmptyMessage(MSG_FULL_SCREEN);
        }

        @Override
        public void setBackBtnEnable(boolean enable) {
            jsBackBtnEnable = enable;
        }

        @Override
        public void downloadImages(ArrayList<String> urls, ArrayList<String> types) {
            // The types replace any earlier list; a null list leaves it empty.
            mShareTypes.clear();
            if (types != null) {
                mShareTypes.addAll(types);
            }
            downloadShareImages(urls);
        }

        @Override
        public void downloadImages(ArrayList<String> imageUrls, String shareType) {
            // shareType is not used, and mShareTypes keeps whatever was set before.
            downloadShareImages(imageUrls);
        }

        @Override
        public void setShareData(ShareBean shareBean, ArrayList<String> types) {
            mShareTypes.clear();
            if (types != null) {
                mShareTypes.addAll(types);
            }
            mShareBean = shareBean;
            handler.sendEmptyMessage(MSG_SET_SHARE_DATA);
        }

        @Override
        public void onScreenShot(final String data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // loadUrl is called through runOnUiThread because web view calls belong on the
                    // main thread.
                    loadUrl("javascript:JsInterface.screenshot('" + data + "')");
                }
            });
        }

        @Override
        public void share(ShareBean shareBean, String shareType) {
            // Shares directly through ShareManager with the given bean, without showing the share
            // panel.
            mShareManager.share(shareBean, shareType);
        }

        @Override
        public void open(final String url, final String h5Data, final String title, final int orientation,
                         final boolean appHeadVisible, final boolean statusBarVisible, final boolean closeButtonVisible) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    jsOpenWebview(url, h5Data, title, orientation, appHeadVisible, statusBarVisible, closeButtonVisible);
                }
            });
        }

        @Override
        public void back(final String h5Data, final int orientation, final boolean appHeadVisible,
                         final boolean statusBarVisible, final boolean closeButtonVisible) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    jsBackWebview(h5Data, orientation, appHeadVisible, statusBarVisible, closeButtonVisible);
                }
            });
        }

        @Override
        public void openHomework(long homeworkId, long studentUserId, String homeworkType, String homeworkSubType) {
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SET_TITLE_VISIBILITY:
                if (vTitleBarLayout != null) {
                    vTitleBarLayout.setVisibility((Boolean) msg.obj ? View.VISIBLE : View.GONE);
                }
                break;
            case MSG_SHOW_SHARE_MENU:
                mShareView.setVisibility(View.VISIBLE);
                break;
            case MSG_DOWNLOAD_START:
                mDownloadDialog.show();
                break;
            case MSG_DOWNLOAD_FINISH:
                mDownloadDialog.dismiss();
                break;
            case MSG_SET_SHARE_DATA:
                // An empty type list falls back to the bean-only setShareContent. In both cases
                // the panel is then shown by a separate MSG_SHOW_SHARE_MENU.
                if (mShareTypes.size() > 0) {
                    mShareView.setShareContent(mShareBean, mShareTypes);
                } else {
                    mShareView.setShareContent(mShareBean);
                }
                handler.sendEmptyMessage(MSG_SHOW_SHARE_MENU);
                break;
            case MSG_FULL_SCREEN:
                // No handled message clears the fullscreen flag again.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case MSG_LOAD_PROGRESS:
                if (mLoadView != null) {
                    mLoadView.onProgress(msg.arg1);
                }
                break;
            case MSG_LOAD_FINISH:
                if (mLoadView != null) {
                    mLoadView.hide();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is always consumed, so back presses never reach the default handling and
            // depend on backBtnOnclick alone.
            backBtnOnclick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void backBtnOnclick(View v) {
        // 页面接管返回时交给js处理
        if (jsBackBtnEnable) {
            loadUrl("javascript:JsInterface.back()");
        } else {
            finish();
        }
    }

    /**
     * 依次下载要分享的图片，下完交给系统分享；不存在的图片跳过
     */
    private void downloadShareImages(ArrayList<String> urls) {
        // A new batch drops any earlier images and pending urls; an empty list returns before the
        // dialog is shown.
        mShareImages.clear();
        mWaitDownloadlist.clear();
        mWaitDownloadlist.addAll(urls);
        if (mWaitDownloadlist.isEmpty()) {
            return;
        }
        mDownloadIndex = 0;
        handler.sendEmptyMessage(MSG_DOWNLOAD_START);
        download(mWaitDownloadlist.get(mDownloadIndex));
    }

    private void download(String url) {
        String extension = url.substring(url.lastIndexOf("."));
        if (extension.indexOf('/') >= 0) {
            extension = "";
        }
        // The file name is the MD5 of the url, so the same url always maps to the same path under
        // APP_SDCARD_PATH + "app/".
        final String path = SystemConstants.APP_SDCARD_PATH + "app/" + MD5Util.stringToMD5(url) + extension;
        new HttpUtils().download(url, path, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                mShareImages.add(path);
                downloadNext();
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // A failed download is skipped without adding a path, so the batch still reaches
                // its end.
                downloadNext();
            }
        });
    }

    private void downloadNext() {
        // Each finished download advances the index. After the last one the dialog is dismissed
        // and UPUtility.Share gets only the saved paths; three urls with the second failing hand
        // over two paths.
        mDownloadIndex++;
        if (mDownloadIndex < mWaitDownloadlist.size()) {
            download(mWaitDownloadlist.get(mDownloadIndex));
        } else {
            mWaitDownloadlist.clear();
            handler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
            UPUtility.Share(context, mShareImages);
        }
    }
}
