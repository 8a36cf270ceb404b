/*
 * One row on the home-school page: a class contact list or one kind of notice. It holds the latest
 * message summary and an unread count. It implements Serializable, so a row can be put in an
 * Intent or Bundle as a single extra. It has no logic beyond getters and setters.
 */
package com.up360.student.android.activity.ui.hometoschool;

import java.io.Serializable;

/**
 * 家校页的一条会话：班通讯录或某类通知（类型、图标、标题、最新一条的摘要和时间、未读数）
 */
public class HomeToSchoolBean implements Serializable {
    /**
     * An integer code for the row kind. Its values are not defined in this class.
     */
    private int noticeType;
    /**
     * Icon for the row, held as an int.
     */
    private int resId;
    private String title;
    private String summary;
    private String studentInfo;
    /**
     * Time kept as display text, not as a timestamp.
     */
    private String time;
    /**
     * Id of the newest notice in this row. It is 0 when never set.
     */
    private long lastNoticeId;
    /**
     * Unread count. It is 0 when never set.
     */
    private int newMsgCount;

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getStudentInfo() {
        return studentInfo;
    }

    public void setStudentInfo(String studentInfo) {
        this.studentInfo = studentInfo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getLastNoticeId() {
        return lastNoticeId;
    }

    public void setLastNoticeId(long lastNoticeId) {
        this.lastNoticeId = lastNoticeId;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }
}
