/*
 * Full-screen loading overlay for an H5 page. It shows an animated thumb that slides across its
 * container in step with a progress bar, a reload button that replaces the bar when shown, and a
 * close button. The host drives it through ILoadView with 0–100 values in onProgress,
 * setReloadBtnVisibility and hide. It receives ILoadViewCallback events for reload, close and a
 * progress end raised one second after the bar reports completion.
 */
package com.up360.student.android.activity.ui.h5;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.math_hero.BaseLoadProgressBar;
import com.up360.student.android.utils.UPUtility;

public class TrainingCampLoadView extends RelativeLayout implements View.OnClickListener, ILoadView{

    /**
     * Only an attribute-set constructor exists, so this view is created by layout inflation.
     */
    public TrainingCampLoadView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mParentView = LayoutInflater.from(context).inflate(R.layout.activity_ui_h5_training_camp_loadview, null);
        addView(mParentView);
        // The params are non-null here only because addView assigned defaults to the view inflated
        // with a null root; they are widened so the overlay fills this view.
        ViewGroup.LayoutParams layoutParams = mParentView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mParentView.setLayoutParams(layoutParams);
        // The view with id progressbar must implement BaseLoadProgressBar, or this cast throws
        // ClassCastException.
        mProgressBar = (BaseLoadProgressBar) mParentView.findViewById(R.id.progressbar);
        mNoteText = mParentView.findViewById(R.id.note);
        btnReload = mParentView.findViewById(R.id.reload);
        btnClose = mParentView.findViewById(R.id.close);
        mThumb = mParentView.findViewById(R.id.thumb);
        flThumbParent = mParentView.findViewById(R.id.thumb_parent);
        btnReload.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        mLogoImage = mParentView.findViewById(R.id.logo);
        vProgressBarLayout = mParentView.findViewById(R.id.progressbar_layout);
        mLogoImage.setImageResource(R.drawable.traning_camp_logo);
        mLogoImage.setVisibility(GONE);
        mNoteText.setText("加载中......");
        // The resource must yield an AnimationDrawable for the cast below; the animation starts
        // immediately, so it runs from construction until hide().
        mThumb.setImageResource(R.drawable.anim_training_camp_loading);
        AnimationDrawable animationDrawable = (AnimationDrawable) mThumb.getDrawable();

        animationDrawable.start();
    }

    private ImageView mThumb;
    private FrameLayout flThumbParent;
    private View mParentView;
    private BaseLoadProgressBar mProgressBar;
    private TextView mNoteText;
    private TextView btnReload;
    private ImageView btnClose;
    private ImageView mLogoImage;
    private View vProgressBarLayout;
    private ILoadViewCallback mListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload:
                if(mListener != null) {
                    mListener.onReload();
                }
                break;
            case R.id.close:
                if(mListener != null) {
                    mListener.onClose();
                }
                break;
        }
    }
    /**
     * Bound to the looper of the constructing thread, which is where the delayed progress-end
     * callback runs.
     */
    Handler mHandler = new Handler();
    /**
     * Nothing removes a posted run, so each onProgress call with a finishing value schedules one
     * more onProgressEnd.
     */
    Runnable progressThread = new Runnable() {
        @Override
        public void run() {
            if(mListener != null) {
                mListener.onProgressEnd();
            }
        }
    };
    @Override
    public void onProgress(int progress) {
        UPUtility.loge("devlog", "MAX Width:" + flThumbParent.getWidth());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            UPUtility.loge("devlog", "X: " + mThumb.getX() + " " + (flThumbParent.getWidth() * (float)progress / 100.F));
            // Requires API 11. Thumb x is width × progress / 100: a 400 px container at 25 gives
            // 100 px. Before layout the width is 0, so the thumb stays at 0.
            mThumb.setX(flThumbParent.getWidth() * (float)progress / 100.F);
        }
        mProgressBar.setProgress(progress);
        if(mProgressBar.isFinished(progress)) {
            // The one-second delay keeps the full bar visible before the host is told loading
            // ended.
            mHandler.postDelayed(progressThread, 1000L);
        }
    }

    @Override
    public void setListener(ILoadViewCallback listener) {
        mListener = listener;
    }

    @Override
    public void setReloadBtnVisibility(boolean visible) {
        // The reload button and the progress-bar layout are toggled opposite, so exactly one of
        // them shows.
        if(mParentView != null) {
            btnReload.setVisibility(visible ? VISIBLE : GONE);
            vProgressBarLayout.setVisibility(visible ? GONE : VISIBLE);
        }
    }

    @Override
    public void hide() {
        // Stopping the frame animation and swapping in a static frame keeps it from running while
        // hidden; a BitmapDrawable is left unchanged, and a later hide finds the static frame
        // already in place.
        if(mThumb != null) {
            Drawable drawable = mThumb.getDrawable();
            if (BitmapDrawable.class.isInstance(drawable)) {
//BitmapDrawable
            } else if (AnimationDrawable.class.isInstance(drawable)) {
//AnimationDrawable
                ((AnimationDrawable) drawable).stop();
                mThumb.setImageResource(R.drawable.training_camp_run_1);
            }
        }
        if(mParentView != null) {
            // Only the inflated child is hidden; this view itself keeps its visibility and any
            // pending progress-end callback.
            mParentView.setVisibility(GONE);
        }
    }
}
