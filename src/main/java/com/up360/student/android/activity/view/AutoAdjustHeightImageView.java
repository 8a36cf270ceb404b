/*
 * Sizes an ImageView so that its height follows the drawable's aspect ratio at whatever width the
 * parent allows. The drawable's intrinsic size is cached when the view is built and again after
 * each image setter, and onMeasure uses those cached values.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AutoAdjustHeightImageView extends ImageView {

    private int imageWidth;
    private int imageHeight;

    public AutoAdjustHeightImageView(Context context) {
        this(context, null);
    }

    public AutoAdjustHeightImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoAdjustHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Picks up any drawable already set from the layout attributes.
        getImageSize();
    }
    private void getImageSize(){

        Drawable drawable = getDrawable();
        // With no drawable the cached sizes are left as they were.
        if(drawable == null){
            return ;
        }
        imageWidth = drawable.getIntrinsicWidth();
        imageHeight = drawable.getIntrinsicHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A zero width means no size is known, so normal ImageView measuring applies; this also
        // avoids dividing by zero.
        if(imageWidth == 0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
            // keep the drawable's aspect ratio at the measured width
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a 400x300 drawable at a width of 600 gives a height of 450.
            int height =  width * imageHeight/imageWidth;
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The parent setter runs first so that getDrawable returns the new image before the sizes
        // are read.
        super.setImageDrawable(drawable);
        getImageSize();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        getImageSize();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        getImageSize();
    }


}
