/*
 * Handles the app's push broadcasts. Both actions carry a JSON extra, and its noticeType is read
 * first. A received message asks the notice list to refresh, and for type 3 also the homework
 * list, through broadcasts limited to this package. An opened notification is turned into a
 * PushBean and passed to PushUtil.open. A missing or empty extra is ignored.
 */
package com.up360.student.android.activity.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up360.student.android.bean.PushBean;
import com.up360.student.android.config.BroadcastActionConstant;

/**
 * 接收推送服务送来的通知：
 * ACTION_MESSAGE_RECEIVED 收到通知，刷新家校通知（作业通知同时刷新作业列表）；
 * ACTION_NOTIFICATION_OPENED 点开通知，交给PushUtil打开首页通知页。
 * 推送内容在EXTRA_EXTRA中，为JSON：{"noticeId":通知id,"noticeType":通知类型}
 */
public class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE_RECEIVED = "com.up360.student.intent.action.push_message_received";
    public static final String ACTION_NOTIFICATION_OPENED = "com.up360.student.intent.action.push_notification_opened";
    public static final String EXTRA_EXTRA = "extra";

    @Override
    public void onReceive(Context context, Intent intent) {
        String extra = intent.getStringExtra(EXTRA_EXTRA);
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        JSONObject json = JSON.parseObject(extra);
        // getIntValue gives 0 when the key is absent, so such a push refreshes only the notice
        // list.
        int noticeType = json.getIntValue("noticeType");
        if (ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // setPackage limits delivery to receivers inside this app.
            context.sendBroadcast(new Intent(BroadcastActionConstant.REFRESH_NOTICE_LIST).setPackage(context.getPackageName()));
            if (noticeType == 3) {
                context.sendBroadcast(new Intent(BroadcastActionConstant.REFRESH_HOMEWORK_LIST).setPackage(context.getPackageName()));
            }
        } else if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            PushBean pushBean = JSON.toJavaObject(json, PushBean.class);
            PushUtil.open(context, noticeType, pushBean);
        }
    }
}
