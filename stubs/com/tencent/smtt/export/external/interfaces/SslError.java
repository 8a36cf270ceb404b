// Stand-in for the X5 web view's SSL error: the certificate problem of a page, handed to
// WebViewClient.onReceivedSslError. Wraps the system web view's android.net.http.SslError.
package com.tencent.smtt.export.external.interfaces;

/**
 * Empty in this stub; the X5 SslError gives the error code and certificate.
 */
public interface SslError {
}
