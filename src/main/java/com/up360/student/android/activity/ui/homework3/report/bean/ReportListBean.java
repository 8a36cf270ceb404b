/*
 * Holds one week's class list for the study report: a rank display flag, the start and end dates,
 * and one entry per student with name display, rank, homework counts and percent, report state and
 * average score. It has no logic and leaves unset fields null or 0.
 */
package com.up360.student.android.activity.ui.homework3.report.bean;

import java.util.List;

/**
 * 学习周报：班级学生列表
 */
public class ReportListBean {

    // 1 显示排名
    private int show_order_flag;
    /**
     * Dates stay as strings; nothing here parses or checks their format.
     */
    private String startDate;
    private String endDate;
    /**
     * Null until set; the getter hands back the same list object.
     */
    private List<StudentsBean> students;

    public int getShow_order_flag() {
        return show_order_flag;
    }

    public void setShow_order_flag(int show_order_flag) {
        this.show_order_flag = show_order_flag;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<StudentsBean> getStudents() {
        return students;
    }

    public void setStudents(List<StudentsBean> students) {
        this.students = students;
    }

    /**
     * One student's row in the weekly list.
     */
    public static class StudentsBean {
        private long userId;
        /**
         * Stored whatever showName says; callers must check showName, a string, before displaying
         * it.
         */
        private String realName;
        // 0 隐藏姓名 1 显示姓名
        private String showName;
        /**
         * 0 when unset, so a 0 rank cannot be told apart from a missing one.
         */
        private int rank;
        private int homeworkComplete;
        private int homeworkNum;
        /**
         * homeworkPercent arrives as text and is not computed here from homeworkComplete and
         * homeworkNum.
         */
        private String homeworkPercent;
        // 1 有周报 2 未完成练习 3 只完成线下练习
        private String reportFlag;
        /**
         * Whole-number average, 0 both when the score is zero and when it was never set.
         */
        private int avgScore;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getHomeworkComplete() {
            return homeworkComplete;
        }

        public void setHomeworkComplete(int homeworkComplete) {
            this.homeworkComplete = homeworkComplete;
        }

        public int getHomeworkNum() {
            return homeworkNum;
        }

        public void setHomeworkNum(int homeworkNum) {
            this.homeworkNum = homeworkNum;
        }

        public String getHomeworkPercent() {
            return homeworkPercent;
        }

        public void setHomeworkPercent(String homeworkPercent) {
            this.homeworkPercent = homeworkPercent;
        }

        public String getReportFlag() {
            return reportFlag;
        }

        public void setReportFlag(String reportFlag) {
            this.reportFlag = reportFlag;
        }

        public int getAvgScore() {
            return avgScore;
        }

        public void setAvgScore(int avgScore) {
            this.avgScore = avgScore;
        }
    }
}
