// Stand-in for the social share SDK's ShareAction. The apps it shares to (WeChat, QQ, Weibo,
// DingTalk) are not reached here, so a share answers the way the SDK does for an app that is not
// installed: onStart, then onError. Only a test may give another outcome (setTestResult); the
// last share is kept so a test can read what the app built.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    public static final int RESULT_NOT_INSTALLED = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CANCEL = 2;

    private static int testResult = RESULT_NOT_INSTALLED;
    private static ShareAction lastShare;

    private final Activity activity;
    private BaseMediaObject media;
    private String text;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * In this stub no platform app is ever opened. The share only calls the listener: onStart,
     * then onError as for an app that is not installed, unless setTestResult chose success or
     * cancel. The Umeng share() hands the content to the chosen app instead.
     */
    public void share() {
        lastShare = this;
        if (callback == null) {
            return;
        }
        callback.onStart(platform);
        if (testResult == RESULT_SUCCESS) {
            callback.onResult(platform);
        } else if (testResult == RESULT_CANCEL) {
            callback.onCancel(platform);
        } else {
            callback.onError(platform, new IllegalStateException("没有安装应用"));
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public BaseMediaObject getMedia() {
        return media;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    /** Tests only: the outcome of the following shares (RESULT_...). */
    public static void setTestResult(int result) {
        testResult = result;
    }

    /** Tests only: the last share started, or null. */
    public static ShareAction getLastShare() {
        return lastShare;
    }

    /** Tests only: back to "not installed" and no share. */
    public static void resetTest() {
        testResult = RESULT_NOT_INSTALLED;
        lastShare = null;
    }
}
