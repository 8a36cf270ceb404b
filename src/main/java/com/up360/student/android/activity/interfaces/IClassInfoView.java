/*
 * Callback base for joining classes, receiving the user after joining, class info looked up by
 * class code, and a no-argument join call. All are empty by default.
 */
package com.up360.student.android.activity.interfaces;

import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.UserInfoBean;

public abstract class IClassInfoView {

    /**
     * 加入班级
     */
    public void setAddChildAndClass(UserInfoBean userInfoBean) {
    }


    /**
     * 根据班级编号获取班级信息
     * @param data
     */
    public void setGetClassInfoOfCode(ClassBean data) {

    }

    public void setChildAddClass() {

    }


}
