/*
 * Holds a count, a list of homework entries and a today flag. count is stored on its own and is
 * not taken from the list size, so the two can differ; the list is null until set.
 */
package com.up360.student.android.bean;

import java.util.ArrayList;

public class UnfinishHomework {
    private int count;
    private ArrayList<HomeworkBean> homeworkBeans;
    //今天是否已经完成作业
    private boolean isTodayFinish;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<HomeworkBean> getHomeworkBeans() {
        return homeworkBeans;
    }

    public void setHomeworkBeans(ArrayList<HomeworkBean> homeworkBeans) {
        this.homeworkBeans = homeworkBeans;
    }

    public boolean isTodayFinish() {
        return isTodayFinish;
    }

    public void setTodayFinish(boolean isTodayFinish) {
        this.isTodayFinish = isTodayFinish;
    }
}
