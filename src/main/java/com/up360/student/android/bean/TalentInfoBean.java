/*
 * Holds a ranking snapshot for the current student: the system time and rank month, days left, the
 * student's own count, score and rank, the aCountToBeInRank figure, and the ranked entries as
 * RankListBean items. Fields are stored exactly as set. Whether the student is ranked is kept as
 * the String isInRank and is not derived from myRank or rankList.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TalentInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sysTime;
    private String rankMonth;
    /**
     * Numeric fields default to 0 when never set, so a missing value and a real zero look the
     * same.
     */
    private int daysLeft;
    private int myACount;
    private int myScore;
    private String isInRank;
    private String myRank;
    private int aCountToBeInRank;

    private ArrayList<RankListBean> rankList;

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public String getRankMonth() {
        return rankMonth;
    }

    public void setRankMonth(String rankMonth) {
        this.rankMonth = rankMonth;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(int daysLeft) {
        this.daysLeft = daysLeft;
    }

    public int getMyACount() {
        return myACount;
    }

    public void setMyACount(int myACount) {
        this.myACount = myACount;
    }

    public String getIsInRank() {
        return isInRank;
    }

    public void setIsInRank(String isInRank) {
        this.isInRank = isInRank;
    }

    public String getMyRank() {
        return myRank;
    }

    public void setMyRank(String myRank) {
        this.myRank = myRank;
    }

    /**
     * These accessors keep a lowercase a after get and set, while RankListBean uses getACount.
     * Code that finds properties by accessor name must use each spelling as written.
     */
    public int getaCountToBeInRank() {
        return aCountToBeInRank;
    }

    public void setaCountToBeInRank(int aCountToBeInRank) {
        this.aCountToBeInRank = aCountToBeInRank;
    }

    public ArrayList<RankListBean> getRankList() {
        return rankList;
    }

    public void setRankList(ArrayList<RankListBean> rankList) {
        this.rankList = rankList;
    }

    public int getMyScore() {
        return myScore;
    }

    public void setMyScore(int myScore) {
        this.myScore = myScore;
    }

    /**
     * An inner class, not a static one, so every instance holds a hidden reference to an enclosing
     * TalentInfoBean. One can only be created through an outer instance, and serializing an entry
     * also serializes that outer object.
     */
    public class RankListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String rank;
        private String realName;
        private String avatar;
        private String schoolName;
        private int aCount;
        private int score;

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public int getACount() {
            return aCount;
        }

        public void setACount(int aCount) {
            this.aCount = aCount;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
