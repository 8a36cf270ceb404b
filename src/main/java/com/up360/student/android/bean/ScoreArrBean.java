/*
 * Records one scored item: a long id, module and type strings, an error code and status, a
 * scoreList string, used-time and audio-length ints, an audio file reference, and both a score and
 * an originalScore. Every field is plain storage with no derived values.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class ScoreArrBean implements Serializable {
    private long id;
    private String module;
    private String type;
    private String errorCode;
    private String errorStatus;
    /**
     * scoreList is a single String, not a list, so the caller must parse any per-item scores it
     * carries.
     */
    private String scoreList;
    /**
     * usedTime and audioLength are ints with no unit recorded in this class. Both default to 0.
     */
    private int usedTime;
    private int audioLength;
    private String audioFile;
    /**
     * score and originalScore are separate ints. Nothing here derives one from the other, so both
     * must be set explicitly, and each reads 0 until then.
     */
    private int score;
    private int originalScore;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus(String errorStatus) {
        this.errorStatus = errorStatus;
    }

    public String getScoreList() {
        return scoreList;
    }

    public void setScoreList(String scoreList) {
        this.scoreList = scoreList;
    }

    public int getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getOriginalScore() {
        return originalScore;
    }

    public void setOriginalScore(int originalScore) {
        this.originalScore = originalScore;
    }
}
