/*
 * Carries a student user id, a redirect type string and three long ids for a homework, a question
 * and a sub-question; the setters store values without checks.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class CaptureBean implements Serializable {
    private long studentUserId;
    /**
     * The only String field; the other four are longs that read 0 when unset, so 0 cannot be told
     * apart from a missing id.
     */
    private String redirectType;
    private long homeworkId;
    private long questionId;
    private long questionSubId;

    public long getStudentUserId() {
        return studentUserId;
    }

    public void setStudentUserId(long studentUserId) {
        this.studentUserId = studentUserId;
    }

    public String getRedirectType() {
        return redirectType;
    }

    public void setRedirectType(String redirectType) {
        this.redirectType = redirectType;
    }

    public long getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(long homeworkId) {
        this.homeworkId = homeworkId;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public long getQuestionSubId() {
        return questionSubId;
    }

    public void setQuestionSubId(long questionSubId) {
        this.questionSubId = questionSubId;
    }
}
