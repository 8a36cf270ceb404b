package com.up360.student.android.activity.ui.corrector2;

/**
 * description: 错题订正第二版
 */

public class CorrectorUtil {
    //我的错题
    public static final String PAGE_TYPE_MY ="1";
    //错题订正
    public static final String PAGE_TYPE_CORRECT = "2";
    //错题通
    public static final String PAGE_TYPE_CTT = "3";
}
