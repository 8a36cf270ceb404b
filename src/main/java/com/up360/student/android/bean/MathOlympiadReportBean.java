/*
 * Serializable study report: a last study time string, a finished lesson count, two
 * StudyLessonBean references and two lists of strings. lastStudy and quickLink share the same
 * nested type, each holding a unit id, lesson id, grade and lesson name, and either stays null
 * when never set.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MathOlympiadReportBean implements Serializable {
    private String lastStudyTimeStr;
    /**
     * Int count, 0 until set.
     */
    private int finishedLessonCnt;
    private StudyLessonBean lastStudy;
    private StudyLessonBean quickLink;
    /**
     * awards and awardDes are separate lists; nothing here keeps their sizes or order aligned, so
     * a caller pairing them by index must check both sizes.
     */
    private ArrayList<String> awards;
    private ArrayList<String> awardDes;

    public String getLastStudyTimeStr() {
        return lastStudyTimeStr;
    }

    public void setLastStudyTimeStr(String lastStudyTimeStr) {
        this.lastStudyTimeStr = lastStudyTimeStr;
    }

    public int getFinishedLessonCnt() {
        return finishedLessonCnt;
    }

    public void setFinishedLessonCnt(int finishedLessonCnt) {
        this.finishedLessonCnt = finishedLessonCnt;
    }

    public StudyLessonBean getLastStudy() {
        return lastStudy;
    }

    public void setLastStudy(StudyLessonBean lastStudy) {
        this.lastStudy = lastStudy;
    }

    public StudyLessonBean getQuickLink() {
        return quickLink;
    }

    public void setQuickLink(StudyLessonBean quickLink) {
        this.quickLink = quickLink;
    }

    public ArrayList<String> getAwards() {
        return awards;
    }

    public void setAwards(ArrayList<String> awards) {
        this.awards = awards;
    }

    public ArrayList<String> getAwardDes() {
        return awardDes;
    }

    public void setAwardDes(ArrayList<String> awardDes) {
        this.awardDes = awardDes;
    }

    /**
     * Static nested type, created as new MathOlympiadReportBean.StudyLessonBean(); its ids are
     * longs defaulting to 0, and grade and lessonName are Strings defaulting to null.
     */
    public static class StudyLessonBean implements Serializable {
        private long unitId;
        private long lessonId;
        private String grade;
        private String lessonName;

        public long getUnitId() {
            return unitId;
        }

        public void setUnitId(long unitId) {
            this.unitId = unitId;
        }

        public long getLessonId() {
            return lessonId;
        }

        public void setLessonId(long lessonId) {
            this.lessonId = lessonId;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getLessonName() {
            return lessonName;
        }

        public void setLessonName(String lessonName) {
            this.lessonName = lessonName;
        }
    }
}
