/*
 * Serializable lesson entry holding its id, its name, the unit name, score and flower count as
 * text, an int current, an int isFree, a list of PageBean pages and a Type tag.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LessonBean implements Serializable {
    private int current;
    private String lessonName;
    private String score;
    /**
     * flowerCount and score are Strings, so counting or comparing them needs parsing first.
     */
    private String flowerCount;
    private long lessonId;
    private ArrayList<PageBean> pages;
    private String unitName;
    /**
     * An int rather than a boolean; no allowed values are enforced here.
     */
    private int isFree;
    /**
     * Defaults to CONTENT for instances built with new, so setType only needs calling for TITLE or
     * EMPTY.
     */
    private Type type = Type.CONTENT;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getFlowerCount() {
        return flowerCount;
    }

    public void setFlowerCount(String flowerCount) {
        this.flowerCount = flowerCount;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public ArrayList<PageBean> getPages() {
        return pages;
    }

    public void setPages(ArrayList<PageBean> pages) {
        this.pages = pages;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Only these three values can be stored in type; setType also accepts null, which replaces the
     * CONTENT default.
     */
    public enum Type {
        TITLE, EMPTY, CONTENT
    }
}
