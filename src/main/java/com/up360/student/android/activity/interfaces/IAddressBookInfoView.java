/*
 * Callback base for the address book, receiving all class members, a student's parent list, or a
 * no-argument invite call. Every hook is empty by default.
 */
package com.up360.student.android.activity.interfaces;

import com.up360.student.android.bean.AllClassMembers;
import com.up360.student.android.bean.UserInfoBean;

import java.util.ArrayList;

public abstract class IAddressBookInfoView {
    /**
     * 获取全部班级成员
     */
    public void setClassMemeber(AllClassMembers data) {
    };


    /**
     * 获取学生家长列表
     */
    public void setStudentParentList(ArrayList<UserInfoBean> data) {
    };

    /**
     * 邀请信息
     */
    public void setInvite() {
    };
}
