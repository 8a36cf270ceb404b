// Stand-in for the X5 web view's download listener: told when a link is a file to download,
// handed on from the system web view's android.webkit.DownloadListener.
package com.tencent.smtt.sdk;

public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
