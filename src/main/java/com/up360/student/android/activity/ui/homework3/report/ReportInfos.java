/*
 * Holds the constants that the report screens share. They cover the subject codes matched against
 * score entries, the intent extra keys for the child list, the current child and report ids, and
 * the codes of the learning modules. Senders and receivers must use the same key strings for
 * extras to be found.
 */
package com.up360.student.android.activity.ui.homework3.report;

/**
 * 3.0学习报告相关常量
 */

public final class ReportInfos {

    /**
     * Compared with each score entry's subject in ReportIndexActivity to choose which row to fill.
     */
    public final static String CONS_CHINESE = "1";
    public final static String CONS_MATH = "2";
    public final static String CONS_ENGLISH = "3";
    public final static String CONS_SCIENCE = "4";

    /**
     * Written by ReportIndexActivity.start and read back in its initData.
     */
    public final static String ARG_CHILD_LIST = "child_list";
    public final static String ARG_CURRENT_CHILD = "current_child";

    public final static String ARG_STUDENTUSERID = "studentUserId";//当前孩子id
    public final static String ARG_ISSELF = "isSelf";//是否是当前学生自己查看的自己的报告
    public final static String ARG_REPORTIDWEEK = "reportIdWeek";//周报id
    public final static String ARG_STUDENTNAME="studentName";

    public final static String ARG_REPORTIDTERM="arg_reportidterm"; // 学期报告id

    public final static String ARG_SUBJECT = "subject";//当前的科目
    public final static String ARG_USERID = "userId";//当期用户id

    //每个代表几个模块的Code
    /**
     *     CALC_HERO   口算达人
     *     CHINESE_WORD   汉字书写指导
     *     CORRECTOR   一对一批改
     *     ENGLISH_CLICK_READ   英语点读
     *     OLYMPIC_MATH   奥数
     *     PICTURE_BOOK   绘本阅读
     */

    public final static String MODULECODE_CALC_HERO = "calc_hero";
    public final static String MODULECODE_CHINESE_WORD = "chinese_word";
    public final static String MODULECODE_CORRECTOR = "corrector";
    public final static String MODULECODE_ENGLISH_CLICK_READ = "english_click_read";
    public final static String MODULECODE_OLYMPIC_MATH = "olympic_math";
    public final static String MODULECODE_PICTURE_BOOK = "picture_book";

}
