/*
 * Builds JSON strings with fastjson that describe the app and the device for a web page.
 * getAppInfo has two fixed fields. getDeviceInfo combines DeviceUtils.getUUID with Build fields
 * and the display size.
 */
package com.up360.student.android.utils;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

/**
 * 提供给网页的应用和设备信息（JSON）
 */
public class SystemInfoUtils {

    public static String getAppInfo() {
        JSONObject json = new JSONObject();
        json.put("sysType", "3");
        json.put("platform", "android");
        return json.toJSONString();
    }

    public static String getDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        json.put("deviceId", DeviceUtils.getUUID(context));
        json.put("brand", Build.MANUFACTURER);
        json.put("model", Build.MODEL);
        json.put("osVersion", Build.VERSION.RELEASE);
        // Width and height come from the current display metrics in pixels, so they swap when the
        // orientation changes.
        json.put("screenWidth", context.getResources().getDisplayMetrics().widthPixels);
        json.put("screenHeight", context.getResources().getDisplayMetrics().heightPixels);
        return json.toJSONString();
    }
}
