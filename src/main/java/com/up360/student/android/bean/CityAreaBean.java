/*
 * Serializable pair of an area code and an area name; CityBean keeps a list of these for each
 * city.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class CityAreaBean implements Serializable {
    /**
     * Both fields stay null until their setters are called.
     */
    private String areaCode;
    private String areaName;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
