/*
 * Hosts an H5 page in a full-screen com.tencent.smtt WebView and connects it to native code
 * through the base class. loadViewLayout sets up the view, installs the NativeInterface object and
 * the clients, then opens the page. The base class loads and reloads pages through the loadUrl and
 * reload overrides. A page can open another page as a new instance of this activity for a result,
 * and the child's closing payload is passed to the parent page's JsInterface.refresh.
 */
package com.up360.student.android.activity.ui.h5.fullscreen;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.h5.H5Utils;
import com.up360.student.android.activity.ui.h5.JavaScriptLocalObject;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

import java.util.Map;

public class WebViewActivity extends BaseWebView implements View.OnClickListener {

    /**
     * Request code that links jsOpenWebview with onActivityResult; a child opened by jsOpenWebview
     * reports back under this code.
     */
    private final int REQUEST_JS_OPEN = 15;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_fullscreen_webview);
        init();
        baseInit();

        // Remote debugging of page contents is turned on only for debuggable builds on API 19 or
        // later.
        if (Build.VERSION.SDK_INT >= 19 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    protected void loadViewLayout() {
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setDrawingCacheEnabled(true);
        mWebView.setBackgroundColor(Color.parseColor("#ffffff"));
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // 下载交给系统中能处理该地址的应用
                Uri uri = Uri.parse(url);
                // Any download the page starts is sent out as an ACTION_VIEW intent; the user
                // agent, disposition, MIME type and length are ignored.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                WebViewActivity.this.startActivity(intent);
            }
        });

        WebSettings localWebSettings = mWebView.getSettings();

        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setPluginState(WebSettings.PluginState.ON);
        localWebSettings.setAllowFileAccess(true);

        localWebSettings.setBuiltInZoomControls(true);
        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setLoadWithOverviewMode(true);
        // When neither a network nor Wi-Fi is reported, pages come from cache first and use the
        // network only for misses; otherwise normal cache rules apply.
        if (!Utils.isNetworkAvailable(this.context) && !Utils.isWiFiActive(this.context)) {
            localWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            localWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        localWebSettings.setSupportZoom(true);
        // 开启dom storage
        localWebSettings.setDomStorageEnabled(true);

        // 添加js接口
        mWebView.addJavascriptInterface(getJavaScriptLocalObject(), "NativeInterface");

        mWebView.requestFocus();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Whether a navigation is intercepted is decided entirely by the base class for
                // the given URL.
                return baseShouldOverrideUrlLoading(url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Only a finished load whose URL equals mUrl sends the jsContextInjectDone ready
                // signal, so navigations to other addresses do not repeat it.
                if (mUrl.equals(url)) {
                    UPUtility.loge("jimwind", "url finished " + url);
                    mWebView.loadUrl("javascript:jsContextInjectDone()"); // js注入完成，可以调用
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page is never shown over that
                // connection.
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.e("jimwind", "progress " + newProgress);
                // Progress goes to the base class before the default handling runs.
                onProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        // Called last so the settings, clients and NativeInterface object are all in place before
        // the first load.
        openPage();
    }

    private JavaScriptLocalObject getJavaScriptLocalObject() {
        // Builds a bridge that shares this activity's WebView, mSPU and mJavaScriptCallback; in
        // this file it is called only from loadViewLayout.
        return new JavaScriptLocalObject(this, mWebView, mSPU, mJavaScriptCallback);
    }

    @Override
    protected void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    protected void loadUrl(String url, Map<String, String> map) {
        mWebView.loadUrl(url, map);
    }

    @Override
    protected void reload() {
        mWebView.reload();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void jsOpenWebview(String url, String title, String pic, int rightButton, boolean needLogin,
                                 boolean isSystemBrowser, boolean needShare) {
        // Only the URL is forwarded; this screen ignores the title, picture, button, login,
        // browser and share options.
        Intent intent = new Intent(this.context, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivityForResult(intent, REQUEST_JS_OPEN);
    }

    @Override
    protected void jsBackWebview(String url, int isRefresh, boolean needReload, boolean isPush, boolean isPop) {
        // The url argument goes back to the opener as the h5Data extra, and then this screen
        // closes.
        Intent data = new Intent();
        data.putExtra("h5Data", url);
        setResult(RESULT_OK, data);
        this.finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_right_view:
                // The right title-bar button only reveals the share view.
                mShareView.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The decor view's children are removed first, which detaches the WebView from the
            // window; the close call is issued before destroy, while the view is still usable.
            ViewGroup vg = (ViewGroup) (getWindow().getDecorView());
            vg.removeAllViews();
            mWebView.loadUrl("javascript:JsInterface.close()");
            mWebView.destroy();
            Log.e("jimwind", "webview destroy");
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the page it went to the background; onResume sends the matching foreground call.
        mWebView.loadUrl("javascript:JsInterface.toBackstage()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.loadUrl("javascript:JsInterface.toForestage()");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_JS_OPEN) {
            if (resultCode == RESULT_OK) {
                // The child's h5Data is escaped so that quotes inside it cannot end the
                // single-quoted JavaScript string. If the extra is missing, json stays null and
                // string concatenation writes it as null.
                String json = data.getStringExtra("h5Data");
                // 转义后放进js单引号字符串
                if (json != null) {
                    json = H5Utils.jsEscape(json);
                }
                mWebView.loadUrl("javascript:JsInterface.refresh('"+json+"')");
            }
        }
    }

}
