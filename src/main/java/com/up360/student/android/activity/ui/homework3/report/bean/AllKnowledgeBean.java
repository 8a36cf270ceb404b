/*
 * Holds a per-student knowledge-point breakdown as a three-level tree. The outer object carries
 * the student id, the term report id and a list of knowledge-type groups. Each group carries its
 * individual knowledge points with their question counts and accuracy text. The classes only store
 * and return values; nothing is computed, checked or defaulted beyond Java's 0 and null, so
 * callers must null-check knowledgeTypes and each group's knowledges before iterating. Getters
 * hand back the stored list objects themselves, so changes made through a returned list show up in
 * this bean.
 */
package com.up360.student.android.activity.ui.homework3.report.bean;

import java.util.ArrayList;
import java.util.List;

/*
* 报告详情知识点Bean
*/

public class AllKnowledgeBean {
    private long studentUserId;
    private long reportIdTerm;
    /**
     * Stays null until setKnowledgeTypes is called; each entry is one group of knowledge points.
     */
    private List<KnowledgeTypeBean> knowledgeTypes;

    public long getStudentUserId() {
        return studentUserId;
    }

    public void setStudentUserId(long studentUserId) {
        this.studentUserId = studentUserId;
    }

    public long getReportIdTerm() {
        return reportIdTerm;
    }

    public void setReportIdTerm(long reportIdTerm) {
        this.reportIdTerm = reportIdTerm;
    }

    public List<KnowledgeTypeBean> getKnowledgeTypes() {
        return knowledgeTypes;
    }

    public void setKnowledgeTypes(List<KnowledgeTypeBean> knowledgeTypes) {
        this.knowledgeTypes = knowledgeTypes;
    }

    public static class KnowledgeTypeBean {
        private long knowledgeTypeId;
        private String knowledgeTypeName;

        /**
         * Declared as ArrayList rather than List, so setKnowledges accepts only ArrayList
         * instances.
         */
        private ArrayList<KnowledgeBean> knowledges;

        public long getKnowledgeTypeId() {
            return knowledgeTypeId;
        }

        public void setKnowledgeTypeId(long knowledgeTypeId) {
            this.knowledgeTypeId = knowledgeTypeId;
        }

        public String getKnowledgeTypeName() {
            return knowledgeTypeName;
        }

        public void setKnowledgeTypeName(String knowledgeTypeName) {
            this.knowledgeTypeName = knowledgeTypeName;
        }

        public ArrayList<KnowledgeBean> getKnowledges() {
            return knowledges;
        }

        public void setKnowledges(ArrayList<KnowledgeBean> knowledges) {
            this.knowledges = knowledges;
        }
    }

    public static class KnowledgeBean {
        private long knowledgeId;
        private String knowledgeName;
        /**
         * Kept as text, not a number, so any arithmetic or comparison on it needs parsing first
         * and has to cope with null or non-numeric values.
         */
        private String accuracy;
        private int questionNum;
        /**
         * Nothing here checks that errorQuestionNum stays at or below questionNum, or that either
         * is non-negative.
         */
        private int errorQuestionNum;

        public long getKnowledgeId() {
            return knowledgeId;
        }

        public void setKnowledgeId(long knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public String getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }

        public int getQuestionNum() {
            return questionNum;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        public int getErrorQuestionNum() {
            return errorQuestionNum;
        }

        public void setErrorQuestionNum(int errorQuestionNum) {
            this.errorQuestionNum = errorQuestionNum;
        }
    }
}
