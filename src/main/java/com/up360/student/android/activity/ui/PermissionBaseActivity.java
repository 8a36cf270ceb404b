/*
 * Base activity that wraps EasyPermissions so subclasses can ask for a runtime permission group by
 * calling one of the task methods and get the outcome through an overridable granted hook that
 * takes an int state. A task checks the group first and calls its hook with 1 if the group is
 * held; otherwise it usually requests the group under a fixed request code. The system result is
 * forwarded to EasyPermissions, which re-runs the annotated task after a full grant or calls
 * onPermissionsDenied. Returning from an activity started with one of these codes re-checks the
 * group and reports 1 or 3. Storage and phone-state requests store their request time in mSPU; for
 * 48 hours after that, storage shows a notice instead of asking again, and phone state is reported
 * as held.
 */
package com.up360.student.android.activity.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.PermissionUtils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 权限申请Activity基类
 * */
public class PermissionBaseActivity extends BaseActivity implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks,
		pub.devrel.easypermissions.EasyPermissions.RationaleCallbacks {

	/**
	 * Request codes are shared by requestPermissions and startActivityForResult, and
	 * onActivityResult and checkPermsDenied map each code back to its group. The values must
	 * therefore stay distinct and within the low 16 bits that FragmentActivity accepts; 1155
	 * belongs to phone state despite its place in the list.
	 */
	private final static int REQUEST_CALENDAR_CODE = 1150;
	private final static int REQUEST_CAMERA_CODE = 1151;
	private final static int REQUEST_CONTACTS_CODE = 1152;// 联系人信息
	private final static int REQUEST_LOCATION_CODE = 1153;// 地理位置信息
	private final static int REQUEST_MICROPHONE_CODE = 1154;// 麦克风信息
	private final static int REQUEST_SENSORS_CODE = 1156;// 获取传感器数据
	private final static int REQUEST_SMS_CODE = 1157;// 发送短信
	private final static int REQUEST_STORAGE_CODE = 1158;// 存储权限
	private final static int REQUEST_PHONE_STATE_CODE = 1155;// 电话状态信息

	/**
	 * Holds the request code of a pending trip to the system settings screen, or -1 when there is
	 * none; onActivityResult resets it after re-checking the matching group.
	 */
	private int reqSettingCode = -1;

	@Override
	protected void loadViewLayout() {

	}

	// 授权被拒绝且可再次请求时回调，子类可复写
	protected void onDenyByRequest(String tips, int requestCode){

	}

	protected boolean hasSmsPermission() {
		return pub.devrel.easypermissions.EasyPermissions.hasPermissions(context, PermissionUtils.SMS);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * Runs on return from an activity started with one of the request codes, such as the
	 * app-details settings page. The group is checked again and its hook gets 1 if the group is
	 * now held or 3 if it is still missing. The codes are distinct, so at most one of these ifs
	 * matches; any other code passes through untouched.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CALENDAR_CODE) {
			grantedCalendarPermission(hasCalendarPermission() ? 1 : 3);
			reqSettingCode = -1;
		}
		if (requestCode == REQUEST_CAMERA_CODE) {
			grantedCaremaPermission(hasCameraPermission() ? 1 : 3);
			reqSettingCode = -1;
		}
		if (requestCode == REQUEST_LOCATION_CODE) {
			grantedLocationPermission(hasLocationPermissions() ? 1 : 3);
			reqSettingCode = -1;
		}
		if (requestCode == REQUEST_MICROPHONE_CODE) {
			grantedMicrophonePermission(hasMicroPhonePermission() ? 1 : 3);
			reqSettingCode = -1;
		}
		if (requestCode == REQUEST_SMS_CODE) {
			grantedSmsPermission(hasSmsPermission() ? 1 : 3);
			reqSettingCode = -1;
		}
		if (requestCode == REQUEST_STORAGE_CODE) {
			// When storage is still denied inside the 48-hour window, hasStoragePermission also
			// shows its settings toast here.
			grantedStoragePermission(hasStoragePermission() ? 1 : 3);
			reqSettingCode = -1;
		}
		if (requestCode == REQUEST_PHONE_STATE_CODE) {
			// Within 48 hours of the last recorded request, hasReadPhoneStatePermission returns
			// true even when the permission is missing, so the hook then receives 1.
			grantedPhoneStatePermission(hasReadPhoneStatePermission() ? 1 : 3);
			reqSettingCode = -1;
		}
		if (requestCode == REQUEST_CONTACTS_CODE) {
			grantedContactsPermission(hasContactsPermissions() ? 1 : 3);
			reqSettingCode = -1;
		}
		if (requestCode == REQUEST_SENSORS_CODE) {
			grantedSensorPermission(hasSensorPermission() ? 1 : 3);
			reqSettingCode = -1;
		}
	}

	/**
	 * Besides checking, shows a long toast that points to the app's permission settings when the
	 * group is missing and storageTask stored a request less than 172800 seconds (48 hours) ago; a
	 * stored value of 0 or less skips the time check.
	 */
	protected boolean hasStoragePermission() {
		boolean hasStoragePermission = EasyPermissions.hasPermissions(context, PermissionUtils.STORAGE);
		if(!hasStoragePermission){
			long FLAG = mSPU.getLongValues("PERMISSION_STORAGE_STATE");
			if (FLAG > 0) {
				// Example: a request stored 10 hours ago gives 36000000 ms, which is 36000 s after
				// the division; that is below 172800, so the toast shows. After 50 hours the
				// result is 180000 s, so it does not.
				long min = System.currentTimeMillis() - FLAG;
				if (min / 1000 < 172800) {
					ToastUtils.showLong("请在设置-应用-向上老师-权限中开启存储权限");
				}
			}
		}
		return hasStoragePermission;
	}

	/**
	 * Reports the phone group as held when it is granted, and also when phoneStateTask stored a
	 * request less than 48 hours ago, so callers in that window go on as if it were granted.
	 */
	protected boolean hasReadPhoneStatePermission() {
		boolean hasReadPhoneStatePermission = EasyPermissions.hasPermissions(context, PermissionUtils.PHONE);
		if(!hasReadPhoneStatePermission){
			long FLAG = mSPU.getLongValues("PERMISSION_PHONE_STATE");
			if (FLAG >0) {
				long min = System.currentTimeMillis() - FLAG;
				if (min / 1000 < 172800) {
					return true;
				}
			}
		}
		return hasReadPhoneStatePermission;
	}

	/**
	 * The remaining checks only query EasyPermissions and have no side effects such as toasts.
	 */
	protected boolean hasCameraPermission() {
		return EasyPermissions.hasPermissions(context, PermissionUtils.CAMERA);
	}

	protected boolean hasLocationPermissions() {
		return EasyPermissions.hasPermissions(context, PermissionUtils.LOCATION);
	}

	protected boolean hasContactsPermissions() {
		return EasyPermissions.hasPermissions(context, PermissionUtils.CONTACTS);
	}

	protected boolean hasMicroPhonePermission() {
		return EasyPermissions.hasPermissions(context, PermissionUtils.MICROPHONE);
	}

	protected boolean hasCalendarPermission() {
		return EasyPermissions.hasPermissions(context, PermissionUtils.CALENDAR);
	}

	protected boolean hasSensorPermission() {
		return EasyPermissions.hasPermissions(context, PermissionUtils.SENSORS);
	}

	/**
	 * Hands the system result to EasyPermissions, which calls onPermissionsGranted or
	 * onPermissionsDenied. When every permission requested under a code is granted, it also
	 * re-invokes the method annotated with that code.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * Left empty; success reaches subclasses when the annotated task runs again and calls its
	 * granted hook with 1.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	/**
	 * The task methods share one pattern: report 1 to the hook when the group is held, otherwise
	 * request it with a rationale string. The annotation makes the method run again after a full
	 * grant, and that second run takes the first branch.
	 */
	@AfterPermissionGranted(REQUEST_CAMERA_CODE)
	public void cameraTask() {
		if (hasCameraPermission()) {
			grantedCaremaPermission(1);
			return;
		}
		EasyPermissions.requestPermissions(this, getString(R.string.permission_tips_camera), REQUEST_CAMERA_CODE, PermissionUtils.CAMERA);
	}

	@AfterPermissionGranted(REQUEST_LOCATION_CODE)
	public void locationTask() {
		if (hasLocationPermissions()) {
			grantedLocationPermission(1);
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.permission_tips_location), REQUEST_LOCATION_CODE, PermissionUtils.LOCATION);
		}
	}
	@AfterPermissionGranted(REQUEST_CALENDAR_CODE)
	public void calendarTask() {
		if (hasCalendarPermission()) {
			grantedCalendarPermission(1);
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.permission_tips_calendar), REQUEST_CALENDAR_CODE, PermissionUtils.CALENDAR);
		}
	}

	@AfterPermissionGranted(REQUEST_MICROPHONE_CODE)
	public void microphoneTask() {
		if (hasMicroPhonePermission()) {
			grantedMicrophonePermission(1);
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.permission_tips_microphone), REQUEST_MICROPHONE_CODE, PermissionUtils.MICROPHONE);
		}
	}

	@AfterPermissionGranted(REQUEST_SMS_CODE)
	public void smsTask() {
		if (hasSmsPermission()) {
			grantedSmsPermission(1);
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.permission_tips_sms), REQUEST_SMS_CODE, PermissionUtils.SMS);
		}
	}
	/**
	 * Adds a 48-hour throttle: inside the window it shows the warning dialog and returns without
	 * requesting, and outside it the current time is stored before the request. Inside the window
	 * the toast from hasStoragePermission appears together with the dialog.
	 */
	@AfterPermissionGranted(REQUEST_STORAGE_CODE)
	public void storageTask() {
		if (hasStoragePermission()) {
			grantedStoragePermission(1);
		} else {
			long FLAG = mSPU.getLongValues("PERMISSION_STORAGE_STATE");
			if (FLAG > 0) {
				long min = System.currentTimeMillis() - FLAG;
				if (min / 1000 < 172800) {
					showPromptDialog("为了提升你的学习体验，需缓存部分图片，向上网将获取你的存储权限");
					return;
				}
			}
			// The time is stored before requesting, so the next call within 48 hours shows the
			// dialog whatever the user answered.
			mSPU.putLongValues("PERMISSION_STORAGE_STATE",System.currentTimeMillis());
			EasyPermissions.requestPermissions(this, getString(R.string.permission_tips_storage), REQUEST_STORAGE_CODE, PermissionUtils.STORAGE);
		}
	}
	@AfterPermissionGranted(REQUEST_SENSORS_CODE)
	public void sensorTask() {
		if (hasSensorPermission()) {
			grantedSensorPermission(1);
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.permission_tips_sensor), REQUEST_SENSORS_CODE, PermissionUtils.SENSORS);
		}
	}

	/**
	 * Inside the 48-hour window hasReadPhoneStatePermission already returns true, so this calls
	 * the hook with 1; otherwise it stores the time and requests the phone group.
	 */
	@AfterPermissionGranted(REQUEST_PHONE_STATE_CODE)
	public void phoneStateTask() {
		if (hasReadPhoneStatePermission()) {
			grantedPhoneStatePermission(1);
		} else {
			long FLAG = mSPU.getLongValues("PERMISSION_PHONE_STATE");
			if (FLAG > 0) {
				long min = System.currentTimeMillis() - FLAG;
				if (min/1000 < 172800 ) {
					showPromptDialog("为了保护您的账户安全，我们将获取imei mac地址进行登录唯一设备认证，需获取你的手机信息权限");
					return;
				}
			}
			mSPU.putLongValues("PERMISSION_PHONE_STATE",System.currentTimeMillis());
			EasyPermissions.requestPermissions(this, getString(R.string.permission_tips_phone), REQUEST_PHONE_STATE_CODE, PermissionUtils.PHONE);
		}
	}
	/**
	 * Same steps as the no-argument overload, but without the annotation, so EasyPermissions
	 * re-invokes the no-argument overload after a grant, not this one.
	 */
	public void phoneStateTask(boolean isSetting) {
		if (hasReadPhoneStatePermission()) {
			grantedPhoneStatePermission(1);
		} else {
			long FLAG = mSPU.getLongValues("PERMISSION_PHONE_STATE");
			if (FLAG > 0) {
				long min = System.currentTimeMillis() - FLAG;
				if (min/1000 < 172800 ) {
					showPromptDialog("为了保护您的账户安全，我们将获取imei mac地址进行登录唯一设备认证，需获取你的手机信息权限");
					return;
				}
			}
			mSPU.putLongValues("PERMISSION_PHONE_STATE",System.currentTimeMillis());
			EasyPermissions.requestPermissions(this, getString(R.string.permission_tips_phone), REQUEST_PHONE_STATE_CODE, PermissionUtils.PHONE);
		}
	}

	@AfterPermissionGranted(REQUEST_CONTACTS_CODE)
	public void contactsTask() {
		if (hasContactsPermissions()) {
			grantedContactsPermission(1);
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.permission_tips_contacts), REQUEST_CONTACTS_CODE, PermissionUtils.CONTACTS);
		}
	}

	/**
	 * Hooks for subclasses, empty by default. granted is 1 when the group is held, 3 when it is
	 * still missing after the return in onActivityResult, and 4 when checkPermsDenied is called
	 * from the settings dialog's cancel button.
	 */
	protected void grantedCalendarPermission(int granted) {

	}

	protected void grantedSensorPermission(int granted) {

	}

	protected void grantedContactsPermission(int granted) {

	}

	protected void grantedMicrophonePermission(int granted) {

	}

	protected void grantedLocationPermission(int granted) {

	}

	protected void grantedCaremaPermission(int granted) {

	}
	protected void grantedSmsPermission(int granted) {

	}
	protected void grantedPhoneStatePermission(int granted) {

	}
	protected void grantedStoragePermission(int granted) {

	}


	/**
	 * 授权失败回调
	 * */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Permanently denied groups get no callback. Otherwise subclasses receive, through
		// onDenyByRequest, the tip text that PermissionUtils derives from the request code.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			//当权限全部再次拒绝，走这里。
		} else {
			// 权限再次请求时回调onDenyByRequest
			onDenyByRequest(PermissionUtils.getPermissionTipsByReqCode(requestCode), requestCode);
		}
	}

	/**
	 * 设置授权提示框
	 * @param tips 提示语
	 * */
	private void showPromptDialog(String tips, final int reqCode) {
		switch (reqCode) {
			case REQUEST_STORAGE_CODE:
				break;
			default:
				return;
		}
		reqSettingCode = reqCode;
		PromptDialog.Builder builder = new PromptDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null);
		builder.setContentView(view);
		final TextView tv = ((TextView)view.findViewById(R.id.tv_permission_message));
		final Button cancel = ((Button)view.findViewById(R.id.btn_permission_cancel));
		Button setting = ((Button)view.findViewById(R.id.btn_permission_setting));
		tv.append(tips);
		final PromptDialog dialog = builder.create();
		if(context.isFinishing()){
			return;
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && context.isDestroyed()){
			return;
		}
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens this app's details page in system settings. It is started with the request
				// code so that onActivityResult re-checks that group on return.
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri pUri = Uri.fromParts("package", context.getPackageName(), null);
				intent.setData(pUri);
				startActivityForResult(intent, reqCode);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				checkPermsDenied(reqCode,4);

			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
					// 屏蔽返回键
					return true;
				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Shows a notice dialog with tips in its title view. Its only button just dismisses it, and
	 * the first back-key press is swallowed, so the user has to tap the button.
	 */
	private void showPromptDialog(String tips) {

		PromptDialog.Builder builder = new PromptDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_warn, null);
		builder.setContentView(view);
		final TextView tv = ((TextView) view.findViewById(R.id.tv_permission_message));
		final TextView tTitle = ((TextView) view.findViewById(R.id.tv_permission_title));
		Button setting = ((Button) view.findViewById(R.id.btn_permission_setting));
		tTitle.setText(tips);
		final PromptDialog dialog = builder.create();
		// Skips showing on a finishing or destroyed activity, where adding a dialog window fails.
		// isDestroyed exists only above JELLY_BEAN, which is why the version guard comes first.
		if(context.isFinishing()){
			return;
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && context.isDestroyed()){
			return;
		}
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
					// 屏蔽返回键
					return true;
				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Routes a state value to the hook that matches the request code; a code outside the list does
	 * nothing.
	 */
	private void checkPermsDenied(int reqCode, int permissionState) {
		switch (reqCode) {
			case REQUEST_CAMERA_CODE:
				grantedCaremaPermission(permissionState);
				break;
			case REQUEST_LOCATION_CODE:
				grantedLocationPermission(permissionState);
				break;
			case REQUEST_MICROPHONE_CODE:
				grantedMicrophonePermission(permissionState);
				break;
			case REQUEST_SMS_CODE:
				grantedSmsPermission(permissionState);
				break;
			case REQUEST_STORAGE_CODE:
				grantedStoragePermission(permissionState);
				break;
			case REQUEST_CONTACTS_CODE:
				grantedContactsPermission(permissionState);
				break;
			case REQUEST_PHONE_STATE_CODE:
				grantedPhoneStatePermission(permissionState);
				break;
			case REQUEST_CALENDAR_CODE:
				grantedCalendarPermission(permissionState);
				break;

            case REQUEST_SENSORS_CODE:
                grantedSensorPermission(permissionState);
                break;
		}
	}

	/**
	 * Both rationale callbacks only log the request code.
	 */
	@Override
	public void onRationaleAccepted(int requestCode) {
		LogUtil.e("devtag", "in accepted in " + requestCode);
	}

	@Override
	public void onRationaleDenied(int requestCode) {
		LogUtil.e("devtag", "in onRationaleDenied in " + requestCode);
	}
}
