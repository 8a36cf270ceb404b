/*
 * Serializable record pairing a grade string with a float time and an integer score adjustment.
 * The numbers default to 0, and nothing here computes or checks them.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class WordTimeBean implements Serializable {
    private String grade;
    private float time;
    private int scoreAdjustment;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public int getScoreAdjustment() {
        return scoreAdjustment;
    }

    public void setScoreAdjustment(int scoreAdjustment) {
        this.scoreAdjustment = scoreAdjustment;
    }
}
