/*
 * Hosts a com.tencent.smtt WebView in which a student answers homework pages. start() packs the
 * launch options into intent extras and opens this activity for a result. onCreate sets up the
 * layout and the inherited base steps, then shows an alert if the device is offline.
 * loadViewLayout configures the WebView: it picks a cache mode from connectivity, exposes a
 * JavaScript bridge, keeps navigation inside the view, cancels on SSL errors and alerts on a 404
 * title. Back presses on a question board are handed to the page, and onDestroy detaches and
 * destroys the WebView.
 */
package com.up360.student.android.activity.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.h5.JavaScriptLocalObject;
import com.up360.student.android.utils.AndroidBug5497Workaround;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.ScreenUtils;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

/**
 * 作业作答界面
 *
 */
public class DoHomeworkWebView extends BaseHomeworkWebView {

    private WebView mWebView;
    private JavaScriptLocalObject mJavaScriptLocalObject;

    /**
     * Each option goes into an extra under a fixed key string, so the keys form the contract with
     * the code that reads them; requestCode comes back in the caller's result callback.
     */
    public static void start(Activity activity, String url, String h5Data, String title, int orientation,
                             boolean isShowTitlebar, boolean isShowStatusBar, boolean isShowCloseButton,
                             boolean isCallJavascriptFinish, boolean isQuestionBoard, int requestCode) {
        Intent intent = new Intent(activity, DoHomeworkWebView.class);
        intent.putExtra("url", url);
        intent.putExtra("h5Data", h5Data);
        intent.putExtra("title",title);
        intent.putExtra("orientation",orientation);
        intent.putExtra("appHeadVisible",isShowTitlebar);
        intent.putExtra("show_status_bar",isShowStatusBar);
        intent.putExtra("closeButtonVisible",isShowCloseButton);
        intent.putExtra("jsOpen", isCallJavascriptFinish);
        intent.putExtra("isQuestionBoard", isQuestionBoard);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_onlinehomework);

        AndroidBug5497Workaround.assistActivity(this);

        LogUtil.e("jimwind", "use system webview");
        loadBaseLayout();
        init();
        // The alert appears only when both checks report no connection; the page setup still
        // continues without a network.
        if (!Utils.isNetworkAvailable(context)&&!Utils.isWiFiActive(context)){
            alert();
        }
        addShareView();
    }


    @Override
    protected void loadUrl(String url){
        // mWebView is only assigned in loadViewLayout, so a call made before that is silently
        // dropped.
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void startActivity(String url, String h5Data, String title, int orientation,
                                 boolean isShowTitlebar, boolean isShowStatusBar, boolean isShowCloseButton,
                                 boolean isCallJavascriptFinish, int requestCode){
        // Nested pages open as a new instance of this screen with isQuestionBoard forced to false,
        // so back in them closes normally instead of calling the page script.
        DoHomeworkWebView.start(this, url, h5Data, title ,orientation ,isShowTitlebar ,isShowStatusBar,
                isShowCloseButton, isCallJavascriptFinish,false, requestCode);
    }

    @Override
    protected void loadViewLayout() {
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setBackgroundColor(Color.parseColor("#ffffff"));
        // Enable Javascript
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The cache mode is chosen once, at setup. Offline, cached copies are used first
        // (LOAD_CACHE_ELSE_NETWORK); otherwise cache-control headers decide. It is not
        // re-evaluated if connectivity changes later.
        if(!Utils.isNetworkAvailable(context)&&!Utils.isWiFiActive(context)) {
            //无网络时优先使用缓存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }else{
            //根据cache-control决定是否从网络上取数据
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);

        // Page scripts reach the bridge through the global name NativeInterface;
        // getJavaScriptLocalObject also stores it in mJavaScriptLocalObject.
        mWebView.addJavascriptInterface(getJavaScriptLocalObject(), "NativeInterface");
        mWebView.requestFocus();
        // A change in the view's bottom larger than a third of the display height counts as the
        // keyboard showing or hiding. Example: on a 1920-px display keyHeight is 640, so bottom
        // going from 1800 to 1100 (a drop of 700) logs show, while a 300-px change is ignored. A
        // zero bottom on either side is skipped.
        final int keyHeight = getWindowManager().getDefaultDisplay().getHeight()/3;
        mWebView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)){
                    //软键盘弹起
                    log("inputmethod show");
                }else if(oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight)){
                    //软键盘消失
                    log("inputmethod hide");
                    // When the keyboard hides, focus moves to vAnchor, which takes it away from
                    // the page's input field.
                    vAnchor.requestFocus();
                }
            }
        });
        // Posted so it runs after the view is attached and has layout params. The margin is
        // rebuilt from 0 on every run. Example: with the status bar shown at 60 px and a 120-px
        // navigation bar in portrait, bottomMargin becomes 180.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                params.bottomMargin = 0;
                if (showStatusBar) {
                    params.bottomMargin += getStatusBarHeight();
                }
                if (portrait) {
                    params.bottomMargin += ScreenUtils.getNavigationBarHeight(context);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            //重写WebViewClient拦截url跳转事件
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                UPUtility.loge("jimwind","shouldOverrideUrlLoading url "+url);
                //强制在本webview中打开
                webView.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView,s);
                // pageLoaded receives the finished URL only after the superclass handling has run.
                pageLoaded(s);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                UPUtility.loge("jimwind", "errorCode " + errorCode);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Cancelling means a page with a certificate error never loads; no alert is shown.
                handler.cancel();//证书错误时取消加载
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                log("progress "+i);
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // The title must match "404 Not Found" exactly and case-sensitively. Loading is
                // then stopped and the cache cleared (true also removes disk files) before the
                // offline alert is shown.
                if(s.equals("404 Not Found")) {
                    webView.stopLoading();
                    webView.clearCache(true);
                    alert();
                }
            }
        });
        // start() is called only after the bridge and both clients are attached, so the first page
        // load already goes through them.
        start();
    }

    /**
     * Builds a new bridge on each call from this activity, mSPU, mWebView and mHomeworkCallback,
     * then attaches mJavaScriptCallback. It must run after mWebView is assigned, because the
     * bridge receives that reference.
     */
    private JavaScriptLocalObject getJavaScriptLocalObject() {
        mJavaScriptLocalObject = new JavaScriptLocalObject(this, mSPU, mWebView, mHomeworkCallback);
        mJavaScriptLocalObject.setJavaScriptCallback(mJavaScriptCallback);
        return mJavaScriptLocalObject;
    }

    @Override
    protected void setListener() {

    }

    @Override
    public Resources getResources() {
        // On every call, fontScale in the returned Resources' configuration is set to 1, so this
        // screen's text is meant to ignore the system font-size setting.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        config.fontScale = 1;
        res.updateConfiguration(null, null);
        return res;
    }



    @Override
    public void onBackPressed() {
        // On a question board, the page's backDoHomework() function decides what back means, and
        // the activity is not finished here.
        if (isQuestionBoard) {
            mWebView.loadUrl("javascript:backDoHomework()");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        log("resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        log("pause");
    }

    @Override
    protected void onDestroy() {
        // The decor views are removed first so that the WebView is detached from the window before
        // it is destroyed; the null check covers a destroy that happens before loadViewLayout ran.
        if (mWebView != null) {
            ((ViewGroup) getWindow().getDecorView()).removeAllViews();
            mWebView.removeAllViews();//remove all view
            mWebView.destroy();//destroy WebView
            log("destroy");
        }
        super.onDestroy();
    }

    private void log(String s) {
        // Every message is logged at error level under one tag with a "WebView " prefix.
        Log.e("jimwind", "WebView " + s);
    }
}
