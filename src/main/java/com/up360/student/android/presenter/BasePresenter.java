/*
 * Shared base for presenters: it builds preferences and intent helpers from the context, with mSPU
 * and sharedPreferencesUtils naming one instance, plus a Handler whose messages reach
 * handleMessage.
 */
package com.up360.student.android.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.up360.student.android.utils.ActivityIntentUtils;
import com.up360.student.android.utils.SharedPreferencesUtils;

public class BasePresenter implements Handler.Callback{

    public SharedPreferencesUtils sharedPreferencesUtils;
    /**
     * This binds to the constructing thread's Looper, so presenters must be created on a thread
     * that has one, such as the main thread.
     */
    public Handler handler = new Handler(this);
    public ActivityIntentUtils activityIntentUtils;
    public SharedPreferencesUtils mSPU;
    public BasePresenter(Context context){
        mSPU = sharedPreferencesUtils = new SharedPreferencesUtils(context);
        activityIntentUtils = new ActivityIntentUtils(context);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
