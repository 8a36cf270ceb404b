/*
 * Holds site-wide and class-level point and rank figures as plain ints behind getters and setters,
 * with no calculations.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

/**
 * 英语吧口语点赞排名
 */
public class EnglishBarInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * An int marker beside siteRank and sitePoint; nothing here checks it before those values are
     * read.
     */
    private int hasSitePoint;
    private int siteRank;
    private int sitePoint;
    /**
     * The class-level counterpart of hasSitePoint, also unchecked by the getters.
     */
    private int hasClassPoint;
    private int classPoint;
    private int classRank;

    public int getHasSitePoint() {
        return hasSitePoint;
    }

    public void setHasSitePoint(int hasSitePoint) {
        this.hasSitePoint = hasSitePoint;
    }

    public int getSiteRank() {
        return siteRank;
    }

    public void setSiteRank(int siteRank) {
        this.siteRank = siteRank;
    }

    public int getSitePoint() {
        return sitePoint;
    }

    public void setSitePoint(int sitePoint) {
        this.sitePoint = sitePoint;
    }

    public int getHasClassPoint() {
        return hasClassPoint;
    }

    public void setHasClassPoint(int hasClassPoint) {
        this.hasClassPoint = hasClassPoint;
    }

    public int getClassRank() {
        return classRank;
    }

    public void setClassRank(int classRank) {
        this.classRank = classRank;
    }

    public int getClassPoint() {
        return classPoint;
    }

    public void setClassPoint(int classPoint) {
        this.classPoint = classPoint;
    }
}
