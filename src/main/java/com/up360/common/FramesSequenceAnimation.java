/*
 * Cycles an ImageView through the drawables listed in an array resource at a fixed rate, wrapping
 * back to the first frame after the last. The constructor reads the frame ids once. start() and
 * stop() toggle isRunning and post or remove the frame Runnable on the main-thread Handler. That
 * Runnable reschedules itself after each frame, so the loop runs until stop() is called, the view
 * is collected or the frame list is empty.
 */
package com.up360.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 逐帧动画：按帧率循环显示数组资源中的图片
 */
public class FramesSequenceAnimation {

    private final int[] mFrames;
    private final int mDelayMillis;
    /**
     * Held weakly so a running animation does not keep the view alive; once it is collected the
     * next tick ends the loop.
     */
    private final WeakReference<ImageView> mImageView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at -1 so the first tick shows frame 0; stop() keeps the index, so a later start()
     * resumes from the next frame.
     */
    private int mIndex = -1;
    private boolean isRunning = false;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            ImageView imageView = mImageView.get();
            // Any of these conditions ends the loop by not reposting, and clears isRunning so
            // start() can post again.
            if (!isRunning || imageView == null || mFrames.length == 0) {
                isRunning = false;
                return;
            }
            // Wraps around, e.g. with 4 frames the indexes go 0, 1, 2, 3, 0.
            mIndex = (mIndex + 1) % mFrames.length;
            imageView.setImageResource(mFrames[mIndex]);
            mHandler.postDelayed(this, mDelayMillis);
        }
    };

    /**
     * @param resId 图片数组资源(array)
     * @param fps   每秒帧数
     */
    public FramesSequenceAnimation(Context context, ImageView imageView, int resId, int fps) {
        TypedArray array = context.getResources().obtainTypedArray(resId);
        mFrames = new int[array.length()];
        for (int i = 0; i < mFrames.length; i++) {
            // An array entry that is not a resource reference yields id 0.
            mFrames[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        mImageView = new WeakReference<ImageView>(imageView);
        // Integer division, e.g. fps 12 gives 83 ms per frame; fps 0 or below is clamped to 1,
        // giving 1000 ms.
        mDelayMillis = 1000 / Math.max(1, fps);
    }

    public synchronized void start() {
        // Guards against posting a second copy of the Runnable, which would double the frame rate.
        if (isRunning) {
            return;
        }
        isRunning = true;
        mHandler.post(mNextFrame);
    }

    public synchronized void stop() {
        isRunning = false;
        // Removes the pending tick so the loop stops at once instead of on its next run.
        mHandler.removeCallbacks(mNextFrame);
    }
}
