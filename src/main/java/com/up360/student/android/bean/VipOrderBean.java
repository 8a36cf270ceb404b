/*
 * Serializable result of creating an order. It holds an order code, a return code, the student's
 * id, and payment parameters in two forms: a nested object with partner id, prepay id, nonce,
 * timestamp, package value and sign, and a single plain string. Fields are only stored and
 * returned. Which payment form is filled is decided by whoever builds the bean.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class VipOrderBean implements Serializable {
    /**
     * The nested parameters are null until set, so callers must check before reading their fields.
     */
    private WxParamsBean wxParamsAndsign;
    /**
     * This is a primitive long, so it reads 0 when never set.
     */
    private long studentUserId;
    private String orderCode;
    /**
     * Kept as one opaque string, unlike the structured wxParamsAndsign above.
     */
    private String aliParamsAndsign;
    private String returnCode;

    public WxParamsBean getWxParamsAndsign() {
        return wxParamsAndsign;
    }

    public void setWxParamsAndsign(WxParamsBean wxParamsAndsign) {
        this.wxParamsAndsign = wxParamsAndsign;
    }

    public long getStudentUserId() {
        return studentUserId;
    }

    public void setStudentUserId(long studentUserId) {
        this.studentUserId = studentUserId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getAliParamsAndsign() {
        return aliParamsAndsign;
    }

    public void setAliParamsAndsign(String aliParamsAndsign) {
        this.aliParamsAndsign = aliParamsAndsign;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * A flat set of string parameters plus a sign. Every field is text, the timestamp included.
     * Nothing here builds or verifies the sign.
     */
    public static class WxParamsBean implements Serializable {
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        private String packageValue;
        private String sign;

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public void setPackageValue(String packageValue) {
            this.packageValue = packageValue;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
