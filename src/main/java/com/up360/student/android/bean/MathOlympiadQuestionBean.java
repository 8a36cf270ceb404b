/*
 * Serializable question record with a long videoId, a type string and a right flag.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class MathOlympiadQuestionBean implements Serializable {
    private long videoId;
    private String type;
    /**
     * Boolean defaulting to false, so a question reads as not right until setRight(true) is
     * called.
     */
    private boolean right;

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }
}
