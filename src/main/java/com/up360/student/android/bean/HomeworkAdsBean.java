/*
 * Serializable holder that pairs an integer display mode with a list of AdvertiseBean entries.
 * Both start at 0 and null until set, and the getter hands back the stored list itself.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeworkAdsBean implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding or
     * removing a member changes it.
     */
    private int displayMode;
    private ArrayList<AdvertiseBean> advertises;


    public ArrayList<AdvertiseBean> getAdvertises() {
        return advertises;
    }

    public void setAdvertises(ArrayList<AdvertiseBean> advertises) {
        this.advertises = advertises;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

}
