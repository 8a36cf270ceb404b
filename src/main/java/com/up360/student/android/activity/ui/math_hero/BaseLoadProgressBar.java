/*
 * Contract for a loading bar: set a progress value, then test it for completion.
 */
package com.up360.student.android.activity.ui.math_hero;

/**
 *
 * 负责 加载进度条
 */

public interface BaseLoadProgressBar {
    abstract void setProgress(int progress);

    abstract boolean isFinished(int progress);
}
