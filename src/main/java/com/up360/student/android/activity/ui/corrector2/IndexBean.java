/*
 * Carries the data for the corrections home page: the VIP flag and service code, a description
 * text, the count of uncorrected wrong questions, the reward-chest status and the student's
 * subject list. Every scalar is held as a String, so counts and statuses have to be parsed or
 * compared as text, for example "0" rather than 0.
 */
package com.up360.student.android.activity.ui.corrector2;

import java.util.List;

/**
 * 订正首页数据
 */
public class IndexBean {

    /**
     * Text, not a boolean; callers compare it as a string.
     */
    private String isVip;
    private String serviceCode;
    private String correctorUp360Des;
    // 未订正错题数
    private String delayCount;
    // 宝箱状态 0:可领取 1:待领取 2:已领取
    private String taskStatus;
    /**
     * Each entry pairs a subject id with its display name; the list stays null until set.
     */
    private List<CorrectorMineBean> correctorMine;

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

    public String getCorrectorUp360Des() {
        return correctorUp360Des;
    }

    public void setCorrectorUp360Des(String correctorUp360Des) {
        this.correctorUp360Des = correctorUp360Des;
    }

    public String getDelayCount() {
        return delayCount;
    }

    public void setDelayCount(String delayCount) {
        this.delayCount = delayCount;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public List<CorrectorMineBean> getCorrectorMine() {
        return correctorMine;
    }

    public void setCorrectorMine(List<CorrectorMineBean> correctorMine) {
        this.correctorMine = correctorMine;
    }

    /**
     * Both fields are strings, so the subject id is compared as text.
     */
    public static class CorrectorMineBean {
        private String subjectId;
        private String subjectName;

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }
    }
}
