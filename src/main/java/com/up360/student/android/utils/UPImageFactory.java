/*
 * Shrinks an image file for upload and remembers where the result was written. getImage reads only
 * the bounds first and picks a power-of-two sample size so the long side is at most MAX_SIDE. It
 * then decodes and saves a JPEG at QUALITY in SystemConstants.CACHE_DIR. upLoadImagePath is
 * instance state, so getUpLoadImagePath must be called after getImage on the same instance.
 */
package com.up360.student.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.up360.student.android.config.SystemConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片：长边不超过 MAX_SIDE，JPEG 保存到缓存目录
 */
public class UPImageFactory {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private String upLoadImagePath = "";

    /**
     * 压缩 imagePath 指向的图片，结果路径由 getUpLoadImagePath() 取得；失败时为原图路径
     */
    public Bitmap getImage(String imagePath) {
        // The path is set to the input first, so any later failure leaves the caller with the
        // original file path.
        upLoadImagePath = imagePath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int sample = 1;
        // The sample size doubles until the long side divided by it fits. A 4000×3000 image gives
        // 4000 > 1280, then 2000 > 1280, then 1000, so it stops at sample 4, about 1000×750. If
        // the bounds cannot be read, the sizes are not positive and the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(SystemConstants.CACHE_DIR);
        dir.mkdirs();
        File out = new File(dir, "upload_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            // The path is only switched to the new file once the stream has opened. If opening the
            // stream throws, the decoded bitmap is still returned with the original path.
            upLoadImagePath = out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public String getUpLoadImagePath() {
        return upLoadImagePath;
    }
}
