/*
 * Plain holder for membership purchase data. It contains a list of `MemberServiceBean` offers with
 * names, levels and prices, and a list of intro images. It also declares two nested image
 * descriptor classes, `DescImageBean` and `PrivilegeImageBean`, with identical fields: an image
 * string plus integer height and width. Neither of those is referenced by this class's own fields.
 * Unlike `MemberPersonBean`, none of these classes implements `Serializable`, so they cannot be
 * put into Intent extras as `Serializable`.
 */
package com.up360.student.android.activity.ui.newvip.membership;

import com.up360.student.android.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

public class MemberPriviledgeListBean {

    private List<MemberServiceBean> membershipServiceList;
    /**
     * Declared as `ArrayList` rather than `List`, so the getter returns the concrete type.
     */
    private ArrayList<ImageBean> introImages;

    public List<MemberServiceBean> getMembershipServiceList() {
        return membershipServiceList;
    }

    public void setMembershipServiceList(List<MemberServiceBean> membershipServiceList) {
        this.membershipServiceList = membershipServiceList;
    }

    public ArrayList<ImageBean> getIntroImages() {
        return introImages;
    }

    /**
     * This setter is named `setIntroImage`, while its getter is `getIntroImages`.
     */
    public void setIntroImage(ArrayList<ImageBean> bean) {
        this.introImages = bean;
    }

    /**
     * Same fields as `PrivilegeImageBean`; code that uses one cannot take the other without
     * copying the values.
     */
    public static class DescImageBean{
        private String privImage;
        private int privImageH;
        private int privImageW;

        public String getPrivImage() {
            return privImage;
        }

        public void setPrivImage(String privImage) {
            this.privImage = privImage;
        }

        public int getPrivImageH() {
            return privImageH;
        }

        public void setPrivImageH(int privImageH) {
            this.privImageH = privImageH;
        }

        public int getPrivImageW() {
            return privImageW;
        }

        public void setPrivImageW(int privImageW) {
            this.privImageW = privImageW;
        }
    }

    public static class PrivilegeImageBean {

        private String privImage;
        private int privImageH;
        private int privImageW;

        public String getPrivImage() {
            return privImage;
        }

        public void setPrivImage(String privImage) {
            this.privImage = privImage;
        }

        public int getPrivImageH() {
            return privImageH;
        }

        public void setPrivImageH(int privImageH) {
            this.privImageH = privImageH;
        }

        public int getPrivImageW() {
            return privImageW;
        }

        public void setPrivImageW(int privImageW) {
            this.privImageW = privImageW;
        }
    }

    /**
     * One purchasable membership offer, with its identifiers, level, name and price data.
     */
    public static class MemberServiceBean{

        /**
         * `discount`, `marketPrice` and `discountPrice` are strings, so any arithmetic on them
         * must parse them first. `price` is a `float` and carries binary rounding.
         */
        private String discount;
        private String marketPrice;
        private int membershipId;
        /**
         * An `int` here, while `PersonPrivilegeBean` holds its level as a `long`.
         */
        private int membershipLevel;
        private String membershipName;
        private float price;
        private int vipPackageId;
        private String discountPrice;

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public int getMembershipId() {
            return membershipId;
        }

        public void setMembershipId(int membershipId) {
            this.membershipId = membershipId;
        }

        public int getMembershipLevel() {
            return membershipLevel;
        }

        public void setMembershipLevel(int membershipLevel) {
            this.membershipLevel = membershipLevel;
        }

        public String getMembershipName() {
            return membershipName;
        }

        public void setMembershipName(String membershipName) {
            this.membershipName = membershipName;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public int getVipPackageId() {
            return vipPackageId;
        }

        public void setVipPackageId(int vipPackageId) {
            this.vipPackageId = vipPackageId;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(String discountPrice) {
            this.discountPrice = discountPrice;
        }
    }
}
