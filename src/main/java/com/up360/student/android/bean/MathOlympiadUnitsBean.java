/*
 * Pairs a list of MathOlympiadUnitBean units with an isVip flag kept as raw text; unlike the
 * lesson bean, this class has no boolean helper that reads the flag.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述： 课程单元列表
 */

public class MathOlympiadUnitsBean implements Serializable {

    private String isVip;
    private ArrayList<MathOlympiadUnitBean> units;


    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public ArrayList<MathOlympiadUnitBean> getUnits() {
        return units;
    }

    public void setUnits(ArrayList<MathOlympiadUnitBean> units) {
        this.units = units;
    }
}
