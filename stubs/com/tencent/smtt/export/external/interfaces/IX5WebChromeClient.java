// Stand-in for the X5 web view's chrome client interface; only its full-screen (custom view)
// callback is used, handed on from the system web view's WebChromeClient.CustomViewCallback.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
