/*
 * Opens the main activity on its notice page for a tapped push and passes the push data along;
 * only types 1, 2, 3 and 5 start anything.
 */
package com.up360.student.android.activity.notice;

import android.content.Context;
import android.content.Intent;

import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.bean.PushBean;

public class PushUtil {

    public static void open(Context context, int noticeType, PushBean pushBean) {
        Intent intent = new Intent();
        // The activity is started through the application context, which is not an activity, so
        // Android requires the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (noticeType) {
            case 1://重点通知
            case 2://班级通知
            case 5://学习情况通知
                intent.setClass(context.getApplicationContext(), MainActivity.class);
                intent.putExtra("switchPosition", 6);//打开首页通知page
                intent.putExtra("pushBean", pushBean);
                context.getApplicationContext().startActivity(intent);
                break;
            // Class homework takes the same route as the other types: page position 6 with the
            // push bean.
            case 3://班级作业
                intent.setClass(context.getApplicationContext(), MainActivity.class);
                intent.putExtra("switchPosition", 6);
                intent.putExtra("pushBean", pushBean);
                context.getApplicationContext().startActivity(intent);
                break;
        }
    }
}
