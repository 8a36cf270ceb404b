/*
 * Serializable value object for one item that pairs a value, an int type and an int pos with two
 * answer strings. Getters and setters read and write the fields directly, with no checks.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class OralCalcQuestionItemObjectBean implements Serializable {
    private String value;
    private int type;
    private int pos;
    /**
     * userAnswer and answer are independent fields. Nothing here links or compares them, and each
     * stays null until its own setter runs.
     */
    private String userAnswer;
    private String answer;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
