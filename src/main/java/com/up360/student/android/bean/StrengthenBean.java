/*
 * Serializable word-practice summary: a total word count, two learned counters and a list of
 * ClassListBean plans, each with an id, name, word count, average score, service code and free and
 * open flags. Every member is a plain accessor. The counters are not derived from the list, so
 * whoever fills the bean must keep them consistent.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: StrengthenBean
 */
public class StrengthenBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int allWordCount;
    /**
     * Separate from learnedWordCount; nothing here relates the two values.
     */
    private int learnedCount;
    private int learnedWordCount;
    private ArrayList<ClassListBean> classList;

    public int getAllWordCount() {
        return allWordCount;
    }

    public void setAllWordCount(int allWordCount) {
        this.allWordCount = allWordCount;
    }

    public int getLearnedCount() {
        return learnedCount;
    }

    public void setLearnedCount(int learnedCount) {
        this.learnedCount = learnedCount;
    }

    public ArrayList<ClassListBean> getClassList() {
        return classList;
    }

    public void setClassList(ArrayList<ClassListBean> classList) {
        this.classList = classList;
    }

    public int getLearnedWordCount() {
        return learnedWordCount;
    }

    public void setLearnedWordCount(int learnedWordCount) {
        this.learnedWordCount = learnedWordCount;
    }

    /**
     * A non-static inner class, so each ClassListBean holds a reference to an enclosing
     * StrengthenBean. Creating one needs an outer instance, and Java serialization of a
     * ClassListBean also writes that outer object.
     */
    public class ClassListBean implements Serializable {
        /**
         * This version id is separate from the outer class's own.
         */
        private static final long serialVersionUID = 1L;
        private long strengthenId;
        private String name;
        private int wordCount;
        /**
         * Kept as text, so parse it before comparing scores.
         */
        private String avgScore;
        private String serviceCode;
        /**
         * Both flags are strings, so compare them with equals and handle null before calling it.
         */
        private String freeFlag;//当前方案是否可永久免费

        private String openFlag;//是否开启(调用接口时使用).0未开启,1已开启


        public String getOpenFlag() {
            return openFlag;
        }

        public void setOpenFlag(String openFlag) {
            this.openFlag = openFlag;
        }

        public String getFreeFlag() {
            return freeFlag;
        }

        public void setFreeFlag(String freeFlag) {
            this.freeFlag = freeFlag;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public long getStrengthenId() {
            return strengthenId;
        }

        public void setStrengthenId(long strengthenId) {
            this.strengthenId = strengthenId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getWordCount() {
            return wordCount;
        }

        public void setWordCount(int wordCount) {
            this.wordCount = wordCount;
        }

        public String getAvgScore() {
            return avgScore;
        }

        public void setAvgScore(String avgScore) {
            this.avgScore = avgScore;
        }

    }

}
