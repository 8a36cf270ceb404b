/*
 * Serializable pair of the current term text and a list of SubjectBean entries.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CorrectorTerm implements Serializable {
    private String nowTerm;
    /**
     * Null until set; the getter and setter share the list reference rather than copying it.
     */
    private ArrayList<SubjectBean> subjects;

    public String getNowTerm() {
        return nowTerm;
    }

    public void setNowTerm(String nowTerm) {
        this.nowTerm = nowTerm;
    }

    public ArrayList<SubjectBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(ArrayList<SubjectBean> subjects) {
        this.subjects = subjects;
    }
}
