package com.up360.student.android.utils;

/**
 * Holds two string keys, each equal to its own field name.
 */
public class UrlPath {
    public static String new_notice_from_main = "new_notice_from_main";
    public static String new_notice_from_notice_list = "new_notice_from_notice_list";
}
