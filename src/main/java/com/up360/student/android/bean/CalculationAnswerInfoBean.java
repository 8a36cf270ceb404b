/*
 * Holds two int counters, remainQuestion and remainTime, with no unit or bounds enforced.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class CalculationAnswerInfoBean implements Serializable {
    private int remainQuestion;
    /**
     * No check stops negative values; it reads 0 when never set.
     */
    private int remainTime;

    public int getRemainQuestion() {
        return remainQuestion;
    }

    public void setRemainQuestion(int remainQuestion) {
        this.remainQuestion = remainQuestion;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }
}
