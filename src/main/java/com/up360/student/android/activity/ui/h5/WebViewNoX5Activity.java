/*
 * Hosts an HTML page in the platform WebView and wires the parent's page-loading, progress and
 * URL-routing hooks into the view's clients. loadViewLayout configures the settings and both
 * clients, then calls openPage. Lifecycle callbacks tell the page about backgrounding and closing
 * through JsInterface javascript: URLs. File-chooser callbacks from the page are kept in fields
 * until onActivityResult completes them through chooseAbove or chooseBelow. Nested pages open as
 * new instances of this activity for a result, and the h5Data they return is escaped and passed to
 * JsInterface.refresh. Full-screen video swaps the WebView for flVideoContainer and flips the
 * orientation, and onConfigurationChanged sets the window's full-screen flags to match.
 */
package com.up360.student.android.activity.ui.h5;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.h5.fullscreen.BaseWebView;
import com.up360.student.android.utils.Utils;

import java.io.FileNotFoundException;
import java.util.Map;

public class WebViewNoX5Activity extends BaseWebView implements View.OnClickListener {

    /**
     * Request code that onActivityResult sends to the file-chooser handlers, which pick
     * chooseAbove or chooseBelow by API level.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER_ANOTHER = 202;

    private WebView mWebView;
    private FrameLayout flVideoContainer;

    /**
     * Fallback chooser result when the returned intent has no data; updatePhotos also asks the
     * media scanner to index it.
     */
    private Uri imageUri;
    /**
     * Request code for child pages opened by jsOpenWebview; their RESULT_OK data is forwarded to
     * JsInterface.refresh.
     */
    private final int REQUEST_JS_OPEN = 15;
    /**
     * Pending callbacks from the page's file input. Each is answered once in onActivityResult and
     * then set to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    private String mAcceptType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_no_x5);
        init();
        baseInit();
        //设置webview是否支持调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void loadViewLayout() {
        mWebView = (WebView) findViewById(R.id.webview);
        flVideoContainer = (FrameLayout) findViewById(R.id.flVideoContainer);
        mWebView.setBackgroundColor(Color.parseColor("#ffffff"));

        // Downloads are not saved in-app; the URL goes to an ACTION_VIEW intent so another app
        // handles it.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });

        //下面几行是设置所有java script效果，比如进度条 允许文件操作等
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); //是否支持JS
        webSettings.setPluginState(WebSettings.PluginState.ON);//设置插件能否支持，这里的支持是在网页服务器端考虑的。
        webSettings.setAllowFileAccess(true);//是否允许访问文件
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true); //设置将图片调整到合适的大小
        webSettings.setLoadWithOverviewMode(true);//是否设置自适应屏幕，两者只设置一个的话页面只能部分显示
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one, and is used only when
        // both connectivity checks report nothing.
        if(!Utils.isNetworkAvailable(context) && !Utils.isWiFiActive(context)) {//如果没网络，先加载本地缓存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }else{//有网络，根据缓存模式加载页面
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control决定是否从网络上取数据。
        }
        webSettings.setSupportZoom(true); //是否可以缩放
        webSettings.setDomStorageEnabled(true);//设置适应浏览器适应HTML5 大部分标签及JS

        //设置WebView背景为透明，下面一行代码可以实现
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mWebView.setDrawingCacheEnabled(true);
        mWebView.requestFocus(); //触摸焦点起作用
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The parent's routing decides each navigation; returning true stops the WebView
                // from loading the URL itself.
                return baseShouldOverrideUrlLoading(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the page at mUrl gets the jsContextInjectDone call, so pages reached by
                // navigating away from it are not signalled.
                if (mUrl.equals(url)) {
                    mWebView.loadUrl("javascript:jsContextInjectDone()");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error, so a page with a bad
                // certificate never renders.
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            //5.0以上
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                LogUtils.e("--------onShowFileChooser--------");
                // Returning true below tells the WebView this callback will be answered later,
                // here through chooseAbove.
                mUploadCallbackAboveL = filePathCallback;
               //5.0 以后才有，5.0之前不进入这里
                String[] mAcceptTypes = new String[0];
                if (Build.VERSION.SDK_INT >= 21) {
                    mAcceptTypes = fileChooserParams.getAcceptTypes();
                }
                if (mAcceptTypes.length > 0) {

                    LogUtils.e("---------------openFileChooser-------------------" + mAcceptTypes[0]);
                    if (TextUtils.isEmpty(mAcceptTypes[0])) {

                        mAcceptType = "*/*";
                    } else {
                        mAcceptType = mAcceptTypes[0];
                    }

                } else {
                    mAcceptType = "*/*";

                }
                return true;
            }

            // These overloads have no @Override because older WebViews find them reflectively; the
            // longer ones record the accept type and then delegate here to store the callback.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                LogUtils.e("--------openFileChooser--------");

            }

            /*** >= 3.0 */
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mAcceptType = acceptType;
                LogUtils.e("--------openFileChooser--------");

                if (TextUtils.isEmpty(acceptType)) {
                    mAcceptType = "*/*";
                }
                LogUtils.e("---------------openFileChooser--------->= 3.0----------" + mAcceptType);
                openFileChooser(uploadMsg);
            }

            /*** >= 4.1 */
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mAcceptType = acceptType;
                LogUtils.e("--------openFileChooser--------");
                if (TextUtils.isEmpty(acceptType)) {
                    mAcceptType = "*/*";
                }
                LogUtils.e("---------------openFileChooser--------- >= 4.1----------" + mAcceptType);
                openFileChooser(uploadMsg);
            }

            //当前进度
            public void onProgressChanged(WebView view, int progress) {
                LogUtils.e("jimwind", "progress " + progress);
                // Progress is forwarded to the parent's onProgress before the default handling.
                onProgress(progress);
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Entering full screen flips the orientation, for example portrait to landscape,
                // and the matching call in onHideCustomView flips it back.
                fullScreen();//横竖屏切换
                mWebView.setVisibility(View.GONE);
                flVideoContainer.setVisibility(View.VISIBLE);
                // The video view supplied by the WebView is shown in the container while the page
                // is hidden.
                flVideoContainer.addView(view);
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                /**
                 * set your stuff visible
                 * 这里简单说下，就是在webview全屏播放时，还会伴随播放时横屏，退出全屏或者旋转成竖屏时，
                 * 那么在onHideCustomView方法就需要显示之前存在的webview等布局
                 */
                LogUtils.e("--------onHideCustomView-------");
                Log.i("ToVmp", "onHideCustomView");
                fullScreen();//横竖屏切换
                mWebView.setVisibility(View.VISIBLE);
                flVideoContainer.setVisibility(View.GONE);
                // Removing the old video view leaves the container empty for the next
                // onShowCustomView.
                flVideoContainer.removeAllViews();
                super.onHideCustomView();
            }
        });
        openPage();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 999 carries an image file path in obj, and its last path segment becomes the
        // title; for example "/a/b/c.jpg" gives "c.jpg".
        if (msg.what == 999) {
            String imgPath = (String) msg.obj;
            String[] path =  imgPath.split("/");
            String fileName = path[path.length - 1];
            try {
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), imgPath, fileName, null);
            } catch (FileNotFoundException e) {
                // A missing file is only logged, so the scan broadcast and the success toast below
                // still run.
                e.printStackTrace();
            }
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imgPath)));
            Toast.makeText(context, "图片保存图库成功", Toast.LENGTH_LONG).show();
        }
        return super.handleMessage(msg);
    }

    //横竖屏切换
    private void fullScreen() {
        // Any orientation other than portrait, undefined included, leads to a portrait request.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp", "横屏");
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp", "竖屏");
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape clears FORCE_NOT_FULLSCREEN before adding FULLSCREEN and portrait does the
        // reverse, so the two flags never stay set together; other orientations leave the flags as
        // they are.
        int orientation = newConfig.orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // 切换为横屏
                //全屏
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                // 切换为竖屏
                //取消全屏
                Window win = getWindow();
                win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                win.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }

    }

    @Override
    protected void loadUrl(final String url) {
        LogUtils.e(url);
        // Calls made before loadViewLayout assigns the view are dropped. post runs the load on the
        // UI thread, so this method can be called from any thread.
        if(mWebView != null){
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(url)){
                        // recorderOnStop scripts go through evaluateJavascript on 4.4 and later,
                        // which runs them without a navigation. Every other non-empty URL, other
                        // javascript: URLs included, goes through loadUrl, and empty or null URLs
                        // are ignored.
                        if(url.startsWith("javascript:JsInterface.recorderOnStop")){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                mWebView.evaluateJavascript(url,null);
                            }else {
                                mWebView.loadUrl(url);
                            }
                        }else{
                            mWebView.loadUrl(url);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void loadUrl(String url, Map<String, String> headers) {

        // Unlike the one-argument version, this neither checks for null nor posts, so callers must
        // be on the UI thread after the view exists.
        mWebView.loadUrl(url,headers);
    }

    /**
     * 刷新页面
     */
    @Override
    protected void reload() {
        mWebView.reload();
    }

    @Override
    protected void jsOpenWebview(String url, String menuTitle, String menuUrl,
                                 int menuId, boolean hasMenu, boolean doRefreshBeforeBack,
                                 boolean hiddenBackBtn) {
        // Only the URL is passed on; the menu, refresh and back-button arguments have no effect
        // here. The child's answer arrives under REQUEST_JS_OPEN.
        Intent intent = new Intent(context,WebViewNoX5Activity.class);
        intent.putExtra("url",url);
        startActivityForResult(intent, REQUEST_JS_OPEN);
    }

    @Override
    protected void jsBackWebview(String h5Data, int code, boolean cacheUuid, boolean hiddenLoading, boolean noAnimation) {
        Intent intent = new Intent();
        // The opener reads this extra in onActivityResult and hands it to its own page.
        intent.putExtra("h5Data",h5Data);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_right_view:
                // mShareView is inherited; tapping the title bar's right view only makes it
                // visible.
                mShareView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Clearing the decor view detaches the WebView from the window first; the close script
            // is queued just before destroy.
            ViewGroup parent = (ViewGroup) getWindow().getDecorView();
            parent.removeAllViews();
            mWebView.loadUrl("javascript:JsInterface.close()");
            mWebView.destroy();
            Log.e("jimwind", "webview destroy");
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page is told when the activity leaves the foreground, and onResume tells it when the
        // activity returns.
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

        switch (requestCode) {
            case REQUEST_CODE_FILE_CHOOSER_ANOTHER:
                // The branch matches the callback field that was filled: mUploadCallbackAboveL on
                // LOLLIPOP and later, mUploadMessage before it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    chooseAbove(resultCode, data);
                } else {
                    chooseBelow(resultCode, data);
                }
                break;
            case REQUEST_JS_OPEN:
                if(resultCode == RESULT_OK){
                    // On RESULT_OK the child always sets an intent through jsBackWebview, so data
                    // is expected here.
                    String h5Data = data.getStringExtra("h5Data");
                    // 转义后放进js单引号字符串
                    if (h5Data != null) {
                        // Escaping keeps quotes in the data from ending the single-quoted JS
                        // string. A null value stays null and is concatenated as the text null,
                        // giving refresh('null').
                        h5Data = H5Utils.jsEscape(h5Data);
                    }
                    mWebView.loadUrl("javascript:JsInterface.refresh('"+h5Data+"')");
                }
                break;
        }
    }

    /**
     * 5.0以下
     */
    public void chooseBelow(int resultCode, Intent data) {
        Log.e("WangJ", "返回调用方法--chooseBelow");
        // On OK the page gets the returned URI, null when the intent carries none, or imageUri
        // when there is no intent at all. A cancel also answers null, so the callback is always
        // completed.
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Log.e("WangJ", "系统返回URI：" + result.toString());
                    mUploadMessage.onReceiveValue(result);

                } else {
                    mUploadMessage.onReceiveValue(null);

                }
            } else {
                Log.e("WangJ", "自定义结果：" + imageUri.toString());
                mUploadMessage.onReceiveValue(imageUri);

            }
        } else {
            mUploadMessage.onReceiveValue(null);

        }
        // Clearing the field marks the request as answered, so a stale callback is not reused for
        // the next chooser.
        mUploadMessage = null;
    }

    /**
     * Android 5.0及以上
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void chooseAbove(int resultCode, Intent data) {
        Log.e("WangJ", "返回调用方法--chooseAbove");
        if (RESULT_OK == resultCode) {
            // The media scan runs on every successful result, whether or not imageUri is the value
            // delivered.
            updatePhotos();
            Uri[] results = null;
            if (data == null) {
                Log.e("WangJ", "自定义结果：" + imageUri.toString());
                results = new Uri[]{imageUri};
                mUploadCallbackAboveL.onReceiveValue(results);
            } else {
                Uri result = data.getData();
                if (result != null) {
                    results = new Uri[]{result};
                    // With a single returned URI this loop only logs that one entry.
                    for (int i = 0, length = results.length; i < length; i++) {
                        Log.e("WangJ", "系统返回URI：" + results[i].toString());
                    }
                    mUploadCallbackAboveL.onReceiveValue(results);
                } else {

                    mUploadCallbackAboveL.onReceiveValue(null);
                }

            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);

        }
        // Cleared after answering so the next onShowFileChooser starts from an unanswered
        // callback.
        mUploadCallbackAboveL = null;
    }

    /**
     * A scan broadcast for imageUri, so a file written there shows up in the gallery.
     */
    private void updatePhotos() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }
}
