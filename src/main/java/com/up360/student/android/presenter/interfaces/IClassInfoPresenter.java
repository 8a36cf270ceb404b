package com.up360.student.android.presenter.interfaces;

import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.UserInfoBean;

import java.util.ArrayList;

/**
 * 班级信息
 */
public interface IClassInfoPresenter {

    /*按班级码查询班级*/
    void getClassInfoOfCode(String code);

    /*添加孩子并加入班级*/
    void addChildAndClass(UserInfoBean userInfoBean);

    /*孩子加入班级*/
    void childAddClass(UserInfoBean userInfoBean, ArrayList<String> list);

    /*孩子们所在的班级*/
    ArrayList<ClassBean> getMyChildClass(ArrayList<UserInfoBean> list);
}
