/*
 * Sizes views so that they keep an image's aspect ratio. Each overload first sets the bitmap or
 * background, then finds a target width and the image's own dimensions. It then writes the
 * matching height into the view's layout params. The bitmap overloads use the bitmap's pixel size.
 * The resource overloads read only the resource's bounds through getImageSize. setHeight does the
 * shared step: it keeps the given width and derives the height from it. It changes nothing when
 * any input size is zero or negative.
 */
package com.up360.student.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 按图片宽高比设置控件高度
 */
public class ImageUtils {

    /**
     * 显示图片，控件宽度不变（未测量时为屏幕宽度），高度按图片比例
     */
    public static void setImageEqualRatio(Context context, ImageView view, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        view.setImageBitmap(bitmap);
        // getWidth() is 0 before the view has been laid out, so the screen width stands in for it;
        // the result is only correct when the view spans the screen.
        int width = view.getWidth() > 0 ? view.getWidth() : ScreenUtils.getWidth(context);
        setHeight(view, width, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * 显示图片，按图片比例（取不到时按 hwRatio 高宽比）在 maxWidth × maxHeight 之内尽量放大
     */
    public static void setImageEqualRatio(ImageView view, Bitmap bitmap, float hwRatio, float maxHeight, float maxWidth) {
        if (bitmap == null) {
            return;
        }
        view.setImageBitmap(bitmap);
        // A bitmap with a zero side falls back to the caller's height-to-width ratio. For example,
        // a 400×300 bitmap gives 0.75.
        float ratio = bitmap.getWidth() > 0 && bitmap.getHeight() > 0 ? (float) bitmap.getHeight() / bitmap.getWidth() : hwRatio;
        if (ratio <= 0 || maxWidth <= 0) {
            return;
        }
        float width = maxWidth;
        float height = width * ratio;
        // With maxWidth 600, maxHeight 300 and a square bitmap, the height first becomes 600. That
        // is over the limit, so the height is clamped to 300 and the width shrinks to 300 / 1 =
        // 300.
        if (maxHeight > 0 && height > maxHeight) {
            height = maxHeight;
            width = height / ratio;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that has not been attached has no params yet, so new ones are created. Either
        // way, both width and height are overwritten below.
        if (params == null) {
            params = new ViewGroup.LayoutParams((int) width, (int) height);
        }
        params.width = (int) width;
        params.height = (int) height;
        view.setLayoutParams(params);
    }

    /**
     * 用 resId 作背景，宽度为屏幕宽度减去左右边距，高度按图片比例
     *
     * @param margins 左右边距（像素）
     */
    public static void setImageEqualRatio(Context context, View view, int resId, int[] margins) {
        // Each entry in margins is subtracted from the screen width. For example, 1080 with {30,
        // 30} leaves 1020.
        int width = ScreenUtils.getWidth(context);
        if (margins != null) {
            for (int margin : margins) {
                width -= margin;
            }
        }
        view.setBackgroundResource(resId);
        int[] size = getImageSize(context, resId);
        setHeight(view, width, size[0], size[1]);
    }

    /**
     * 用 backgroundResId 作背景，高度按 ratioResId 图片的比例（宽度为屏幕宽度）
     */
    public static void setImageEqualRatio(Context context, View view, int ratioResId, int backgroundResId) {
        view.setBackgroundResource(backgroundResId);
        int[] size = getImageSize(context, ratioResId);
        setHeight(view, ScreenUtils.getWidth(context), size[0], size[1]);
    }

    private static int[] getImageSize(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so the
        // returned bitmap is null by design. If the resource cannot be decoded, the sizes stay
        // non-positive and setHeight ignores them.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Only the height is written. Existing params keep their width, and new params take the width
     * passed in.
     */
    private static void setHeight(View view, int width, int imageWidth, int imageHeight) {
        if (imageWidth <= 0 || imageHeight <= 0 || width <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, 0);
        }
        // The product is computed as a long so that large width × imageHeight values cannot
        // overflow int. For example, width 1080 with a 600×400 image gives 1080 × 400 / 600 = 720.
        params.height = (int) ((long) width * imageHeight / imageWidth);
        view.setLayoutParams(params);
    }
}
