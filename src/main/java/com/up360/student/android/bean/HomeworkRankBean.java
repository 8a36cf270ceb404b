/*
 * Serializable ranking result: a list of UsersBean rows plus an int unfinishedCount. Each
 * UsersBean carries a user's rank, names, score as text and as a String value, used time, VIP
 * flag, avatar and long user id. None of these values is computed or checked here; the class only
 * holds what a setter put in.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeworkRankBean implements Serializable {
    private ArrayList<UsersBean> users;
    /**
     * Primitive int, so it reads 0 both when set to 0 and when never set.
     */
    private int unfinishedCount;

    public ArrayList<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<UsersBean> users) {
        this.users = users;
    }

    public int getUnfinishedCount() {
        return unfinishedCount;
    }

    public void setUnfinishedCount(int unfinishedCount) {
        this.unfinishedCount = unfinishedCount;
    }

    /**
     * Static nested row type, built directly as new HomeworkRankBean.UsersBean().
     */
    public static class UsersBean implements Serializable {
        private int rank;
        private String showName;
        private String realName;
        /**
         * scoreText and score are separate Strings set independently; nothing ties one to the
         * other.
         */
        private String scoreText;
        private String score;
        /**
         * Plain int with no unit stated in this class; it defaults to 0.
         */
        private int usedTime;
        /**
         * Flag kept as a String rather than a boolean, so callers must compare text values.
         */
        private String isVip;
        private String avatar;
        /**
         * A long user id, unlike the String userId used by ClassBean.
         */
        private long userId;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getScoreText() {
            return scoreText;
        }

        public void setScoreText(String scoreText) {
            this.scoreText = scoreText;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public int getUsedTime() {
            return usedTime;
        }

        public void setUsedTime(int usedTime) {
            this.usedTime = usedTime;
        }

        public String getIsVip() {
            return isVip;
        }

        public void setIsVip(String isVip) {
            this.isVip = isVip;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
