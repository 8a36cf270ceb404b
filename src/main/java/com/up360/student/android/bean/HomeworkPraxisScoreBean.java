/*
 * Carries one scored item: its ids, a type and a tip id, an overall score, three sub-scores for
 * accuracy, fluency and integrity, and a list of WordBean entries. The class only stores these
 * values, and score is held apart from the three sub-scores, never derived from them here.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeworkPraxisScoreBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private long objectId;
    private long contestListId;
    /**
     * All four scores are plain ints with no range check, so whatever scale the source uses is
     * kept as is, and an unset score reads as 0.
     */
    private int accuracy;
    private int fluency;
    private int integrity;
    private String type;
    private int score;
    /**
     * tipId is a String while the other ids are long, so it is matched by text, not by number.
     */
    private String tipId;
    private ArrayList<WordBean> wordList;

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getContestListId() {
        return contestListId;
    }

    public void setContestListId(long contestListId) {
        this.contestListId = contestListId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getTipId() {
        return tipId;
    }

    public void setTipId(String tipId) {
        this.tipId = tipId;
    }

    public ArrayList<WordBean> getWordList() {
        return wordList;
    }

    public void setWordList(ArrayList<WordBean> wordList) {
        this.wordList = wordList;
    }
}
