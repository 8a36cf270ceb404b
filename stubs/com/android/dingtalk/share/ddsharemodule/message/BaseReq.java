// Stand-in for DingTalk's request base: a request the app sends to DingTalk.
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {

    /** The lowest DingTalk request level that understands this request. */
    public abstract int getSupportVersion();
}
