/*
 * Carries a finished quiz's totals (question count, error count and time used) with the list of
 * MathOlympiadQuestionBean entries. errorCnt is stored as given, not counted from the list, and
 * usedTime is a plain int whose unit this class does not fix.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MathOlympiadScoreBean implements Serializable {

    private int questionCnt;
    private int errorCnt;
    private int usedTime;
    private ArrayList<MathOlympiadQuestionBean> questions;


    public int getQuestionCnt() {
        return questionCnt;
    }

    public void setQuestionCnt(int questionCnt) {
        this.questionCnt = questionCnt;
    }

    public int getErrorCnt() {
        return errorCnt;
    }

    public void setErrorCnt(int errorCnt) {
        this.errorCnt = errorCnt;
    }

    public int getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }

    public ArrayList<MathOlympiadQuestionBean> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<MathOlympiadQuestionBean> questions) {
        this.questions = questions;
    }
}
