/*
 * Mutable Serializable holder for an account name, a password string and a numeric user id, each
 * set and read through plain accessors.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class ChildLoginBean implements Serializable {
    private String account;
    private String password;
    /**
     * Primitive long, so it reads 0 until setUserId is called, and never null.
     */
    private long userId;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
