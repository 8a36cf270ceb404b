/*
 * Serializable holder of a term, topic, unit and topic number as strings, plus a list of question
 * ids. It can therefore travel in an Intent or Bundle. Its getters and setters do no checks.
 */
package com.up360.student.android.activity.ui.corrector2;

import java.io.Serializable;
import java.util.ArrayList;

public class CorrectorH5Bean implements Serializable {

    private String nowTerm;
    private String topicId;
    private String unitId;
    private String topicNum;
    private ArrayList<Long> questionIds;

    public ArrayList<Long> getQuestionIds() {
        return questionIds;
    }

    /**
     * Keeps the given list itself, so later changes to that list are seen through getQuestionIds.
     */
    public void setQuestionIds(ArrayList<Long> questionIds) {
        this.questionIds = questionIds;
    }

    public String getNowTerm() {
        return nowTerm;
    }

    public void setNowTerm(String nowTerm) {
        this.nowTerm = nowTerm;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(String topicNum) {
        this.topicNum = topicNum;
    }
}
