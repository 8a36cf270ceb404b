/*
 * Serializable record of one scored audio segment: its split index, audio file and length, error
 * status and code, a score list held as one string, and two int scores. Every accessor stores or
 * returns a field as given, so unset ints read as 0 and unset strings as null.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class ScoreCacheBean implements Serializable {
    private int splitIndex;
    private String audioFile;
    private int audioLength;
    private String errorStatus;
    private String scoreList;
    /**
     * score and originalScore are separate fields, and no code here derives one from the other, so
     * updating one leaves the other as it was.
     */
    private int score;
    private int originalScore;
    private String errorCode;

    public int getSplitIndex() {
        return splitIndex;
    }

    public void setSplitIndex(int splitIndex) {
        this.splitIndex = splitIndex;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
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

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
