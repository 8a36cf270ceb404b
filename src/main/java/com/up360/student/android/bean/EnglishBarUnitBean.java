/*
 * Describes one unit: its ids and names, score figures, three level thresholds and several flags.
 * Two helpers, isEnglishBarVIP and showFreeTag, turn String flags into booleans. All other members
 * store and return their values unchanged.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class EnglishBarUnitBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private long unitId;  //单元id
    private String unitName;  //单元名称
    private String displayName; //单元展示名称
    private int giftFlag; //单元已解锁标识
    private int avgScore; //单元均分
    /**
     * Read through isEnglishBarVIP rather than compared directly by callers.
     */
    private String openFlag;  //1开通了英语吧资源 其他表示没开通
    /**
     * The three level values are stored as given; their order is not checked here.
     */
    private int poinFlagLevel1;  //一级分数
    private int poinFlagLevel2;  //二级分数
    private int poinFlagLevel3;  //三级分数
    /**
     * Score and full score are separate ints; no ratio or percentage is computed here.
     */
    private int barScore;  //英语吧得分
    private int barFullScore;  //英语吧满分
    private int listenScore;  //听得分
    private int listenFullScore;  //听满分
    /**
     * An int flag with no boolean helper, unlike openFlag and freeFlag.
     */
    private int showClickReading; //是否显示点读对话：0不显示，1显示
    private String freeFlag; //英语吧体验课免费标志 1是 0否
    private String serviceCode; //服务码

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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getGiftFlag() {
        return giftFlag;
    }

    public void setGiftFlag(int giftFlag) {
        this.giftFlag = giftFlag;
    }

    public int getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }

    public String getOpenFlag() {
        return openFlag;
    }

    /**
     * 是否购买了英语吧VIP
     */
    public boolean isEnglishBarVIP(){
        // True only for the exact text "1". For example, null, "0", "01" or " 1" all return false,
        // and a null field does not throw because equals is called on the literal.
        if("1".equals(openFlag)){
            return true;
        }else{
            return false;
        }
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }

    public int getPoinFlagLevel1() {
        return poinFlagLevel1;
    }

    public void setPoinFlagLevel1(int poinFlagLevel1) {
        this.poinFlagLevel1 = poinFlagLevel1;
    }

    public int getPoinFlagLevel2() {
        return poinFlagLevel2;
    }

    public void setPoinFlagLevel2(int poinFlagLevel2) {
        this.poinFlagLevel2 = poinFlagLevel2;
    }

    public int getPoinFlagLevel3() {
        return poinFlagLevel3;
    }

    public void setPoinFlagLevel3(int poinFlagLevel3) {
        this.poinFlagLevel3 = poinFlagLevel3;
    }

    public int getBarScore() {
        return barScore;
    }

    public void setBarScore(int barScore) {
        this.barScore = barScore;
    }

    public int getBarFullScore() {
        return barFullScore;
    }

    public void setBarFullScore(int barFullScore) {
        this.barFullScore = barFullScore;
    }

    public int getListenScore() {
        return listenScore;
    }

    public void setListenScore(int listenScore) {
        this.listenScore = listenScore;
    }

    public int getListenFullScore() {
        return listenFullScore;
    }

    public void setListenFullScore(int listenFullScore) {
        this.listenFullScore = listenFullScore;
    }

    public int getShowClickReading() {
        return showClickReading;
    }

    public void setShowClickReading(int showClickReading) {
        this.showClickReading = showClickReading;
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

    /**
     * 是否显示体验标签
     */
    public boolean showFreeTag(){
        // Follows the same rule as isEnglishBarVIP, applied to freeFlag: only the exact text "1"
        // shows the tag, and null gives false.
        if("1".equals(freeFlag)){
            return true;
        }else{
            return false;
        }
    }
}
