/*
 * Holds one answer record: a numeric id, the answer text and an int result, each set and read
 * directly with no validation.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class AnswerBean implements Serializable {
    private long id;
    private String userAnswer;
    /**
     * Defaults to 0 when never set, so a stored 0 cannot be told apart from an unset result.
     */
    private int result;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
