/*
 * Hooks showError, nullData and setGroupListInfo, the last receiving a GroupBean list, all empty
 * by default.
 */
package com.up360.student.android.activity.interfaces;

import com.up360.student.android.bean.GroupBean;

import java.util.List;

public abstract class IGroupInfoView {
    public void showError() {

    }

    public void nullData() {

    }

    public void setGroupListInfo(List<GroupBean> groupBeen) {

    }
}
