/*
 * Lets a parent join a class that already has a student with the same name, after proving the
 * phone number with an SMS code. The student and class arrive as serializable extras, and initData
 * pre-fills the phone from the cached "userInfo" JSON. Tapping get-code checks the number, stores
 * it in codePhone and opens the validation popup, whose success callback starts the countdown.
 * Submit sends class id, student id, code and phone to the presenter. Only a successful
 * onJoinClassSms sets RESULT_OK and closes the page.
 */
package com.up360.student.android.activity.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.login.ValidatePopupWindow;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.CountDownUtils;
import com.up360.student.android.utils.ToastUtil;

/**
 * 班级里已有同名学生（加入班级返回状态4）：验证家长手机号的短信验证码后再加入，成功返回 RESULT_OK
 */
public class JoinClassExistName extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_exist_name_tip)
    private TextView tvTip;

    @ViewInject(R.id.et_exist_name_phone)
    private EditText etPhone;

    @ViewInject(R.id.et_exist_name_code)
    private EditText etCode;

    @ViewInject(R.id.tv_exist_name_get_code)
    private TextView tvGetCode;

    @ViewInject(R.id.btn_exist_name_submit)
    private Button btnSubmit;

    /**
     * Both mStudent and mClass are required; initData finishes the activity if either extra is
     * missing, so the click handlers use them without null checks.
     */
    private UserInfoBean mStudent;

    private ClassBean mClass;

    /**
     * Number the code was last requested for. It starts empty, so submit is refused until get-code
     * has been tapped at least once with a valid number.
     */
    private String codePhone = "";

    private UserInfoPresenterImpl userInfoPresenter;

    private ValidatePopupWindow validatePopupWindow;

    private CountDownUtils<TextView> countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_mine_join_class_exist_name);
        // Fills the @ViewInject fields; it comes before init() because the hooks below read those
        // views.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        setTitleText("加入班级");
        // Bound to the get-code view. It is only started from the popup's success callback and is
        // cancelled in onDestroy.
        countDown = new CountDownUtils<TextView>(60 * 1000, 1000, tvGetCode, false);
    }

    @Override
    protected void setListener() {
        tvGetCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            mStudent = (UserInfoBean) data.getSerializable("student");
            mClass = (ClassBean) data.getSerializable("class");
        }
        if (mStudent == null || mClass == null) {
            finish();
            return;
        }
        tvTip.setText(mClass.getClassName() + "中已有名为" + mStudent.getRealName() + "的学生，如果是同一个孩子，请验证家长手机号后加入班级");
        // 默认填当前家长的手机号
        String userInfoStr = sharedPreferencesUtils.getStringValues("userInfo");
        // The cached JSON may be absent or lack a mobile; the phone field is then left empty for
        // the parent to type.
        if (!TextUtils.isEmpty(userInfoStr)) {
            UserInfoBean me = JSON.parseObject(userInfoStr, UserInfoBean.class);
            if (me != null && !TextUtils.isEmpty(me.getMobile())) {
                etPhone.setText(me.getMobile());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Read once for both buttons and trimmed, so stray spaces neither fail the pattern nor the
        // codePhone comparison.
        String phone = etPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_exist_name_get_code:
                // matches needs the whole string to fit: a 1 followed by exactly ten digits,
                // eleven characters in all; ten or twelve digits are rejected.
                if (!phone.matches("1\\d{10}")) {
                    ToastUtil.show(context, "请输入正确的手机号");
                    return;
                }
                // Created once on first use and then reused, so the send listener is attached only
                // once.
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
                // Stored when the popup opens, before any code is sent, so editing the phone field
                // afterwards makes submit fail the comparison.
                codePhone = phone;
                validatePopupWindow.setPhoneNumber(phone);
                validatePopupWindow.showAtLocation(tvTip, Gravity.CENTER, 0, 0);
                break;
            case R.id.btn_exist_name_submit:
                String code = etCode.getText().toString().trim();
                // The phone must still equal the number the code was requested for. For example,
                // requesting a code and then changing one digit gives the toast instead of a
                // request.
                if (TextUtils.isEmpty(code) || !phone.equals(codePhone)) {
                    ToastUtil.show(context, "请先获取并输入验证码");
                    return;
                }
                userInfoPresenter.joinClassSms(mClass.getClassId(), mStudent.getUserId(), code, phone);
                break;
            default:
                break;
        }
    }

    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void onJoinClassSms(boolean isSuccess) {
            // A failed join does nothing here, so the page stays open for another try.
            if (isSuccess) {
                ToastUtil.show(context, "添加成功");
                // The children list is requested again with true before the page returns RESULT_OK
                // to its caller and closes.
                userInfoPresenter.getChildren(true);
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelled so the countdown's ticks stop once the page is gone.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // This screen handles no messages; every message returns false.
        return false;
    }
}
