/*
 * Wraps one int point value with no range check on set; it reads as 0 until set.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class UCoinBean implements Serializable {
    private int point;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
