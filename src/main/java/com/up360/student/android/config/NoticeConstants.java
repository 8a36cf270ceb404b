/*
 * Numeric and string codes for notices and push messages: inbox or outbox, read and send states,
 * audience types, message source types, notice types and a force-exit push code. The groups reuse
 * numbers. For example, 0 means inbox, unread and sending, so a value has meaning only together
 * with the field it was read from.
 */
package com.up360.student.android.config;

/**
 * 通知，公告相关常量
 */
public class NoticeConstants {

    // 收件箱
    public static final int NOTICE_INBOX = 0;
    // 发件箱
    public static final int NOTICE_OUTBOX = 1;
    // 0未读 1已读
    public static final int NOTICE_UNREAD = 0;
    // 公告已读
    public static final int NOTICE_READ = 1;
    /**
     * Delete status 9 sits beside the read codes 0 and 1.
     */
    public static final int NOTICE_DELETE = 9;
    // 正在发送
    public static final int NOTICE_SEND_ING = 0;
    // 发送成功
    public static final int NOTICE_SEND_SUCCESS = 1;
    // 发送失败
    public static final int NOTICE_SEND_FAIL = 2;

    // 全部
    public static final String NOTICE_OBJECT_TYPE_ALL = "0";
    // 全校（学校领导）
    public static final String NOTICE_OBJECT_TYPE_SCHOOL = "1";
    // 班级
    public static final String NOTICE_OBJECT_TYPE_CLASS = "2";

    /**
     * The audience types are the strings "0", "1", "2" and "9", compared as text.
     */
    public static final String NOTICE_OBJECT_TYPE_OTHER = "9";

    // 学校消息
    public static final int TYPE_SCHOOL = 2;

    // 平台消息
    public static final int TYPE_UP360 = 1;

    //学习状态(behavior)study state
    public static final int TYPE_STUDY_DYNAMIC = 5;

    // 老公告
    public static final int NOTICE_TYPE_SCHOOL = 1;
    /**
     * The NOTICE_TYPE codes are 1 to 6, 8, 9 and 98; 7 is not assigned. TYPE_UP360 is 1 but
     * NOTICE_TYPE_UP360 is 2, so the TYPE group and the NOTICE_TYPE group are not interchangeable.
     */
    public static final int NOTICE_TYPE_UP360 = 2;
    public static final int NOTICE_TYPE_PARENT_SCHOOL = 3;
    public static final int NOTICE_TYPE_HOMEWORK = 4;
    // 学习状态
    public static final int NOTICE_TYPE_STUDY_STATE = 9;
    public static final int NOTICE_TYPE_ACTIVITY_NOTICE = 6;
    public static final int NOTICE_TYPE_DYNAMIC = 5;
    public static final int NOTICE_TYPE_WHOLE_SCHOOL = 8;
    public static final int NOTICE_TYPE_DISCOVER = 98;

    /**
     * TYPE_HOMEWORK is 3, beside TYPE_UP360 1, TYPE_SCHOOL 2 and TYPE_STUDY_DYNAMIC 5, while
     * NOTICE_TYPE_HOMEWORK is 4.
     */
    public static final int TYPE_HOMEWORK = 3;

    //强制退出
    public static final int PUSH_FORCE_EXIT = 100;

    //公告推送
    public static final String NOTICE_PUSH_SWITCH_KEY = "notice_push_switch_key";
    public static final String NOTICE_CUSTOM_RECOMMEND_KEY = "notice_custom_recommend_key";
}
