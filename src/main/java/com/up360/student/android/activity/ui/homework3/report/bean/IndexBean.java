/*
 * Holds the study report home data: a membership flag, grade, term, a remark, per-subject scores
 * and the weekly report list. It only stores values through getters and setters with no checks, so
 * unset lists stay null and unset numbers stay 0.
 */
package com.up360.student.android.activity.ui.homework3.report.bean;

import java.util.List;

/**
 * 学习报告首页
 */
public class IndexBean {

    /**
     * Kept as text, not a boolean, so callers must compare its string value.
     */
    private String isMemberShip;
    private int grade;
    private int term;
    private String remark;
    /**
     * Getters return the stored list itself, so changes a caller makes to it show up in this bean
     * too.
     */
    private List<SubjectsScoreBean> subjectsScore;
    private List<ReportWeeksBean> reportWeeks;

    public String getIsMemberShip() {
        return isMemberShip;
    }

    public void setIsMemberShip(String isMemberShip) {
        this.isMemberShip = isMemberShip;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<SubjectsScoreBean> getSubjectsScore() {
        return subjectsScore;
    }

    public void setSubjectsScore(List<SubjectsScoreBean> subjectsScore) {
        this.subjectsScore = subjectsScore;
    }

    public List<ReportWeeksBean> getReportWeeks() {
        return reportWeeks;
    }

    public void setReportWeeks(List<ReportWeeksBean> reportWeeks) {
        this.reportWeeks = reportWeeks;
    }

    /**
     * One subject paired with its whole-number score.
     */
    public static class SubjectsScoreBean {
        private String subject;
        private int score;

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }

    /**
     * One entry of the weekly report list, identified by reportIdWeek.
     */
    public static class ReportWeeksBean {
        private long reportIdWeek;
        private String title;
        // 0 未读
        private int readFlag;

        public long getReportIdWeek() {
            return reportIdWeek;
        }

        public void setReportIdWeek(long reportIdWeek) {
            this.reportIdWeek = reportIdWeek;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getReadFlag() {
            return readFlag;
        }

        public void setReadFlag(int readFlag) {
            this.readFlag = readFlag;
        }
    }
}
