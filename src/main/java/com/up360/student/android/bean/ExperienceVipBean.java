/*
 * Holds one count, the remaining trial uses, defaulting to 0; unlike the other beans here it is
 * not Serializable.
 */
package com.up360.student.android.bean;

public class ExperienceVipBean {
    private int leftExperienceTimes;// 剩余体验次数

    public int getLeftExperienceTimes() {
        return leftExperienceTimes;
    }

    public void setLeftExperienceTimes(int leftExperienceTimes) {
        this.leftExperienceTimes = leftExperienceTimes;
    }
}
