/*
 * Groups Android permission names into arrays by area, and maps runtime-permission request codes
 * to Chinese tips shown when a request is refused. Each array holds the permissions of one area,
 * such as both calendar permissions or both storage permissions. The codes 1150 to 1158 follow the
 * same order as the arrays declared here, from calendar through storage.
 */
package com.up360.student.android.utils;

import android.Manifest;

/**
 * 运行时权限分组及被拒绝时的提示
 */
public class PermissionUtils {

    public static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    public static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS};
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    public static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] SENSORS = {Manifest.permission.BODY_SENSORS};
    public static final String[] SMS = {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 请求码与 PermissionBaseActivity 中的一致
     */
    public static String getPermissionTipsByReqCode(int requestCode) {
        // Each code from 1150 to 1158 returns the tip for one array above, in declaration order.
        // For example, 1154 matches MICROPHONE and 1158 matches STORAGE.
        switch (requestCode) {
            case 1150:
                return "需要访问日历的权限";
            case 1151:
                return "需要使用相机的权限";
            case 1152:
                return "需要访问通讯录的权限";
            case 1153:
                return "需要获取位置信息的权限";
            case 1154:
                return "需要使用麦克风的权限";
            case 1155:
                return "需要读取手机状态的权限";
            case 1156:
                return "需要访问传感器的权限";
            case 1157:
                return "需要发送短信的权限";
            case 1158:
                return "需要访问存储空间的权限";
            // Any other code, including codes that belong to no group, gets a generic tip instead
            // of null.
            default:
                return "需要相关权限才能使用该功能";
        }
    }
}
