/*
 * Declares the conversation operations a presenter must offer: loading conversations from the
 * server or locally, loading activity messages, muting reminders for given groups, and switching
 * notification, sound and vibration on or off.
 */
package com.up360.student.android.presenter.interfaces;

import com.up360.student.android.bean.GroupBean;

import java.util.ArrayList;

/**
 * 会话消息
 */
public interface IConversationsPresenter {

    /*从服务器获取全部会话*/
    void getAllConversations();

    /*本地的会话*/
    void getAllLocalConversations();

    /*活动消息*/
    void getActivityConversations();

    /*屏蔽群消息提醒*/
    void ignoreGroupMsgRemind(ArrayList<GroupBean> list, boolean isIgnoreGroupPush);

    void setHxNotificationEnable(boolean enable);

    void setHxNoticeBySound(boolean enable);

    void setHxNoticedByVibrat(boolean enable);
}
