/*
 * Binds or changes the account phone number with an SMS code; the mode comes from the "type"
 * extra, with 1 for bind and 2 for change. The get-code button checks the number, records it and
 * opens the validation popup, whose success callback starts the countdown. Submit checks the
 * number again and that it still equals the one the code was requested for, then sends code and
 * phone to the presenter. After the update succeeds the user info is fetched again, and only that
 * callback sets RESULT_OK and closes the page.
 */
package com.up360.student.android.activity.ui.mine2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.login.ValidatePopupWindow;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.CountDownUtils;
import com.up360.student.android.utils.ToastUtil;

/**
 * 绑定手机号（type 1）或更换手机号（type 2）：图形验证码后发短信验证码，提交后刷新用户信息
 */
public class BindChgPhoneActivity extends MineBaseActivity implements View.OnClickListener {

    /**
     * Extra key shared by start and loadViewLayout.
     */
    private static final String TYPE = "type";

    @ViewInject(R.id.tv_bind_phone_tip)
    private TextView tvTip;

    @ViewInject(R.id.et_bind_phone_number)
    private EditText etPhone;

    @ViewInject(R.id.et_bind_phone_code)
    private EditText etCode;

    @ViewInject(R.id.tv_bind_phone_get_code)
    private TextView tvGetCode;

    @ViewInject(R.id.btn_bind_phone_submit)
    private Button btnSubmit;

    private int type;

    /**
     * Empty until get-code is tapped with a valid number, so a submit before that always fails the
     * comparison.
     */
    private String codePhone = "";

    private UserInfoPresenterImpl userInfoPresenter;

    private ValidatePopupWindow validatePopupWindow;

    private CountDownUtils<TextView> countDown;

    /**
     * @param type        1：绑定手机号 2：更换手机号
     * @param requestCode 小于0时不要求返回结果
     */
    public static void start(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, BindChgPhoneActivity.class);
        intent.putExtra(TYPE, type);
        // SettingActivity passes -1, so it uses plain startActivity and shows the new number from
        // its onResume rather than from a result.
        if (requestCode < 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from getLayoutView rather than a setContentView call here. Injection
        // precedes init because the hooks read the injected views.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_mine_bind_chg_phone;
    }

    @Override
    protected void loadViewLayout() {
        // Defaults to 1, and any value other than 2 also gets the bind title and tip.
        type = getIntent().getIntExtra(TYPE, 1);
        if (type == 2) {
            setTitle("更换手机号");
            tvTip.setText("更换后请使用新手机号登录");
        } else {
            setTitle("绑定手机号");
            tvTip.setText("绑定后可使用手机号登录");
        }
        // The presenter reports back through iUserInfoView below.
        userInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        countDown = new CountDownUtils<TextView>(60 * 1000, 1000, tvGetCode, false);
    }

    @Override
    protected void setListener() {
        tvGetCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = etPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_bind_phone_get_code:
                // The whole string must be a 1 followed by exactly ten digits.
                if (!phone.matches("1\\d{10}")) {
                    ToastUtil.show(context, "请输入正确的手机号");
                    return;
                }
                if (validatePopupWindow == null) {
                    validatePopupWindow = new ValidatePopupWindow(context);
                    validatePopupWindow.setListener(new ValidatePopupWindow.Listener() {
                        @Override
                        public void onGetMsgAuthCodeSuccess(String authCode, String mCall) {
                            ToastUtil.show(context, "验证码已发送");
                            countDown.start();
                        }
                    });
                }
                // Recorded when the popup opens, before a code is sent.
                codePhone = phone;
                validatePopupWindow.setPhoneNumber(phone);
                // Anchored on the title bar view inherited from the base class and centred in the
                // window.
                validatePopupWindow.showAtLocation(vTitleBar, Gravity.CENTER, 0, 0);
                break;
            case R.id.btn_bind_phone_submit:
                String code = etCode.getText().toString().trim();
                // Checked again because the field may have been edited after the code was
                // requested.
                if (!phone.matches("1\\d{10}")) {
                    ToastUtil.show(context, "请输入正确的手机号");
                    return;
                }
                // 验证码是发给获取时的号码的
                if (TextUtils.isEmpty(code) || !phone.equals(codePhone)) {
                    ToastUtil.show(context, "请先获取并输入验证码");
                    return;
                }
                userInfoPresenter.updatePhoneNumber(code, phone);
                break;
            default:
                break;
        }
    }

    private IUserInfoView iUserInfoView = new IUserInfoView() {
        // A successful update only starts a user-info refresh; the page stays open until that
        // refresh answers.
        @Override
        public void setUpdatePhoneNumber() {
            // 刷新缓存的用户信息，我的页面据此收起绑定手机号提示
            userInfoPresenter.getUserInfo(context, true);
        }

        @Override
        public void setUserInfo(UserInfoBean user) {
            // RESULT_OK is set only after the refreshed user info arrives. A caller that started
            // this page with a negative request code receives no result.
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates the view after the page is gone.
        countDown.cancel();
        super.onDestroy();
    }
}
