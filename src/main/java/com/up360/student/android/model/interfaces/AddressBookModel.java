/*
 * Declares address-book requests for class members, parent invites and parent lists.
 */
package com.up360.student.android.model.interfaces;

public interface AddressBookModel {
    void getClassMembers(long id);
    void invite(long parentId);
    void inviteAllClass(long classId);
    void getStudentParentList(String id);
}
