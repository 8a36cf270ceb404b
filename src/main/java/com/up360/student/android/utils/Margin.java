/*
 * Holds the left and right margins and an index for a fill-in item, stored as a view tag. Each
 * field starts at 0 and changes only through its setter.
 */
package com.up360.student.android.utils;

/**
 * 填空项的左右边距及序号，作为控件的tag
 */
public class Margin {

    private int left;
    private int right;
    private int index;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
