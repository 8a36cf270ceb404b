/*
 * Callback base for the conversation screen, receiving the refreshed conversation list and
 * notices. Both hooks do nothing unless overridden.
 */
package com.up360.student.android.activity.interfaces;

import com.up360.student.android.bean.NoticeObjectBean;

import java.util.ArrayList;
import java.util.List;

public abstract class IConversationsView {
    /**
     * 请求OK消息
     */
    public void refreshConversationsList(List<Object> data) {

    }

    public void onGetNotice(ArrayList<NoticeObjectBean> data){

    }
}
