/*
 * Serializable pair of a HomeworksBean list and an int toCorrectCount, with the same fields as
 * HomeworkUnfinishBean.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeworkFinishBean implements Serializable {
    /**
     * Null until set; the accessors pass the same list reference in and out.
     */
    private ArrayList<HomeworksBean> homeworks;
    private int toCorrectCount;

    public ArrayList<HomeworksBean> getHomeworks() {
        return homeworks;
    }

    public void setHomeworks(ArrayList<HomeworksBean> homeworks) {
        this.homeworks = homeworks;
    }

    public int getToCorrectCount() {
        return toCorrectCount;
    }

    public void setToCorrectCount(int toCorrectCount) {
        this.toCorrectCount = toCorrectCount;
    }
}
