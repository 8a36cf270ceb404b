/*
 * Pairs a count with a list of WordBean entries and a VIP marker, all held as set.
 */
package com.up360.student.android.bean;

import java.util.ArrayList;

public class CorrectionListBean {
    /**
     * Stored separately from list; no code here keeps it equal to list.size().
     */
    private int count;
    private ArrayList<WordBean> list;
    /**
     * A String marker, so it is compared as text.
     */
    private String isVip;

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<WordBean> getList() {
        return list;
    }

    public void setList(ArrayList<WordBean> list) {
        this.list = list;
    }
}
