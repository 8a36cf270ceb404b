/*
 * Supplies four empty hooks receiving a notice list, a conversation list or nothing. None is
 * abstract, so a subclass overrides just the ones it needs and the rest do nothing.
 */
package com.up360.student.android.activity.interfaces;

import com.up360.student.android.activity.ui.hometoschool.HomeToSchoolBean;
import com.up360.student.android.bean.NoticeObjectBean;

import java.util.ArrayList;

public abstract class INoticeView {
    public void onGetNotice(ArrayList<NoticeObjectBean> alls){}

    public void onGetLocalNotice(){}
    public void onGetLocalConversations(ArrayList<HomeToSchoolBean> alls){}
    public void onConfirmSchoolNoticeSuccess(){}
}
