/*
 * Counts minutes of foreground use on a main-thread timer and broadcasts when an eye-rest reminder
 * should be shown or hidden. A Runnable is first posted in onCreate and reposts itself every
 * minute until onDestroy removes it; each run adds minuteAdd to minute. The receiver and the
 * static setter switch minuteAdd between 1 and 0. The counters are static so other classes can
 * read, set or reset them without a service reference. The count alternates between a use phase
 * and a rest phase, and each phase ends when minute reaches its configured limit.
 */
package com.up360.student.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.up360.student.android.activity.R;
import com.up360.student.android.config.BroadcastActionConstant;
import com.up360.student.android.config.SharedConstant;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.UPUtility;

/**
 * 护眼计时服务：应用在前台时每分钟累计使用时长，连续使用到设定时长后发出护眼提醒广播，
 * 休息时长结束后发出隐藏广播。
 * 前台/后台由BaseActivity通过setMinuteAdd和time_start/time_pause广播告知。
 */
public class TimerService extends Service {

    private static final long ONE_MINUTE = 60 * 1000;

    /*已连续使用（或休息中已休息）的分钟数*/
    private static int minute = 0;
    /*每分钟累加的分钟数：前台为1，后台为0*/
    private static int minuteAdd = 0;
    /*是否处于护眼休息中*/
    private static boolean resting = false;

    private Handler handler;
    private TimeReceiver receiver;
    /**
     * Use and rest limits in minutes, read from integer resources in onCreate and compared against
     * minute on every tick.
     */
    private int useMinutes;
    private int restMinutes;

    public static void setMinute(int value) {
        minute = value;
    }

    public static int getMinute() {
        return minute;
    }

    public static void setMinuteAdd(int value) {
        minuteAdd = value;
    }

    /**
     * 换了用户登录时清零使用时长
     */
    public static void reset(SharedPreferencesUtils spu) {
        // Clears the counter and the rest phase and stores "0" as the used time; minuteAdd is left
        // as is, so a running foreground count carries on.
        minute = 0;
        resting = false;
        spu.putStringValues(SharedConstant.EYESHIELD_USED_TIME, "0");
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // In the background the minute is skipped, so neither use time nor rest time advances;
            // rest only counts while the app is in the foreground.
            if (minuteAdd > 0) {
                minute += minuteAdd;
                // Example with a use limit of 3: ticks bring minute to 1, 2, 3; at 3 resting turns
                // on, minute restarts at 0 and the show broadcast goes out, then the rest limit is
                // counted the same way before the hide broadcast.
                if (resting) {
                    if (minute >= restMinutes) {
                        resting = false;
                        minute = 0;
                        sendBroadcast(new Intent(BroadcastActionConstant.HIDE_EYESHIELD_DIALOG));
                    }
                } else if (minute >= useMinutes) {
                    resting = true;
                    minute = 0;
                    UPUtility.loge("eyecare", "used " + useMinutes + " minutes, show eyeshield");
                    sendBroadcast(new Intent(BroadcastActionConstant.SHOW_EYESHIELD_DIALOG));
                }
            }
            // Reposting after every branch keeps the one-minute cadence going whether or not
            // anything was counted.
            handler.postDelayed(this, ONE_MINUTE);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        useMinutes = getResources().getInteger(R.integer.start_eyeshield_use_minutes);
        restMinutes = getResources().getInteger(R.integer.start_eyeshield_rest_minutes);
        // A main-looper handler runs the tick on the thread that also delivers the receiver's
        // broadcasts, so tick and receiver never run at the same time.
        handler = new Handler(Looper.getMainLooper());
        receiver = new TimeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActionConstant.TIME_START);
        filter.addAction(BroadcastActionConstant.TIME_PAUSE);
        filter.addAction(BroadcastActionConstant.TIME_CLEAN);
        // From API 33 the receiver is registered as not exported, so only broadcasts sent from
        // within this app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // The first count happens one minute after creation, not immediately.
        handler.postDelayed(tick, ONE_MINUTE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed, which
        // restarts the timer through onCreate.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the tick breaks the self-reposting loop; without it the timer would keep
        // running after the service is gone. Unregistering pairs with the registration in
        // onCreate.
        handler.removeCallbacks(tick);
        unregisterReceiver(receiver);
    }

    class TimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadcastActionConstant.TIME_START.equals(action)) {
                minuteAdd = 1;
            } else if (BroadcastActionConstant.TIME_PAUSE.equals(action)) {
                minuteAdd = 0;
            } else if (BroadcastActionConstant.TIME_CLEAN.equals(action)) {
                // Clearing returns to the use phase at zero but leaves minuteAdd, so foreground
                // counting continues.
                minute = 0;
                resting = false;
            }
        }
    }
}
