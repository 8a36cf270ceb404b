/*
 * Full-screen dimmed popup that loops a sliding, fading hand image as a gesture hint. The
 * animation starts as soon as the popup is constructed, not when it is shown. A tap anywhere on
 * the content view cancels the animation and closes the popup.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.up360.student.android.activity.R;

public class HintPopup extends PopupWindow {

    private View mPopupView;

    private Context mContext;


    HintPopup(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        mPopupView = View.inflate(mContext, R.layout.popup_reading_machine_hint, null);
        setContentView(mPopupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.select_popup_animation);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B2000000")));
        ImageView imageView = (ImageView) mPopupView.findViewById(R.id.hint_hand);
        // Each 2000 ms cycle moves the hand from -80 to 80 pixels along X while fading it from
        // opaque to transparent, then restarts from the start values.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        PropertyValuesHolder translation = PropertyValuesHolder.ofFloat("translationX", -80f, 80f);
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(imageView, alpha, translation);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(2000);
        animator.start();
        mPopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling stops the infinite loop, which would otherwise keep running after
                // dismissal.
                animator.cancel();
                dismiss();
            }
        });

    }
}
