/*
 * Key names for values kept in SharedPreferences, grouped by feature in the comments below. A
 * value must be read with the same key it was written with, so changing a string here leaves
 * earlier stored data unread under the new name. Some keys append SystemConstants.USER_ID to their
 * base string, some with an underscore and some without. Because these fields are static final,
 * that suffix is fixed once when this class is initialized and does not follow later changes to
 * that value. Keys without the suffix are shared by every account that uses the same preferences
 * file.
 */
package com.up360.student.android.config;

/**
 * SharedPreferences常量
 */
public class SharedConstant {
    /** SharedPreferences table*/
    public static final String BASE_INFO = "base_info";

    /** 设备信息*/
    public static final String GETUI_CLIENT_ID = "getui_client_id";
    /**
     * Kept apart from GETUI_CLIENT_ID, so each registration id is stored and read under its own
     * key.
     */
    public static final String JPUSH_REGISTRATION_ID = "jpush_registration_id";

    /**
     * Ends in an underscore, so it works as a prefix, with the rest of the key appended after it.
     */
    public static final String WEB_PREV = "webview_storage_prev_";
    /** 首页提示 */
    public static final String HOME_PAGE_HINT = "homepagehint";
    /**
     * "firstLogin" is a separate entry from SHARED_USER_FRIST_LOGIN_TIME, which carries a user
     * suffix.
     */
    public static final String SHARED_FIRST_LOGIN = "firstLogin";
    /**
     * Keys are case-sensitive, so the mixed-case value must be matched exactly.
     */
    public static final String SHARED_GUIDE_SHomeworkUnfinishCountActivity = "guide_SHomeworkUnfinishCountActivity";
    /** 学生强制退出*/
    public static final String SHARED_FORCE_EXIT = "force_exit";

    //是否是第一次登陆
    public static final String SHARED_USER_FRIST_LOGIN_TIME = "user_frist_login_time" + SystemConstants.USER_ID;
    /**
     * SHARED_USER_ID and USER_ID hold the same string, so within one preferences file they name
     * one entry, and writing through either one replaces what the other reads.
     */
    public static final String SHARED_USER_ID = "userId";
    public static final String USER_ID = "userId";
    /**
     * "user_id" differs from "userId", so this is an entry separate from the two above.
     */
    public static final String SHARED_APP_USER_ID = "user_id";

    // 首页一体化数据缓存
    public static final String HOMEPAGE_CURRENT_STUDENT_INFO = "homepage_current_student_user_info_for_h5";

    /**
     * The value ends in "4_1_2"; data written under any other value is not read through this key.
     */
    public static final String HOMEPAGE_DATA = "homepage_data_4_1_2";
    /**
     * A key separate from HOMEPAGE_DATA and HOMEPAGE_CURRENT_STUDENT_INFO, so each of the three
     * entries is written and cleared on its own.
     */
    public static final String HOMEPAGE_CURRENT_STUDENT = "homepage_current_student_user_id";

    /** 是否已经登录过*/
    public static final String SHARED_IS_LOGIN = "isLogin";

    /** 版本更新*/
    public static final String UPDATE_VERSION = "shared_update_version";
    /**
     * Stored beside UPDATE_VERSION under its own key, so the two are read independently.
     */
    public static final String UPDATE_VERSION_ANCHORS = "shared_update_version_anchors";

    /** H5版本*/
    public static final String SHARED_H5_VERSION = "h5_version";
    /**
     * SHARED_H5_VERSION and SHARED_H5_IS_UPDATE are separate entries; reading one says nothing
     * about the other.
     */
    public static final String SHARED_H5_IS_UPDATE = "h5_is_update";

    /** 推送*/
    public static final String SHARED_PUSH = "push";

    //用户信息内容
    public static final String SHARED_USERINFO = "userInfo";
    public static final String SERVER_ADDR = "server_addr";
    public static final String SHARED_SESSION_KEY = "sessionKey";
    public static final String SHARED_CHANNEL_ID = "channel_id";
    public static final String SHARED_CALLBACK_ID = "callback_id";
    //发现切换登录的解绑定所需
    public static final String SHARED_DISCOVER_DEVICEID = "discovery_deviceId" ;
    //权限中的手机状态
    public static final String PERMISSION_PHONE_STATE = "PERMISSION_PHONE_STATE" ;
    /**
     * These values are upper case and match their field names, unlike most keys here; lookups are
     * case-sensitive.
     */
    public static final String PERMISSION_STORAGE_CAMERA_STATE = "PERMISSION_STORAGE_CAMERA_STATE" ;
    public static final String PERMISSION_STORAGE_STATE = "PERMISSION_STORAGE_STATE" ;
    //是否支持跳转到权限设置页面
    public static final String SHARED_SUPPORT_GOTO_PERMISSION_SETTING = "support_goto_permission_setting";

    //选择学校所需要存储省
    public static final String SHARED_PROVINCE = "province_info";

