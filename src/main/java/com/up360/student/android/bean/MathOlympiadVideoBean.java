/*
 * Describes one lesson video by its id, type and name, with a finished flag stored as text.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class MathOlympiadVideoBean implements Serializable {

    private long videoId;
    private String type;
    private String isFinished;
    private String videoName;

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

    public String getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    /**
     * Returns true only when isFinished is exactly "1"; putting the literal first makes a null
     * flag read as false instead of throwing.
     */
    public boolean isFinished() {
        return"1".equals(isFinished);
    }
}
