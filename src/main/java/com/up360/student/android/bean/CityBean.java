/*
 * Serializable city entry holding a name and an ArrayList of CityAreaBean items.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CityBean implements Serializable {
    private String cityName;
    /**
     * Null until set; the getter returns this same list rather than a copy, so callers that add to
     * it change this bean.
     */
    private ArrayList<CityAreaBean> cityAreaBeansList;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public ArrayList<CityAreaBean> getCityAreaBeansList() {
        return cityAreaBeansList;
    }

    public void setCityAreaBeansList(ArrayList<CityAreaBean> cityAreaBeansList) {
        this.cityAreaBeansList = cityAreaBeansList;
    }
}
