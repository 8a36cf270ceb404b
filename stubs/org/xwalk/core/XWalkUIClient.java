// Stand-in for the Crosswalk web view's XWalkUIClient: page start/stop, title and full-screen
// callbacks, called by the stand-in XWalkView from the system web view's clients. The defaults do
// nothing.
package org.xwalk.core;

public class XWalkUIClient {

    public enum LoadStatus {
        FINISHED, FAILED, CANCELLED
    }

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }

    public void onReceivedTitle(XWalkView view, String title) {
    }

    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
    }
}
