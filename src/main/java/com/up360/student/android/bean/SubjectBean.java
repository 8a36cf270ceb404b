/*
 * Pairs a subject id with its subject name. The id is a string, so ids must be compared with
 * equals rather than ==, and both fields stay null until set.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class SubjectBean implements Serializable {
    private String id;
    private String subjectName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
