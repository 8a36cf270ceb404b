/*
 * Splits privilege packages into two lists of PrivilegeBean, one under openNo and one under
 * openYes. Each entry describes a package by name, codes, charge method, validity text, display
 * type and id. Nothing in this class moves entries between the lists or checks them against an
 * entry's isStudy value. The filler of the bean decides which list each entry goes in.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NVIPPrivilegesBean implements Serializable {

    /**
     * Both lists are null until set, and their getters hand back the stored instances.
     */
    private ArrayList<PrivilegeBean> openNo;
    private ArrayList<PrivilegeBean> openYes;

    /**
     * Serializable, so the outer bean can be serialized with non-empty lists.
     */
    public static class PrivilegeBean implements Serializable {
        private int isStudy; //0未开通 1已开通
        /**
         * The package fields are kept as plain Strings; none is parsed or checked here.
         */
        private String packageName;
        private String packageType;
        private String chargeMethod;
        private String packageCode;
        private String content;
        private String appModuleCode; // 开通系统code用于跳转
        /**
         * Kept as text; no date parsing happens in this class.
         */
        private String validDate;
        /**
         * An int display code that reads 0 until set; this class gives no meaning to any value.
         */
        private int showType;
        /**
         * A primitive long, so an unset id reads 0 and cannot be told apart from a real id of 0.
         */
        private long packageId;

        public void setAppModuleCode(String appModuleCode) {
            this.appModuleCode = appModuleCode;
        }

        public String getAppModuleCode() {
            return appModuleCode;
        }

        public void setIsStudy(int isStudy) {
            this.isStudy = isStudy;
        }

        public int getIsStudy() {
            return isStudy;
        }


        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public String getValidDate() {
            return validDate;
        }

        public void setValidDate(String validDate) {
            this.validDate = validDate;
        }

        public String getChargeMethod() {
            return chargeMethod;
        }

        public void setChargeMethod(String chargeMethod) {
            this.chargeMethod = chargeMethod;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageType() {
            return packageType;
        }

        public void setPackageType(String packageType) {
            this.packageType = packageType;
        }

        public String getPackageCode() {
            return packageCode;
        }

        public void setPackageCode(String packageCode) {
            this.packageCode = packageCode;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getPackageId() {
            return packageId;
        }

        public void setPackageId(long packageId) {
            this.packageId = packageId;
        }
    }

    public ArrayList<PrivilegeBean> getOpenNo() {
        return openNo;
    }

    public void setOpenNo(ArrayList<PrivilegeBean> openNo) {
        this.openNo = openNo;
    }

    public ArrayList<PrivilegeBean> getOpenYes() {
        return openYes;
    }

    public void setOpenYes(ArrayList<PrivilegeBean> openYes) {
        this.openYes = openYes;
    }
}
