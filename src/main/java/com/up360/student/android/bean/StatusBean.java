/*
 * Wraps one status string; the accessors store and return it as given, so it stays null until set.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class StatusBean implements Serializable {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
