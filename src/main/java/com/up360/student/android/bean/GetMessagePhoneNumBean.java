/*
 * Holds three results of a phone-number lookup, each null until set.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

// 判断手机号码是否使用情况
public class GetMessagePhoneNumBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The single user whose account is this number.
     */
    private UserInfoBean mobileAsAccountUser;

    /**
     * Every user that lists the number as a contact; may hold several entries, and the getter
     * returns this same list, not a copy.
     */
    private ArrayList<UserInfoBean> mobileAsContactUsers;
    /**
     * A separate user record, set and read independently of the two fields above.
     */
    private UserInfoBean newUser;

    public UserInfoBean getNewUser() {
        return newUser;
    }

    public void setNewUser(UserInfoBean newUser) {
        this.newUser = newUser;
    }

    public UserInfoBean getMobileAsAccountUser() {
        return mobileAsAccountUser;
    }

    public void setMobileAsAccountUser(UserInfoBean mobileAsAccountUser) {
        this.mobileAsAccountUser = mobileAsAccountUser;
    }

    public ArrayList<UserInfoBean> getMobileAsContactUsers() {
        return mobileAsContactUsers;
    }

    public void setMobileAsContactUsers(
            ArrayList<UserInfoBean> mobileAsContactUsers) {
        this.mobileAsContactUsers = mobileAsContactUsers;
    }

}
