/*
 * Pairs a long topic id with its name through plain accessors with no validation, so an unset id
 * reads as 0 and an unset name as null.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class TopicBean implements Serializable {
    private long topicId;
    private String topicName;

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }
}
