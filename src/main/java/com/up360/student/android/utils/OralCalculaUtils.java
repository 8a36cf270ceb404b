/*
 * Formats seconds as whole minutes and remaining seconds joined by a space, for example 59 gives
 * "0 59"; negative input is treated as 0.
 */
package com.up360.student.android.utils;

/**
 * 口算工具类
 */
public class OralCalculaUtils {

    /**
     * 秒数转成 "分 秒"，以空格分开，如 125 -> "2 5"
     */
    public static String secToTime(int time) {
        if (time < 0) {
            time = 0;
        }
        return time / 60 + " " + time % 60;
    }
}
