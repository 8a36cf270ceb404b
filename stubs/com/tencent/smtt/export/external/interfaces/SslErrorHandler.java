// Stand-in for the X5 web view's SSL error handler: the page's answer to a certificate problem,
// handed on to the system web view's android.webkit.SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

/**
 * The X5 handler also has proceed(); this stub can only cancel.
 */
public interface SslErrorHandler {

    /** Stops loading the page. */
    void cancel();
}
