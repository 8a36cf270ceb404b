// Stand-in for the Crosswalk web view's XWalkResourceClient: load errors, certificate errors,
// progress and link handling, called by the stand-in XWalkView from the system web view's clients.
// The defaults: errors are logged, a bad certificate stops the load, links load in place.
package org.xwalk.core;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.ValueCallback;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
        Log.w("XWalkResourceClient", "load error " + errorCode + " " + description + " " + failingUrl);
    }

    public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
        callback.onReceiveValue(false);
    }

    public void onProgressChanged(XWalkView view, int progressInPercent) {
    }

    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }
}
