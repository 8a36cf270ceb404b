/*
 * Base for request classes: it builds a preferences helper from the context and a Handler that
 * routes messages to handleMessage, which returns false here so subclasses override it.
 */
package com.up360.student.android.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.up360.student.android.utils.SharedPreferencesUtils;

public class BaseRequestMode implements Handler.Callback{

    public SharedPreferencesUtils mSPU;
    public Handler handler = new Handler(this);
    public BaseRequestMode(Context context){
        mSPU = new SharedPreferencesUtils(context);
    }


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
