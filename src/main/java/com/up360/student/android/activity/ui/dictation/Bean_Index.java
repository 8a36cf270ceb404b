/*
 * The dictation home page data: one textbook with its units, and each unit's lessons. It is a
 * three-level tree of plain getter/setter beans (book, then UnitsBean, then LessonsBean) with no
 * logic of its own.
 */
package com.up360.student.android.activity.ui.dictation;

import java.util.List;

/**
 * 听写首页：当前教材及其单元、课文列表
 */
public class Bean_Index {

    /**
     * Book id as an int. Bean_MyErrorQuestion1 uses a long for its unit ids instead.
     */
    private int bookId;
    private String bookName;
    /** 教材所属年级，数字字符串 */
    private String bookGrade;
    /** 使用指南的帮助ID */
    private String helpId;
    /** 默认展开的单元ID，没有时为0 */
    private int unitIdSelected;
    /**
     * Units in list order. Nothing initializes this field, so it is null until setUnits is called.
     */
    private List<UnitsBean> units;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookGrade() {
        return bookGrade;
    }

    public void setBookGrade(String bookGrade) {
        this.bookGrade = bookGrade;
    }

    public String getHelpId() {
        return helpId;
    }

    public void setHelpId(String helpId) {
        this.helpId = helpId;
    }

    public int getUnitIdSelected() {
        return unitIdSelected;
    }

    public void setUnitIdSelected(int unitIdSelected) {
        this.unitIdSelected = unitIdSelected;
    }

    public List<UnitsBean> getUnits() {
        return units;
    }

    public void setUnits(List<UnitsBean> units) {
        this.units = units;
    }

    /**
     * One unit of the book, holding its lessons in the order they were supplied.
     */
    public static class UnitsBean {
        private int unitId;
        private String unitName;
        /**
         * Null until setLessons is called. Callers must check it before iterating.
         */
        private List<LessonsBean> lessons;

        public int getUnitId() {
            return unitId;
        }

        public void setUnitId(int unitId) {
            this.unitId = unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public List<LessonsBean> getLessons() {
            return lessons;
        }

        public void setLessons(List<LessonsBean> lessons) {
            this.lessons = lessons;
        }
    }

    /**
     * One lesson. Its score is kept as text, not as a number, so callers must parse it before
     * doing any arithmetic.
     */
    public static class LessonsBean {
        private int lessonId;
        private String lessonName;
        /** 听写得分，未听写时为空 */
        private String score;

        public int getLessonId() {
            return lessonId;
        }

        public void setLessonId(int lessonId) {
            this.lessonId = lessonId;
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
    }
}
