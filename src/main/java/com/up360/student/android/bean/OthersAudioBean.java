/*
 * Serializable record of another user's entry, with identity and school details, counts, a cost, a
 * status and a completion id. Score, rank and flowerCount are held as Strings. userId, ucoinCost,
 * pointCount and successCount are primitives that default to zero.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class OthersAudioBean implements Serializable {
    private String avatar;
    /**
     * Kept as a String, so any arithmetic or sorting needs parsing by the caller. It can also be
     * null, where an int field would read zero.
     */
    private String score;
    private String userName;
    private String rank;
    private String flowerCount;
    private String className;
    private String schoolName;
    /**
     * Primitive long, so an unset bean reports 0 rather than null. This class alone cannot tell
     * that 0 apart from a real id of zero.
     */
    private long userId;
    private String completeId;
    /**
     * Held as a long, unlike score and flowerCount, so it defaults to 0 and needs no parsing.
     */
    private long ucoinCost;
    private String status;
    /**
     * pointCount and successCount both default to 0. Nothing keeps successCount within pointCount,
     * so a caller that derives a ratio must guard the divisor. For example, 3 of 4 gives 0.75, but
     * 0 of 0 divides by zero.
     */
    private int pointCount;
    private int successCount;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getFlowerCount() {
        return flowerCount;
    }

    public void setFlowerCount(String flowerCount) {
        this.flowerCount = flowerCount;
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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getCompleteId() {
        return completeId;
    }

    public void setCompleteId(String completeId) {
        this.completeId = completeId;
    }

    public long getUcoinCost() {
        return ucoinCost;
    }

    public void setUcoinCost(long ucoinCost) {
        this.ucoinCost = ucoinCost;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }
}
