/*
 * Delivers the group list; the failure and empty-data callbacks default to doing nothing, so
 * overriding them is optional.
 */
package com.up360.student.android.presenter.interfaces;

import com.up360.student.android.bean.GroupBean;

import java.util.List;

/**
 * 群组信息请求结果回调，由GroupInfoModelImpl通知
 */
public interface OnGroupInfoListener {

    void onSuccess(List<GroupBean> list);

    default void onFaild() {
    }

    default void onNullData() {
    }
}
