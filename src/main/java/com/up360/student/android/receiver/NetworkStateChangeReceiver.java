/*
 * Turns connectivity broadcasts into a single callback when the active connected network becomes
 * mobile data. Each broadcast works out the current network type and compares it with the type
 * remembered from the previous broadcast. It notifies the listener only on a change into mobile,
 * then stores the new type.
 */
package com.up360.student.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态变化广播，由页面动态注册（ConnectivityManager.CONNECTIVITY_ACTION）；
 * 网络切换到移动数据时通知页面
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver {

    public interface Listener {
        /*当前网络由其他状态切换为移动数据*/
        void switch2Mobile();
    }

    private Listener listener;

    /*上一次的网络类型，-1为未连接或尚未收到广播*/
    private int lastType = -1;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // -1 stands for no connected network, so a disconnect followed by mobile data counts as a
        // fresh switch.
        int type = -1;
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                type = info.getType();
            }
        }
        // 只在切换到移动数据的那一次通知，移动数据下重复的广播不再通知
        if (type == ConnectivityManager.TYPE_MOBILE && lastType != ConnectivityManager.TYPE_MOBILE
                && listener != null) {
            listener.switch2Mobile();
        }
        // The type is stored even when no listener is set, so a listener added later is not told
        // about a switch that already happened.
        lastType = type;
    }
}
