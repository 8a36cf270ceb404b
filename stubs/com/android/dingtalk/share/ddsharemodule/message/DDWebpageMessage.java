// Stand-in for DingTalk's web page message body.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDWebpageMessage implements IMediaObject {
    public String mUrl;
}