    //学生课时手动创建班级所需要
    public static final String SHARED_SCHOOL_STAGE = "school_stage";
    /**
     * The value is "grade_inf", used exactly as written.
     */
    public static final String SHARED_GRADE = "grade_inf";
    public static final String SHARED_RELATION_LIST= "relationlist";
    public static final String SHARED_CHILD_ACCOUNT_LOGIN= "child_account_login";
    // 用户最近一次获取公告列表的时间
    public static final String NOTICE_LAST_TIME_RECV = "lastTimeRecv";

    //分组内的群
    public static final String SHARED_GROUP_LIST = "groupsList"+SystemConstants.USER_ID;
    //刷新所有会话
    public static final String REFRESH_ALL_CONVERSATIONS = "refresh_all_conversations";
    // 收藏的文章id(临时)
    public static final String FAVS_COLLECT_LIST = "favs_collect_list";
    //取消收藏的文章id(临时)
    public static final String FAVS_CANCEL_LIST = "favs_cancel_list";

    //是否推送系统通知
    public static final String SHARED_ISSHOW_NOTIFICATION = "is_show_notification";
    /**
     * Per-user counterpart of SHARED_ISSHOW_NOTIFICATION, which has no user suffix and so is
     * shared across accounts.
     */
    public static final String SHARED_ISSHOW_NOTIFICATION_SYSTEM = "is_show_notification_system"+SystemConstants.USER_ID;

    //是否必须显示提示存在真实学生信息
    public static final String CHECK_STUDENT_IN_CLASS = "check_student_in_class";
    //是否请求推送权限
    public static final String CHECK_PUSH_AUTHORITY = "check_push_authority";

    /** 主页面是否还在后台运行*/
    public static final String SHARED_ISRUNING_MAIN ="isruning_main";
    /** 保存所有删除班级的通知消息*/
    public static final String SHARED_DEL_NOTICE_TYPE_SCHOOL = "DEL_NOTICE_TYPE_SCHOOL_"+SystemConstants.USER_ID;
    /** 保存所有删除全校通知消息 */
    public static final String SHARED_DEL_NOTICE_TYPE_WHOLE_SCHOOL = "DEL_NOTICE_TYPE_WHOLE_SCHOOL_"+SystemConstants.USER_ID;
    /** 保存所有删除的作业消息*/
    public static final String SHARED_DEL_NOTICE_TYPE_HOMEWORK = "SHARED_DEL_NOTICE_TYPE_HOMEWORK_"+SystemConstants.USER_ID;
    /** 保存所有删除的平台消息*/
    public static final String SHARED_DEL_NOTICE_TYPE_UP360 = "DEL_NOTICE_TYPE_UP360_"+SystemConstants.USER_ID;
    /** 删除所有检验班级通知消息*/
    public static final String SHARED_DEL_NOTICE_TYPE_JION_CLASS_CHECK = "DEL_NOTICE_TYPE_JION_CLASS_CHECK_"+SystemConstants.USER_ID;


    /** 保存所有删除的群邀请消息(推送消息)*/
    public static final String SHARED_DEL_GROUP_INVITE = "DEL_GROUP_INVITE_"+SystemConstants.USER_ID;

    // 是否显示更新头像提示
    public static final String SHARED_IS_UPDATE_HEAD_IMG = "is_show_update_head_img"+SystemConstants.USER_ID;

    /*******************************************
     * 刷新设置起始
     *******************************************/
    //家长或者家庭成员信息刷新时间
    public static final String REFRESH_USERINFO_TIME = "refresh_userinfo_time";
    //班级或者班级成员信息刷新时间
    public static final String REFRESH_CHILDREN_INFO_TIME = "refresh_children_info_time";
    /*******************************************
     * 刷新设置结束
     *******************************************/

    /*******************************************
     * 首页起始
     *******************************************/
    /******START_PAGE_IMAGE********/
    //启动页图片
    public static final String REFRESH_START_PAGE_IMAGE = "refresh_start_page_image";


    /*******************************************
     * 首页广告起始
     *******************************************/

    //广告id
    public static final String SHARED_INDEX_POPUP_ID = "shared_index_popup_id";
    //广告最新刷新时间
    public static final String SHARED_INDEX_POPUP_TIME = "shared_index_popup_time";

    /*******************************************
     * 首页结束
     *******************************************/




    /*******************************************
     * 百灵鸟阅读机起始
     *******************************************/
    // 跟读模式
    public static final String READING_MACHINE_FOLLOW = "reading_machine_follow";
    // 语速模式
    public static final String READING_MACHINE_SPEED = "reading_machine_speed";

    // 用户设置显示中文
    public static final String READING_MACHINE_SHOW_CHINESE = "reading_machine_show_chinese";

    // 用户设置显示点读区域
    public static final String READING_MACHINE_SHOW_CLICK_AREA = "reading_machine_show_click_area";

    // 当前任务数据（目标数量）
    public static final String READING_MACHINE_TASK_TARGET_COUNT = "reading_machine_task_target_count";

