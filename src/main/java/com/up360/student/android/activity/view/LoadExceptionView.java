/*
 * Shows a load-failure notice by inflating a fixed layout into a vertical LinearLayout. It has
 * only the Context constructor, which is the one used when the view is created in code.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.up360.student.android.activity.R;

/**
 * 加载异常时铺在页面上的提示（图片加“加载失败”文字）
 */
public class LoadExceptionView extends LinearLayout {

    public LoadExceptionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_load_exception, this, true);
    }
}
