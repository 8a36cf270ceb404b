/*
 * Declares the callback a WheelView listener receives with the old and new current item.
 */
package com.up360.student.android.activity.view;

/**
 * 滚轮当前项变化的回调
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
