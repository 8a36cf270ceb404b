/*
 * Holds one pay-reminder bean in a static field shared across the process and shows a VIP-opening
 * popup built from it, centred over a given parent view. Set the bean before showing the popup;
 * the popup is bound to whatever value was last stored there.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.up360.student.android.activity.ui.newvip.OpenVipPopWindow;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.bean.NVIPPayRemindBean;

public class VipUtils {
    public static NVIPPayRemindBean remindBean;

    public static void setRemindBean(NVIPPayRemindBean remindBean) {
        VipUtils.remindBean = remindBean;
    }

    public static NVIPPayRemindBean getRemindBean() {
        return remindBean;
    }

    /**
     * Same as the six-argument version with no close listener.
     */
    public static void getOpenVipDialog(Activity activity, View parent, long clazzId, OpenVipPopWindow.openVipListener listener, int fromType){
        getOpenVipDialog(activity, parent, clazzId, listener, fromType, null);
    }

    public static void getOpenVipDialog(Activity activity, View parent, long clazzId, OpenVipPopWindow.openVipListener listener, int fromType, OpenVipPopWindow.onCloseListener closeListener){

        OpenVipPopWindow openVipPopWindow = new OpenVipPopWindow(activity);
        openVipPopWindow.bindData(remindBean);
        openVipPopWindow.setListener(listener);
        // A null close listener leaves the popup's close listener untouched.
        if (closeListener != null){
            openVipPopWindow.setCloseListener(closeListener);
        }
        openVipPopWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private static void openVip(Activity activity, long clazzId, String type, int fromType){
            //跳转页面
            VipOpenPrivilegeActivity.start(activity, clazzId, -1L, type, fromType);
    }
}
