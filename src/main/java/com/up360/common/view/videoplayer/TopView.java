/*
 * Top bar of the player, built in code as a translucent 44 dp strip with a back arrow. Taps on the
 * arrow go to the registered OnBackClickListener.
 */
package com.up360.common.view.videoplayer;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.up360.common.R;

/**
 * 播放器顶部栏：返回按钮
 */
public class TopView extends FrameLayout {

    private OnBackClickListener mOnBackClickListener;

    public TopView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        // The clickable bar consumes taps on its empty area instead of passing them to views
        // below.
        bar.setClickable(true);
        ImageView back = new ImageView(context);
        back.setImageResource(R.drawable.rm_left_arrow_white);
        // CENTER_INSIDE with 10 dp padding keeps the arrow small and centered inside the 44 dp
        // square.
        back.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int pad = (int) (10 * density);
        back.setPadding(pad, pad, pad, pad);
        // The listener is read at click time, so it can be set or replaced after construction;
        // with none set the tap does nothing.
        back.setOnClickListener(v -> {
            if (mOnBackClickListener != null) {
                mOnBackClickListener.onClick();
            }
        });
        bar.addView(back, new LinearLayout.LayoutParams((int) (44 * density), (int) (44 * density)));
        // The bar spans the full width at the top and is 44 dp tall, e.g. 132 px at density 3.0.
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * density), Gravity.TOP));
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.mOnBackClickListener = listener;
    }

    public interface OnBackClickListener {
        void onClick();
    }
}
