// Stands in for the video player SDK's NetWatchdog (not served by any registry): watches the
// connectivity broadcasts between startWatch and stopWatch and tells when the connection moves
// from Wi-Fi to mobile data and back, is lost or comes back.
package com.aliyun.player.aliyunplayerbase.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWatchdog {

    private static final int NONE = 0, WIFI = 1, MOBILE = 2;

    private final Context context;
    private NetChangeListener netChangeListener;
    private NetConnectedListener netConnectedListener;
    private BroadcastReceiver receiver;
    private int lastType;

    public NetWatchdog(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        lastType = type(this.context);
    }

    public void setNetChangeListener(NetChangeListener listener) {
        this.netChangeListener = listener;
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        this.netConnectedListener = listener;
    }

    public void startWatch() {
        if (receiver != null) {
            return;
        }
        lastType = type(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                changed(type(context));
            }
        };
        try {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (RuntimeException e) {
            receiver = null;
        }
    }

    public void stopWatch() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (RuntimeException ignored) {
            }
            receiver = null;
        }
    }

    private void changed(int now) {
        int before = lastType;
        lastType = now;
        if (now == before) {
            return;
        }
        if (netChangeListener != null) {
            if (before == WIFI && now == MOBILE) {
                netChangeListener.onWifiTo4G();
            } else if (before == MOBILE && now == WIFI) {
                netChangeListener.on4GToWifi();
            } else if (now == NONE) {
                netChangeListener.onNetDisconnected();
            }
        }
        if (netConnectedListener != null) {
            if (now == NONE) {
                netConnectedListener.onNetUnConnected();
            } else if (before == NONE) {
                netConnectedListener.onReNetConnected(true);
            }
        }
    }

    private static int type(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? MOBILE : WIFI;
    }

    /** Whether any connection is up. */
    public static boolean hasNet(Context context) {
        return type(context) != NONE;
    }

    /** Whether the connection in use is mobile data. */
    public static boolean is4GConnected(Context context) {
        return type(context) == MOBILE;
    }

    public interface NetChangeListener {
        void onWifiTo4G();

        void on4GToWifi();

        void onNetDisconnected();
    }

    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }
}
