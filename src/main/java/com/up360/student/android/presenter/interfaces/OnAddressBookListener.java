/*
 * Callbacks that an address-book model invokes with results: class members, a completed
 * invitation, or a student's parent list, with one failure callback for any error.
 */
package com.up360.student.android.presenter.interfaces;

import com.up360.student.android.bean.AllClassMembers;
import com.up360.student.android.bean.UserInfoBean;

import java.util.ArrayList;

/**
 * 通讯录请求结果回调，由AddressBookModelImpl通知
 */
public interface OnAddressBookListener {

    void onGetClassMemberSuccess(AllClassMembers allClassMembers);

    void onInviteSuccess();

    void onGetSudentParentListSuccess(ArrayList<UserInfoBean> userInfoBeans);

    void onFaild();
}
