/*
 * Dubbing screen that takes a student id from the launching intent's extras, asks RequestMode for
 * a login token for that student, and continues setup only when the token arrives through its
 * response callback. The callback stores the returned service code and then runs config and view
 * setup with the token, in that order. The screen also closes itself when a result for request
 * code 1 comes back as OK.
 */
package com.up360.student.android.activity.ui.singsound;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lidroid.xutils.ViewUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;

/**
 * 配音
 */
public class Dubbing extends BaseActivity{

    private RequestMode mRequestMode;
    /**
     * Stays 0 when the intent carries no extras, since it is only assigned inside the extras
     * check.
     */
    private long childId;
    private String mServiceCode;
    private final int REQUEST_BUY_VIP = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_singsound_dubbing);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        // RequestMode gets aResponseMode here, so the token response is delivered to that callback
        // below.
        mRequestMode = new RequestMode(context,aResponseMode);
        /* 接收前一个界面传递过来的数据 */
        Bundle bundle = getIntent().getExtras();
        // With no extras, no token request is sent, so the callback never runs and config and view
        // setup never happen.
        if (null != bundle) {
            childId = bundle.getLong("studentUserId");
            mRequestMode.getSingSoundLoginToken(childId);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * The token response lands here; the service code is stored before initConfig and initView
     * run, so both can rely on mServiceCode being set.
     */
    private ResponseMode aResponseMode = new ResponseMode() {

        @Override
        public void onGetSingsoundLoginToken(String token, String serviceCode) {
            mServiceCode = serviceCode;
            initConfig(token);
            initView();
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The screen closes only when the returning request used REQUEST_BUY_VIP (1) and the
        // result is RESULT_OK; a cancelled result leaves it open.
        if(requestCode == REQUEST_BUY_VIP && resultCode == RESULT_OK){
            finish();
        }
    }

    private void initConfig(String token) {
    }
    private void initView(){
    }


}
