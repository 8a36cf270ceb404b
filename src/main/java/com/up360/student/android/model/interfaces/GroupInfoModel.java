/*
 * Declares group operations: getGroupListInfo loads groups with an optional loading display, while
 * three methods return lists derived from a given group list.
 */
package com.up360.student.android.model.interfaces;

import com.up360.student.android.bean.GroupBean;

import java.util.List;

public interface GroupInfoModel {
    void getGroupListInfo(boolean showLoading);
    List<GroupBean> getGroupListOfMaster(List<GroupBean> list);
    List<GroupBean> getGroupListOfClass(List<GroupBean> list);
    List<GroupBean> getGroupListOfClassAndMaster(List<GroupBean> list);
    void initClassGroup();
}
