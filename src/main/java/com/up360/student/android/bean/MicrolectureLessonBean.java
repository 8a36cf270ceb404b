/*
 * Describes one lesson entry as mutable properties (image, name, learned marker, duration, video
 * URL and numeric id), each exposed through a getter and setter that store the value unchanged. It
 * is Serializable, so field types added later must be serializable too.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class MicrolectureLessonBean implements Serializable {
    private String image;
    private String microlectureName;
    /**
     * Held as a String rather than a boolean, so code testing it compares text; an unset value is
     * null, not false.
     */
    private String learned;
    /**
     * A long with no unit fixed here; any formatting for display has to supply the unit itself.
     */
    private long videoDuration;
    private String videoUrl;
    private long microlectureId;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMicrolectureName() {
        return microlectureName;
    }

    public void setMicrolectureName(String microlectureName) {
        this.microlectureName = microlectureName;
    }

    public String getLearned() {
        return learned;
    }

    public void setLearned(String learned) {
        this.learned = learned;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getMicrolectureId() {
        return microlectureId;
    }

    public void setMicrolectureId(long microlectureId) {
        this.microlectureId = microlectureId;
    }
}
