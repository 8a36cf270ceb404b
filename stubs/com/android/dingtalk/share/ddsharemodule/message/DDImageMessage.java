// Stand-in for DingTalk's image message body: the picture by address, by file path or as bytes.
package com.android.dingtalk.share.ddsharemodule.message;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class DDImageMessage implements IMediaObject {
    public String mImageUrl;
    public String mImagePath;
    public byte[] mImageData;

    public DDImageMessage() {
    }

    /** Keeps the picture as PNG bytes, so the bitmap may be freed afterwards. */
    public DDImageMessage(Bitmap bitmap) {
        mImageData = png(bitmap);
    }

    static byte[] png(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
