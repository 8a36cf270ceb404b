package com.up360.student.android.presenter.interfaces;

import com.up360.student.android.bean.UserInfoBean;

import java.util.List;

/**
 * 通讯录
 */
public interface IAddressBookPresenter {

    /*获取班级成员*/
    void getClassMembers(long id);

    /*邀请家长*/
    void invite(long parentId);

    /*邀请全班*/
    void inviteAllClass(long classId);

    /*获取学生的家长列表*/
    void getStudentParentList(String id);

    /*按首字母排序*/
    void sortUserInfoBeansByHeader(List<UserInfoBean> beans);
}
