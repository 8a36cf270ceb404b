/*
 * Carries a single price as a double, with a plain getter and setter.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class NVIPMaxCoupon implements Serializable {
    private double price;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
