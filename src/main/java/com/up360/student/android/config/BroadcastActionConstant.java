/*
 * Action strings for broadcasts sent and received inside the app. A receiver reacts only when the
 * sender used the identical string. For example, NETWORK_STATE_ACTION is sent by
 * NetWorkStateBroadcast and checked by ReceiveNetworkBroadcast, so both must refer to this same
 * constant.
 */
package com.up360.student.android.config;

/**
 * 广播常量
 */
public class BroadcastActionConstant {
    /* 广播action */

    @Deprecated
    public static final String GETUI_GET_CLIENT_ID = "com.up360.student.intent.getui_get_client_id";

    /**
     * Unlike most values here, it has no package-style prefix, so the action is matched exactly as
     * this short string.
     */
    public static final String START_BUGTAGS = "start_bugtags";

    /*用户信息发生更改时，发送广播*/
    public static final String USERINFO_CHANGED = "com.up360.student.intent.action.userinfo_changed";

    /*家长家庭成员信息发生更改时，发送广播*/
    public static final String CHILDREN_INFO_CHANGED = "com.up360.student.intent.action.children_info_changed";
    //公告
    public static final String REFRESH_NOTICE_LIST = "com.up360.student.intent.action.notice_refresh";
    //作业
    public static final String REFRESH_HOMEWORK_LIST = "com.up360.student.intent.action.homework_refresh";
    /**
     * The value uses an underscore after "action" where neighbouring values use a dot; receivers
     * must match it exactly as written.
     */
    public static final String CLOSE_MAIN_ACTIVITY = "com.up360.student.intent.action_close_main_activity";
    //断网广播
    public static final String NETWORK_STATE_ACTION = "com.up360.student.android.broadcast.networkstate";
    //退出程序删除activity退出
    public static final String EXIT_FINISH_ACIVITY_ACTION = "com.up360.student.android.broadcast.exitfinishactivity";

    // 开始记录学习使用时长
    public static final String TIME_START = "com.up360.student.intent.action.time_start";
    // 暂停使用时长记录
    public static final String TIME_PAUSE = "com.up360.student.intent.action.time_pause";
    // 清理使用时长数据
    public static final String TIME_CLEAN = "com.up360.student.intent.action.time_clean";

    // 显示护眼提醒dialog
    public static final String SHOW_EYESHIELD_DIALOG = "com.up360.student.intent.action.eyeshield_show";
    // 隐藏护眼提醒dialog
    public static final String HIDE_EYESHIELD_DIALOG = "com.up360.student.intent.action.eyeshield_hide";
}
