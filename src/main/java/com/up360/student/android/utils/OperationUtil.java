/*
 * Sends user-behaviour events to /report/event without using the response. eventReport puts the
 * name, event id, business id and current client time into a map. It wraps the map through
 * JsonBuildUtils with the action path and stored uid, and posts it as the "moJson" form field
 * through HttpNewUtils. A single static main-looper Handler is created on first use and passed to
 * every request. Behavior mirrors the same four fields as a bean.
 */
package com.up360.student.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.http.RequestParams;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.ResponseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 运营统计：把用户行为上报给服务器（/report/event），不关心结果
 */
public class OperationUtil {

    /**
     * 一条用户行为
     */
    public static class Behavior {
        /**
         * These are the same four fields the report map sends; clientTime holds milliseconds, as
         * System.currentTimeMillis does there.
         */
        private String name;
        private String eventId;
        private String businessId;
        private long clientTime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public long getClientTime() {
            return clientTime;
        }

        public void setClientTime(long clientTime) {
            this.clientTime = clientTime;
        }
    }

    /*上报结果不处理*/
    private static Handler handler;

    /**
     * @param name       行为名称（页面_位置）
     * @param eventId    事件id
     * @param businessId 业务参数，如 "advertiseId=1"
     */
    public static void eventReport(Context context, String name, String eventId, String businessId) {
        if (context == null) {
            return;
        }
        // The Handler is bound to the main looper, so it is the same whichever thread reports
        // first. It is kept static and reused for all later reports.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("name", name);
        hashMap.put("eventId", eventId);
        hashMap.put("businessId", businessId);
        hashMap.put("clientTime", System.currentTimeMillis());
        RequestParams params = new RequestParams();
        // The action string appears twice, once inside the JSON body and once as the request path
        // for HttpNewUtils; both must stay equal.
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/report/event", hashMap, context));
        HttpNewUtils<String> httpNewUtils = new HttpNewUtils<String>(context, params, "/report/event", R.id.reportEvent,
                handler, new TypeReference<ResponseResult<String>>() {
        });
        // These four setters are all set to false before httpPost, so the report's loading, cache
        // and toast options are off.
        httpNewUtils.setLoading(false);
        httpNewUtils.setCache(false);
        httpNewUtils.setWriteCache(false);
        httpNewUtils.setShowToast(false);
        httpNewUtils.httpPost();
    }
}
