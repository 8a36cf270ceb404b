/*
 * Models a wrong-question overview: one book (lessonList) holding units, each unit holding lessons
 * with score, error rate and counts, plus a separate block of VIP data. Each class is a
 * serializable field holder with getters and setters and no logic, so the tree is only as complete
 * as the caller makes it, and any level may be null. The nested classes are static, so each one
 * can be created and serialized without an outer WrongQuestionBean.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Root object: both fields are null until set, so readers should check lessonList and vipInfo
 * before walking the tree.
 */
public class WrongQuestionBean implements Serializable{

    /**
     * {"lessonList":{"bookId":"","bookName":"","bookGrade":"","bookTerm":"","unitList":[{"unitId":"","unitName":"","lessonList":[{"lessonId":"","lessonName":"","score":"","errorRate":"","questionNum":"","recommend":"","lastLession","type":""},{...}]},{...}]},"vipInfo":{"":""}}
     */

    private QuestionLessonsBean lessonList;
    /**
     * Separate from the lesson tree and null until setVipInfo is called; nothing here links it to
     * lessonList.
     */
    private VipInfoBean vipInfo;

    public QuestionLessonsBean getLessonList() {
        return lessonList;
    }

    public void setLessonList(QuestionLessonsBean lessonList) {
        this.lessonList = lessonList;
    }

    public VipInfoBean getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfoBean vipInfo) {
        this.vipInfo = vipInfo;
    }

    /**
     * The remaining-use counters are ints that default to 0 when unset, so 0 cannot be told apart
     * from a missing value. isVip and serviceCode stay Strings, as they do in WordBean.
     */
    public static class VipInfoBean implements Serializable {
        private int expLeftTimesExplain;
        private int expLeftTimesWrongPackage;
        private String isVip;
        private String serviceCode;

        public int getExpLeftTimesExplain() {
            return expLeftTimesExplain;
        }

        public void setExpLeftTimesExplain(int expLeftTimesExplain) {
            this.expLeftTimesExplain = expLeftTimesExplain;
        }

        public int getExpLeftTimesWrongPackage() {
            return expLeftTimesWrongPackage;
        }

        public void setExpLeftTimesWrongPackage(int expLeftTimesWrongPackage) {
            this.expLeftTimesWrongPackage = expLeftTimesWrongPackage;
        }

        public String getIsVip() {
            return isVip;
        }

        public void setIsVip(String isVip) {
            this.isVip = isVip;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }


    }

    /**
     * Describes one book, not a list, even though the outer field that holds it is named
     * lessonList.
     */
    public static class QuestionLessonsBean implements Serializable {
        /**
         * bookId : ""
         * bookName : ""
         * bookGrade : ""
         * bookTerm : ""
         * unitList : [{"unitId":"","unitName":"","lessonList":[{"lessonId":"","lessonName":"","score":"","errorRate":"","questionNum":"","recommend":"","lastLession":""},{...}]},{...}]
         */

        private long bookId;
        private String bookName;
        private String bookGrade;
        private String bookTerm;
        /**
         * Units in the order given, null until set. The getter returns the stored list object
         * itself, so callers who add to it change this bean.
         */
        private ArrayList<UnitListBean> unitList;

        public String getBookGrade() {
            return bookGrade;
        }

        public void setBookGrade(String bookGrade) {
            this.bookGrade = bookGrade;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public String getBookTerm() {
            return bookTerm;
        }

        public void setBookTerm(String bookTerm) {
            this.bookTerm = bookTerm;
        }

        public ArrayList<UnitListBean> getUnitList() {
            return unitList;
        }

        public void setUnitList(ArrayList<UnitListBean> unitList) {
            this.unitList = unitList;
        }

        public long getBookId() {
            return bookId;
        }

        public void setBookId(long bookId) {
            this.bookId = bookId;
        }
    }

    /**
     * Here type is a String, while the lesson-level type is an int, so the two cannot be compared
     * directly without conversion.
     */
    public static class UnitListBean implements Serializable {
        /**
         * unitId : ""
         * unitName : ""
         * lessonList : [{"lessonId":"","lessonName":"","score":"","errorRate":"","questionNum":"","recommend":"","lastLession":""},{...}]
         */

        private long unitId;
        private String unitName;
        private String type;
        private ArrayList<LessongListBean> lessonList;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public ArrayList<LessongListBean> getLessonList() {
            return lessonList;
        }

        public void setLessonList(ArrayList<LessongListBean> lessonList) {
            this.lessonList = lessonList;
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

    }

    /**
     * One lesson row. score and errorRate stay as text, so any arithmetic or sorting on them needs
     * the caller to parse them first, while questionNum and recommend are ints that read 0 when
     * unset.
     */
    public static class LessongListBean implements Serializable {
        /**
         * lessonId : ""
         * lessonName : ""
         * score : ""
         * errorRate : ""
         * questionNum : ""
         * recommend : ""
         * lastLession : ""
         */

        private long lessonId;
        private String lessonName;
        private String score;
        private String errorRate;
        private int questionNum;
        private int recommend;
        private String lastLession;
        /**
         * Stored as an int with default 0, which is not one of the listed codes, so 0 means no
         * type was set.
         */
        private int type;  //'1:听音','2:跟读','3:看图说词','4:看图说句','5:看图对话','6:读后问答',
        //'7:短文听音','8:朗读','9:口头短文','A:友情链接','B:在线支招'

        public void setLessonId(long lessonId) {
            this.lessonId = lessonId;
        }

        public long getLessonId() {
            return lessonId;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getErrorRate() {
            return errorRate;
        }

        public void setErrorRate(String errorRate) {
            this.errorRate = errorRate;
        }

        public String getLessonName() {
            return lessonName;
        }

        public void setLessonName(String lessonName) {
            this.lessonName = lessonName;
        }

        public int getQuestionNum() {
            return questionNum;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        public int getRecommend() {
            return recommend;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getLastLession() {
            return lastLession;
        }

        public void setLastLession(String lastLession) {
            this.lastLession = lastLession;
        }
    }
}
