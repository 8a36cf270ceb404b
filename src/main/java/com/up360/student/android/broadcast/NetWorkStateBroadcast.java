/*
 * Turns system connectivity broadcasts into the app's own online/offline broadcast. Each call to
 * onReceive reads the Wi-Fi state and the mobile state from ConnectivityManager. It reduces them
 * to one status code, with Wi-Fi taking priority over mobile. It then sends an intent carrying
 * true or false, but only when that code differs from the one stored by the previous call. The
 * stored code is static, so every instance of this receiver shares it and it persists between
 * broadcasts.
 */
package com.up360.student.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.up360.student.android.config.BroadcastActionConstant;
import com.up360.student.android.config.IntentConstant;

/**
 * 网络状态广播
 */
public class NetWorkStateBroadcast extends BroadcastReceiver {

    private static final int STATUS_WIFI = 2;
    private static final int STATUS_GPRS = 1;
    private static final int STATUS_ERROR = 0;

    /**
     * Starts at STATUS_WIFI. A first broadcast that finds Wi-Fi connected therefore sends nothing,
     * while a first broadcast that finds no connection sends false.
     */
    private static int mStatus = STATUS_WIFI;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cw = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State gprs = null;
        NetworkInfo.State wifi = null;
        // A failing lookup, such as a null NetworkInfo on a device without that network type, is
        // swallowed. The state then stays null, which the checks below treat as not connected.
        try {
            wifi = cw.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .getState();
        } catch (Exception e) {
        }
        try {
            gprs = cw.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    .getState();
        } catch (Exception e) {
        }

        // Example: Wi-Fi CONNECTED and mobile CONNECTED gives 2 (Wi-Fi); Wi-Fi DISCONNECTED and
        // mobile CONNECTED gives 1; neither connected gives 0.
        int status = STATUS_ERROR;
        if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
            status = STATUS_WIFI;
        } else if (gprs != null && NetworkInfo.State.CONNECTED == gprs) {
            status = STATUS_GPRS;
        }

        // A change between Wi-Fi and mobile (2 to 1 or 1 to 2) also sends true, so listeners can
        // receive true twice in a row; only a change to 0 sends false.
        if (mStatus != status) {
            if (status == STATUS_ERROR) {// 断网
                sendNetWorkStateBoradcast(context, false);
            } else if (status == STATUS_GPRS) {
                if (gprs != null && NetworkInfo.State.CONNECTED == gprs) {
                    sendNetWorkStateBoradcast(context, true);
                }
            } else if (status == STATUS_WIFI) {
                if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
                    sendNetWorkStateBoradcast(context, true);
                }
            }
        }

        // Stored after every call, whether or not a broadcast was sent, so the next call compares
        // against the latest status.
        mStatus = status;
    }

    /**
     * Uses the action and extra key that ReceiveNetworkBroadcast reads, so both ends stay matched
     * through the shared constants.
     */
    private void sendNetWorkStateBoradcast(Context context, boolean state) {
        Intent intent = new Intent();
        intent.setAction(BroadcastActionConstant.NETWORK_STATE_ACTION);
        intent.putExtra(IntentConstant.NETWOKR_STATE, state);
        context.sendBroadcast(intent);
    }

}
