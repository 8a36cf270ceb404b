/*
 * Delivers the conversation list; failure has an empty default, so implementers may ignore it.
 */
package com.up360.student.android.presenter.interfaces;

import java.util.List;

/**
 * 会话消息请求结果回调，由ConversationsModelImpl通知
 */
public interface OnConversationsListener {

    void onGetAllConversationsSuccess(List<Object> list);

    default void onFaild() {
    }
}
