/*
 * Shows homework web pages in a Crosswalk XWalkView on top of BaseHomeworkWebView. onCreate sets
 * up the layout. loadViewLayout binds the view, attaches the page-load and resource clients,
 * exposes the NativeInterface JavaScript bridge, picks a cache mode and requests the page through
 * start(). The clients report finished loads to pageLoaded and failures to alert. The lifecycle
 * overrides pass pause, resume, activity results, new intents and destruction on to the view.
 * mXwalkView is set only in loadViewLayout, so most other methods check it for null first. If
 * setup fails, "x86" is saved under "cpu" in mSPU and the activity closes.
 */
package com.up360.student.android.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.h5.JavaScriptLocalObjectXWalk;
import com.up360.student.android.activity.ui.homework.BaseHomeworkWebView;
import com.up360.student.android.utils.AndroidBug5497Workaround;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.ScreenUtils;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class XWalkWebViewActivity extends BaseHomeworkWebView{

    private XWalkView mXwalkView;
    private JavaScriptLocalObjectXWalk mJavaScriptLocalObjectXWalk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Remote debugging is turned on only for debuggable builds. It is set before
            // setContentView inflates the XWalkView.
            XWalkPreferences.setValue("remote-debugging",
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            setContentView(R.layout.webview_xwalkview_onlinehomework);
            AndroidBug5497Workaround.assistActivity(this);
            loadBaseLayout();
            init();
            LogUtil.e("jimwind", "use xwalkview");
            addShareView();
        }catch (Exception e){
            LogUtil.e("jimwind", "XWalk exception " + e.toString());
            mSPU.putStringValues("cpu", "x86");
            finish();
        }
    }

    @Override
    protected void loadUrl(String url){
        // Does nothing until loadViewLayout has bound the view. It also runs the javascript: URLs
        // used to notify the page.
        if(mXwalkView != null){mXwalkView.load(url, "");}
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void startActivity(String url, String h5Data, String title, int direction
            , boolean appHeadVisible, boolean showStatusBar
            , boolean showCloseBtn, boolean jsOpen, int requestCode) {
        // isQuestionBoard is always false here, so a page opened from inside this page comes back
        // as a normal page.
        start(XWalkWebViewActivity.this, url, h5Data, title, direction
                , appHeadVisible, showStatusBar
                , showCloseBtn, jsOpen, false, requestCode);
    }

    /**
     * Every argument goes into an intent extra. Several keys differ from the parameter names:
     * direction goes under "orientation", showStatusBar under "show_status_bar" and showCloseBtn
     * under "closeButtonVisible". The caller receives requestCode back through onActivityResult.
     */
    public static void start(Activity context, String url, String h5Data, String title, int direction
            , boolean appHeadVisible, boolean showStatusBar
            , boolean showCloseBtn, boolean jsOpen, boolean isQuestionBoard, int requestCode){
        Intent intent = new Intent(context, XWalkWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("h5Data", h5Data);
        intent.putExtra("title", title);
        intent.putExtra("orientation", direction);
        intent.putExtra("appHeadVisible", appHeadVisible);
        intent.putExtra("show_status_bar", showStatusBar);
        intent.putExtra("closeButtonVisible", showCloseBtn);
        intent.putExtra("isQuestionBoard", isQuestionBoard);
        intent.putExtra("jsOpen", jsOpen);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void loadViewLayout() {

        mXwalkView = (XWalkView) findViewById(R.id.xwalkview);

        // Posting waits until the view is attached, so getLayoutParams is non-null. The cast
        // assumes the parent is a RelativeLayout. The bottom margin is rebuilt from zero each
        // time, e.g. a 24px status bar plus a 48px navigation bar in portrait gives 72.
        mXwalkView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mXwalkView.getLayoutParams();
                layoutParams.bottomMargin = 0;
                if(showStatusBar){layoutParams.bottomMargin = layoutParams.bottomMargin + getStatusBarHeight();}
                if(portrait){layoutParams.bottomMargin = layoutParams.bottomMargin + ScreenUtils.getNavigationBarHeight(context);}
            }
        });

        // A height change larger than a third of the display counts as the soft keyboard opening
        // or closing. On a 1920px display that threshold is 640.
        final int keyHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;
        mXwalkView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Zero bottoms are skipped so the first layout pass is ignored. For example,
                // oldBottom 1800 with bottom 1000 shrinks by 800, which is more than 640, so it
                // counts as the keyboard showing. The JavaScript checks that
                // JsInterface.screenOrientationDone exists before calling it.
                if (oldBottom != 0 && bottom!=0 && (oldBottom - bottom > keyHeight)) {
                    log("inputmethod show");
                    loadUrl("javascript:if(JsInterface&&JsInterface.screenOrientationDone)JsInterface.screenOrientationDone()");
                } else if (oldBottom != 0 && bottom!=0 && (bottom - oldBottom > keyHeight)) {
                    log("inputmethod hide");
                    loadUrl("javascript:if(JsInterface&&JsInterface.screenOrientationDone)JsInterface.screenOrientationDone()");
                    // After the keyboard hides, focus moves to vAnchor, which takes it away from
                    // the page's input field.
                    vAnchor.requestFocus();
                }
            }
        });

        try {
            mXwalkView.setResourceClient(new MyResourceClient(mXwalkView));
            mXwalkView.setUIClient(new MyUIClient(mXwalkView));
            // The page's scripts reach the native side through the name NativeInterface. The
            // bridge is built before the page is requested so it exists when the page first runs.
            mXwalkView.addJavascriptInterface(getJavaScriptLocalObjectXWalk(), "NativeInterface");

            XWalkSettings webSettings = mXwalkView.getSettings();
            mXwalkView.clearSslPreferences();
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(true);
            // With neither a network nor Wi-Fi, cached content is preferred; otherwise the default
            // cache rules apply.
            if (!Utils.isNetworkAvailable(context) && !Utils.isWiFiActive(context)) {
                webSettings.setCacheMode(webSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                webSettings.setCacheMode(webSettings.LOAD_DEFAULT);
            }

            // The offline alert comes after the request, so cached content can still load behind
            // it.
            start();//请求页面
            if (!Utils.isNetworkAvailable(context) && !Utils.isWiFiActive(context)) {alert();}
        }catch (Exception e){
            LogUtil.e("jimwind", "XWalk exception " + e.toString());
            mSPU.putStringValues("cpu", "x86");
            finish();
        }
    }

    class MyUIClient extends XWalkUIClient{
        MyUIClient(XWalkView view){
            super(view);
        }

        @Override
        public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
            // Runs on every stop, whatever the LoadStatus, so pageLoaded also runs for failed
            // loads.
            pageLoaded(url);
        }

        @Override
        public void onPageLoadStarted(XWalkView view, String url) {

        }

        @Override
        public void onReceivedTitle(XWalkView view, String title) {
            // A page whose title is exactly "404 Not Found" is treated as a failed load: the
            // cache, including disk files, is cleared and the alert is shown. A null title would
            // throw here.
            if(title.equals("404 Not Found")) {
                view.clearCache(true);
                alert();
            }
        }

    }

    class MyResourceClient extends XWalkResourceClient {
        MyResourceClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
            UPUtility.loge("jimwind", "onReceivedLoadError " + errorCode + " | " + description + " | " + failingUrl);
            super.onReceivedLoadError(view, errorCode, description, failingUrl);
            // An error code of 404 clears the cache but, unlike the title check, shows no alert.
            if (errorCode == 404) {
                view.clearCache(true);
            }
        }

        @Override
        public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
            UPUtility.loge("jimwind", "onReceivedSslError " + error.getUrl());
            // Reject pages whose certificate could not be verified
            callback.onReceiveValue(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
            UPUtility.loge("jimwind", "shouldOverrideUrlLoading url " + url);
            // Every navigation is loaded again in this same view and true is returned, so links
            // never open outside this activity.
            view.load(url, null);
            return true;
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mXwalkView != null) {
            // Forwarded so the view can handle results of activities it started itself.
            mXwalkView.onActivityResult(requestCode, resultCode, data);
        }
        log("onActivityResult requestCode = " + requestCode);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mXwalkView != null) {
            mXwalkView.onNewIntent(intent);
        }
    }

    private JavaScriptLocalObjectXWalk getJavaScriptLocalObjectXWalk(){
        // Creates a new bridge each time it is called and replaces the field. It is called once,
        // from loadViewLayout.
        mJavaScriptLocalObjectXWalk = new JavaScriptLocalObjectXWalk(this, mXwalkView, mSPU, mHomeworkCallback);
        mJavaScriptLocalObjectXWalk.setJavaScriptCallback(mJavaScriptCallback);
        return mJavaScriptLocalObjectXWalk;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mXwalkView != null) {
            // JavaScript timers pause and the view is marked hidden while the activity is in the
            // background. onResume reverses both steps.
            mXwalkView.pauseTimers();
            mXwalkView.onHide();
            log("pause");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mXwalkView != null) {
            mXwalkView.resumeTimers();
            mXwalkView.onShow();
            log("resume");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only logs the new orientation. Nothing is rebuilt here.
        log("configuration changed: " + configuration.orientation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mXwalkView != null) {
            if (mXwalkView != null) {
                // The view is detached from its parent and its children are removed before it is
                // destroyed.
                ViewParent parent = mXwalkView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mXwalkView);
                }
                mXwalkView.removeAllViews();
            }
            mXwalkView.onDestroy();
            log("destroy");
        }
    }

    private void log(String msg) {
        Log.e("jimwind", "XWalk " + msg);
    }

}
