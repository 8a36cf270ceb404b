/*
 * Carries a single avatar string through plain accessors; nothing is checked, and it is null until
 * set.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class StringBean implements Serializable {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
