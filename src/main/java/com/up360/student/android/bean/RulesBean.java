/*
 * Describes one score band by an int minimum and maximum, plus a text string and a level string.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class RulesBean implements Serializable {
    /**
     * Nothing checks that scoreMin is no greater than scoreMax, and the class does not say whether
     * the bounds are inclusive. A band such as 60 to 79 is only as valid as the values that were
     * set.
     */
    private int scoreMax;
    private int scoreMin;
    private String scoreText;
    private String scoreLevel;

    public int getScoreMax() {
        return scoreMax;
    }

    public void setScoreMax(int scoreMax) {
        this.scoreMax = scoreMax;
    }

    public int getScoreMin() {
        return scoreMin;
    }

    public void setScoreMin(int scoreMin) {
        this.scoreMin = scoreMin;
    }

    public String getScoreText() {
        return scoreText;
    }

    public void setScoreText(String scoreText) {
        this.scoreText = scoreText;
    }

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }
}
