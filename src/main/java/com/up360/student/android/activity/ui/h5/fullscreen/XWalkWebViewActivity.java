/*
 * Hosts H5 pages full screen in a Crosswalk XWalkView and exposes a native bridge object to them
 * under the name "NativeInterface". When a page asks to open another page, jsOpenWebview starts a
 * new instance of this activity for a result. That child's jsBackWebview returns an "h5Data"
 * string, which onActivityResult escapes and passes to the parent page's JsInterface.refresh.
 * Pause, resume and destroy are reported to the page through JsInterface calls before the view
 * itself is paused, shown or destroyed. If setup throws, the preference "cpu" is set to "x86" and
 * the activity finishes.
 */
package com.up360.student.android.activity.ui.h5.fullscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.h5.JavaScriptLocalObjectXWalk;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

import java.util.Map;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class XWalkWebViewActivity extends BaseWebView implements View.OnClickListener {

    private XWalkView mXwalkView;
    private JavaScriptLocalObjectXWalk mJavaScriptObj;
    /**
     * Request code that pairs jsOpenWebview with onActivityResult, so only results from child
     * pages opened by this activity are forwarded to the page.
     */
    private final int REQUEST_JS_OPEN = 15;

    @Override
    protected void loadUrl(String url) {
        mXwalkView.load(url, null);
    }

    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mXwalkView.load(url, null, additionalHttpHeaders);
    }

    @Override
    protected void reload() {
        mXwalkView.reload(1);
    }

    @Override
    protected void jsOpenWebview(String url, String title, String defaultImg, int shareType, boolean supportShare, boolean showTitleBar, boolean showAward) {
        // Only the URL is passed on to the child activity; the title, image, share and title-bar
        // arguments are not put into the intent.
        Intent intent = new Intent(context, XWalkWebViewActivity.class);
        intent.putExtra("url", url);
        startActivityForResult(intent, REQUEST_JS_OPEN);
    }

    @Override
    protected void jsBackWebview(String h5Data, int shareType, boolean supportShare, boolean showTitleBar, boolean showAward) {
        // The result intent carries the page's data back to the parent instance, which reads it
        // under the same "h5Data" key in onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("h5Data", h5Data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.h5_fullscreen_xwalkview);
            init();
            baseInit();
            LogUtil.e("jimwind", "use xwalkview");
        } catch (Exception e) {
            LogUtil.e("jimwind", "XWalk exception " + e.toString());
            mSPU.putStringValues("cpu", "x86");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mXwalkView != null) {
            mXwalkView.load("javascript:JsInterface.toBackstage()", null);
            mXwalkView.pauseTimers();
            mXwalkView.onHide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mXwalkView != null) {
            mXwalkView.load("javascript:JsInterface.toForestage()", null);
            mXwalkView.resumeTimers();
            mXwalkView.onShow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mXwalkView != null) {
            mXwalkView.load("javascript:JsInterface.close()", null);
            mXwalkView.onDestroy();
            Log.e("jimwind", "xwalk destroy");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_JS_OPEN && resultCode == Activity.RESULT_OK) {
            String h5Data = data.getStringExtra("h5Data");
            // The data is embedded inside a single-quoted JavaScript literal, so it goes through
            // escapeJsString first.
            mXwalkView.load("javascript:JsInterface.refresh('" + escapeJsString(h5Data) + "')", null);
        }
        if (mXwalkView != null) {
            mXwalkView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mXwalkView != null) {
            mXwalkView.onNewIntent(intent);
        }
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Covers control characters, both quote kinds, backslash, HTML-significant characters,
            // DEL, and U+2028 and U+2029, which JavaScript treats as line terminators inside
            // string literals.
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c == '&' || c == '\u2028' || c == '\u2029' || c == 0x7f) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void initJavaScriptLocalObject(){
        // Needs mXwalkView to be already assigned, because the bridge object is constructed around
        // it.
        mJavaScriptObj = new JavaScriptLocalObjectXWalk(this, mXwalkView, mSPU, mJavaScriptCallback);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadViewLayout() {
        mXwalkView = (XWalkView) findViewById(R.id.xwalkview);
        try {
            // Remote debugging is switched on only for debuggable builds.
            XWalkPreferences.setValue("remote-debugging",
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            mXwalkView.setResourceClient(new MyResourceClient(mXwalkView));
            mXwalkView.setUIClient(new MyUIClient(mXwalkView));
            mXwalkView.setDrawingCacheEnabled(true);
            initJavaScriptLocalObject();
            mXwalkView.addJavascriptInterface(mJavaScriptObj, "NativeInterface");
            XWalkSettings webSettings = mXwalkView.getSettings();
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(true);
            // With neither a network nor WiFi available, cached content is preferred, so
            // previously visited pages can still open offline.
            if (!Utils.isNetworkAvailable(context) && !Utils.isWiFiActive(context)) {
                webSettings.setCacheMode(XWalkSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                webSettings.setCacheMode(XWalkSettings.LOAD_DEFAULT);
            }
            // Loading starts only after the clients, the bridge and the settings are in place, so
            // the first page sees all of them.
            openPage();
        } catch (Exception e) {
            LogUtil.e("jimwind", "XWalk exception " + e.toString());
            mSPU.putStringValues("cpu", "x86");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_right_view) {
            mShareView.setVisibility(View.VISIBLE);
        }
    }


    class MyUIClient extends XWalkUIClient {

        MyUIClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onPageLoadStarted(XWalkView view, String url) {

        }

        @Override
        public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {

        }

        @Override
        public void onReceivedTitle(XWalkView view, String title) {

        }
    }

    class MyResourceClient extends XWalkResourceClient {

        MyResourceClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onReceivedLoadError(XWalkView view, int errorCode,
                                        String description, String failingUrl) {
            super.onReceivedLoadError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
            UPUtility.loge("jimwind", "onReceivedSslError " + error.getUrl());
            // reject pages with invalid certificates
            callback.onReceiveValue(false);
        }

        @Override
        public void onProgressChanged(XWalkView view, int progressInPercent) {
            LogUtil.e("jimwind", "progress " + progressInPercent);
            // The reported progress is halved before it reaches the activity; for example, 80
            // percent from the engine is shown as 40.
            XWalkWebViewActivity.this.onProgress(progressInPercent / 2);
        }

        @Override
        public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
            // The decision whether to take over a URL is left to the base class.
            return baseShouldOverrideUrlLoading(url);
        }
    }
}
