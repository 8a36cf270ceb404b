/*
 * Holds the on and off values, 1 and 0, plus an instance flag getValidateAccount that starts at
 * ON; ON and OFF are not final.
 */
package com.up360.student.android.config;

/**
 * 控制接口开关
 */
public class HttpRequestSwitch {

    public static int ON = 1;
    public static int OFF = 0;
    public int getValidateAccount = ON;

}
