// Stands in for the payment SDK's PayTask (app payment through the payment app), which can't be had
// here. No payment can be made: payV2 answers as the payment app does when the payer leaves the
// payment page without paying (resultStatus "6001", empty result). Only a test's own call to
// answerNext may set what the next payV2 answers.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** 用户中途取消（未支付） */
    public static final String STATUS_CANCELLED = "6001";

    private static Map<String, String> nextAnswer;
    private static String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * 发起支付（阻塞调用，须在子线程执行）；返回 resultStatus、result、memo
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer;
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            answer = nextAnswer;
            nextAnswer = null;
        }
        if (answer != null) {
            if (answer.get("result") == null) {
                // 支付成功时支付应用回传的结果：订单号和金额取自订单串
                answer.put("result", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"" + field(orderInfo, "out_trade_no")
                        + "\",\"total_amount\":\"" + field(orderInfo, "total_amount") + "\"}}");
            }
            return answer;
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }

    private static String field(String orderInfo, String key) {
        for (String pair : String.valueOf(orderInfo).split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return "";
    }

    /**
     * For tests only: the next payV2 answers with this status and result string; a null result is
     * made the way the payment app makes it, from the order's out_trade_no and total_amount.
     */
    public static synchronized void answerNext(String resultStatus, String result) {
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result);
        answer.put("memo", "");
        nextAnswer = answer;
    }

    /** The order string given to the last payV2, null before any. */
    public static synchronized String lastOrderInfo() {
        return lastOrderInfo;
    }
}
