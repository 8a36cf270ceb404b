/*
 * Groups coupons into two lists that share the nested CouponBean type, so code written for one
 * list handles the other. Both lists are exposed by reference through their getters and setters;
 * nothing here copies or validates them, and each stays null until set. CouponBean carries one
 * coupon's settings plus a mutable selected flag, and every type in the file is Serializable.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NVIPCouponsBean implements Serializable {
    /**
     * Holds the same element type as priceCoupons; the two lists differ only in which field a
     * coupon sits in.
     */
    private ArrayList<CouponBean> discountCoupons;
    private ArrayList<CouponBean> priceCoupons;

    public ArrayList<CouponBean> getDiscountCoupons() {
        return discountCoupons;
    }

    public void setDiscountCoupons(ArrayList<CouponBean> discountCoupons) {
        this.discountCoupons = discountCoupons;
    }

    public ArrayList<CouponBean> getPriceCoupons() {
        return priceCoupons;
    }

    public void setPriceCoupons(ArrayList<CouponBean> priceCoupons) {
        this.priceCoupons = priceCoupons;
    }

    /**
     * One coupon; nested static, so it can be created and serialized without an enclosing
     * NVIPCouponsBean.
     */
    public static class CouponBean implements Serializable {
        private int type;
        /**
         * An int rather than a boolean; no enabled or disabled values are fixed here, so callers
         * compare against numbers.
         */
        private int enabled;
        private int couponType;
        private long userCouponId;
        /**
         * The only boolean here, and writable, so the same instance can be flagged and unflagged
         * in place; it starts false.
         */
        private boolean selected;
        private String couponName;
        /**
         * Kept as text, so arithmetic on it requires the caller to parse it first.
         */
        private String discount;
        private int multiUse;
        private String endTime;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getEnabled() {
            return enabled;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        public long getUserCouponId() {
            return userCouponId;
        }

        public void setUserCouponId(long userCouponId) {
            this.userCouponId = userCouponId;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public int getMultiUse() {
            return multiUse;
        }

        public void setMultiUse(int multiUse) {
            this.multiUse = multiUse;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
