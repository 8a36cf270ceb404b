/*
 * Holds one answer value as a string, stored and returned unchanged.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class UserAnswerBean implements Serializable {
    private String val;

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
