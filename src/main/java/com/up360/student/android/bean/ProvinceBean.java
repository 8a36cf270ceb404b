/*
 * Pairs a province name with a list of CityBean entries. The list is stored and returned by
 * reference and is null until set.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceBean implements Serializable {
    private String provinceName;
    private ArrayList<CityBean> cityBeans;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public ArrayList<CityBean> getCityBeans() {
        return cityBeans;
    }

    public void setCityBeans(ArrayList<CityBean> cityBeans) {
        this.cityBeans = cityBeans;
    }
}
