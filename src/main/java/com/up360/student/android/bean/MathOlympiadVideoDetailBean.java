/*
 * Holds one video's details as plain mutable properties: a name, an intro, a learning count, a
 * permission flag and two URL strings. Each property is read and written through its own getter
 * and setter, with no checks or conversion. Implementing Serializable lets an instance go through
 * standard Java serialization, and every field type here already supports it.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class MathOlympiadVideoDetailBean implements Serializable {
    private String videoName;
    private String videoIntro;
    private int learningCount;
    /**
     * A bare int with no values defined or checked in this class, so any code that branches on it
     * decides what each number means; it reads 0 until set.
     */
    private int permissionFlag;
    private String videoUrl;
    private String shareUrl;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoIntro() {
        return videoIntro;
    }

    public void setVideoIntro(String videoIntro) {
        this.videoIntro = videoIntro;
    }

    public int getLearningCount() {
        return learningCount;
    }

    public void setLearningCount(int learningCount) {
        this.learningCount = learningCount;
    }

    public int getPermissionFlag() {
        return permissionFlag;
    }

    public void setPermissionFlag(int permissionFlag) {
        this.permissionFlag = permissionFlag;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
