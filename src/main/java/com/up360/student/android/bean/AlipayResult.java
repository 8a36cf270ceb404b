/*
 * Holds one nested response object that carries a single string field; both types are
 * serializable, so an instance can be written whole through Java serialization.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class AlipayResult implements Serializable {
    /**
     * Null until the setter runs; the getter hands back this same reference, so changes made
     * through it show up here.
     */
    private PayResponseBean alipay_trade_app_pay_response;

    public PayResponseBean getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    public void setAlipay_trade_app_pay_response(PayResponseBean alipay_trade_app_pay_response) {
        this.alipay_trade_app_pay_response = alipay_trade_app_pay_response;
    }

    public static class PayResponseBean implements Serializable {
        private String out_trade_no;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }
    }
}
