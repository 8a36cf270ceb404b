/*
 * Holds the intent extra keys and request codes shared by the dictation screens.
 * DictationIndexActivity reads the book, student and child-list keys and reloads its index when a
 * result with REQUESTCODE_DICTATION_LISTEN returns.
 */
package com.up360.student.android.activity.ui.dictation;

/**
 * 包名:com.up360.student.android.activity.ui.dictation<br/>
 * 描述:[DictationInfos] 听写关于 Activity 传递的参数类型 <br/>
 */
public class DictationInfos {

    /** 教材Id */
    public static final String ARG_BOOKID = "bookId";
    /** 孩子用户Id */
    public static final String ARG_STUDENTUSERID = "studentUserId";
    /** 孩子集合列表 */
    public static final String ARG_CHILD_LIST = "child_list";
    /** 是否弹出 [听写预览页] */
    public static final String ARG_ISSHOWPREFACE = "isShowPreface";
    /** 章节ID */
    public static final String ARG_UNITID = "unitId";
    /** 课节ID */
    public static final String ARG_LESSONID = "lessonId";
    /** 该参数表示听写开始的入口*/
    public static final String ARG_START_FROM = "start_from";
    /** 该参数保存了一个[听写结果]对象 */
    public static final String ARG_BEAN_DICTATION = "bean_dictation";

    /******************************  REQUEST_CODE  ***************************/
    public static final int REQUESTCODE_DICTATION_LISTEN = 2089;
    /**
     * Keep these request codes distinct from each other and from the activity's own codes, so that
     * onActivityResult can tell their results apart.
     */
    public static final int REQUESTCODE_DICTATION_MYERRORQUESTION2 = 2086;
    public static final int REQUESTCODE_DICTATION_RESULT = 2118;
}
