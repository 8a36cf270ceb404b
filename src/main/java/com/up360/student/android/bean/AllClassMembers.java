/*
 * Groups two lists of UserInfoBean, one for teachers and one for students, with a string field
 * named closed; every accessor stores or returns the reference as given, with no copying or
 * checks.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AllClassMembers implements Serializable {
    private ArrayList<UserInfoBean> teachers;
    /**
     * Kept as a String, not a boolean, so callers compare its text themselves; null until set.
     */
    private String closed;
    private ArrayList<UserInfoBean> students;

    public ArrayList<UserInfoBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(ArrayList<UserInfoBean> teachers) {
        this.teachers = teachers;
    }

    public String getClosed() {
        return closed;
    }

    public void setClosed(String closed) {
        this.closed = closed;
    }

    public ArrayList<UserInfoBean> getStudents() {
        return students;
    }

    public void setStudents(ArrayList<UserInfoBean> students) {
        this.students = students;
    }
}
