/*
 * Serializable unit with a long id, a name and a list of MathOlympiadLessonBean entries.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MathOlympiadUnitBean implements Serializable {
    private long unitId;
    /**
     * Null until set; the getter and setter pass the list reference through without copying, so
     * changes callers make to it show up here.
     */
    private ArrayList<MathOlympiadLessonBean> lessons;
    private String unitName;

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public ArrayList<MathOlympiadLessonBean> getLessons() {
        return lessons;
    }

    public void setLessons(ArrayList<MathOlympiadLessonBean> lessons) {
        this.lessons = lessons;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
