/*
 * Returns the activity class used for the watch-video web page.
 */
package com.up360.student.android.activity.ui.olympics_math;

import android.content.Context;

import com.up360.student.android.utils.SharedPreferencesUtils;

public class OlympicsMath {

	private static SharedPreferencesUtils mSPU;

	public static Class<?> getWatchVideoWebViewClass(Context context) {
		return WebViewActivity.class;
	}

}
