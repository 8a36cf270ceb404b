/*
 * Holds unit data made of a dataServer string, a service code, a list of UnitBean entries and an
 * isVip string flag.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ReadingMachineDataBean implements Serializable {
    /**
     * Stored exactly as set. No URL or path check is made here.
     */
    private String dataServer;
    private String serviceCode;
    private ArrayList<UnitBean> units;
    /**
     * A String rather than a boolean, so null means unset and callers compare text.
     */
    private String isVip;

    public String getDataServer() {
        return dataServer;
    }

    public void setDataServer(String dataServer) {
        this.dataServer = dataServer;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public ArrayList<UnitBean> getUnits() {
        return units;
    }

    public void setUnits(ArrayList<UnitBean> units) {
        this.units = units;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }
}
