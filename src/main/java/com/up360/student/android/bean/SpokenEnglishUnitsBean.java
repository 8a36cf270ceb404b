/*
 * Serializable unit-list data: a service code, a VIP flag kept as text, and a list of UnitBean
 * entries, each with a plain getter and setter and no checks. getUnits returns the stored list
 * itself, so edits through it change this bean.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: SpokenEnglishUnitsBean
 * @Description:  口语模块的UnitsBean
 */
public class SpokenEnglishUnitsBean implements Serializable {
    private String serviceCode;
    private String isVip;
    private ArrayList<UnitBean> units;

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public ArrayList<UnitBean> getUnits() {
        return units;
    }

    public void setUnits(ArrayList<UnitBean> units) {
        this.units = units;
    }
}
