/*
 * Contract for showing an image in an ImageView from either a URL or a local resource described by
 * ImageLoaderOptions. An optional Listener is told when loading starts, fails or finishes, and can
 * take over setting the result on the view.
 */
package com.up360.common.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片加载
 */
public interface IImageLoader {

    void loadImage(Context context, ImageView imageView, ImageLoaderOptions options);

    /**
     * The listener may be null, in which case results go straight to the view.
     */
    void loadImage(Context context, ImageView imageView, Listener listener, ImageLoaderOptions options);

    /**
     * 动图：本地资源为GIF时播放动画
     */
    void loadGif(Context context, ImageView imageView, ImageLoaderOptions options);

    /**
     * 加载过程回调；onLoadFailed/onResourceReady 返回 true 表示已自行处理，不再设置到ImageView
     */
    interface Listener {
        boolean onLoadStart();

        boolean onLoadFailed();

        boolean onResourceReady(Drawable resource);
    }
}
