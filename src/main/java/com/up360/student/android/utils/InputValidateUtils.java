/*
 * Checks that a whole string consists only of characters in one Unicode range; null or empty input
 * gives false.
 */
package com.up360.student.android.utils;

import android.text.TextUtils;

/**
 * 输入校验
 */
public class InputValidateUtils {

    /**
     * 是否全部是汉字
     */
    public static boolean isChinese(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.matches("[\\u4e00-\\u9fa5]+");
    }
}
