/*
 * Holds a static reference to the Application and restores SystemConstants.USER_ID from
 * SharedPreferences at each process start when the saved login flag is set. logout sends an exit
 * request and then clears that saved state.
 */
package com.up360.student.android.application;

import android.app.Application;
import android.text.TextUtils;

import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.utils.SharedPreferencesUtils;

/**
 * 应用入口：保存全局实例，恢复已登录用户的id，提供退出登录
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs.
        instance = this;
        // 进程重启后，已登录用户的id从本地恢复，供各处读取SystemConstants.USER_ID
        SharedPreferencesUtils spu = new SharedPreferencesUtils(this);
        String userId = spu.getStringValues("userId");
        if (spu.getBooleanValues("isLogin", false) && !TextUtils.isEmpty(userId)) {
            try {
                // A stored id that is not a number is only logged, and USER_ID keeps its previous
                // value.
                SystemConstants.USER_ID = Long.parseLong(userId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出登录：通知服务器注销推送，清除本地登录状态和当前用户的缓存
     */
    public void logout() {
        SharedPreferencesUtils spu = new SharedPreferencesUtils(this);
        // 请求在清除本地状态之前组装，带的是当前用户的信息
        new RequestMode(this, new ResponseMode() {
        }).requestExit();
        // The login flag and cached user entries are cleared, and USER_ID is zeroed last.
        spu.putBooleanValues("isLogin", false);
        spu.putStringValues("userId", "");
        spu.putStringValues("userInfo", "");
        spu.putStringValues("my_children_info", "");
        spu.putStringValues("child_account_login", "");
        SystemConstants.USER_ID = 0;
    }
}
