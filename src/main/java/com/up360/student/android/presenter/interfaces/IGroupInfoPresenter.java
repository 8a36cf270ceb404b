/*
 * Declares group operations for a presenter: loading the group list, optionally with a loading
 * indicator, and filtering a passed list into own, class, or combined groups.
 */
package com.up360.student.android.presenter.interfaces;

import com.up360.student.android.bean.GroupBean;

import java.util.List;

/**
 * 群组信息
 */
public interface IGroupInfoPresenter {

    void getGroupListInfo(boolean showLoading);

    /*我创建的群*/
    List<GroupBean> getGroupListOfMaster(List<GroupBean> beans);

    /*班级群*/
    List<GroupBean> getGroupListOfClass(List<GroupBean> beans);

    List<GroupBean> getGroupListOfClassAndMasterBeans(List<GroupBean> beans);

    void initClassGroup();
}
