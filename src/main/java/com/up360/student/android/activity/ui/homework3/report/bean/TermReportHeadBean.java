/*
 * Describes the report terms available as a tree: each grade lists its terms, and each term lists
 * its SubjectsBean entries. Alongside the tree it keeps the current grade and term as strings.
 * Nothing links currentGrade or currentTerm to an entry in grades, so a caller looking for the
 * current term must match the strings with equals and handle the case where nothing matches.
 */
package com.up360.student.android.activity.ui.homework3.report.bean;

import java.util.ArrayList;

/**
 * *   描述：头部tab bean
 */

public class TermReportHeadBean {

    private String currentGrade;
    private String currentTerm;
    private ArrayList<GradeHeadBean> grades;

    public String getCurrentGrade() {
        return currentGrade;
    }

    public void setCurrentGrade(String currentGrade) {
        this.currentGrade = currentGrade;
    }

    public String getCurrentTerm() {
        return currentTerm;
    }

    public void setCurrentTerm(String currentTerm) {
        this.currentTerm = currentTerm;
    }

    public ArrayList<GradeHeadBean> getGrades() {
        return grades;
    }

    public void setGrades(ArrayList<GradeHeadBean> grades) {
        this.grades = grades;
    }



   /**
    * One grade with its ArrayList of TermsBean. The list stays null until setTerms is called, so
    * callers must null-check it before iterating.
    */
   public static class GradeHeadBean{
       private String grade;
       private ArrayList<TermsBean> terms;

     public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public ArrayList<TermsBean> getTerms() {
        return terms;
    }

    public void setTerms(ArrayList<TermsBean> terms) {
        this.terms = terms;
    }
   }
    /**
     * One term within a grade; its subjects list carries the per-subject reportIdTerm values used
     * to identify a term report.
     */
    public static class TermsBean{
        private String term;
        private ArrayList<SubjectsBean> subjects;

        public String getTerm() {
            return term;
        }

        public void setTerm(String term) {
            this.term = term;
        }

        public ArrayList<SubjectsBean> getSubjects() {
            return subjects;
        }

        public void setSubjects(ArrayList<SubjectsBean> subjects) {
            this.subjects = subjects;
        }
    }



}
