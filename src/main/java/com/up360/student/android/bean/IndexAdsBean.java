/*
 * Wraps a single list of AdvertiseBean entries in a serializable holder; with no declared
 * serialVersionUID, the JVM derives one from the class shape.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class IndexAdsBean implements Serializable {
    private ArrayList<AdvertiseBean> advertises;

    public ArrayList<AdvertiseBean> getAdvertises() {
        return advertises;
    }

    public void setAdvertises(ArrayList<AdvertiseBean> advertises) {
        this.advertises = advertises;
    }
}
