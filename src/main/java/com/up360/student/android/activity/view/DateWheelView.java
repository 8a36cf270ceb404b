/*
 * A wheel picker for date and time choices that adds nothing of its own and takes all its
 * behaviour from WheelView.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 日期时间选择用的滚轮
 */
public class DateWheelView extends WheelView {

    public DateWheelView(Context context) {
        super(context);
    }

    public DateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
