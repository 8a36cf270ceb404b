/*
 * Holds the result of a picture book assignment or practice submission: the score, a reward flag
 * and the reward itself. It implements Serializable so it can be passed to ScorePage as an Intent
 * extra.
 */
package com.up360.student.android.activity.ui.picturebook;

import com.up360.student.android.bean.RewardBean;

import java.io.Serializable;

/**
 * 绘本作业/练习提交结果，作为 extra 传给 ScorePage
 */
public class SubmitResutBean implements Serializable {
    private int score;
    // 奖励标识: 2 已获得奖励, 0 未达到奖励条件
    private String rewardFlag;
    /**
     * For the bean to go through an Intent extra, any field added here must itself be
     * serializable.
     */
    private RewardBean reward;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getRewardFlag() {
        return rewardFlag;
    }

    public void setRewardFlag(String rewardFlag) {
        this.rewardFlag = rewardFlag;
    }

    public RewardBean getReward() {
        return reward;
    }

    public void setReward(RewardBean reward) {
        this.reward = reward;
    }
}
