// Stand-in for DingTalk's media object type: the body of a share message (text, page, image...).
package com.android.dingtalk.share.ddsharemodule.message;

public interface IMediaObject {
}
