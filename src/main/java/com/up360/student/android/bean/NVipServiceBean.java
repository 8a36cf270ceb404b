/*
 * Bundles two lists of VipServiceBean, a list of ParentMsgBean entries, a user count and a
 * membership marker into one Serializable result. Both nested types are static plain holders with
 * getters and setters, and every list is exposed and replaced by reference. Nothing here
 * validates, sorts or merges the lists, so each stays null until set.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NVipServiceBean implements Serializable {
    /**
     * Same element type as single; the field a service sits in is the only split this class makes.
     */
    private ArrayList<VipServiceBean> combination;
    private ArrayList<VipServiceBean> single;
    private ArrayList<ParentMsgBean> talk;
    /**
     * Starts at 0 until set; it is an int, so no fractional or null value is possible.
     */
    private int vipUserCount;
    /**
     * Held as a String rather than a boolean, so checks on it compare text and must allow for
     * null.
     */
    private String isMemberShip;

    public ArrayList<VipServiceBean> getCombination() {
        return combination;
    }

    public void setCombination(ArrayList<VipServiceBean> combination) {
        this.combination = combination;
    }

    public ArrayList<VipServiceBean> getSingle() {
        return single;
    }

    public void setSingle(ArrayList<VipServiceBean> single) {
        this.single = single;
    }

    public ArrayList<ParentMsgBean> getTalk() {
        return talk;
    }

    public void setTalk(ArrayList<ParentMsgBean> talk) {
        this.talk = talk;
    }

    public int getVipUserCount() {
        return vipUserCount;
    }

    public void setVipUserCount(int vipUserCount) {
        this.vipUserCount = vipUserCount;
    }

    public String getIsMemberShip() {
        return isMemberShip;
    }

    public void setIsMemberShip(String isMemberShip) {
        this.isMemberShip = isMemberShip;
    }

    /**
     * One message entry with text, an avatar string, a school name and a name.
     */
    public static class ParentMsgBean implements Serializable {
        private String content;
        private String avatar;
        private String schoolName;
        private String realName;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }
    }

    /**
     * One service entry, identified by both a numeric serviceId and a string serviceCode.
     */
    public static class VipServiceBean implements Serializable {
        private String image;
        private String content;
        private long serviceId;
        private String serviceCode;
        /**
         * Text, not a boolean, so any test on it is a string comparison.
         */
        private String introFlag;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getServiceId() {
            return serviceId;
        }

        public void setServiceId(long serviceId) {
            this.serviceId = serviceId;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public String getIntroFlag() {
            return introFlag;
        }

        public void setIntroFlag(String introFlag) {
            this.introFlag = introFlag;
        }
    }
}
