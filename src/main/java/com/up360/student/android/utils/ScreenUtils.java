/*
 * Reads screen metrics in pixels from the context's resources, namely the current display width
 * and the system navigation-bar dimension.
 */
package com.up360.student.android.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 虚拟导航栏高度（像素），没有时为0
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // The dimension is looked up by name in the "android" package. When the resource is
        // absent, getIdentifier returns 0 and the method reports 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
