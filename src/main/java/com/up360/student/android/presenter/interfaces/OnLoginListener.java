/*
 * Login result callbacks: a parent account logged in, failure, a suggested account when the
 * entered one is unknown, or the parent accounts bound to a child account.
 */
package com.up360.student.android.presenter.interfaces;

import com.up360.student.android.bean.UserInfoBean;

import java.util.ArrayList;

/**
 * 登录结果回调，由LoginModelImpl通知LoginPresenterImpl
 */
public interface OnLoginListener {

    /*家长账号登录成功*/
    void onSuccess(UserInfoBean userInfoBean);

    void onFaild();

    /*账号不存在，返回可能的账号*/
    void onMatchUser(UserInfoBean userInfoBean);

    /*孩子账号登录后，获取到孩子绑定的家长账号列表*/
    void onGetParentsAccountSuccess(ArrayList<UserInfoBean> list);
}
