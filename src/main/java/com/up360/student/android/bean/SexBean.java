/*
 * Pairs a sex id with its sex text, both strings, read and written unchanged by plain accessors
 * with no checks.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class SexBean implements Serializable {
    private String sexId;
    private String sex;

    public String getSexId() {
        return sexId;
    }

    public void setSexId(String sexId) {
        this.sexId = sexId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
