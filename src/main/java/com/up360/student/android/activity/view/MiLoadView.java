/*
 * Custom RelativeLayout that inflates a layout holding a RoundAngleImageViewEx and loads images
 * into it from a URL with xUtils BitmapUtils. Corner radii, horizontal padding, maximum height and
 * height/width ratio are read from XML attributes when present. On each successful load,
 * MyLoadCallback notifies the optional LoadCallBackListener. It then sizes the image through
 * ImageUtils.setImageEqualRatio, using the ratio and the computed maximum width and height. A
 * failed load only notifies the listener.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.up360.student.android.activity.R;
import com.up360.student.android.utils.ImageUtils;

/**
 * 封装图片加载的View
 * 子View为RoundAngleImageViewEx
 */
public class MiLoadView extends RelativeLayout {

    private Context mContext;
    /**
     * 子View
     */
    private RoundAngleImageViewEx mImageView;
    /**
     * xutil利器
     */
    private BitmapUtils mBitmapUtils;
    /**
     * 回调
     */
    private LoadCallBackListener mLoadCallBackListener;
    private MyLoadCallback mLoadCallback;

    private int ltRadius = 0;
    private int lbRadius = 0;
    private int rtRadius = 0;
    private int rbRadius = 0;
    private float maxHeight = 0f;
    private float maxWidth = 0f;
    /**
     * This value is kept only when no attributes are given; with attributes, an unset
     * height_width_ratio yields 0.
     */
    private float hwRatio = 0.5171849f;
    private int paddingHorizontal = 0;

    public MiLoadView(Context context) {
        this(context, null);
    }

    public MiLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setOnLoadCallBackListener(LoadCallBackListener listener) {
        mLoadCallBackListener = listener;
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        mBitmapUtils = new BitmapUtils(mContext);

        if (attrs != null) {
            // Each TypedArray is recycled before the next styleable is read.
            TypedArray arrays = mContext.obtainStyledAttributes(attrs, R.styleable.RoundAngle);
            ltRadius = arrays.getDimensionPixelSize(R.styleable.RoundAngle_left_top_angle_x, 0);
            lbRadius = arrays.getDimensionPixelSize(R.styleable.RoundAngle_left_bottom_angle_x, 0);
            rtRadius = arrays.getDimensionPixelSize(R.styleable.RoundAngle_right_top_angle_x, 0);
            rbRadius = arrays.getDimensionPixelSize(R.styleable.RoundAngle_right_bottom_angle_x, 0);
            arrays.recycle();

            arrays = mContext.obtainStyledAttributes(attrs, R.styleable.MiLoadView);
            paddingHorizontal = arrays.getDimensionPixelSize(R.styleable.MiLoadView_padding_horizontal, 0);
            // 0 here means no limit was set, and init later derives one from the width.
            maxHeight = arrays.getDimensionPixelSize(R.styleable.MiLoadView_max_height, 0);
            hwRatio = arrays.getFloat(R.styleable.MiLoadView_height_width_ratio, 0);
            arrays.recycle();
        }

        View parentView = View.inflate(mContext, R.layout.view_mi_load_layout, null);
        addView(parentView);
        mImageView = (RoundAngleImageViewEx) parentView.findViewById(R.id.image);
        mImageView.setRadius(ltRadius, lbRadius, rtRadius, rbRadius);

        mLoadCallback = new MyLoadCallback();

        // The maximum width is the full display width minus paddingHorizontal, and an unset
        // maximum height becomes 60% of it. Example: a 1080 px display with 60 px padding gives
        // maxWidth 1020 and maxHeight 612.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        maxWidth = width-paddingHorizontal;
        if(maxHeight==0f)
            maxHeight=maxWidth*0.6f;


    }

    /**
     * 显示图片
     *
     * @param ImgUrl
     */
    public void display(String ImgUrl) {
        mBitmapUtils.configDefaultShowOriginal(true);
        mBitmapUtils.display(mImageView, ImgUrl, mLoadCallback);
    }

    /**
     * 重新加载self
     */
    public void reDisplay(String ImgUrl) {
        // Clearing the drawable first keeps the previous image from showing while the same or a
        // new URL reloads.
        mImageView.setImageDrawable(new BitmapDrawable());
        mBitmapUtils.display(mImageView, ImgUrl, mLoadCallback);

    }

    public interface LoadCallBackListener {
        void onLoadCompleted();

        void onLoadFailed();
    }

    class MyLoadCallback extends BitmapLoadCallBack<ImageView> {
        @Override
        public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap,
                                    BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
            // The listener is optional and is notified before the image is resized.
            if (mLoadCallBackListener != null) {
                mLoadCallBackListener.onLoadCompleted();
            }
            ImageUtils.setImageEqualRatio(imageView, bitmap, hwRatio, maxHeight, maxWidth);
        }

        @Override
        public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
            if (mLoadCallBackListener != null) {
                mLoadCallBackListener.onLoadFailed();
            }
        }
    }

}
