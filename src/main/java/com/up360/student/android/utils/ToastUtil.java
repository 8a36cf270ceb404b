/*
 * Shows short or long Android toasts through one static Toast. Each call cancels the toast before
 * it and creates a new one. A null context or empty message shows nothing. All overloads end in
 * show(context, msg, duration).
 */
package com.up360.student.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast工具类：同一时间只显示一条，新的提示替换旧的；空消息不显示
 */
public class ToastUtil {

    private static Toast toast;

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT / Toast.LENGTH_LONG，或毫秒数（超过2000毫秒按长提示）
     */
    public static void show(Context context, String msg, int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Both LENGTH_LONG and any value above 2000 give a long toast, so 3000 gives long while
        // 2000 and 1500 give short. Every other value is short.
        int length = (duration == Toast.LENGTH_LONG || duration > 2000) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (toast != null) {
            toast.cancel();
        }
        // The application context is used whenever it exists, so the static field does not refer
        // to the calling activity.
        toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, msg, length);
        toast.show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }
}
