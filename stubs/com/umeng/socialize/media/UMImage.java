// Stand-in for the social share SDK's image content: holds the picture as the app gave it (a
// bitmap, a file, an address or a drawable id); nothing is uploaded.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage extends BaseMediaObject {

    private final Context context;
    /** Bitmap, File, String (address) or Integer (drawable id). */
    private final Object source;

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.source = bitmap;
    }

    public UMImage(Context context, File file) {
        this.context = context;
        this.source = file;
    }

    public UMImage(Context context, String url) {
        this.context = context;
        this.source = url;
    }

    public UMImage(Context context, int resId) {
        this.context = context;
        this.source = resId;
    }

    public Object getSource() {
        return source;
    }

    public Context getContext() {
        return context;
    }
}
