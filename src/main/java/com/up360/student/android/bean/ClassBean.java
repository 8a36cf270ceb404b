/*
 * Serializable record of one class: its code, name, numeric id, grade, school name, join flag, a
 * UserInfoBean teachers list and a user id. Every getter and setter passes values through
 * unchanged, with no checks.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassBean implements Serializable {
    private String classCode;
    private String className;
    /**
     * classId is a long defaulting to 0, while userId below is a String, so the two ids need
     * conversion before they can be compared.
     */
    private long classId;
    private String grade;
    private String schoolName;
    /**
     * joinFlag is kept as raw text; nothing here checks or interprets its value.
     */
    private String joinFlag;
    /**
     * The setter stores the caller's list by reference and the getter hands back that same list;
     * it is null until set.
     */
    private ArrayList<UserInfoBean> teachers;
    private String userId;

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getJoinFlag() {
        return joinFlag;
    }

    public void setJoinFlag(String joinFlag) {
        this.joinFlag = joinFlag;
    }

    public ArrayList<UserInfoBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(ArrayList<UserInfoBean> teachers) {
        this.teachers = teachers;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
