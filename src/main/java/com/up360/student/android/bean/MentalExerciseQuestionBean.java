/*
 * Holds one question's record: its text, the user's answer, a correctness flag and wrong-answer
 * statistics. It has only getters and setters with no logic. It keeps a fixed serialVersionUID, so
 * the stream id does not shift when the class is recompiled.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class MentalExerciseQuestionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so it reads null until set, unlike a primitive id.
     */
    private Long questionId;
    private String content;
    /**
     * A count stored as a String, while wrongRate is a float, so any arithmetic on it needs a
     * parse first.
     */
    private String wrongCnt;
    private float wrongRate;
    /**
     * A String flag; this class gives no meaning to any value.
     */
    private String correctFlag;
    private String userAnswer;

    public String getCorrectFlag() {
        return correctFlag;
    }

    public void setCorrectFlag(String correctFlag) {
        this.correctFlag = correctFlag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public String getContent() {
        return content;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setWrongCnt(String wrongCnt) {
        this.wrongCnt = wrongCnt;
    }

    public void setWrongRate(float wrongRate) {
        this.wrongRate = wrongRate;
    }

    public String getWrongCnt() {
        return wrongCnt;
    }

    public float getWrongRate() {
        return wrongRate;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
