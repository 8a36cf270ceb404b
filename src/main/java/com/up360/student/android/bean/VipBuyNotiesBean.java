/*
 * Serializable data holder for a list of purchase orders. Each order carries display strings, a
 * numeric id and its own list of discounts. Data moves only through getters and setters. Nothing
 * is computed, checked or copied, so any list passed in is the same object handed back. Every list
 * stays null until it is set.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class VipBuyNotiesBean implements Serializable {
    private ArrayList<VipBuyOrdersBean> orders;

    public ArrayList<VipBuyOrdersBean> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<VipBuyOrdersBean> orders) {
        this.orders = orders;
    }

    /**
     * One order row. Every text field is kept as a raw string, including the amount paid and the
     * payment time, so any parsing or formatting is left to the caller.
     */
    public static class VipBuyOrdersBean implements Serializable {
        private ArrayList<DiscountsBean> discounts;
        private String orderCode;
        private String statusDisplay;
        private String serviceName;
        private String realName;
        /**
         * The amount is held as text, unlike the BigDecimal used for discount prices below, so
         * code that combines the two must convert one side first.
         */
        private String payMoney;
        private String payTime;
        /**
         * This is a primitive long, so an order whose id was never set reads as 0 rather than
         * null.
         */
        private long orderId;

        public ArrayList<DiscountsBean> getDiscounts() {
            return discounts;
        }

        public void setDiscounts(ArrayList<DiscountsBean> discounts) {
            this.discounts = discounts;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getStatusDisplay() {
            return statusDisplay;
        }

        public void setStatusDisplay(String statusDisplay) {
            this.statusDisplay = statusDisplay;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        /**
         * One discount applied to an order, holding a price and its text. It is a separate type
         * from the same-named nested class in VipServiceDetail, and values cannot be assigned from
         * one to the other.
         */
        public static class DiscountsBean implements Serializable {
            /**
             * BigDecimal keeps the discount amount exact. It stays null until it is set.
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
