/*
 * Declares class operations: look up a class by code, add a child with a class, and add a child to
 * listed classes. getMyChildClass alone returns its result directly.
 */
package com.up360.student.android.model.interfaces;

import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.UserInfoBean;

import java.util.ArrayList;

public interface ClassInfoModel {
    void getClassInfoOfCode(String code);
    void addChildAndClass(UserInfoBean userInfoBean);
    void childAddClass(UserInfoBean userInfoBean,ArrayList<String> list);
    ArrayList<ClassBean> getMyChildClass(ArrayList<UserInfoBean> list);
}
