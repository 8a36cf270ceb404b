// Stand-in for DingTalk's red-packet message body: a link.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDZhiFuBaoMesseage implements IMediaObject {
    public String mUrl;
}
