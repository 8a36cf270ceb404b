/*
 * Full-size image view that lays a loading overlay over a zoomable photo. setImageLoadStyle()
 * switches the overlay among three states: spinning, failed with a restart icon, or hidden.
 * Tapping the overlay passes the current style to the RestartListener, so the handler can tell
 * whether loading or failure was showing.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.easemob.chatuidemo.widget.photoview.PhotoView;
import com.up360.student.android.activity.R;

public class BigImageLayout extends RelativeLayout {

    public static final int STYLE_LOADING = 0;
    public static final int STYLE_FAIL = 1;
    public static final int STYLE_GONE = 2;

    private final Context mContext;
    private PhotoView mPhotoView;
    private RelativeLayout mLoadingLayout;
    private ImageView mLoading;
    private Animation mRotateAnimation;

    private RestartListener mListener;
    private int mStyle;

    public BigImageLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init(){
        View v = View.inflate(mContext, R.layout.view_big_image_layout, null);
        addView(v);

        mPhotoView = (PhotoView)v.findViewById(R.id.photo_view);
        mLoadingLayout = (RelativeLayout)v.findViewById(R.id.loading_layout);
        mLoading = (ImageView)v.findViewById(R.id.loading);

        // Inflating with a null parent drops the root's layout attributes, so addView gives it
        // default wrap-content params. Those params are widened here to fill this layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
        params.height = LayoutParams.MATCH_PARENT;
        params.width = LayoutParams.MATCH_PARENT;
        v.setLayoutParams(params);

        mLoadingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onRestartListener(mStyle);
                }
            }
        });
    }

    public PhotoView getMyPhotoView(){
        return mPhotoView;
    }

    public void setRotateAnimation(Animation anim) {
        mRotateAnimation = anim;
    }

    public void setImageLoadStyle(int style) {
        // Any style value is stored, but one other than the three constants leaves the overlay
        // unchanged.
        mStyle = style;
        switch (style) {
            case STYLE_LOADING:
                mLoadingLayout.setVisibility(VISIBLE);
                mLoading.setImageResource(R.drawable.image_loading);
                // Uses the animation last given to setRotateAnimation(), so it should be set
                // before loading is shown.
                mLoading.startAnimation(mRotateAnimation);
                break;
            case STYLE_FAIL:
                mLoadingLayout.setVisibility(VISIBLE);
                mLoading.setImageResource(R.drawable.image_restart);
                // Clearing the animation stops the spinner from rotating the restart icon or
                // running while hidden.
                mLoading.clearAnimation();
                break;
            case STYLE_GONE:
                mLoadingLayout.setVisibility(GONE);
                mLoading.clearAnimation();
                break;
            default:
                break;
        }
    }

    public void setRestartListener(RestartListener listener) {
        mListener = listener;
    }

    public interface RestartListener {
        public void onRestartListener(int style);
    }

}
