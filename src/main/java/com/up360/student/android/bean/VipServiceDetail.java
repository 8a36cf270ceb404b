/*
 * Serializable detail of one service. It holds identity fields, descriptive text, a list of
 * payment options and a list of sub types. Each sub type has a BigDecimal marked price and its own
 * discounts. Every member is a plain getter or setter. Lists are stored by reference and may be
 * null until set. PaymentBean also carries a mutable boolean select flag, so a chosen option can
 * be marked directly on the objects held in payments.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class VipServiceDetail implements Serializable {
    private String serviceName;
    /**
     * Both primitive longs in this class read 0 when never set.
     */
    private long studentUserId;
    private long serviceId;
    /**
     * Stored by reference, so toggling select on an element is visible through this same list.
     */
    private ArrayList<PaymentBean> payments;
    /**
     * Each element is one purchasable variant with its own price and discounts.
     */
    private ArrayList<SubTypeBean> subTypes;
    private String serviceCode;
    private String tag;
    private String content;
    private String appDescription;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public long getStudentUserId() {
        return studentUserId;
    }

    public void setStudentUserId(long studentUserId) {
        this.studentUserId = studentUserId;
    }

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public ArrayList<PaymentBean> getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<PaymentBean> payments) {
        this.payments = payments;
    }

    public ArrayList<SubTypeBean> getSubTypes() {
        return subTypes;
    }

    public void setSubTypes(ArrayList<SubTypeBean> subTypes) {
        this.subTypes = subTypes;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    /**
     * One payment option: a code, a display name and a selection state.
     */
    public static class PaymentBean implements Serializable {
        private String payCode;
        private String payName;
        /**
         * Defaults to false. Nothing here keeps only one option selected, so callers must clear
         * the other entries when they set one.
         */
        private boolean select;

        public String getPayCode() {
            return payCode;
        }

        public void setPayCode(String payCode) {
            this.payCode = payCode;
        }

        public String getPayName() {
            return payName;
        }

        public void setPayName(String payName) {
            this.payName = payName;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * One purchasable variant of the service.
     */
    public static class SubTypeBean implements Serializable {
        private String typeName;
        private String serviceType;
        /**
         * A string flag, as in VipServiceBeans.VipServiceBean, not a boolean.
         */
        private String recommendFlag;
        private ArrayList<DiscountsBean> discounts;
        /**
         * The price is an exact decimal. The discounts list holds separate discount prices, and
         * nothing here subtracts them from this value.
         */
        private BigDecimal markedPrice;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public String getRecommendFlag() {
            return recommendFlag;
        }

        public void setRecommendFlag(String recommendFlag) {
            this.recommendFlag = recommendFlag;
        }

        public ArrayList<DiscountsBean> getDiscounts() {
            return discounts;
        }

        public void setDiscounts(ArrayList<DiscountsBean> discounts) {
            this.discounts = discounts;
        }

        public BigDecimal getMarkedPrice() {
            return markedPrice;
        }

        public void setMarkedPrice(BigDecimal markedPrice) {
            this.markedPrice = markedPrice;
        }

        /**
         * Same shape as VipBuyNotiesBean's DiscountsBean but a distinct nested type, so moving
         * data between the two means copying it field by field.
         */
        public static class DiscountsBean implements Serializable {
            /**
             * Stays null until it is set.
             */
            private BigDecimal discountPrice;
            private String content;

            public BigDecimal getDiscountPrice() {
                return discountPrice;
            }

            public void setDiscountPrice(BigDecimal discountPrice) {
                this.discountPrice = discountPrice;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
