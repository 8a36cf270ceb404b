package com.up360.student.android.config;

/**
 * Refresh intervals in milliseconds; both equal 60*60*1000 = 3600000, which is one hour.
 */
public class RefreshConstant {

    // 家长或者家庭成员信息刷新时间
    public static final long USERINFO = 60*60*1000;
    // 班级或者班级成员信息刷新时间
    public static final long CHILDREN_INFO = 60*60*1000;
}
