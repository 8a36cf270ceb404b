/*
 * Maps share-platform names to the type strings the web interface expects; unknown names are
 * passed through in lower case and null becomes "".
 */
package com.up360.student.android.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 分享平台名转成网页接口用的类型
     */
    public static String sharePlatformType(String platform) {
        if (platform == null) {
            return "";
        }
        switch (platform) {
            case "WEIXIN":
                return "wechat";
            case "WEIXIN_CIRCLE":
                return "wechat_moments";
            case "QQ":
                return "qq";
            case "QZONE":
                return "qzone";
            case "SINA":
                return "weibo";
            default:
                // A platform not listed above is only lower-cased, so "DOUBAN" becomes "douban".
                return platform.toLowerCase();
        }
    }
}
