/*
 * Holds a question ID and a sub-question ID as mutable long fields, set by the constructor or the
 * setters.
 */
package com.up360.student.android.activity.ui.dictation;

public class Bean_Submit {
    private long questionId;
    private long questionSubId;

    /**
     * Both IDs must be given at construction, since there is no no-argument constructor.
     */
    public Bean_Submit(long questionId, long questionSubId) {
        this.questionId = questionId;
        this.questionSubId = questionSubId;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public long getQuestionSubId() {
        return questionSubId;
    }

    public void setQuestionSubId(long questionSubId) {
        this.questionSubId = questionSubId;
    }
}
