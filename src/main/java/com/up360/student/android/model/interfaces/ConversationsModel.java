/*
 * Declares requests for notices, locally held notices and activity notices.
 */
package com.up360.student.android.model.interfaces;

public interface ConversationsModel {

    void getNotice();

    void getAllLocalNotice();

    void getActivityNotice();

}
