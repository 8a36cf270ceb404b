/*
 * Runs a screen where a signed-in parent links child accounts, using three panels that are never
 * shown together: a list of suggested matches, an account and password form, and a create-child
 * form. initData picks the starting path. If a child login JSON is stored under
 * "child_account_login", it loads that child's info and opens the create form; otherwise it asks
 * the server for suggested matches. Presenter callbacks in iUserInfoView switch panels. Each
 * successful register, bind or create reloads the children, and that reload clears the stored
 * login and moves on to MainActivity. Relationship and grade come from overlay menus, stored as
 * 1-based indexes and sent as strings.
 */
package com.up360.student.android.activity.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.activity.view.ClearEditText;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.activity.view.SelectPhotoPopupWindow;
import com.up360.student.android.activity.view.UPMenu;
import com.up360.student.android.application.MyApplication;
import com.up360.student.android.bean.ChildLoginBean;
import com.up360.student.android.bean.PictureBean;
import com.up360.student.android.bean.StringBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.SharedConstant;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.NoDoubleClickListener;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * 绑定子账号
 */
public class BindChildren extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.title)
	private TextView tvTitle;
	@ViewInject(R.id.title_note)
	private TextView tvTitleNote;

	@ViewInject(R.id.main_layout)
	private RelativeLayout mainLayout;

	// 系统推荐的匹配学生
	@ViewInject(R.id.system_match_layout)
	private View systemMatchLayout;
	@ViewInject(R.id.match_children)
	private ListView matchChildrenListView;
	/**
	 * Created only in onGetSystemMatchChildrenSuccess, just before panel 1 is shown, so it is null
	 * until matches arrive.
	 */
	private MatchChildAdapter adapter;
	@ViewInject(R.id.no_match)
	private TextView noMatchBtn;
	@ViewInject(R.id.save_match_account)
	private TextView saveMatchAccountBtn;

	// 输入子账号密码
	@ViewInject(R.id.input_account_layout)
	private View inputAccountLayout;
	@ViewInject(R.id.account)
	private ClearEditText accountEdit;
	@ViewInject(R.id.pwd)
	private ClearEditText pwdEdit;
	@ViewInject(R.id.save_account)
	private TextView saveAccountBtn;
	@ViewInject(R.id.no_child_account)
	private TextView noChildAccountBtn;

	// 无子账号，创建子账号
	@ViewInject(R.id.create_child_layout)
	private View createChildLayout;
	@ViewInject(R.id.child_name_show)
	private TextView childNameText;
	@ViewInject(R.id.child_name)
	private ClearEditText childNameEditText;

	@ViewInject(R.id.grade_layout)
	private View gradeLayout;
	@ViewInject(R.id.child_grade)
	private TextView childGradeBtn;

	@ViewInject(R.id.grade_line)
	private View gradeLine;

	@ViewInject(R.id.create_child_account)
	private TextView createChildAccountBtn;

	@ViewInject(R.id.have_child_account)
	private TextView haveChildAccountBtn;

	@ViewInject(R.id.relationship_2)
	private TextView relationship2Btn;
	@ViewInject(R.id.relationship_3)
	private TextView relationship3Btn;

	private UPMenu mRelationShipMenu;
	/**
	 * Stays 0 until a relationship is picked; the menu then sets it to 1 through 7, and it is sent
	 * as a string, so it goes as "0" if nothing was picked.
	 */
	private int mRelationShip = 0;
	private UPMenu mGradeMenu;
	/**
	 * Stays 0 until a grade is picked, then holds 1 through 6 (for example 1 for the first entry).
	 */
	private int mGrade = 0;

	private String mAvatar;

	private UserInfoPresenterImpl userInfoPresenter;
	private SelectPhotoPopupWindow selectPopupWindow;
	private String picturePath = "";
	/**
	 * Set on each camera tap to a timestamp name ending in ".jpg" under the camera folder.
	 */
	private String fileName = "";
	private HomeworkPresenterImpl homeworkPresenter;

	/**
	 * Plain click handler for the links that only switch panels: 3 is the create form and 2 is the
	 * account and password form.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_match:
			setPageVisible(3);
			UPUtility.loge("devlog", "setPageVisible 3 C");
			break;
		case R.id.have_child_account:
			setPageVisible(2);
			break;
		case R.id.no_child_account:
			setPageVisible(3);
			UPUtility.loge("devlog", "setPageVisible 3 D");
			break;
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		return false;
	}

	/**
	 * Handles the buttons that send requests or open the overlay menus; setListener wires each of
	 * these buttons here rather than to onClick.
	 */
	NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
		@Override
		protected void onNoDoubleClick(View v) {
			switch (v.getId()) {
			case R.id.save_match_account:
				// Gathers the checked rows from the adapter. A checked row with a null or empty
				// relation is given "9" before sending; for example, two checked rows where one
				// has no relation both go to the server, and that one carries "9".
				ArrayList<UserInfoBean> accounts = new ArrayList<UserInfoBean>();
				for (int i = 0; i < adapter.getCount(); i++) {
					UserInfoBean userInfoBean = (UserInfoBean) adapter.getItem(i);
					if (userInfoBean.isSelect()) {
						if (userInfoBean.getRelation() == null || userInfoBean.getRelation().equals("")) {
							userInfoBean.setRelation("9");
						}
						accounts.add(userInfoBean);
					}
				}
				// With nothing checked it shows a toast and sends no request.
				if (accounts.size() == 0) {
					ToastUtil.show(context, "请选择要绑定的孩子");
					return;
				}
				userInfoPresenter.registerBindingStudent(accounts);
				break;
			case R.id.save_account:
				// Sends the trimmed account and password with the current relationship value.
				userInfoPresenter.bindingChild(accountEdit.getText().toString().trim(), pwdEdit.getText().toString().trim(), String.valueOf(mRelationShip));
				break;
			case R.id.child_grade:
				// Opens the grade overlay and hides the soft keyboard so it doesn't cover the
				// menu.
				mGradeMenu.setVisibility(View.VISIBLE);
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				}
				break;
			case R.id.relationship_2:
			// Both relationship buttons open the same menu; a pick updates the labels of both.
			case R.id.relationship_3:
				mRelationShipMenu.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				}
				break;
			case R.id.create_child_account:
				// If a child login is stored, that account is bound with its saved credentials.
				// Otherwise a new child is created from the typed name, relationship and grade,
				// and the remaining arguments are left empty or 0.
				String childAccountLogin = mSPU.getStringValues("child_account_login");
				if (!TextUtils.isEmpty(childAccountLogin)) {
					ChildLoginBean childLoginBean = JSON.parseObject(childAccountLogin, ChildLoginBean.class);
					userInfoPresenter.bindingChild(childLoginBean.getAccount(), childLoginBean.getPassword(), String.valueOf(mRelationShip));
				}
				else {
					userInfoPresenter.createChildAccount(childNameEditText.getText().toString().trim(), String.valueOf(mRelationShip), String.valueOf(mGrade), "", "", "", "", 0, "");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("devlog create BindChildren");
		setContentView(R.layout.activity_login_bind_children);
		// Injection has to run before any code that reads the @ViewInject fields, or those fields
		// stay null.
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void onEyeshield() {

	}

	@Override
	protected void loadViewLayout() {
		addRelationShipMenu();
		addGradeMenu();
		if (MainActivity.fromRegister) {
			tvTitleNote.setVisibility(View.VISIBLE);
		} else {
			tvTitleNote.setVisibility(View.INVISIBLE);
		}
		MainActivity.fromRegister = false;
		// The question part is drawn grey through Html.fromHtml, and the trailing action word
		// keeps the default color.
		noMatchBtn.setText(Html.fromHtml("<font color=\"#666666\">不是我的孩子？</font>跳过"));
		noChildAccountBtn.setText(Html.fromHtml("<font color=\"#666666\">孩子没有向上网账号？</font>去完善"));
		haveChildAccountBtn.setText(Html.fromHtml("<font color=\"#666666\">孩子有向上网账号？</font>去绑定"));
	}

	@Override
	protected void setListener() {
		saveMatchAccountBtn.setOnClickListener(noDoubleClickListener);
		noMatchBtn.setOnClickListener(this);
		saveAccountBtn.setOnClickListener(noDoubleClickListener);
		noChildAccountBtn.setOnClickListener(this);
		createChildAccountBtn.setOnClickListener(noDoubleClickListener);
		haveChildAccountBtn.setOnClickListener(this);
		childGradeBtn.setOnClickListener(noDoubleClickListener);
		relationship2Btn.setOnClickListener(noDoubleClickListener);
		relationship3Btn.setOnClickListener(noDoubleClickListener);

		// Photo picker popup: item 0 starts the camera and item 1 opens the gallery through
		// Utils.getSystemPhotos.
		selectPopupWindow = new SelectPhotoPopupWindow(context);
		selectPopupWindow.setItem("拍照", "相册");
		selectPopupWindow.getItem(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fileName = Utils.format.format(new Date()) + ".jpg";
				// Creates the camera folder if it is missing, so the camera app can write the
				// output file.
				File tempPathFile = new File(SystemConstants.APP_SDCARD_PATH + "camera/");
				if (!tempPathFile.exists()) {
					tempPathFile.mkdirs();
				}
				File mPhotoFile = new File(SystemConstants.APP_SDCARD_PATH + "camera/", fileName);
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri fileUri = Uri.fromFile(mPhotoFile);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						fileUri = FileProvider.getUriForFile(context,
								"com.up360.student.android.activity.fileprovider", mPhotoFile);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
					// Request code 256 identifies the camera capture.
					startActivityForResult(intent, 256);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(context, "当前设备不支持拍照哦！");
				}
				selectPopupWindow.dismiss();
			}
		});
		selectPopupWindow.getItem(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.getSystemPhotos(context);
				selectPopupWindow.dismiss();
			}
		});
	}

	/**
	 * Each row is a single CheckBox. Selection is kept on the UserInfoBean itself, which is why
	 * the save handler can read it through adapter.getItem.
	 */
	class MatchChildAdapter extends AdapterBase<UserInfoBean> {
		public MatchChildAdapter(Context context) {
			super(context);
		}

		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_listview_activity_login_bindchildren, null);
				holder = new ViewHolder();
				holder.selectChild = (CheckBox) convertView.findViewById(R.id.select_child);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final UserInfoBean child = (UserInfoBean) getItem(position);
			// The label is the real name followed by the first class's school and class name in
			// grey. When there are no classes, the account is shown in its place.
			if (child.getClasses() != null && child.getClasses().size() > 0) {
				holder.selectChild.setText(Html.fromHtml(child.getRealName() + "<font color=\"#787878\"> （" + child.getClasses().get(0).getSchoolName() + child.getClasses().get(0).getClassName() + "）</font>"));
			} else {
				holder.selectChild.setText(Html.fromHtml(child.getRealName() + "<font color=\"#787878\"> （" + child.getAccount() + "）"));
			}
			// The checked state is restored from the bean on every bind, because recycled views
			// keep the last row's state. The listener is attached again each time so it writes
			// back to the bean at this position.
			holder.selectChild.setChecked(child.isSelect());
			holder.selectChild.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					child.setSelect(((CheckBox) v).isChecked());
				}
			});
			return convertView;
		}

		class ViewHolder {
			public CheckBox selectChild;
		}
	}

	@Override
	protected void initData() {
		// The presenters report back through the two anonymous views below. All panels stay hidden
		// until the first server reply picks one.
		userInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
		homeworkPresenter = new HomeworkPresenterImpl(context, iHomeworkView);
		setPageVisible(0);
		String childAccountLogin = mSPU.getStringValues("child_account_login");

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mAvatar = extras.getString("avatar");
		}
		// A stored child login skips matching. The "have account" link is hidden, and the name is
		// shown as fixed text instead of an editable field.
		if (!TextUtils.isEmpty(childAccountLogin)) {
			ChildLoginBean childLoginBean = JSON.parseObject(childAccountLogin, ChildLoginBean.class);
			userInfoPresenter.getChildInfo(childLoginBean.getUserId());
			haveChildAccountBtn.setVisibility(View.GONE);
			childNameText.setVisibility(View.VISIBLE);
			childNameEditText.setVisibility(View.GONE);
		} else {
			userInfoPresenter.getSystemMatchChildren();
		}
	}

	private IUserInfoView iUserInfoView = new IUserInfoView() {

		@Override
		public void onSuccessUpPic(StringBean stringBean) {
			if (stringBean != null) {
				mSPU.putStringValues("avatar", stringBean.getAvatar());
				mSPU.putBooleanValues(SharedConstant.SHARED_IS_UPDATE_HEAD_IMG, true);
				userInfoPresenter.getUserInfo(context, true);
			}
		}

		@Override
		public void onMatchUser(UserInfoBean userInfoBean) {
			// A lookup suggested a similar account, which is shown in the prompt dialog.
			showPromptDialog(userInfoBean.getLikeAccount());
		}

		@Override
		public void onAvatarSave() {

		}

		@Override
		public void onAddChild(UserInfoBean userInfoBean) {
			// After a child is created, the children list is reloaded; the success of that reload
			// ends this screen.
			userInfoPresenter.getChildren(true);
		}

		@Override
		public void setBindingChild(UserInfoBean userInfoBean) {
			userInfoPresenter.getChildren(true);
		}

		@Override
		public void onGetSystemMatchChildrenSuccess(ArrayList<UserInfoBean> children) {
			// Takes at most the first 4 suggestions and clears their selection so none start
			// checked. For example, 6 results show the first 4. A null or empty result goes
			// straight to the create form.
			if (children != null && children.size() > 0) {
				ArrayList<UserInfoBean> matchChildren = new ArrayList<UserInfoBean>();
				int num = children.size();
				if (children.size() > 4) {
					num = 4;
				}
				for (int i = 0; i < num; i++) {
					children.get(i).setSelect(false);
					matchChildren.add(children.get(i));
				}
				adapter = new MatchChildAdapter(context);
				adapter.clearTo(matchChildren);
				matchChildrenListView.setAdapter(adapter);
				setPageVisible(1);
			} else {
				setPageVisible(3);
				UPUtility.loge("devlog", "setPageVisible 3 B");
			}
		}

		@Override
		public void setRegisterBindingStudentView(boolean isRegisterSuccess) {
			// Only a successful registration reloads the children; a failure leaves the current
			// panel as it is.
			if (isRegisterSuccess) {
				userInfoPresenter.getChildren(true);
			}
		}

		@Override
		public void onGetChildrenSuccess(ArrayList<UserInfoBean> children) {
			// Clears the stored child login so it isn't reused on a later visit, then moves to
			// MainActivity.
			mSPU.putStringValues("child_account_login", "");
			activityIntentUtils.turnToNextActivity(MainActivity.class);
		}

		@Override
		public void onGetChildInfoSuccess(UserInfoBean userInfoBean) {
			// A child who already has a class doesn't need a grade, so the grade row and its
			// divider are hidden. The name is filled into both the text and the edit field, since
			// either may be visible.
			if (userInfoBean.getClasses() != null && userInfoBean.getClasses().size() > 0) {
				gradeLayout.setVisibility(View.GONE);
				gradeLine.setVisibility(View.GONE);
			}
			childNameEditText.setText(userInfoBean.getRealName());
			childNameText.setText(userInfoBean.getRealName());
			setPageVisible(3);
			UPUtility.loge("devlog", "setPageVisible 3 A");
		}

	};

	private IHomeworkView iHomeworkView = new IHomeworkView() {
		@Override
		public void onUploadImage(PictureBean pictureBean) {
			// Stores the full URL locally but sends the relative URL to updateAvatar.
			mSPU.putStringValues("avatar", pictureBean.getFullUrl());
			mSPU.putBooleanValues(SharedConstant.SHARED_IS_UPDATE_HEAD_IMG, true);
			userInfoPresenter.updateAvatar(0, pictureBean.getUrl());
		}
	};

	/**
	 * 0 hides every panel; 1, 2 and 3 show the match list, the account form and the create form
	 * and set the title. Any other value changes nothing.
	 */
	private void setPageVisible(int page) {
		switch (page) {
		case 0:
			systemMatchLayout.setVisibility(View.GONE);
			inputAccountLayout.setVisibility(View.GONE);
			createChildLayout.setVisibility(View.GONE);
			break;
		case 1:
			systemMatchLayout.setVisibility(View.VISIBLE);
			inputAccountLayout.setVisibility(View.GONE);
			createChildLayout.setVisibility(View.GONE);
			tvTitle.setText("请选择孩子账号");
			break;
		case 2:
			systemMatchLayout.setVisibility(View.GONE);
			inputAccountLayout.setVisibility(View.VISIBLE);
			createChildLayout.setVisibility(View.GONE);
			tvTitle.setText("请绑定孩子账号");
			break;
		case 3:
			systemMatchLayout.setVisibility(View.GONE);
			inputAccountLayout.setVisibility(View.GONE);
			createChildLayout.setVisibility(View.VISIBLE);
			tvTitle.setText("请完善孩子资料");
			break;
		}
	}

	/**
	 * Seven relationship options. The clicked 0-based id is stored plus one, so picking the third
	 * option (id 2) later sends "3".
	 */
	private void addRelationShipMenu() {
		mRelationShipMenu = new UPMenu(context, null);
		mRelationShipMenu.setVisibility(View.GONE);
		mRelationShipMenu.setItemParams(0xff7a7a7a, 18, 0xff7a7a7a,18);
		ArrayList<String> relationShips = new ArrayList<String>();
		relationShips.add("爸爸");
		relationShips.add("妈妈");
		relationShips.add("爷爷");
		relationShips.add("奶奶");
		relationShips.add("外公");
		relationShips.add("外婆");
		relationShips.add("其他");
		mRelationShipMenu.setMenuData(relationShips);
		mRelationShipMenu.setListener(new UPMenu.MenuItemClickListener() {
			@Override
			public void onMenuItemClick(int id) {
				mRelationShip = id + 1;
				relationship2Btn.setText(mRelationShipMenu.getMenuData().get(id));
				relationship3Btn.setText(mRelationShipMenu.getMenuData().get(id));
				mRelationShipMenu.setVisibility(View.GONE);
			}
		});
		// The menu is added as a full-size overlay on mainLayout and stays hidden until a
		// relationship button opens it.
		mainLayout.addView(mRelationShipMenu, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Six grade options, mapped the same way: the first entry (id 0) gives mGrade 1.
	 */
	private void addGradeMenu() {
		mGradeMenu = new UPMenu(context, null);
		mGradeMenu.setVisibility(View.GONE);
		mGradeMenu.setItemParams(0xff7a7a7a, 18, 0xff7a7a7a,18);
		ArrayList<String> grades = new ArrayList<String>();
		grades.add("一年级");
		grades.add("二年级");
		grades.add("三年级");
		grades.add("四年级");
		grades.add("五年级");
		grades.add("六年级");
		mGradeMenu.setMenuData(grades);
		mGradeMenu.setListener(new UPMenu.MenuItemClickListener() {
			@Override
			public void onMenuItemClick(int id) {
				mGrade = id + 1;
				childGradeBtn.setText(mGradeMenu.getMenuData().get(id));
				mGradeMenu.setVisibility(View.GONE);
			}
		});
		mainLayout.addView(mGradeMenu, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * If any children are cached, this screen simply closes. Otherwise the user is logged out, a
	 * broadcast asks the other activities to close, and the login screen opens.
	 */
	private void back() {
		if (UPUtility.getChildrenInfo(context).size() > 0) {
			finish();
		} else {
			MyApplication.getInstance().logout();
			Utils.sendBoradcast(context, "com.up360.student.android.broadcast.exitfinishactivity");
			activityIntentUtils.turnToNextActivity(Login.class);
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void backBtnOnclick(View v) {
		back();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only passes the result to the base class; no request code is handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the suggested account in red. Tapping the button copies it into the account field and
	 * clears the password for a fresh try.
	 */
	private void showPromptDialog(final String account) {
		PromptDialog.Builder builder = new PromptDialog.Builder(context);
		View view = inflater.inflate(
				R.layout.dialog_prompt_like_account, null);
		((TextView)view.findViewById(R.id.title)).setText("账号不存在，你的账号可能是");
		((TextView)view.findViewById(R.id.message)).setText(Html.fromHtml("<font color=\"#ff0000\">" + account + "</font>"));
		builder.setContentView(view);
		builder.setNeutralButton("知道了",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
										int which) {
						accountEdit.setText(account);
						pwdEdit.setText("");
						dialog.dismiss();
					}
				}, 1);
		PromptDialog promptDialog = builder.create();
		// The dialog is not shown for a finishing or destroyed activity, since showing a window
		// there fails. isDestroyed exists only from API 17, so the check runs only above
		// JELLY_BEAN (16).
		if (context.isFinishing()) {
			return;
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			if (context.isDestroyed()) {
				return;
			}
		}
		promptDialog.show();
	}
}
