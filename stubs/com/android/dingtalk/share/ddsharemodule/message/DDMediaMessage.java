// Stand-in for DingTalk's share message: a body with title, text and thumbnail.
package com.android.dingtalk.share.ddsharemodule.message;

import android.graphics.Bitmap;

public class DDMediaMessage {
    public IMediaObject mMediaObject;
    public String mTitle;
    public String mContent;
    public String mThumbUrl;
    public byte[] mThumbData;

    /** Keeps the thumbnail as PNG bytes, so the bitmap may be freed afterwards. */
    public void setThumbImage(Bitmap bitmap) {
        mThumbData = DDImageMessage.png(bitmap);
    }
}
