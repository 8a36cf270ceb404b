/*
 * Wraps the subject tabs for weekly reports; the list is null until set and returned by reference.
 */
package com.up360.student.android.activity.ui.homework3.report.bean;

import java.util.List;

/**
 * 周报科目标签
 */
public class ReportListTabBean {

    private List<SubjectsBean> subjects;

    public List<SubjectsBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<SubjectsBean> subjects) {
        this.subjects = subjects;
    }
}
