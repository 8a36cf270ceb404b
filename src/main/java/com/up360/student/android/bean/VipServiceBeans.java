/*
 * Serializable list of services, each described by display strings, a code and a numeric id. The
 * outer holder only wraps the list. All members are plain accessors with no checks, so the list
 * that is set is the same list that is returned.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VipServiceBeans implements Serializable {
    private ArrayList<VipServiceBean> services;

    public ArrayList<VipServiceBean> getServices() {
        return services;
    }

    public void setServices(ArrayList<VipServiceBean> services) {
        this.services = services;
    }

    /**
     * One service entry. Its fields overlap with VipServiceDetail, but the two types are separate
     * and nothing here converts between them.
     */
    public static class VipServiceBean implements Serializable {
        private String serviceName;
        /**
         * The price is held as text here, whereas VipServiceDetail sub types hold markedPrice as a
         * BigDecimal.
         */
        private String markedPrice;
        private String content;
        private String tag;
        /**
         * The flag is stored as a string, not a boolean, so any comparison is up to the caller.
         */
        private String recommendFlag;
        private String appDescription;
        /**
         * This is a primitive long and reads 0 when unset, while serviceCode stays null.
         */
        private long serviceId;
        private String serviceCode;

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getMarkedPrice() {
            return markedPrice;
        }

        public void setMarkedPrice(String markedPrice) {
            this.markedPrice = markedPrice;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getRecommendFlag() {
            return recommendFlag;
        }

        public void setRecommendFlag(String recommendFlag) {
            this.recommendFlag = recommendFlag;
        }

        public String getAppDescription() {
            return appDescription;
        }

        public void setAppDescription(String appDescription) {
            this.appDescription = appDescription;
        }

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
    }
}
