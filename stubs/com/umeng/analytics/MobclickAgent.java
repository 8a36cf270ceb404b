// Stand-in for the analytics SDK's MobclickAgent: no statistics leave the device; page visits are
// only written to the log so the screens that report them run unchanged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    /** Event ids reported so far (the last 200), oldest first. */
    private static final List<String> events = new ArrayList<String>();

    public static void onResume(Context context) {
        Log.d(TAG, "page resume " + (context == null ? "" : context.getClass().getSimpleName()));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "page pause " + (context == null ? "" : context.getClass().getSimpleName()));
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
        synchronized (events) {
            if (events.size() >= 200) {
                events.remove(0);
            }
            events.add(eventId);
        }
    }

    /** The event ids reported so far, oldest first. */
    public static List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<String>(events);
        }
    }
}
