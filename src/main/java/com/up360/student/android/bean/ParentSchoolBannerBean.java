/*
 * Serializable payload that groups two lists: AdvertiseBean entries and category records of the
 * nested type. Both lists are stored and returned by reference and start as null.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ParentSchoolBannerBean implements Serializable {
    private ArrayList<AdvertiseBean> advertises;
    private ArrayList<parentSchoolTypeBean> categories;

    public ArrayList<AdvertiseBean> getAdvertises() {
        return advertises;
    }

    public void setAdvertises(ArrayList<AdvertiseBean> advertises) {
        this.advertises = advertises;
    }

    public ArrayList<parentSchoolTypeBean> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<parentSchoolTypeBean> categories) {
        this.categories = categories;
    }

    /**
     * Static nested type, so it serializes without an outer instance. It holds one category's int
     * status, its name and its int id, which default to 0, null and 0.
     */
    public static class parentSchoolTypeBean implements Serializable {
        /**
         * Integer status with no range check here. An unset value reads 0.
         */
        private int categoryStatus;
        private String categoryName;
        private int categoryId;

        public int getCategoryStatus() {
            return categoryStatus;
        }

        public void setCategoryStatus(int categoryStatus) {
            this.categoryStatus = categoryStatus;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }
    }
}
