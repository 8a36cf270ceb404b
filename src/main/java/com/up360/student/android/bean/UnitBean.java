/*
 * Serializable unit entry: a long unit id, its name, a list of LessonBean, an int current and an
 * isFree string. Accessors store and return values as given, and the lesson list is shared with
 * whoever set it.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UnitBean implements Serializable {
    /**
     * Not checked against the size of lessons.
     */
    private int current;
    private ArrayList<LessonBean> lessons;
    private String unitName;
    private long unitId;
    /**
     * A string rather than a boolean, so callers test its text; it is null when unset.
     */
    private String isFree;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public ArrayList<LessonBean> getLessons() {
        return lessons;
    }

    public void setLessons(ArrayList<LessonBean> lessons) {
        this.lessons = lessons;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }
}
