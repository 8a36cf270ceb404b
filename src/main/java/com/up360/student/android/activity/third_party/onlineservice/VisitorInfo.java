/*
 * Plain data holder for an online-service visitor: five string fields with getters and setters and
 * no validation.
 */
package com.up360.student.android.activity.third_party.onlineservice;

/**
 * 在线客服访客信息
 */
public class VisitorInfo {
    private String uid;
    private String avatar;
    private String phone;
    private String account;
    /**
     * The accessors keep the underscore, so getReal_name and setReal_name are the property names
     * that any bean mapping sees.
     */
    private String real_name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }
}
