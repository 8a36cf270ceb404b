/*
 * Offers four empty hooks taking a user bean, a list of them or nothing; a subclass overrides only
 * those it needs and the others stay no-ops.
 */
package com.up360.student.android.activity.interfaces;

import com.up360.student.android.bean.UserInfoBean;

import java.util.ArrayList;

public abstract class ILoginView {
    public void login(UserInfoBean user) {
    }

    public void faild() {

    }

    public void match(UserInfoBean user) {

    }

    public void setAllParentList(ArrayList<UserInfoBean> list){
    }
}
