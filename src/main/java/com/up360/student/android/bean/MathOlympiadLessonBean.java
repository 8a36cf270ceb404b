/*
 * Holds one lesson's details: ids and names, grade fields, unit, service code, and counts of
 * finished items, total items, learners, videos, questions and errors, plus a list of
 * MathOlympiadVideoBean entries. The boolean helpers isVip, isFree and isFinished read string
 * flags, and each returns true only when its field is exactly "1". The counts are stored as given
 * and are not computed from the videos list.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：课程详细信息
 */
public class MathOlympiadLessonBean implements Serializable {

    private long lessonId;
    private String lessonName;
    /**
     * isFinished holds a "1"-style flag as text; the isFinished() method turns it into a boolean,
     * while getIsFinished returns the raw string.
     */
    private String isFinished;
    /**已经完成的数量*/
    private int finishedCnt;
    /**该课程总数*/
    private int allCnt;
    /**
     * vipFlag and isVip are two separate strings. isVip() tests vipFlag, whereas getIsVip and
     * setIsVip read and write the isVip field, so setting one never changes the other.
     */
    private String vipFlag;
    private String isVip;

    /**
     * gradeStr and grade are both strings, and nothing here keeps them consistent with each other.
     */
    private String gradeStr;
    private String grade;
    private String freeFlag;
    private long unitId;
    private String unitName;
    private String serviceCode;
    private int learnedPersonCnt;
    private int contentVideoCnt;
    private int questionVideoCnt;
    private int questionCnt;
    private int errorCnt;

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    /**
     * The videos list is kept by reference, and its size is not tied to contentVideoCnt or
     * questionVideoCnt.
     */
    private ArrayList<MathOlympiadVideoBean> videos;


    /**
     * Putting the "1" literal first means a null vipFlag yields false instead of throwing; "0",
     * "true" and "" also yield false.
     */
    public boolean isVip() {
        return "1".equals(vipFlag);
    }

    /**
     * Same rule as isVip: only the exact text "1" in freeFlag counts as free.
     */
    public boolean isFree() {
        return "1".equals(freeFlag);
    }

    /**
     * Java lets the field isFinished and the method isFinished() share a name. This method returns
     * true only for "1", so a null flag reads as not finished.
     */
    public boolean isFinished() {
        return "1".equals(isFinished);
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public int getAllCnt() {
        return allCnt;
    }

    public void setAllCnt(int allCnt) {
        this.allCnt = allCnt;
    }

    public int getFinishedCnt() {
        return finishedCnt;
    }

    public void setFinishedCnt(int finishedCnt) {
        this.finishedCnt = finishedCnt;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getFreeFlag() {
        return freeFlag;
    }

    public void setFreeFlag(String freeFlag) {
        this.freeFlag = freeFlag;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGradeStr() {
        return gradeStr;
    }

    public void setGradeStr(String gradeStr) {
        this.gradeStr = gradeStr;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public int getLearnedPersonCnt() {
        return learnedPersonCnt;
    }

    public void setLearnedPersonCnt(int learnedPersonCnt) {
        this.learnedPersonCnt = learnedPersonCnt;
    }

    public int getContentVideoCnt() {
        return contentVideoCnt;
    }

    public void setContentVideoCnt(int contentVideoCnt) {
        this.contentVideoCnt = contentVideoCnt;
    }


    public int getQuestionVideoCnt() {
        return questionVideoCnt;
    }

    public void setQuestionVideoCnt(int questionVideoCnt) {
        this.questionVideoCnt = questionVideoCnt;
    }

    public int getQuestionCnt() {
        return questionCnt;
    }

    public void setQuestionCnt(int questionCnt) {
        this.questionCnt = questionCnt;
    }

    public int getErrorCnt() {
        return errorCnt;
    }

    public void setErrorCnt(int errorCnt) {
        this.errorCnt = errorCnt;
    }

    public ArrayList<MathOlympiadVideoBean> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<MathOlympiadVideoBean> videos) {
        this.videos = videos;
    }
}
