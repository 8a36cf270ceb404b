/*
 * Serializable aggregate of a QuestionInfo, holding counters and string fields, plus a list of
 * Book entries. Each Book holds a name, grade, term and a list of Unit entries, each with a count,
 * name and id. The three nested types are static, so they can be built without an outer instance,
 * and each one implements Serializable, so the whole tree can pass through Java serialization.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CorrectorMyErrorData implements Serializable {
    private QuestionInfo questionInfo;
    /**
     * Null until set; the accessors share the same ArrayList reference with callers instead of
     * copying it.
     */
    private ArrayList<Book> books;

    public QuestionInfo getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(QuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
    }

    public ArrayList<Book> getBooks() {
        return books;
    }

    public void setBooks(ArrayList<Book> books) {
        this.books = books;
    }

    /**
     * Static nested type, created on its own as new CorrectorMyErrorData.Book() and held in the
     * outer books list.
     */
    public static class Book implements Serializable {
        private String name;
        private String grade;
        private String term;
        /**
         * Units within this book; like the other lists, it is stored and returned by reference.
         */
        private ArrayList<Unit> units;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getTerm() {
            return term;
        }

        public void setTerm(String term) {
            this.term = term;
        }

        public ArrayList<Unit> getUnits() {
            return units;
        }

        public void setUnits(ArrayList<Unit> units) {
            this.units = units;
        }
    }

    /**
     * count and revision are ints defaulting to 0, while waiting, seven and often are Strings that
     * stay null unless set; no field here is parsed or checked.
     */
    public static class QuestionInfo implements Serializable {
        private int count;
        private int revision;
        private String waiting;
        private String seven;
        private String often;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getRevision() {
            return revision;
        }

        public void setRevision(int revision) {
            this.revision = revision;
        }

        public String getWaiting() {
            return waiting;
        }

        public void setWaiting(String waiting) {
            this.waiting = waiting;
        }

        public String getSeven() {
            return seven;
        }

        public void setSeven(String seven) {
            this.seven = seven;
        }

        public String getOften() {
            return often;
        }

        public void setOften(String often) {
            this.often = often;
        }
    }

    /**
     * Per-unit entry; unitId is a long and count is an int, both 0 until set.
     */
    public static class Unit implements Serializable {
        private int count;
        private String name;
        private long unitId;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getUnitId() {
            return unitId;
        }

        public void setUnitId(long unitId) {
            this.unitId = unitId;
        }
    }
}
