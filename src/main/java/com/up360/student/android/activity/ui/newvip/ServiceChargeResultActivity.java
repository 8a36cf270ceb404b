/*
 * Shows a payment success screen naming the student and the service that was opened, and returns
 * one of two result codes to the caller. start() packs the three strings into the intent and
 * launches the screen for a result. initData builds the note text from those strings, and each
 * button sets its result code and finishes.
 */
package com.up360.student.android.activity.ui.newvip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;

public class ServiceChargeResultActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These are custom result codes, distinct from RESULT_OK and RESULT_CANCELED, that the
	 * launching activity checks in onActivityResult to pick the next screen.
	 */
	public static final int RESULT_CODE_TO_STUDY=6;
	public static final int RESULT_CODE_BUY_HISTORY=7;

	private static final String STUDENT_NAME="student_name";
	private static final String SERVICE_NAME="service_name";
	private static final String SERVICE_TYPE="service_type";
	@ViewInject(R.id.note)
	private TextView noteText;
	@ViewInject(R.id.to_study)
	private TextView toStudyBtn;
	@ViewInject(R.id.buy_history)
	private TextView buyHistoryBtn;
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ui_vip_buyresult);
		// Injection fills the @ViewInject fields, so it must run before anything that uses
		// noteText or the two buttons.
		ViewUtils.inject(this);
		init();
    }

	/**
	 * requestCode is returned to the caller together with one of the two RESULT_CODE_ values.
	 */
	public static void start(Activity activity, String studentName, String serviceName, String serviceType, int requestCode){
		Intent intent=new Intent(activity,ServiceChargeResultActivity.class);
		intent.putExtra(STUDENT_NAME,studentName);
		intent.putExtra(SERVICE_NAME,serviceName);
		intent.putExtra(SERVICE_TYPE,serviceType);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void loadViewLayout() {
		setTitleText("支付成功");
	}

	@Override
	protected void setListener() {
		toStudyBtn.setOnClickListener(this);
		buyHistoryBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Bundle bundle=getIntent().getExtras();
		// Without extras, the note keeps its layout text. A missing single extra is concatenated
		// as "null", so names "Tom", "Math" and "Year" give "Tom成功开通“Math-Year”".
		if(bundle!=null){
			String studentName=bundle.getString(STUDENT_NAME);
			String serviceName=bundle.getString(SERVICE_NAME);
			String serviceType=bundle.getString(SERVICE_TYPE);
			noteText.setText(studentName+"成功开通“"+serviceName+"-"+serviceType+"”");
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		// Returning false leaves every message unhandled by this screen.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.to_study:
				// The result must be set before finish() so that the caller receives it.
				setResult(RESULT_CODE_TO_STUDY);
				finish();
				break;
			case R.id.buy_history:
				setResult(RESULT_CODE_BUY_HISTORY);
				finish();
				break;
		}
	}
}
