/*
 * Placeholder for an image that is loading or failed. startRotateAnimation sets the loading flag,
 * shows the loading text and spins the icon. stopAnimation clears the flag, stops the spin and
 * shows the retry text. The click listener reads the flag, so a tap calls the restart listener
 * whenever the layout is not loading, including before the first start.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;

/**
 * 图片加载占位：加载中转圈；停止转圈后显示“加载失败，点击重试”，点击回调重新加载
 */
public class LoadImageLayout extends RelativeLayout {
    private ImageView ivRotate;
    private TextView tvHint;
    private RestartLoadListener mListener;
    private boolean isLoading;

    public LoadImageLayout(Context context) {
        this(context, null);
    }

    public LoadImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_load_image_layout, this, true);
        ivRotate = (ImageView) findViewById(R.id.load_image_rotate);
        tvHint = (TextView) findViewById(R.id.load_image_hint);
        // The listener covers the whole layout, so a tap anywhere on the placeholder counts.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只有失败状态才能点击重试
                if (!isLoading && mListener != null) {
                    mListener.onRestartLoadListener();
                }
            }
        });
    }

    /** 占位区域的宽高（像素） */
    public void setParams(int width, int height) {
        // If no params exist yet, plain ViewGroup params are created. Otherwise the existing ones
        // keep their type and margins, and only the size changes.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        // Setting the params again is needed even after editing them in place, because it requests
        // a new layout.
        setLayoutParams(lp);
    }

    public void startRotateAnimation() {
        isLoading = true;
        tvHint.setText("图片加载中...");
        // The pivot is at half the icon's own width and height, so it turns about its centre.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn per second at constant speed, repeating until the animation is cleared.
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        // Made visible here because stopAnimation does not hide the icon; after a failure it stays
        // on screen without turning.
        ivRotate.setVisibility(VISIBLE);
        ivRotate.startAnimation(rotate);
    }

    public void stopAnimation() {
        isLoading = false;
        ivRotate.clearAnimation();
        tvHint.setText("加载失败，点击重试");
    }

    public void setOnRestartLoadListener(RestartLoadListener listener) {
        mListener = listener;
    }

    public interface RestartLoadListener {
        void onRestartLoadListener();
    }
}
