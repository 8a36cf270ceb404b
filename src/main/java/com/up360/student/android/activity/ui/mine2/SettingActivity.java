/*
 * Settings screen that links to parent info, phone binding, notification settings and logout. The
 * phone number shown is read again from the cached "userInfo" JSON on every onResume, so a number
 * changed in BindChgPhoneActivity appears on return. The same cached mobile decides whether the
 * phone row opens binding or changing. Logout is confirmed in a dialog, then clears the session,
 * broadcasts a close-all action, opens Login and finishes.
 */
package com.up360.student.android.activity.ui.mine2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.login.Login;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.application.MyApplication;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.utils.Utils;

/**
 * 设置：家长资料、绑定或更换手机号、消息与提醒、退出登录
 */
public class SettingActivity extends MineBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_setting_parent_info)
    private LinearLayout llParentInfo;

    @ViewInject(R.id.ll_setting_phone)
    private LinearLayout llPhone;

    @ViewInject(R.id.tv_setting_phone)
    private TextView tvPhone;

    @ViewInject(R.id.ll_setting_msg_notify)
    private LinearLayout llMsgNotify;

    @ViewInject(R.id.tv_setting_logout)
    private TextView tvLogout;

    /**
     * Mobile from the last initPhone call; empty means no number is bound.
     */
    private String mobile = "";

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection precedes init so the hooks can use the views; the layout comes from
        // getLayoutView.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_mine_setting;
    }

    @Override
    protected void loadViewLayout() {
        setTitle("设置");
    }

    @Override
    protected void setListener() {
        llParentInfo.setOnClickListener(this);
        llPhone.setOnClickListener(this);
        llMsgNotify.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 换绑手机号后回到这里时重新显示
        initPhone();
    }

    private void initPhone() {
        // Reset first so that a cache without a mobile shows 未绑定 rather than an earlier number.
        mobile = "";
        String userInfoStr = sharedPreferencesUtils.getStringValues("userInfo");
        if (!TextUtils.isEmpty(userInfoStr)) {
            // fastjson parses the stored JSON; a null result or an empty mobile keeps mobile
            // empty.
            UserInfoBean userInfo = JSON.parseObject(userInfoStr, UserInfoBean.class);
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getMobile())) {
                mobile = userInfo.getMobile();
            }
        }
        tvPhone.setText(TextUtils.isEmpty(mobile) ? "未绑定" : mobile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setting_parent_info:
                ParentInfoActivity.start(context);
                break;
            case R.id.ll_setting_phone:
                // 1：绑定手机号 2：更换手机号
                BindChgPhoneActivity.start(activity, TextUtils.isEmpty(mobile) ? 1 : 2, -1);
                break;
            case R.id.ll_setting_msg_notify:
                MsgNotificationActivity.start(context);
                break;
            case R.id.tv_setting_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    private void showLogoutDialog() {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setMessage("确定要退出登录吗？");
        // The button labelled 退出 performs the logout; the 取消 button only closes the dialog.
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Order: the session is cleared first, then listening pages are told to close,
                // then Login opens and this page finishes.
                MyApplication.getInstance().logout();
                // 关闭所有页面后回到登录页
                Utils.sendBoradcast(context, "com.up360.student.android.broadcast.exitfinishactivity");
                activityIntentUtils.turnToNextActivity(Login.class);
                finish();
            }
        }, 1);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, 2);
        PromptDialog dialog = builder.create();
        // A dialog shown on a finishing or destroyed activity has no valid window, so it is not
        // shown then.
        if (context.isFinishing() || context.isDestroyed()) {
            return;
        }
        dialog.show();
    }
}
