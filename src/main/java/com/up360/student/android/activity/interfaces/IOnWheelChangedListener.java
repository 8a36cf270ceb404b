/*
 * Declares one method receiving a DateWheelView with its old and new int values; implementers must
 * define it.
 */
package com.up360.student.android.activity.interfaces;

import com.up360.student.android.activity.view.DateWheelView;

public interface IOnWheelChangedListener {
    void onChanged(DateWheelView wheel, int oldValue, int newValue);
}
