/*
 * Screen with a single toggle for push notifications. initData shows the saved switch value, which
 * defaults to on, and only then attaches the listener, so setting the initial state sends no
 * request. Each user toggle stores the new state in mIsChecked and sends it through the presenter
 * as "1" or "0" for the stored user id. The preference is written back only when the presenter
 * calls setCommonSettingSuccess, so the stored value follows what the server accepted.
 */
package com.up360.student.android.activity.ui.mine2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.presenter.UserInfoPresenterImpl;

public class MsgNotificationActivity extends MineBaseActivity {

    private UserInfoPresenterImpl userInfoPresenter;

    @ViewInject(R.id.tb_mine_msg_notify_push_switch)
    private ToggleButton tbNotifyPush;

    public static void start(Context context){

        context.startActivity(new Intent(context,MsgNotificationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_mine_msg_notification;
    }

    @Override
    protected void loadViewLayout() {
        setTitle("消息与提醒");
        // iUserInfoView is a field initializer, so it already exists by the time this hook hands
        // it to the presenter.
        userInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
    }

    /**
     * Holds the last toggle state so that the asynchronous success callback knows which value to
     * save.
     */
    private boolean mIsChecked = true;
    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void setCommonSettingSuccess() {
            super.setCommonSettingSuccess();
            if (mIsChecked) {
                sharedPreferencesUtils.putBooleanValues("notice_push_switch_key", true);
            } else {
                sharedPreferencesUtils.putBooleanValues("notice_push_switch_key", false);
            }
        }
    };

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        boolean isNotifyPush = sharedPreferencesUtils.getBooleanValues("notice_push_switch_key", true);
        tbNotifyPush.setChecked(isNotifyPush);
        tbNotifyPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                mIsChecked = checked;
                // The stored userId must be a decimal number, or Long.parseLong throws inside the
                // listener.
                userInfoPresenter.setCommonSetting(Long.parseLong(sharedPreferencesUtils.getStringValues("userId")),
                        mIsChecked ? "1" : "0");
            }
        });
    }
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
