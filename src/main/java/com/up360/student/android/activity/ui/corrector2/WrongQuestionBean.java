/*
 * Holds one book's wrong-question data: book details, two lists of topic groups, and VIP status.
 * It has no logic. The outer setters and BookTopicsBean.setRecommend return this so calls can be
 * chained, while the other nested setters return void.
 */
package com.up360.student.android.activity.ui.corrector2;

import java.util.ArrayList;
import java.util.List;

public class WrongQuestionBean {

    private String bookId;
    private String bookName;
    private String bookGrade;
    private String bookTerm;
    private String bookSeries;
    private String subject;
    /**
     * Recommended groups and the book's own groups share the BookTopicsBean type; the isRecommend
     * flag on each group can tell them apart once they are in one list.
     */
    private List<BookTopicsBean> recommends;
    private List<BookTopicsBean> bookTopics;
    private VipInfoBean vipInfo;

    /**
     * VIP status is held as strings, so a caller must compare isVip as text rather than as a
     * boolean.
     */
    public static class VipInfoBean {
        /**
         * 是否VIP
         */
        private String isVip;
        private String serviceCode;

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
     * A titled group of topics; its topicId is stored but has no accessor in this class.
     */
    public static class BookTopicsBean {
        private int topicId;
        private String titleName;
        private List<TopicsBean> topics;
        private boolean isRecommend;

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public List<TopicsBean> getTopics() {
            return topics;
        }

        public void setTopics(List<TopicsBean> topics) {
            this.topics = topics;
        }

        public boolean isRecommend() {
            return isRecommend;
        }

        /**
         * Returns this, so a group can be flagged inline, for example while it is being added to a
         * list.
         */
        public BookTopicsBean setRecommend(boolean recommend) {
            isRecommend = recommend;
            return this;
        }
    }

    /**
     * One topic within a group. It holds the ids of the wrong questions, the error count and rate
     * as strings, and a numeric star level.
     */
    public static class TopicsBean {
        private int topicId;
        private int topicNum;
        private String userErrCount;
        private String rate;
        /**
         * Question ids as Long values; this list may be null when it was never set.
         */
        private ArrayList<Long> questionIds;
        private int star;// 难度星级


        public int getTopicId() {
            return topicId;
        }

        public void setTopicId(int topicId) {
            this.topicId = topicId;
        }

        public ArrayList<Long> getQuestionIds() {
            return questionIds;
        }

        public void setQuestionIds(ArrayList<Long> questionIds) {
            this.questionIds = questionIds;
        }

        public String getUserErrCount() {
            return userErrCount;
        }

        public void setUserErrCount(String userErrCount) {
            this.userErrCount = userErrCount;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public int getTopicNum() {
            return topicNum;
        }

        public void setTopicNum(int topicNum) {
            this.topicNum = topicNum;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }
    }

    public VipInfoBean getVipInfo() {
        return vipInfo;
    }

    /**
     * Chainable, like the other setters of the outer class, for example new
     * WrongQuestionBean().setBookId(id).setSubject(s).
     */
    public WrongQuestionBean setVipInfo(VipInfoBean vipInfo) {
        this.vipInfo = vipInfo;
        return this;
    }

    public String getBookId() {
        return bookId;
    }

    public WrongQuestionBean setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public String getBookName() {
        return bookName;
    }

    public WrongQuestionBean setBookName(String bookName) {
        this.bookName = bookName;
        return this;
    }

    public String getBookGrade() {
        return bookGrade;
    }

    public WrongQuestionBean setBookGrade(String bookGrade) {
        this.bookGrade = bookGrade;
        return this;
    }

    public String getBookTerm() {
        return bookTerm;
    }

    public WrongQuestionBean setBookTerm(String bookTerm) {
        this.bookTerm = bookTerm;
        return this;
    }

    public String getBookSeries() {
        return bookSeries;
    }

    public WrongQuestionBean setBookSeries(String bookSeries) {
        this.bookSeries = bookSeries;
        return this;
    }

    public String getSubject() {
        return subject;
    }

    public WrongQuestionBean setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public List<BookTopicsBean> getRecommends() {
        return recommends;
    }

    public WrongQuestionBean setRecommends(List<BookTopicsBean> recommends) {
        this.recommends = recommends;
        return this;
    }

    public List<BookTopicsBean> getBookTopics() {
        return bookTopics;
    }

    public WrongQuestionBean setBookTopics(List<BookTopicsBean> bookTopics) {
        this.bookTopics = bookTopics;
        return this;
    }
}
