/*
 * Stores a subject string, a reportFlag string and a long reportIdTerm behind plain getters and
 * setters. TermReportHeadBean.TermsBean keeps a list of these for each term.
 */
package com.up360.student.android.activity.ui.homework3.report.bean;

/**
 * *   描述：成长报告头部Bean
 */

public class SubjectsBean {
        private String subject;
        private String reportFlag;
        private long reportIdTerm;

        public long getReportIdTerm() {
            return reportIdTerm;
        }

        public void setReportIdTerm(long reportIdTerm) {
            this.reportIdTerm = reportIdTerm;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getReportFlag() {
            return reportFlag;
        }

        public void setReportFlag(String reportFlag) {
            this.reportFlag = reportFlag;
        }
    }
