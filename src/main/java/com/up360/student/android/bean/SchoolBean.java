/*
 * Pairs a school code with a school name. Both are Strings that stay null until set, and no check
 * links the two.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class SchoolBean implements Serializable {
    private String schoolCode;
    private String schoolName;

    public String getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
