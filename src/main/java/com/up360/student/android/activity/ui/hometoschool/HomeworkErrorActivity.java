/*
 * Shows a fixed explanation screen for a homework notice that cannot be opened, choosing the
 * picture, title and message from Intent extras. The checks run in priority order: first a child
 * no longer bound, then a child who changed class, then a rescheduled start time.
 */
package com.up360.student.android.activity.ui.hometoschool;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;

/**
 *@ClassName: HomeworkErrorActivity
 *@Description: 通知错误图标
 */
public class HomeworkErrorActivity extends BaseActivity {

	@ViewInject(R.id.homework_error_img)
	private ImageView mErrorImg;
	@ViewInject(R.id.homework_error_text)
	private TextView mErrorText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hometoschool_homework_error);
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
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Both flags default to true, so a missing key never selects its error branch.
			boolean isMyChild = bundle.getBoolean("isMyChild", true);
			boolean isInClass = bundle.getBoolean("isInClass", true);
			String startTime = bundle.getString("startTime");
			if (!isMyChild) {
				setTitleText("消息详情");
				mErrorImg.setImageResource(R.drawable.child_remove_relation);
				mErrorText.setText("已解除绑定，不能查看他的练习");
			} else if (!isInClass) {
				String realName = bundle.getString("realName");
				// Without a name, only the generic title is set, and the layout's default image
				// and text stay.
				if (!TextUtils.isEmpty(realName)) {
					setTitleText(realName + "的练习");
					mErrorText.setText(realName + "同学已换班，\n老师撤销了该练习");
				} else {
					setTitleText("消息详情");
				}
			} else if (!TextUtils.isEmpty(startTime)){
				// The start time is placed inside HTML so the delay line renders smaller and in
				// orange beneath the main sentence.
				mErrorText.setText(Html.fromHtml("老师修改了练习时间<br /><small><font color=\"#ff9500\">延至"+startTime+"开始</small></font>"));
				setTitleText("练习详情");
			}
		} else {
			setTitleText("消息详情");
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
