/*
 * Extends HomeworkPraxisScoreBean with spoken-answer results: an overall score, a per-sentence
 * word list, accuracy, fluency and integrity, and two state booleans. It overrides the accuracy,
 * fluency and integrity accessors to read and write its own fields without calling super, so
 * values set through those methods are held in this subclass. The readed and wait-score flags
 * start false and change only through their setters.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeworkConversationBean extends HomeworkPraxisScoreBean implements Serializable {


    /**
     * Fixed, so older serialized instances still load after fields are added; the new fields come
     * back as defaults.
     */
    private static final long serialVersionUID = 1L;

    private int overall;
    private ArrayList<WordBean> sentenceList;
    private int accuracy;
    private int fluency;
    private int integrity;
    private boolean isReaded;//读完作业后默认置为true
    private boolean isWaitScore;//答题后是否正在等待评分


    /**
     * Kept apart from overall; no method here copies one into the other.
     */
    private int overallForApp;

    public int getOverall() {
        return overall;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public ArrayList<WordBean> getSentenceList() {
        return sentenceList;
    }

    public void setSentenceList(ArrayList<WordBean> sentenceList) {
        this.sentenceList = sentenceList;
    }

    /**
     * Returns this class's own field, not the parent's value, so the parent's copy is bypassed
     * whenever the bean is read through this method.
     */
    @Override
    public int getAccuracy() {
        return accuracy;
    }

    @Override
    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    public int getFluency() {
        return fluency;
    }

    @Override
    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    @Override
    public int getIntegrity() {
        return integrity;
    }

    @Override
    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    /**
     * Both flags default to false, so a freshly built bean reads as not yet read and not waiting
     * for a score.
     */
    public boolean isReaded() {
        return isReaded;
    }

    public void setReaded(boolean readed) {
        isReaded = readed;
    }

    public boolean isWaitScore() {
        return isWaitScore;
    }

    public void setWaitScore(boolean waitScore) {
        isWaitScore = waitScore;
    }

    public int getOverallForApp() {
        return overallForApp;
    }

    public void setOverallForApp(int overallForApp) {
        this.overallForApp = overallForApp;
    }
}
