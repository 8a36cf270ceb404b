/*
 * Constants for the chat feature: conversation kinds, two fixed list item names, friend request
 * outcomes, SharedPreferences key names for notification, sound, vibration and speaker settings,
 * and a message attribute name. The SharedPreferences key fields are static but not final, so any
 * code can reassign them at run time.
 */
package com.up360.student.android.config;

/**
 * 环信属性常量定义类
 */
public class HXConstant {

    /**
     * conversation
     */
    public static final int CHAT_PRIVATE = 0;
    /**
     * CHAT_GROUP here is 1, while IntentConstant.CHAT_GROUP is 2; the two are not interchangeable.
     */
    public static final int CHAT_GROUP = 1;
    public static final String GROUP_USERNAME = "item_groups";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";


    /**
     * 好友申请处理结果
     */
    public static final int FRIENDS_ACCEPT = 1;
    /**
     * Request outcomes are 1 for accept and 2 for refuse; no outcome is defined for 0.
     */
    public static final int FRIENDS_REFUSED = 2;
    /**
     * SP键名
     */
    //通知
    public static String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
    //声音
    public static String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
    //震动
    public static String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
    // 扬声器
    public static String SHARED_KEY_SETTING_SPEAKER = "shared_key_setting_speaker";
    /** 不显示提醒的群组 */
    public static String SHARED_KEY_NOT_NOTIFY_GROUP  = "shared_key_not_nofify_group";
    /**
     * 扩展信息
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
}
