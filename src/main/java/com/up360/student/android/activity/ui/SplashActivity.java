/*
 * Shows the launch screen, requests base info and a launch image, then after a fixed delay moves
 * to the next screen. initData sends both requests and queues a delayed MSG_NEXT. The image
 * callback replaces the layout's image only when the server returns a non-empty id. handleMessage
 * turns MSG_NEXT into turnToNext, which reads the saved login state to pick the screen. onDestroy
 * drops the pending message.
 */
package com.up360.student.android.activity.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.login.BindChildren;
import com.up360.student.android.activity.login.Login;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;

/**
 * 启动页：取基础信息和启动图，显示启动图片刻后，
 * 已登录进入首页（孩子账号登录后注册了家长账号、尚未绑定孩子的，回到绑定孩子页），未登录进入登录页
 */
public class SplashActivity extends BaseActivity {

    private static final int MSG_NEXT = 1;
    /**
     * Delay in milliseconds before leaving the screen. The timer starts in initData, not when the
     * image arrives, so a slow image does not keep the user here.
     */
    private static final long SHOW_TIME = 2000;

    @ViewInject(R.id.start_image)
    private ImageView startImage;

    private RequestMode mRequestMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        init();
    }

    @Override
    protected void onEyeshield() {

    }

    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        mRequestMode = new RequestMode(context, responseMode);
        mRequestMode.getBaseInfo();
        mRequestMode.getStartImage(widthScreen, heightScreen);
        handler.sendEmptyMessageDelayed(MSG_NEXT, SHOW_TIME);
    }

    private ResponseMode responseMode = new ResponseMode() {
        @Override
        public void onGetStartImage(String spaceId) {
            // With an empty id the image set in the layout stays as it is.
            if (!TextUtils.isEmpty(spaceId)) {
                bitmapUtils.display(startImage, spaceId);
            }
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_NEXT) {
            turnToNext();
        }
        return false;
    }

    private void turnToNext() {
        // Counts as logged in only when isLogin is true and userId is non-empty. A stored
        // child_account_login value then sends the user to BindChildren instead of MainActivity.
        if (mSPU.getBooleanValues("isLogin", false) && !TextUtils.isEmpty(mSPU.getStringValues("userId"))) {
            if (!TextUtils.isEmpty(mSPU.getStringValues("child_account_login"))) {
                activityIntentUtils.turnToNextActivity(BindChildren.class);
            } else {
                activityIntentUtils.turnToNextActivity(MainActivity.class);
            }
        } else {
            activityIntentUtils.turnToNextActivity(Login.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 启动页中途退出时不再跳转
        handler.removeMessages(MSG_NEXT);
    }
}
