/*
 * Shows images in ImageViews through a single shared instance. Local resource ids are displayed at
 * once. URLs are handed to xUtils BitmapUtils, whose callbacks run the same steps. Each bitmap
 * passes through shape(), which scales it down to the target size and optionally makes it circular
 * before it reaches the listener or the view. loadGif() decodes a local resource with ImageDecoder
 * and starts it if it is animated.
 */
package com.up360.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * 图片加载：网络图片交给 BitmapUtils 加载(内存缓存)，本地资源直接显示
 */
public class ImageLoader implements IImageLoader {

    /**
     * Lazily created in the synchronized getInstance(), so concurrent first calls get the same
     * object.
     */
    private static ImageLoader sInstance;

    public static synchronized ImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    private ImageLoader() {
    }

    @Override
    public void loadImage(Context context, ImageView imageView, ImageLoaderOptions options) {
        loadImage(context, imageView, null, options);
    }

    @Override
    public void loadImage(final Context context, ImageView imageView, final Listener listener,
                          final ImageLoaderOptions options) {
        // Missing arguments end the call silently; the listener gets no callback at all, not even
        // onLoadStart.
        if (context == null || imageView == null || options == null) {
            return;
        }
        if (listener != null) {
            // The return value is ignored; loading always continues.
            listener.onLoadStart();
        }
        // A non-zero resId wins over the URL, so an options object carrying both shows the local
        // resource.
        if (options.getResId() != 0) {
            Drawable drawable = context.getResources().getDrawable(options.getResId());
            if (drawable instanceof BitmapDrawable) {
                // Only bitmap drawables can be resized or cropped; vector or other drawables are
                // shown as they are.
                drawable = shape(context, ((BitmapDrawable) drawable).getBitmap(), options);
            }
            // Listener returning true means it handled the drawable itself, so the view is left
            // untouched.
            if (listener == null || !listener.onResourceReady(drawable)) {
                imageView.setImageDrawable(drawable);
            }
            return;
        }
        // With no resId and an empty or null URL nothing can load, so it is reported as a failure.
        if (TextUtils.isEmpty(options.getUrl())) {
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }
        // BitmapUtils 只有内存缓存，没有本地(磁盘)缓存，skipLocalCache 无需处理
        new BitmapUtils(context).display(imageView, options.getUrl(), new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                        BitmapDisplayConfig config, BitmapLoadFrom from) {
                Drawable drawable = shape(context, bitmap, options);
                if (listener == null || !listener.onResourceReady(drawable)) {
                    container.setImageDrawable(drawable);
                }
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                // The failure drawable supplied by BitmapUtils is set only when the listener does
                // not claim the failure and the drawable exists.
                if ((listener == null || !listener.onLoadFailed()) && drawable != null) {
                    container.setImageDrawable(drawable);
                }
            }
        });
    }

    @Override
    public void loadGif(Context context, ImageView imageView, ImageLoaderOptions options) {
        if (context == null || imageView == null || options == null) {
            return;
        }
        // Without a local resource there is nothing to decode as an animation, so a URL falls back
        // to a normal static load.
        if (options.getResId() == 0) {
            loadImage(context, imageView, options);
            return;
        }
        Drawable drawable;
        try {
            // ImageDecoder yields an animated drawable for GIF data; any exception falls back to
            // the ordinary resource drawable, which shows a still image.
            drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(context.getResources(), options.getResId()));
        } catch (Exception e) {
            drawable = context.getResources().getDrawable(options.getResId());
        }
        imageView.setImageDrawable(drawable);
        // Only animated results are started; a still drawable is just displayed.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    /**
     * 按目标大小等比缩小，需要时裁成圆形
     */
    private static Drawable shape(Context context, Bitmap bitmap, ImageLoaderOptions options) {
        int w = options.getTargetWidth(), h = options.getTargetHeight();
        // Resizes only when both targets are set and the bitmap exceeds one of them; it never
        // enlarges.
        if (w > 0 && h > 0 && (bitmap.getWidth() > w || bitmap.getHeight() > h)) {
            // Keeps the aspect ratio, e.g. 400x200 into 100x100 gives min(0.25, 0.5) = 0.25, so
            // 100x50.
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            // Each side is at least 1 pixel, since a very thin bitmap could otherwise round down
            // to 0.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        if (options.isCircleCrop()) {
            RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            round.setCircular(true);
            return round;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
