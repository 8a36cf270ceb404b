/*
 * Carries payment-reminder state for one service: its ids and image, three int status fields, a
 * list of users and a summary of remaining uses. Two static nested classes model the list entries
 * and that summary. Being static, they need no outer instance, so each can be created and
 * serialized on its own. Every member is a plain accessor with no validation. Unset fields keep
 * Java defaults: zero for int and long, null for String and references.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Payment-reminder data. The nested classes VIPUserBean and LeftTimesInfoBean implement
 * Serializable, so a filled userList or leftTimesInfo is serialized along with this bean.
 */
public class NVIPPayRemindBean implements Serializable {


    private String image;
    private String serviceCode;
    private long serviceId;
    /**
     * These three are int codes rather than booleans; this class attaches no meaning to any value,
     * and each reads 0 until set.
     */
    private int isVip;
    private int moduleFlag;
    private int permissionStatus;

    /**
     * The getter returns this same list, not a copy, so changes made through it show up in the
     * bean.
     */
    private ArrayList<VIPUserBean> userList;
    /**
     * Null until set, so readers of leftTimesInfo must check it before calling its getters.
     */
    private LeftTimesInfoBean leftTimesInfo;


    /**
     * One entry of userList, holding an avatar string, a real name and an int type.
     */
    public static class VIPUserBean implements Serializable {
        private String avatar;
        private String realName;
        /**
         * The explicit 0 matches the int default, so an entry whose type is never set reads 0.
         */
        private int type = 0;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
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
    }

    /**
     * Serializable, like its enclosing class.
     */
    public static class LeftTimesInfoBean implements Serializable {

        /**
         * The four int fields read 0 until set, and message reads null.
         */
        private int betweenLastDay;
        private int experienceNum;
        private int leftCount;
        /**
         * Stored as an int beside the message text; nothing here ties the two together.
         */
        private int showMessage;
        private String message;


        public int getBetweenLastDay() {
            return betweenLastDay;
        }

        public void setBetweenLastDay(int betweenLastDay) {
            this.betweenLastDay = betweenLastDay;
        }

        public int getExperienceNum() {
            return experienceNum;
        }

        public void setExperienceNum(int experienceNum) {
            this.experienceNum = experienceNum;
        }

        public int getLeftCount() {
            return leftCount;
        }

        public void setLeftCount(int leftCount) {
            this.leftCount = leftCount;
        }

        public int getShowMessage() {
            return showMessage;
        }

        public void setShowMessage(int showMessage) {
            this.showMessage = showMessage;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public ArrayList<VIPUserBean> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<VIPUserBean> userList) {
        this.userList = userList;
    }

    public LeftTimesInfoBean getLeftTimesInfo() {
        return leftTimesInfo;
    }

    public void setLeftTimesInfo(LeftTimesInfoBean leftTimesInfo) {
        this.leftTimesInfo = leftTimesInfo;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getModuleFlag() {
        return moduleFlag;
    }

    public void setModuleFlag(int moduleFlag) {
        this.moduleFlag = moduleFlag;
    }

    public int getPermissionStatus() {
        return permissionStatus;
    }

    public void setPermissionStatus(int permissionStatus) {
        this.permissionStatus = permissionStatus;
    }
}
