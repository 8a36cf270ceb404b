/*
 * Holds one slice's label and value. PieView sizes slices by value and treats negative values as
 * zero.
 */
package com.up360.student.android.activity.view.piechart;

/**
 * 饼图的一块：名称和数值
 */
public class PieBean {
    private String name;
    private float value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
