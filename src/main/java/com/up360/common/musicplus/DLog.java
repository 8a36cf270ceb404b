/*
 * Forwards info, warning and error messages to android.util.Log only while the static debug flag
 * is true, and no member here changes that flag. Overloads without a tag log under the fixed TAG
 * constant.
 */
package com.up360.common.musicplus;

import android.util.Log;

/**
 * 打印调试信息
 */
public class DLog {
	// 调试用标签
	private final static String TAG = "com.darcymusic";
	// 调试时为true
	private static boolean debug = true;

	// i
	public static void i(String tag, String message) {
		if (debug)
			Log.i(tag, message);
	}

	public static void i(String message) {
		if (debug)
			Log.i(TAG, message);

	}

	// w
	public static void w(String tag, String message) {
		if (debug)
			Log.w(tag, message);
	}

	public static void w(String message) {
		if (debug)
			Log.w(TAG, message);
	}

	// e
	public static void e(String tag, String message) {
		if (debug)
			Log.e(tag, message);

	}

	public static void e(String message) {
		if (debug)
			Log.e(TAG, message);

	}
}
