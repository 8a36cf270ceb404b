/*
 * Holds one knowledge point's question data: a list of OralCalcQuestionItemBean pieces, the
 * question id, wrong-answer statistics, a correctness flag and the user's answers as a list. It
 * has only plain accessors with no checks.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MentalQuestionsListParsedBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so an unset value reads 0, while questionId below reads null.
     */
    private long knowledgeId;
    /**
     * Typed as ArrayList, not List, so setters accept only that class.
     */
    private ArrayList<OralCalcQuestionItemBean> questions;
    private Long questionId;
    private String wrongCnt;
    private float wrongRate;
    private String correctFlag;
    /**
     * A list of UserAnswerBean, whereas MentalExerciseQuestionBean keeps userAnswer as a single
     * String.
     */
    private List<UserAnswerBean> userAnswer;

    public String getCorrectFlag() {
        return correctFlag;
    }

    public void setCorrectFlag(String correctFlag) {
        this.correctFlag = correctFlag;
    }

    public String getWrongCnt() {
        return wrongCnt;
    }

    public void setWrongCnt(String wrongCnt) {
        this.wrongCnt = wrongCnt;
    }

    public float getWrongRate() {
        return wrongRate;
    }

    public void setWrongRate(float wrongRate) {
        this.wrongRate = wrongRate;
    }

    public void setKnowledgeId(long knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public long getKnowledgeId() {
        return knowledgeId;
    }

    public ArrayList<OralCalcQuestionItemBean> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<OralCalcQuestionItemBean> questions) {
        this.questions = questions;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public List<UserAnswerBean> getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(List<UserAnswerBean> userAnswer) {
        this.userAnswer = userAnswer;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
