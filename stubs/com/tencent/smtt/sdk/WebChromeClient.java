// Stand-in for the X5 web view's WebChromeClient: progress, title and full-screen video
// callbacks, called by the stand-in WebView from the system web view's android.webkit.WebChromeClient.
package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** The view shown while a full-screen video loads; null for none. */
    public View getVideoLoadingProgressView() {
        return null;
    }

    /** A video asks for full screen with view; the default shows nothing. */
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }
}
