/*
 * Gathers everything about one service into one Serializable object: identifiers, a child list,
 * images, several lists of package subtypes, intro entries and payments. Three nested types live
 * here, ChildVipBean for each child entry and ServiceSubtypeBean for each package option. The
 * others, ChildIntroBean, IntroImageBean and PaymentBean, are defined elsewhere in the package.
 * All lists are handed out and replaced by reference, so editing a list from a getter changes this
 * bean's state too. No field is checked or defaulted, so reference fields stay null until set.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NVIPServiceDetailBean implements Serializable {
    private long serviceId;
    private String serviceCode;
    /**
     * Each ChildVipBean has its own selected flag, so selection state lives in these elements
     * rather than in this bean.
     */
    private ArrayList<ChildVipBean> childrenVipInfoList;
    private String image;
    private String packageType;
    private String tag;
    /**
     * Holds ServiceSubtypeBean elements, the same type as extendTypeList, so one routine can walk
     * either list.
     */
    private ArrayList<ServiceSubtypeBean> subTypes;
    /**
     * Same element type as subTypes; which list an option sits in is the only difference this
     * class records.
     */
    private ArrayList<ServiceSubtypeBean> extendTypeList;
    /**
     * Element type is nested inside VipIntroBean, another bean in this package.
     */
    private ArrayList<VipIntroBean.ChildIntroBean> childIntro;
    private String dataServer;
    /**
     * A list of IntroImageBean, while priIntro below holds a single IntroImageBean of the same
     * type.
     */
    private ArrayList<IntroImageBean> headImage;
    private int showFlag;
    private IntroImageBean priIntro;
    /**
     * Elements are PaymentBean, a type from elsewhere in the package; it must be Serializable for
     * this bean to serialize.
     */
    private ArrayList<PaymentBean> payments;
    private String serviceName;

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public ArrayList<ChildVipBean> getChildrenVipInfoList() {
        return childrenVipInfoList;
    }

    public void setChildrenVipInfoList(ArrayList<ChildVipBean> childrenVipInfoList) {
        this.childrenVipInfoList = childrenVipInfoList;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ArrayList<ServiceSubtypeBean> getSubTypes() {
        return subTypes;
    }

    public void setSubTypes(ArrayList<ServiceSubtypeBean> subTypes) {
        this.subTypes = subTypes;
    }

    public ArrayList<ServiceSubtypeBean> getExtendTypeList() {
        return extendTypeList;
    }

    public void setExtendTypeList(ArrayList<ServiceSubtypeBean> extendTypeList) {
        this.extendTypeList = extendTypeList;
    }

    public ArrayList<VipIntroBean.ChildIntroBean> getChildIntro() {
        return childIntro;
    }

    public void setChildIntro(ArrayList<VipIntroBean.ChildIntroBean> childIntro) {
        this.childIntro = childIntro;
    }

    public String getDataServer() {
        return dataServer;
    }

    public void setDataServer(String dataServer) {
        this.dataServer = dataServer;
    }

    public ArrayList<IntroImageBean> getHeadImage() {
        return headImage;
    }

    public void setHeadImage(ArrayList<IntroImageBean> headImage) {
        this.headImage = headImage;
    }

    public int getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(int showFlag) {
        this.showFlag = showFlag;
    }

    public IntroImageBean getPriIntro() {
        return priIntro;
    }

    public void setPriIntro(IntroImageBean priIntro) {
        this.priIntro = priIntro;
    }

    public ArrayList<PaymentBean> getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<PaymentBean> payments) {
        this.payments = payments;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * One child entry; static nested, so instances exist without an enclosing detail bean.
     */
    public static class ChildVipBean implements Serializable {
        private long userId;
        private String realName;
        private String avatar;
        /**
         * Writable in place, so toggling it on an element from childrenVipInfoList changes the
         * list this bean holds.
         */
        private boolean selected;
        /**
         * An int, not a boolean, despite the is-prefix; callers compare it against numbers.
         */
        private int isVip;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getIsVip() {
            return isVip;
        }

        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }
    }

    /**
     * One purchasable option; the three prices are floats and the duration is text.
     */
    public static class ServiceSubtypeBean implements Serializable {
        /**
         * Starts false and is set in place on the list element, so the selected state lives on the
         * shared object.
         */
        private boolean selected;
        /**
         * Price fields are float, so sums and comparisons carry float rounding; formatting for
         * display is left to callers.
         */
        private float virtualMarketPrice;
        private float markedPrice;
        private float virtualDiscount;
        /**
         * Text rather than a number, so any arithmetic on it requires parsing first.
         */
        private String duration;
        private String typeName;
        /**
         * Numeric id, while packageCode below holds a separate string code for the same option.
         */
        private long packageId;
        private String serviceType;
        private String packageCode;
        private String packageName;
        private String packageIntro;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public float getVirtualMarketPrice() {
            return virtualMarketPrice;
        }

        public void setVirtualMarketPrice(float virtualMarketPrice) {
            this.virtualMarketPrice = virtualMarketPrice;
        }

        public float getMarkedPrice() {
            return markedPrice;
        }

        public void setMarkedPrice(float markedPrice) {
            this.markedPrice = markedPrice;
        }

        public float getVirtualDiscount() {
            return virtualDiscount;
        }

        public void setVirtualDiscount(float virtualDiscount) {
            this.virtualDiscount = virtualDiscount;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public long getPackageId() {
            return packageId;
        }

        public void setPackageId(long packageId) {
            this.packageId = packageId;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public String getPackageCode() {
            return packageCode;
        }

        public void setPackageCode(String packageCode) {
            this.packageCode = packageCode;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageIntro() {
            return packageIntro;
        }

        public void setPackageIntro(String packageIntro) {
            this.packageIntro = packageIntro;
        }
    }
}
