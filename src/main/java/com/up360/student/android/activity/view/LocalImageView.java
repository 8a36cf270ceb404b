/*
 * Shows an image from an http(s) address or a local path. setData stores the address and an
 * optional default image, then starts load. load shows the default and hands the work to a shared
 * pool of three threads. There loadBitmap downloads a remote file once into a cache folder, names
 * it by the MD5 of its address, and decodes it with downsampling; the result is posted to the main
 * thread. isLoaded marks a shown result, so refresh loads again only after a failure or while a
 * load is still pending.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 显示网络或本地图片的 ImageView：网络图片先下载到本地缓存目录，之后直接读本地文件。
 * 加载中和加载失败时显示默认图。
 */
public class LocalImageView extends ImageView {
    /**
     * Static and shared by every instance, so at most three images load at once across all these
     * views.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    /**
     * Posts results back to the UI thread, because views may only be changed there.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String mUrl;
    private int mDefaultResId;
    private boolean isLoaded;

    public LocalImageView(Context context) {
        this(context, null);
    }

    public LocalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setData(String url) {
        setData(url, 0);
    }

    /** url 可以是 http(s) 地址或本地文件路径；defaultResId 为 0 时不显示默认图 */
    public void setData(String url, int defaultResId) {
        mUrl = url;
        mDefaultResId = defaultResId;
        // Reset so refresh will retry the new address even if the old one had loaded.
        isLoaded = false;
        load();
    }

    /** 还没显示成功时重新加载一次 */
    public void refresh() {
        if (!isLoaded) {
            load();
        }
    }

    private void load() {
        // 0 means no placeholder, so a previous bitmap stays visible until the new one arrives.
        if (mDefaultResId != 0) {
            setImageResource(mDefaultResId);
        }
        // Held in a final local so the worker and the check that follows use the address of this
        // request.
        final String url = mUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Cache folder inside the app's cache directory; getContext is read here on the main
        // thread.
        final File cacheDir = new File(getContext().getCacheDir(), "local_image");
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url, cacheDir);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // 期间换了图片地址则丢弃旧结果
                        if (bitmap != null && url.equals(mUrl)) {
                            // Set only on success, so a failed load still lets refresh try again.
                            isLoaded = true;
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap loadBitmap(String url, File cacheDir) {
        File file;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Hashing the address gives a fixed file name, so a later request for the same address
            // skips the download.
            file = new File(cacheDir, md5(url));
            if (!file.exists() && !download(url, file)) {
                return null;
            }
        } else {
            file = new File(url.startsWith("file://") ? url.substring(7) : url);
        }
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // 太大的图按 2 的倍数缩小，宽度不超过 1440
        while (options.outWidth / (sample * 2) >= 1440) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private static boolean download(String url, File target) {
        HttpURLConnection conn = null;
        // Writing to a .tmp file and renaming it on success keeps a half-written download from
        // being taken as a cached image.
        File tmp = new File(target.getPath() + ".tmp");
        try {
            // Creates the cache folder on first use.
            target.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 10 seconds to connect and 20 seconds to wait on each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any status other than 200 counts as failure, and nothing is cached.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            // The download counts only if the rename succeeds.
            return tmp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partial file so the next try starts over.
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte give a 32-character name.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If hashing fails, the string's hash code is used as the file name instead.
            return String.valueOf(text.hashCode());
        }
    }
}
