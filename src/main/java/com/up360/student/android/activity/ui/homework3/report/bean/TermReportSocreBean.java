/*
 * Pairs a score type code with its value, both kept as strings, so callers compare type codes as
 * text and format each value themselves.
 */
package com.up360.student.android.activity.ui.homework3.report.bean;

/**
 * 学期报告成绩项
 */
public class TermReportSocreBean {
    // 1 平均成绩 2 最高成绩 3 排名 4 朗读能力 5 班级平均
    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
