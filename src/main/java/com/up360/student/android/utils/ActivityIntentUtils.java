/*
 * Wraps starting activities from a stored Context: a plain start with optional extras, a start
 * followed by finishing the current activity, or a start for a result from a given activity. The
 * finishing variant reuses the plain start and finishes only when the stored context is an
 * Activity.
 */
package com.up360.student.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转工具类
 */
public class ActivityIntentUtils {

    private Context context;

    public ActivityIntentUtils(Context context) {
        this.context = context;
    }

    /**
     * 打开页面
     */
    public void turnToActivity(Class<?> cls) {
        turnToActivity(cls, null);
    }

    public void turnToActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开页面并关闭当前页面
     */
    public void turnToNextActivity(Class<?> cls) {
        turnToNextActivity(cls, null);
    }

    public void turnToNextActivity(Class<?> cls, Bundle bundle) {
        turnToActivity(cls, bundle);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 打开页面并等待返回结果
     */
    public void turnToActivityForReuslt(Activity activity, Class<?> cls, int requestCode) {
        turnToActivityForReuslt(activity, cls, null, requestCode);
    }

    /**
     * Uses the passed activity instead of the stored context, since only an Activity can receive
     * the result.
     */
    public void turnToActivityForReuslt(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
