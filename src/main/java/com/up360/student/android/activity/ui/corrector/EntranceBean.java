/*
 * Holds five independent int values, two pairs of flag and count plus one open flag, exposed
 * through plain getters and setters with no checks or derived logic.
 */
package com.up360.student.android.activity.ui.corrector;

public class EntranceBean {
    /**
     * Each field starts at 0 until its setter runs, and no setter touches another field, so a flag
     * and its matching count can disagree unless the caller sets both.
     */
    private int correctorRedDotFlag;
    private int reportRedDotFlag;
    private int correctorRedDotCount;
    private int reportRedDotCount;
    private int reportOpenFlag;

    public int getCorrectorRedDotFlag() {
        return correctorRedDotFlag;
    }

    public void setCorrectorRedDotFlag(int correctorRedDotFlag) {
        this.correctorRedDotFlag = correctorRedDotFlag;
    }

    public int getReportRedDotFlag() {
        return reportRedDotFlag;
    }

    public void setReportRedDotFlag(int reportRedDotFlag) {
        this.reportRedDotFlag = reportRedDotFlag;
    }

    public int getCorrectorRedDotCount() {
        return correctorRedDotCount;
    }

    public void setCorrectorRedDotCount(int correctorRedDotCount) {
        this.correctorRedDotCount = correctorRedDotCount;
    }

    public int getReportRedDotCount() {
        return reportRedDotCount;
    }

    public void setReportRedDotCount(int reportRedDotCount) {
        this.reportRedDotCount = reportRedDotCount;
    }

    public int getReportOpenFlag() {
        return reportOpenFlag;
    }

    public void setReportOpenFlag(int reportOpenFlag) {
        this.reportOpenFlag = reportOpenFlag;
    }
}
