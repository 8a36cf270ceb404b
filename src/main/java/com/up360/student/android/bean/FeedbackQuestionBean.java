/*
 * Pairs a feedback question id with its text.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class FeedbackQuestionBean implements Serializable{
    /**
     * Fixing serialVersionUID at 1L keeps data serialized before a compatible change to the class
     * readable after it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so the id can be null, and unboxing a null id into a long throws a
     * NullPointerException.
     */
    private Long feedbackQuestionId;
    private String content;
    public FeedbackQuestionBean() {
        super();
    }

    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public Long getFeedbackQuestionId() {
        return feedbackQuestionId;
    }
    public void setFeedbackQuestionId(Long feedbackQuestionId) {
        this.feedbackQuestionId = feedbackQuestionId;
    }
}
