/*
 * Callbacks for class-info requests: the class found by code, a child added with a class, a child
 * joining a class, empty data, or failure.
 */
package com.up360.student.android.presenter.interfaces;

import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.UserInfoBean;

/**
 * 班级信息请求结果回调，由ClassInfoModelImpl通知
 */
public interface OnClassInfoListener {

    void onGetClassInfoOfCodeSuccess(ClassBean classBean);

    void onAddChildAndClassSuccess(UserInfoBean userInfoBean);

    void onChildAddClass();

    void onNullData();

    void onFaild();
}
