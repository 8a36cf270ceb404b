/*
 * Builds and posts notifications with custom RemoteViews layouts: a download progress view and a
 * push message view. Both reuse the single Notification created in the constructor and post it
 * under id 0. A new post therefore replaces the one shown, and cancelNotification removes
 * whichever is showing. Fields set by one call, such as FLAG_AUTO_CANCEL or sound defaults, stay
 * on that shared object for later calls. isNotificationEnabled separately asks AppOpsManager,
 * through reflection, whether this app may post notifications.
 */
package com.up360.student.android.utils;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.Html;
import android.widget.RemoteViews;

import com.up360.student.android.activity.R;
import com.up360.student.android.config.HXConstant;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public class NotificationUtils {

    private Context context;
    private NotificationManager notificationManager;
    /**
     * Public so callers can change it, for example the progress in contentView, and then call
     * notifyNotification to refresh the one shown.
     */
    public Notification notification;
    private SharedPreferencesUtils mSPU;

    public NotificationUtils(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notification = new Notification();
        notification.icon = R.drawable.ic_launcher_right_angle;

        mSPU = new SharedPreferencesUtils(context);
    }

    /**
     * 版本更新的Notification
     *
     * @param tickerText 提示文字
     */
    public void createUpdateVersionNotification(String tickerText) {
        notification.tickerText = tickerText;
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.view_notification_updateversion);
        contentView.setTextViewText(R.id.notification_text, "正在下载.....");
        // Starts a determinate bar at 1 out of 100.
        contentView.setProgressBar(R.id.notification_progressBar, 100, 1, false);
        notification.contentView = contentView;
        Intent notificationIntent = new Intent();
        // The empty intent with request code 0 and no flags means tapping the download
        // notification opens no particular screen.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.contentIntent = contentIntent;
        notifyNotification();
    }

    /**
     * 推送的Notification
     *
     * @param small_text 提示文字
     * @param title_text 标题
     * @param content_text 内容
     * @param intent 点击Notification后跳转的Activity
     */
    public void createPushNotification(String small_text, String title_text, String content_text, Intent intent) {
        // A missing key counts as true. Only a stored false suppresses the push entirely.
        if (mSPU.getBooleanValues("is_show_notification", true)) {
            notification.tickerText = small_text;
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.view_notification_push);
            contentView.setTextViewText(R.id.title_text, title_text);
            contentView.setTextViewText(R.id.content_text, Html.fromHtml(content_text));
            notification.contentView = contentView;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Sound is added only when both the notification setting and the sound setting are on,
            // and both default to true. Otherwise defaults keeps whatever it held from earlier
            // calls on this instance.
            if(mSPU.getBooleanValues(HXConstant.SHARED_KEY_SETTING_NOTIFICATION, true)){
                if (mSPU.getBooleanValues(HXConstant.SHARED_KEY_SETTING_SOUND, true)) {
                    notification.defaults = Notification.DEFAULT_SOUND;
                }
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras. After two pushes, tapping opens the activity with the second intent's
            // extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = pendingIntent;
            notifyNotification();
        }
    }

    public void cancelNotification() {
        notificationManager.cancel(0);
    }

    public void notifyNotification() {
        notificationManager.notify(0, notification);
    }

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * 判断是否打开通知权限
     *
     * @return true 打开 ，false 没有打开
     */
    public static boolean isNotificationEnabled(Context context) {

        boolean bRet = false;
        Class appOpsClass;
        try {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the argument passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            bRet = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        return bRet;
    }
}
