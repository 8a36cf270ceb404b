/*
 * Produces a device identifier and stores it in shared preferences under "imei", so later calls
 * return that stored value. getUUID derives it from ANDROID_ID through getDeviceUUid and
 * getAndroidID, and uses a random UUID when no usable ID exists.
 */
package com.up360.student.android.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.up360.student.android.application.MyApplication;

import java.util.UUID;

/**
* <p>Description: 设备工具类</p>
 *
 * DeviceUtils.java
 */
public class DeviceUtils {
    private static final String INVALID_ANDROID_ID = "9774d56d682e549c";

    /**
     * 获取uuid，首次生成后缓存到本地.
     */
    public static String getUUID(Context context) {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context);
        String uuidStr = sharedPreferencesUtils.getStringValues("imei");
        // Any non-empty stored value is returned, so the ID stays fixed after the first call.
        if (!TextUtils.isEmpty(uuidStr)) {
            return uuidStr;
        }

        uuidStr = DeviceUtils.getDeviceUUid();

        if (TextUtils.isEmpty(uuidStr)) {
            // The random value stays stable only because it is stored next.
            uuidStr = UUID.randomUUID().toString();
        }

        sharedPreferencesUtils.putStringValues("imei", uuidStr);
        return uuidStr;
    }

    /**
     * 获取唯一标识号.
     * 通过{@link #getAndroidID()}生成
     */
    private static String getDeviceUUid() {
        String androidID = getAndroidID();
        if (TextUtils.isEmpty(androidID)) {
            return "";
        }
        // Example: a hash of 1 gives high bits 1 and low bits 1<<32, so
        // "00000000-0000-0001-0000-000100000000".
        UUID uuid = new UUID(androidID.hashCode(), ((long) androidID.hashCode() << 32));
        return uuid.toString();
    }

    /**
     * 通过 Settings.Secure 里面获取 ANDROID_ID
     * 获取设备标示号
     */
    private static String getAndroidID() {
        // Reads through the application instance's resolver, not the caller's context.
        String androidID = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidID == null || androidID.equalsIgnoreCase(INVALID_ANDROID_ID)) {
            return "";
        }

        return androidID;
    }

}
