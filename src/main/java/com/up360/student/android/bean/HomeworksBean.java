/*
 * Serializable record for one homework item, used as the element type of the lists in
 * HomeworkFinishBean and HomeworkUnfinishBean. Nearly every field is a String, including times,
 * progress, score and flags, so any comparison or arithmetic must parse them first. Only
 * toCorrectQCount, an int, and homeworkId, a long, are numeric. All accessors store and return
 * values unchanged.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class HomeworksBean implements Serializable {
    /**
     * completeTime, sysTime, endTime and startTime are Strings with no format enforced here, so
     * ordering them as text is not the same as ordering them as times.
     */
    private String completeTime;
    private String image;
    private String url;
    private String subject;
    private String realName;
    /**
     * Progress is text, not a number; this class does no range check on it.
     */
    private String progress;
    private String sysTime;
    private String endTime;
    private String startTime;
    private String homeworkType;
    private String homeworkContent;
    private String homeworkName;
    /**
     * commentFlag and explainFlag are kept as raw Strings; this class does not check their allowed
     * values.
     */
    private String commentFlag;
    private String explainFlag;
    /**
     * Score is a String, so a null or empty value is possible and must be handled before numeric
     * use.
     */
    private String score;
    /**
     * Per-item int count, 0 until set.
     */
    private int toCorrectQCount;
    /**
     * Numeric long id, 0 when never set, so 0 cannot be told apart from a missing id.
     */
    private long homeworkId;
    /**
     * studentStatus is raw text with no enum or check behind it.
     */
    private String studentStatus;

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getHomeworkType() {
        return homeworkType;
    }

    public void setHomeworkType(String homeworkType) {
        this.homeworkType = homeworkType;
    }

    public String getHomeworkContent() {
        return homeworkContent;
    }

    public void setHomeworkContent(String homeworkContent) {
        this.homeworkContent = homeworkContent;
    }

    public String getHomeworkName() {
        return homeworkName;
    }

    public void setHomeworkName(String homeworkName) {
        this.homeworkName = homeworkName;
    }

    public String getCommentFlag() {
        return commentFlag;
    }

    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }

    public String getExplainFlag() {
        return explainFlag;
    }

    public void setExplainFlag(String explainFlag) {
        this.explainFlag = explainFlag;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getToCorrectQCount() {
        return toCorrectQCount;
    }

    public void setToCorrectQCount(int toCorrectQCount) {
        this.toCorrectQCount = toCorrectQCount;
    }

    public long getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(long homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getStudentStatus() {
        return studentStatus;
    }

    public void setStudentStatus(String studentStatus) {
        this.studentStatus = studentStatus;
    }
}
