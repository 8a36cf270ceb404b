/*
 * Password login screen with a WeChat option, where the next screen depends on presenter
 * callbacks. A parent login saves the credentials, clears the child-login record and fetches the
 * children; at least one child opens the home page, otherwise the child-binding page. A child
 * login instead returns parent accounts, and this page opens a chooser or a parent-registration
 * page for result. A third-party login either behaves like a parent login or opens phone binding.
 * onActivityResult closes this page once the login flag is set.
 */
package com.up360.student.android.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.ILoginView;
import com.up360.student.android.activity.interfaces.IUmengThirdLoginView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.bean.ChildLoginBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.SPKey;
import com.up360.student.android.presenter.LoginPresenterImpl;
import com.up360.student.android.presenter.UmengThridLoginPresenter;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.service.TimerService;

import java.util.ArrayList;

/**
 * 登录页：家长账号登录后进入首页（没有孩子时先去绑定孩子）；
 * 孩子账号登录后选择孩子绑定的家长账号登录，没有家长账号时注册家长账号
 */
public class Login extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.login_account)
	private EditText accountEdit;
	@ViewInject(R.id.login_password)
	private EditText pwdEdit;
	@ViewInject(R.id.login_btn)
	private Button loginBtn;
	@ViewInject(R.id.login_wechat)
	private Button wechatBtn;

	private LoginPresenterImpl loginPresenter;
	private UserInfoPresenterImpl userInfoPresenter;
	private UmengThridLoginPresenter thirdLoginPresenter;

	/**
	 * Request code shared by the parent-account screens and the third-party bind screen;
	 * onActivityResult closes this page only for this code.
	 */
	private static final int REQUEST_CODE_CHILD_LOGIN = 1;

	/**
	 * Values of the last login attempt; the callbacks save these rather than the current field
	 * text, so they must be set before login is called.
	 */
	private String mAccount = "";
	private String mPassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	@Override
	protected void onEyeshield() {

	}

	@Override
	protected void loadViewLayout() {
		// 上次登录成功的账号密码
		accountEdit.setText(mSPU.getStringValues(SPKey.USERNAME));
		pwdEdit.setText(mSPU.getStringValues(SPKey.USERPWD));
	}

	@Override
	protected void setListener() {
		loginBtn.setOnClickListener(this);
		wechatBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		loginPresenter = new LoginPresenterImpl(context, iLoginView);
		userInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
		thirdLoginPresenter = new UmengThridLoginPresenter(context, iUmengThirdLoginView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// The account is trimmed but the password is not, so leading or trailing spaces are
			// sent as typed.
			mAccount = accountEdit.getText().toString().trim();
			mPassword = pwdEdit.getText().toString();
			inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			loginPresenter.login(mAccount, mPassword, "1");
			break;
		case R.id.login_wechat:
			thirdLoginPresenter.UmengThridLogin(SHARE_MEDIA.WEIXIN);
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	private ILoginView iLoginView = new ILoginView() {

		@Override
		public void login(UserInfoBean user) {
			// Stored only after a successful login, so the fields are prefilled with the last
			// working credentials next time.
			mSPU.putStringValues(SPKey.USERNAME, mAccount);
			mSPU.putStringValues(SPKey.USERPWD, mPassword);
			// 家长账号登录，清除之前孩子账号登录留下的记录
			mSPU.putStringValues("child_account_login", "");
			// 取到孩子列表后决定去首页还是绑定孩子
			userInfoPresenter.getChildren(true);
		}

		@Override
		public void match(UserInfoBean user) {
			// The server found no such account but a similar one, and the dialog offers it.
			showPromptDialog(user.getLikeAccount());
		}

		@Override
		public void setAllParentList(ArrayList<UserInfoBean> list) {
			// 孩子账号登录：记下孩子的账号密码，绑定孩子时使用
			String childAccountLogin = mSPU.getStringValues("child_account_login");
			// The record is updated only when one is present: the parsed bean gets the typed
			// account and password and is written back.
			if (!TextUtils.isEmpty(childAccountLogin)) {
				ChildLoginBean childLoginBean = JSON.parseObject(childAccountLogin, ChildLoginBean.class);
				childLoginBean.setAccount(mAccount);
				childLoginBean.setPassword(mPassword);
				mSPU.putStringValues("child_account_login", JSON.toJSONString(childLoginBean));
			}
			Intent intent;
			// Any parents lead to the chooser; none leads to registering a parent, which gets an
			// empty list rather than no extra.
			if (list != null && list.size() > 0) {
				intent = new Intent(context, SelectParentAccount.class);
				intent.putExtra("parents", list);
			} else {
				intent = new Intent(context, RegisterParentAccount.class);
				intent.putExtra("parents", new ArrayList<UserInfoBean>());
			}
			// Started for result so that this page can close itself once the next screen has
			// logged in.
			startActivityForResult(intent, REQUEST_CODE_CHILD_LOGIN);
		}
	};

	// 第三方登录：已绑定的账号同账号密码登录；未绑定的去绑定手机号（注册页带上openid和登录类型）；
	// 取消、失败时presenter已提示，留在登录页
	private IUmengThirdLoginView iUmengThirdLoginView = new IUmengThirdLoginView() {

		@Override
		public void onSuccess(UserInfoBean user) {
			// TimerService.reset is called only when the stored userId differs from the new user's
			// id; logging in again as the same user skips it.
			if (!mSPU.getStringValues("userId").equals(String.valueOf(user.getUserId()))) {
				TimerService.reset(mSPU);
			}
			// The user goes to loginInstall, then, as with password login, the child record is
			// cleared and the children list decides the next screen.
			loginPresenter.loginInstall(user);
			mSPU.putStringValues("child_account_login", "");
			userInfoPresenter.getChildren(true);
		}

		@Override
		public void onNeedBindThirdLogin(String type, String openId, String unionId) {
			// RegisterParentAccount reads the openid extra to switch into phone-binding mode and
			// the type extra to send with it.
			Intent intent = new Intent(context, RegisterParentAccount.class);
			intent.putExtra("type", type);
			intent.putExtra("openid", openId);
			startActivityForResult(intent, REQUEST_CODE_CHILD_LOGIN);
		}
	};

	private IUserInfoView iUserInfoView = new IUserInfoView() {

		@Override
		public void onGetChildrenSuccess(ArrayList<UserInfoBean> children) {
			// At least one child opens the home page; none opens child binding first.
			if (children != null && children.size() > 0) {
				activityIntentUtils.turnToNextActivity(MainActivity.class);
			} else {
				activityIntentUtils.turnToNextActivity(BindChildren.class);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择家长账号或注册家长账号后已登录（已去首页或绑定孩子），登录页不再保留；
		// 未登录就返回时留在登录页
		if (requestCode == REQUEST_CODE_CHILD_LOGIN && mSPU.getBooleanValues("isLogin", false)) {
			finish();
		}
	}

	/**
	 * Shows the suggested account in red; the button copies it into the account field and clears
	 * the password so the user can retype it.
	 */
	private void showPromptDialog(final String account) {
		PromptDialog.Builder builder = new PromptDialog.Builder(context);
		View view = inflater.inflate(R.layout.dialog_prompt_like_account, null);
		((TextView) view.findViewById(R.id.title)).setText("账号不存在，你的账号可能是");
		((TextView) view.findViewById(R.id.message)).setText(Html.fromHtml("<font color=\"#ff0000\">" + account + "</font>"));
		builder.setContentView(view);
		builder.setNeutralButton("知道了",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {
						accountEdit.setText(account);
						pwdEdit.setText("");
						dialog.dismiss();
					}
				}, 1);
		PromptDialog promptDialog = builder.create();
		// The dialog is built first but shown only while the activity is alive, because showing it
		// on a finishing or destroyed activity fails.
		if (context.isFinishing()) {
			return;
		}
		// isDestroyed exists only from API 17, which the version check guards.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && context.isDestroyed()) {
			return;
		}
		promptDialog.show();
	}
}
