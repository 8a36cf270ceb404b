/*
 * Serializable data holder for one month's ranking: a month label and a list of entries. Each
 * entry carries a rank, avatar, real name, success count, class name and school name, exposed
 * through plain getters and setters.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AccomplishmentListBean implements Serializable {
    private String month;
    /**
     * Null until set. getRankList returns the stored list itself, so changes through it affect
     * this bean.
     */
    private ArrayList<RankListBean> rankList;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public ArrayList<RankListBean> getRankList() {
        return rankList;
    }

    public void setRankList(ArrayList<RankListBean> rankList) {
        this.rankList = rankList;
    }

    /**
     * One ranked entry. The rank is kept as a string, while successCount is an int that defaults
     * to 0.
     */
    public static class RankListBean implements Serializable {
        private String rank;
        private String avatar;
        private String realName;
        private int successCount;
        private String className;
        private String schoolName;

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public int getSuccessCount() {
            return successCount;
        }

        public void setSuccessCount(int successCount) {
            this.successCount = successCount;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }
    }
}
