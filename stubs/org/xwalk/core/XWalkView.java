// Stand-in for the Crosswalk web view (org.xwalk.core.XWalkView), which can't be had here. It is a
// frame holding the system android.webkit.WebView, which does the work: loading, settings, timers
// and the Crosswalk client callbacks are handed on to it and from its clients. An object added with
// addJavascriptInterface is added under the name given; as the system web view only shows methods
// marked with its own annotation, the methods marked with org.xwalk.core.JavascriptInterface are
// also bound under that name through a small bridge each time a page finishes loading.
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class XWalkView extends FrameLayout {

    private static final String BRIDGE = "__xwalk_";

    private final WebView mWebView;
    private final XWalkSettings mSettings;
    private final Map<String, Object> mInterfaces = new LinkedHashMap<String, Object>();
    private XWalkUIClient mUIClient;
    private XWalkResourceClient mResourceClient;
    private boolean mLoadFailed;
    private View mFullscreenView;

    public XWalkView(Context context) {
        this(context, null);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebView(context);
        addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Crosswalk runs scripts and keeps DOM storage by default
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mSettings = new XWalkSettings(mWebView.getSettings());
        mWebView.setWebViewClient(new Client());
        mWebView.setWebChromeClient(new ChromeClient());
    }

    /** Loads content as a page at url when content is given, else the page at url. */
    public void load(String url, String content) {
        if (content == null || content.length() == 0) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        }
    }

    public void load(String url, String content, Map<String, String> headers) {
        if (content == null || content.length() == 0) {
            mWebView.loadUrl(url, headers);
        } else {
            load(url, content);
        }
    }

    /** mode 1 reloads without the cache. */
    public void reload(int mode) {
        if (mode == 1) {
            // Crosswalk's ignore-cache mode skips the cache for this one reload only. Here the
            // whole in-memory cache is cleared first, and the system web view's cache is shared by
            // every web view of the app, so the other views lose their cache as well.
            mWebView.clearCache(false);
        }
        mWebView.reload();
    }

    public XWalkSettings getSettings() {
        return mSettings;
    }

    public void setUIClient(XWalkUIClient client) {
        mUIClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
        mResourceClient = client;
    }

    public void addJavascriptInterface(Object object, String name) {
        mInterfaces.put(name, object);
        mWebView.addJavascriptInterface(object, name);
        mWebView.addJavascriptInterface(new Bridge(object), BRIDGE + name);
    }

    public void clearSslPreferences() {
        mWebView.clearSslPreferences();
    }

    public void clearCache(boolean includeDiskFiles) {
        mWebView.clearCache(includeDiskFiles);
    }

    public void pauseTimers() {
        mWebView.pauseTimers();
    }

    public void resumeTimers() {
        mWebView.resumeTimers();
    }

    public void onHide() {
        mWebView.onPause();
    }

    public void onShow() {
        mWebView.onResume();
    }

    public void onDestroy() {
        mWebView.destroy();
    }

    /** The system web view opens no chooser of its own here, so no result is waited for. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** No intent is handled by the view itself. */
    public boolean onNewIntent(Intent intent) {
        return false;
    }

    /** Binds each added object's marked methods as window[name] through its bridge. */
    private void bindInterfaces() {
        for (Map.Entry<String, Object> entry : mInterfaces.entrySet()) {
            StringBuilder js = new StringBuilder("(function(){var b=window['" + BRIDGE + entry.getKey()
                    + "'];if(!b)return;var o={};");
            for (Method m : entry.getValue().getClass().getMethods()) {
                if (m.isAnnotationPresent(JavascriptInterface.class)) {
                    js.append("o['").append(m.getName()).append("']=function(){return b.call('").append(m.getName())
                            .append("',JSON.stringify(Array.prototype.slice.call(arguments)));};");
                }
            }
            js.append("window['").append(entry.getKey()).append("']=o;})()");
            mWebView.evaluateJavascript(js.toString(), null);
        }
    }

    /** Calls a marked method of the object by name with the page's arguments (a JSON array). */
    static class Bridge {
        private final Object mTarget;

        Bridge(Object target) {
            mTarget = target;
        }

        @android.webkit.JavascriptInterface
        public String call(String name, String args) throws Exception {
            JSONArray a = new JSONArray(args == null ? "[]" : args);
            for (Method m : mTarget.getClass().getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                if (!m.getName().equals(name) || types.length != a.length() || !m.isAnnotationPresent(JavascriptInterface.class)) {
                    continue;
                }
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = value(types[i], a, i);
                }
                Object result = m.invoke(mTarget, values);
                // The page always gets back a string or null. Crosswalk instead returns numbers
                // and booleans to the page as JavaScript numbers and booleans.
                return result == null ? null : String.valueOf(result);
            }
            return null;
        }

        private static Object value(Class<?> type, JSONArray a, int i) throws JSONException {
            if (type == int.class) {
                return a.getInt(i);
            } else if (type == long.class) {
                return a.getLong(i);
            } else if (type == boolean.class) {
                return a.getBoolean(i);
            } else if (type == double.class) {
                return a.getDouble(i);
            }
            // Only int, long, boolean, double and String parameters are converted. Any other
            // parameter type receives a string, so invoke throws for it. Crosswalk's bridge,
            // unlike this one, also fills the other primitive parameter types.
            return a.isNull(i) ? null : String.valueOf(a.get(i));
        }
    }

    private class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return mResourceClient != null && mResourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mLoadFailed = false;
            if (mUIClient != null) {
                mUIClient.onPageLoadStarted(XWalkView.this, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Crosswalk makes an added object's marked methods callable from the start of each
            // page. Here they appear on window[name] only once this script runs after the page has
            // finished loading, so a script that calls them while the page is still loading finds
            // no such methods.
            bindInterfaces();
            if (mUIClient != null) {
                mUIClient.onPageLoadStopped(XWalkView.this, url,
                        mLoadFailed ? XWalkUIClient.LoadStatus.FAILED : XWalkUIClient.LoadStatus.FINISHED);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mLoadFailed = true;
            if (mResourceClient != null) {
                mResourceClient.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean proceed) {
                    if (proceed != null && proceed) {
                        handler.proceed();
                    } else {
                        handler.cancel();
                    }
                }
            };
            if (mResourceClient != null) {
                mResourceClient.onReceivedSslError(XWalkView.this, callback, error);
            } else {
                callback.onReceiveValue(false);
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mResourceClient != null) {
                mResourceClient.onProgressChanged(XWalkView.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mUIClient != null) {
                mUIClient.onReceivedTitle(XWalkView.this, title);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            mFullscreenView = view;
            addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mUIClient != null) {
                mUIClient.onFullscreenToggled(XWalkView.this, true);
            }
        }

        @Override
        public void onHideCustomView() {
            if (mFullscreenView != null) {
                removeView(mFullscreenView);
                mFullscreenView = null;
            }
            if (mUIClient != null) {
                mUIClient.onFullscreenToggled(XWalkView.this, false);
            }
        }
    }
}
