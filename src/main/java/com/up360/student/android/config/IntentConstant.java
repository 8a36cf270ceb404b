/*
 * Keys and values passed between screens in Intent extras. A sender puts one of these constants
 * and the receiver compares against the same constant, so each value only needs to be distinct
 * within the group it is compared in. Several values are fully qualified class names kept as plain
 * strings, so renaming or moving those classes leaves the strings unchanged.
 */
package com.up360.student.android.config;

/**
 * Intent常量
 */
public class IntentConstant {

    //网络状态
    public static final String NETWOKR_STATE = "network_state";
    /**
     * 个人中心修改头像
     */
    public static final String CHANGE_HEAD_IMG_MYINFO = "change_my_head_img";
    /**
     * Each MYINFO/CHILD pair gives the same kind of action two different string values, which the
     * receiving side tells apart by comparing the string.
     */
    public static final String CHANGE_HEAD_IMG_CHILD = "change_child_head_img";


    /**
     * 个人中心修改昵称
     */
    public static final String UPDATE_NAME_MYINFO = "update_name_myinfo";
    public static final String UPDATE_NAME_CHILD = "update_name_child";

    /**
     * 注册页面的来源方式
     */
    public static final String REGISTER_OF_LOGIN = "register_of_login";
    /**
     * The three register sources are compared as strings, so any new source needs its own distinct
     * value.
     */
    public static final String REGISTER_OF_NEW = "register_of_new";
    public static final String REGISTER_OF_UMENG_THRID = "register_of_umeng_thrid";

    /**
     * 个人信息的phoneMarkType
     */
    public static final int PHONENUM_ADD = 0;
    /**
     * The phoneMarkType is 0 to add a number and 1 to update an existing one.
     */
    public static final int PHONENUM_UPDATE = 1;

    /**
     * 修改密码操作的判断
     */
    public static final String PWD_SET = "set_pwd";
    /**
     * The value of PWD_REST is "rest_pwd"; compare against this constant rather than a retyped
     * string.
     */
    public static final String PWD_UPDATE = "update_pwd";
    public static final String PWD_REST = "rest_pwd";

    /**
     * 验证码请求的参数
     */
    public static final String GET_AUTHCODE_CREATE_PARENT_ACCOUNT = "get_authcode_create_parent_account";
    public static final String GET_AUTHCODE_BINDING_PHONENUMBER = "get_authcode_binding_phonenumber";
    public static final String GET_AUTHCODE_UPDATE_PHONENUMBER = "get_authcode_update_phonenumber";
    public static final String GET_AUTHCODE_UPDATE_PWD = "get_authcode_update_pwd";

    /**
     * 加入班级的来源
     */
    public static final String JION_CLASS_OF_BINDING_CHILD = "com.up360.student.android.activity.MBindingChildActivity";
    /**
     * The value joins two class names with a slash, so it equals neither class name on its own and
     * matches only this constant.
     */
    public static final String JION_CLASS_OF_REGITSTER = "com.up360.student.android.activity.RRegisterSuccessActivity/MBindingChildActivity";
    public static final String JION_CLASS_OF_CHILD = "com.up360.student.android.activity.MChildInfoOfBindingActivity";

    /**
     * 班级的操作来源
     */
    public static final String GROUP_OPERATION_TYPE_CREATE = "group_operation_type_create";
    public static final String GROUP_OPERATION_TYPE_JION = "group_operation_type_jion";

    /**
     * 学生课时切换
     */
    public static final String CUR_USER_NO = "0";
    /**
     * "0" and "1" are strings, not booleans or ints, so compare them with equals.
     */
    public static final String CUR_USER_YES = "1";

    /**
     * 原生聊天来源
     */
    public static final String CHOOSE_GROUP_CREATE = "choose_group_create";
    public static final String CHOOSE_GROUP_JION = "choose_group_jion";

    /**
     * 聊天页面BaseActivity
     */
    public static final int CHAT_SINGLE = 1;
    /**
     * Chat screen kinds are 1 and 2 here, while HXConstant uses 0 and 1 for its conversation
     * kinds.
     */
    public static final int CHAT_GROUP = 2;

    /**
     * 学生课时H5传值常量
     */
    public static final String CLASS_RESULT_TYPE = "class_result_type";

    /**
     * 原生聊天中从哪点击的名片
     */
    public static final String OTHERS_NAME = "others_name";

    /**
     * 原生聊天中从哪里打开的名片
     */
    public static final int PERSON_CRAD_FROM_FRIEND = 1;
    /**
     * Card source codes run from 1 to 4; the first field is spelled PERSON_CRAD, and callers must
     * use that name.
     */
    public static final int PERSON_CARD_FROM_GROUP = 2;
    public static final int PERSON_CARD_FROM_FIND = 3;
    public static final int PERSON_CARD_FROM_CLASSNOTICE = 4;

    /**
     * 用来打开H5中页面的跳转判断 common
     */
    public static final String HOMEWORK_DETAIL_TYPE_WAIT_OF_FINISH = "com.up360.student.android.activity.ui.fragment.HomeworkFragment";
    /**
     * Fragment class names used as type markers; the receiver compares the strings, not the
     * classes.
     */
    public static final String HOMEWORK_DETAIL_TYPE_FINISH = "com.up360.student.android.activity.ui.homework.SHomeworkHistoryFinishFragment";
    public static final String HOMEWORK_DETAIL_TYPE_OVERDUE = "com.up360.student.android.activity.ui.homework.SHomeworkHistoryOverdueFragment";
    //口语的 四种 类型　跳转参数判断
    public static final String HOMEWORK_SPOKEN_TYPE_WORD = "1";//单词
    /**
     * The spoken types are the strings "1" to "4", not ints, so they are compared as text.
     */
    public static final String HOMEWORK_SPOKEN_TYPE_SENTENCE = "2";//句型
    public static final String HOMEWORK_SPOKEN_TYPE_DIALOG = "3";//对话
    public static final String HOMEWORK_SPOKEN_TYPE_EXTRA_SENTENCE = "4";//课外诵读


    //H5页面的Weview
    public static final String WEB_VIEW_USER_PROTOCOL = "user_protocol";
    /**
     * Each string selects one page for the web view.
     */
    public static final String WEB_VIEW_ABOUT_US = "about_us";
    public static final String WEB_VIEW_HOME_EDUCATION_ARTICLE = "home_education_article";//家庭教育文章

    /**
     * These values do not always match their field names; for example, WEB_VIEW_COMPOSITION is
     * "study_state_composition". Compare against the constants, not against text derived from the
     * names.
     */
    public static final String WEB_VIEW_COMPETITION_ACTIVITY = "web_view_competition_activity";//竞赛活动
    public static final String WEB_VIEW_COMPOSITION = "study_state_composition";//作文
    public static final String WEB_VIEW_ACTIVITY_NOTIFICATION_DETAIL = "activity_notification_detail";//活动通知
    public static final String WEB_VIEW_ACTIVITY_NOTICE_DETAIL="activity_notice_detail";//通知公告详情

    //H5图片查看器传值常量
    public static final String EXTRA_PHOTO_LIST = "photo_list";

}
