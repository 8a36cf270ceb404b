/*
 * Stores an amount as a String, so callers must parse it before doing arithmetic.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class BeanMine implements Serializable {
    private String couponAmount;

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }
}