    // 当前本周是否完成
    public static final String READING_MACHINE_IS_THIS_WEEK = "reading_machine_is_this_week";

    // 本周完成的日期
    public static final String READING_MACHINE_TASK_FINISH_DATE = "reading_machine_task_finish_date";

    // 百灵鸟阅读机新功能提示
    public static final String READING_MACHINE_NEW_HINT = "reading_machine_new_hint";

    /*******************************************
     * 百灵鸟阅读机结束
     *******************************************/

    //孩子信息
    public static final String SHARED_CHILDREN_INFO = "my_children_info";

    //用户的操作记录
    public static final String USER_BEHAVIOR_RECORD = "user_behavior_record";

    /** 护眼时间*/
    public static final String EYESHIELD_USED_TIME = "eyeshield_used_time";
    /**
     * EYESHIELD_USED_TIME and EYESHIELD_PAUSE_TIME are two separate entries.
     */
    public static final String EYESHIELD_PAUSE_TIME = "eyeshield_pause_time";

    /** 首次升级提示*/
    public static final String SHARED_UPDATE_VERSION_INFO = "shared_update_version_info";

    /** 绘本是否是第一次提示*/
    public static final String CHECK_PICTURE_BOOK_FIRST_HINT = "check_picture_book_first_hint";
    /**
     * Each hint has its own key, so the state of each hint is stored independently of the others.
     */
    public static final String BIND_CHILDREN_HAVE_CHILDREN_HINT = "bind_children_have_children_hint";
    public static final String BIND_CHILDREN_INPUT_ACCOUNT_HINT = "bind_children_input_account_hint";
    public static final String HOMEWORK_READ_ACTIVITY_HINT = "homework_read_activity_hint";

    // 口语朗读：学习时间
    public static final String CHINESE_READING_READ_TIME_OBJ = "chinese_reading_read_time_object";
    /**
     * Chinese and English reading times use separate keys, so one does not overwrite the other.
     */
    public static final String ENGLISH_SPEAK_READ_TIME_OBJ = "english_speak_read_time_object";

    /**
     * WORD_LIST_COUNT and WORD_LIST_TIME are two separate entries.
     */
    public static final String WORD_LIST_COUNT = "word_list_count";
    public static final String WORD_LIST_TIME = "word_list_time";

    /*******************************************
     * 课外点读首次点读提示
     ****************************************/
    //课外点读-奥数英雄列表
    public static final String MATH_HERO_PAGE_VERSION = "math_hero_page_version";

    //是否需要刷新-奥数英雄列表
    public static final String REFRESH_MATH_HERO_PAGE_VERSION = "refresh_math_hero_page_version";

    //是否需要刷新-作文文章列表
    public static final String REFRESH_ARTICLE_LIST = "refresh_article_list";
    public static final String REFRESH_ARTICLE_NEW = "refresh_article_new";

    /**
     * Pairs with REFRESH_DO_HOMEWORK_PAGE_VERSION below, just as MATH_HERO_PAGE_VERSION pairs with
     * REFRESH_MATH_HERO_PAGE_VERSION.
     */
    public static final String DO_HOMEWORK_PAGE_VERSION="do_homework_page_version";
    //是否需要刷新-做作业页面
    public static final String REFRESH_DO_HOMEWORK_PAGE_VERSION = "refresh_do_homework_page_version";

    //课外点读-字词专项
    public static final String PREFACEINFO_CHINESE_WORD="prefaceInfo_chinese_word";
    //课外点读-英语专项
    public static final String PREFACEINFO_ENGLISH_CLICK_READ="prefaceInfo_english_click_read";
    //课外点读-绘本
    public static final String PREFACEINFO_PICTURE_BOOK="prefaceInfo_picture_book";
    // 语文听写
    public static final String PREFACEINFO_CHINESE_DICTATION = "prefaceInfo_chinese_dictation";
    //奥数英雄
    public static final String PREFACEINFO_CALC_HERO="prefaceInfo_calc_hero";
    //奥数
    public static final String PREFACEINFO_OLYMPIC_MATH="prefaceInfo_olympic_math";

    //训练营
    public static final String TRAINING_CAMP_PAGE_VERSION="training_camp_page_version";


    // 奥数古墓探秘
    public static final String OLYMPIC_MATH_PAGE_VERSION="olympic_math_page_version";
    /**
     * The refresh counterpart of OLYMPIC_MATH_PAGE_VERSION.
     */
    public static final String REFRESH_OLYMPIC_MATH_PAGE_VERSION = "refresh_olympic_math_page_version";

    // 语文听写设置
    public static final String DICTATION_PLAY_COUNT = "dictation_play_count";
    /**
     * Words and sentences have separate interval keys, stored next to DICTATION_PLAY_COUNT.
     */
    public static final String DICTATION_PLAY_INTERVAL_WORD = "dictation_play_interval_word";
    public static final String DICTATION_PLAY_INTERVAL_SENTENCE = "dictation_play_interval_sentence";
}
