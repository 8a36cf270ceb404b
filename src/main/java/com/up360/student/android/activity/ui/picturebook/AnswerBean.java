/*
 * Stores one question's result: its id, a result flag and the user's chosen answers as strings.
 * Being Serializable, a list of these can travel in Intent extras.
 */
package com.up360.student.android.activity.ui.picturebook;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerBean implements Serializable {

    private long questionId;
    private String resultFlag;
    /**
     * Each entry is compared with an option's seq written in decimal, so "2" marks the option
     * whose seq is 2.
     */
    private ArrayList<String> userAnswer;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public String getResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(String resultFlag) {
        this.resultFlag = resultFlag;
    }

    public ArrayList<String> getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(ArrayList<String> userAnswer) {
        this.userAnswer = userAnswer;
    }
}
