// Stand-in for the online-service chat SDK entry point. The chat server can't be reached, so the
// service is never available and no chat screen opens; options and the visitor are kept in memory.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    private static String appKey;
    private static YSFOptions options;
    private static YSFUserInfo userInfo;

    public static boolean init(Context context, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        if (context == null || key == null || key.length() == 0) {
            return false;
        }
        appKey = key;
        options = ysfOptions != null ? ysfOptions : new YSFOptions();
        return true;
    }

    /** No chat server is reachable here. */
    public static boolean isServiceAvailable() {
        return false;
    }

    /**
     * Ignores every argument in this stub; the SDK's call opens its chat screen.
     */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        // no chat screen without the server
    }

    public static void updateOptions(YSFOptions ysfOptions) {
        if (ysfOptions != null) {
            options = ysfOptions;
        }
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        if (appKey == null) {
            return false;
        }
        userInfo = info;
        return true;
    }

    public static void logout() {
        userInfo = null;
    }

    public static YSFUserInfo getUserInfo() {
        return userInfo;
    }

    public static YSFOptions getOptions() {
        return options;
    }
}
