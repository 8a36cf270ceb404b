/*
 * Builds PopupWindow instances that fill the screen, use the dialog animation style, are not
 * focusable and close on an outside touch. The points popup places a centred TextView in that base
 * window.
 */
package com.up360.student.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 常用弹窗
 */
public class PopupWindowUtils {

    /**
     * 全屏、透明背景、带淡入淡出动画的弹窗，内容由调用方设置
     */
    public static PopupWindow getDefaultAnimationPopup() {
        return getDefaultAnimationPopup(Color.TRANSPARENT);
    }

    public static PopupWindow getDefaultAnimationPopup(int backgroundColor) {
        // The window is MATCH_PARENT in both directions, so the content view decides where visible
        // content sits. In the points popup, gravity CENTER places the text in the middle of the
        // screen.
        PopupWindow popup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        popup.setAnimationStyle(android.R.style.Animation_Dialog);
        // A non-focusable window leaves key input with the window underneath. The background
        // drawable must be set to a non-null value for the outside-touch setting to dismiss the
        // popup.
        popup.setFocusable(false);
        popup.setOutsideTouchable(true);
        return popup;
    }

    /**
     * 获得积分的提示：“你真棒！ +N积分”
     */
    public static PopupWindow getYouAreGoodChildPopup(Context context, int point) {
        PopupWindow popup = getDefaultAnimationPopup();
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(22);
        tv.setTextColor(Color.parseColor("#FC6156"));
        // The point value is inserted as given, so 5 shows "+5积分" on the second line.
        tv.setText("你真棒！\n+" + point + "积分");
        popup.setContentView(tv);
        return popup;
    }
}
