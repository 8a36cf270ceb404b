/*
 * One screen in two modes, chosen by the openid extra. Without openid it registers a parent
 * account from phone, SMS code and password. With openid it binds a phone number to a third-party
 * login, sending the login type, which creates a new parent account. Asking for a code opens
 * ValidatePopupWindow with the phone number, and its success callback starts a 60-second countdown
 * on the button. Both success paths end in onRegisterSuccess, which broadcasts to close earlier
 * pages and opens child binding.
 */
package com.up360.student.android.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.ILoginView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.bean.GetMessagePhoneNumBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.LoginPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.CountDownUtils;
import com.up360.student.android.utils.ToastUtil;

/**
 * 孩子账号登录后注册家长账号：手机号 + 短信验证码（先填图形验证码）+ 密码，
 * 注册成功后去绑定孩子。第三方登录未绑定时（带openid和登录类型）在这里绑定手机号，新建家长账号
 */
public class RegisterParentAccount extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.main_layout)
	private View mainLayout;
	@ViewInject(R.id.register_phone)
	private EditText phoneEdit;
	@ViewInject(R.id.register_get_code)
	private TextView getCodeBtn;
	@ViewInject(R.id.register_code)
	private EditText codeEdit;
	@ViewInject(R.id.register_password)
	private EditText pwdEdit;
	@ViewInject(R.id.register_submit)
	private Button submitBtn;

	private ValidatePopupWindow validatePopupWindow;
	private CountDownUtils<TextView> countDown;
	private UserInfoPresenterImpl userInfoPresenter;
	/**
	 * Non-empty only in binding mode; it decides both the title and which presenter call the
	 * submit button makes.
	 */
	private String mOpenId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register_parent_account);
		init();
	}

	@Override
	protected void onEyeshield() {

	}

	@Override
	protected void loadViewLayout() {
		mOpenId = getIntent().getStringExtra("openid");
		setTitleText(TextUtils.isEmpty(mOpenId) ? "注册家长账号" : "绑定手机号");
	}

	@Override
	protected void setListener() {
		getCodeBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		// Created here, before any click can open it, because onClick uses it without a null
		// check.
		validatePopupWindow = new ValidatePopupWindow(context);
		validatePopupWindow.setListener(new ValidatePopupWindow.Listener() {
			@Override
			public void onGetMsgAuthCodeSuccess(String authCode, String mCall) {
				ToastUtil.show(context, "验证码已发送");
				// Counts down 60 000 ms in 1 000 ms steps on the get-code button; the field keeps
				// the latest countdown so onDestroy can cancel it.
				countDown = new CountDownUtils<TextView>(60 * 1000, 1000, getCodeBtn, false);
				countDown.start();
			}
		});
	}

	@Override
	protected void initData() {
		userInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
	}

	@Override
	public void onClick(View v) {
		// Read once for both buttons; the trimmed phone number is checked for emptiness only when
		// requesting a code.
		String phone = phoneEdit.getText().toString().trim();
		switch (v.getId()) {
		case R.id.register_get_code:
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show(context, "请输入手机号");
				return;
			}
			validatePopupWindow.setPhoneNumber(phone);
			validatePopupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
			break;
		case R.id.register_submit:
			if (!TextUtils.isEmpty(mOpenId)) {
				// Binding mode sends the login type from the intent and the openid along with
				// phone, code and password.
				userInfoPresenter.getMessagePhoneNumber(phone, codeEdit.getText().toString().trim(), pwdEdit.getText().toString(), getIntent().getStringExtra("type"), mOpenId);
				break;
			}
			// Registration mode uses the phone number as the account as well.
			userInfoPresenter.register(phone, phone, codeEdit.getText().toString().trim(), pwdEdit.getText().toString());
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	private IUserInfoView iUserInfoView = new IUserInfoView() {

		@Override
		public void onRegisterSuccess(UserInfoBean user) {
			// 注册后第一次进入绑定孩子页显示提示
			MainActivity.fromRegister = true;
			// 关闭下面的登录、选择家长账号页（operate为finish，不清除登录状态），再去绑定孩子
			Intent intent = new Intent("com.up360.student.android.broadcast.exitfinishactivity");
			intent.putExtra("operate", "finish");
			sendBroadcast(intent);
			// Opened after the broadcast, so the pages closed by it do not include this new one.
			activityIntentUtils.turnToNextActivity(BindChildren.class);
		}

		@Override
		public void setMessagePhoneNumber(GetMessagePhoneNumBean bean) {
			// 绑定手机号时新建的家长账号已登录，同注册成功
			new LoginPresenterImpl(context, new ILoginView() {}).loginInstall(bean.getNewUser());
			onRegisterSuccess(bean.getNewUser());
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// countDown stays null until a code has been sent.
		if (countDown != null) {
			countDown.cancel();
		}
	}
}
