/*
 * Holds shared constants for the corrector screens: four int request codes, five string argument
 * keys, and two static helpers that turn numeric text codes into Chinese labels. The helpers keep
 * no state and compare with constant.equals(input), so a null code falls through to the default
 * label instead of throwing.
 */
package com.up360.student.android.activity.ui.corrector;

public class CorrectorInfos {

    // 辅导-巩固页面跳转参数
    public static final int CODE_REQ_CORRECTOR_STRENGTHEN = 0x499;
    // 辅导-答案页面跳转参数
    public static final int CODE_REQ_CORRECTOR_STRENGTHEN_ANWSER = 0x445;

    public static final int CODE_REQ_CORRECTOR_WEEKLYTASK = 0x447;

    public static final int CODE_REQ_WRONGQUESTION = 0x656;


    /**
     * Argument key literals; code that stores a value and code that reads it back must use the
     * same constant.
     */
    public static final String ARG_CHILD_LIST = "child_list";
    public static final String ARG_CURRENT_CHILD = "current_child";
    public static final String ARG_STUDENTUSERID = "studentUserId";
    public static final String ARG_SUBJECT = "subject";
    public static final String ARG_GRADE = "grade";

    /**
     * 1：语文
     * 2：数学
     * 3：英语
     * 4：科学
     * 其他
     */
    public static String getSubjectNameByCode(String subjectCode) {
        // Starts at the fallback label, so any code other than 1 to 4, including null or empty,
        // returns 其他.
        String subjectName = "其他";
        if ("1".equals(subjectCode)) {
            subjectName = "语文";
        } else if ("3".equals(subjectCode)) {
            subjectName = "英语";
        } else if ("2".equals(subjectCode)) {
            subjectName = "数学";
        } else if ("4".equals(subjectCode)) {
            subjectName = "科学";
        }
        return subjectName;
    }


    public static String getTextByTerm4Series(String series, String term) {
        StringBuilder sb = new StringBuilder();

        // Any series other than 1 to 5, null included, becomes 六年级, and any term other than 1
        // becomes 下学期; for example series 3 with term 2 gives 三年级下学期.
        if ("1".equals(series)) {
            sb.append("一年级");
        } else if ("2".equals(series)) {
            sb.append("二年级");
        } else if ("3".equals(series)) {
            sb.append("三年级");
        } else if ("4".equals(series)) {
            sb.append("四年级");
        } else if ("5".equals(series)) {
            sb.append("五年级");
        } else {
            sb.append("六年级");
        }

        if ("1".equals(term)) {
            sb.append("上学期");
        } else {
            sb.append("下学期");
        }
        return sb.toString();
    }
}
