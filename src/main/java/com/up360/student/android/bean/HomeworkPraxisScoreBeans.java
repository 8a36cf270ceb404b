/*
 * Pairs a list of HomeworkPraxisScoreBean entries with an avgScore. The average is stored as set
 * and is not computed from scoreList, so the two can differ unless whoever fills them keeps them
 * in step.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeworkPraxisScoreBeans implements Serializable {
    private static final long serialVersionUID = 1L;

    public int getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }

    public ArrayList<HomeworkPraxisScoreBean> getScoreList() {
        return scoreList;
    }

    public void setScoreList(ArrayList<HomeworkPraxisScoreBean> scoreList) {
        this.scoreList = scoreList;
    }

    private int avgScore;
    private ArrayList<HomeworkPraxisScoreBean> scoreList;
}
