/*
 * Passes the app's network-state broadcast on to one listener. The boolean extra is read and
 * handed to networkState when a listener has been set through the setter; otherwise it is only
 * printed.
 */
package com.up360.student.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.up360.student.android.config.BroadcastActionConstant;
import com.up360.student.android.config.IntentConstant;
import com.up360.student.android.interfaces.INetworkStateListener;

/**
 * 接收网络状态广播
 */
public class ReceiveNetworkBroadcast extends BroadcastReceiver {
    /**
     * Null until the setter runs; broadcasts that arrive earlier reach no listener.
     */
    private INetworkStateListener iNetworkStateListener;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(BroadcastActionConstant.NETWORK_STATE_ACTION)) {
            // A missing extra reads as false, so it is reported as offline.
            boolean state = intent.getBooleanExtra(IntentConstant.NETWOKR_STATE,false);
            System.out.println("state---------------->"+state);
            if(iNetworkStateListener!=null){
                iNetworkStateListener.networkState(state);
            }
        }
    }
    public void setiNetworkStateListener(INetworkStateListener iNetworkStateListener) {
        this.iNetworkStateListener = iNetworkStateListener;
    }
}
