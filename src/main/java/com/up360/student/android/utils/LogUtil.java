/*
 * Static wrappers around android.util.Log, one group per level. Each wrapper logs only when DEBUG
 * is true, and DEBUG is hard-set to true, so every call currently reaches Log. The overloads take
 * a message, a message plus a throwable, or a string resource looked up through a Context.
 */
package com.up360.student.android.utils;

import android.content.Context;
import android.util.Log;

/**
 * 统一封装的日志管理类
 *
 */
public class LogUtil {
    /**
     * Setting this to false silences every wrapper at once. Because it is a static final constant,
     * the compiler can drop the guarded calls entirely.
     */
    private static final boolean DEBUG = true;

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    /**
     * The message comes from ctx's resources, so ctx must be non-null and resId must exist.
     * Otherwise the lookup throws before anything is logged.
     */
    public static void v(String tag, Context ctx, int resId) {
        if (DEBUG) {
            Log.v(tag, ctx.getResources().getString(resId));
        }
    }

    public static void v(String tag, String msg, Throwable ex) {
        if (DEBUG) {
            Log.v(tag, msg, ex);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, Context ctx, int resId) {
        if (DEBUG) {
            Log.v(tag, ctx.getResources().getString(resId));
        }
    }

    public static void d(String tag, String msg, Throwable ex) {
        if (DEBUG) {
            Log.d(tag, msg, ex);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, Context ctx, int resId) {
        if (DEBUG) {
            Log.v(tag, ctx.getResources().getString(resId));
        }
    }

    public static void i(String tag, String msg, Throwable ex) {
        if (DEBUG) {
            Log.i(tag, msg, ex);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, Context ctx, int resId) {
        if (DEBUG) {
            Log.v(tag, ctx.getResources().getString(resId));
        }
    }

    public static void w(String tag, String msg, Throwable ex) {
        if (DEBUG) {
            Log.w(tag, msg, ex);
        }
    }

    /**
     * Logs only the throwable, with no message text.
     */
    public static void w(String tag, Throwable ex) {
        if (DEBUG) {
            Log.w(tag, ex);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, Context ctx, int resId) {
        if (DEBUG) {
            Log.v(tag, ctx.getResources().getString(resId));
        }
    }

    public static void e(String tag, String msg, Throwable ex) {
        if (DEBUG) {
            Log.e(tag, msg, ex);
        }
    }
}
