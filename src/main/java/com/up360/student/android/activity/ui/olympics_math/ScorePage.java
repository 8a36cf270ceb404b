/*
 * Shows a student's score for one Olympiad lesson. initData reads lessonId and studentUserId, then
 * asks the presenter for the score detail. The callback fills a coloured right/wrong summary, the
 * time used, and a per-question list. Tapping a question opens VideoPage for a result, and that
 * result sets RESULT_CODE. The back paths return the score detail with RESULT_CODE, while the
 * bottom button returns it with code 2.
 */
package com.up360.student.android.activity.ui.olympics_math;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.bean.MathOlympiadQuestionBean;
import com.up360.student.android.bean.MathOlympiadScoreBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DateShowUtils;
import com.up360.student.android.utils.ToastUtil;

public class ScorePage extends BaseActivity implements OnClickListener {

	private final int REQUEST_VIDEO = 1;
	/**
	 * Starts at 0 and becomes 3 or 4 after a video page returns; back() sends it to the caller.
	 */
	private int RESULT_CODE = 0;
	private long mStudentUserId = 0;
	private long mLessonId = 0;
	private MathOlympiadScoreBean mScoreDetail;

	@ViewInject(R.id.score)
	private TextView mScoreText;
	@ViewInject(R.id.time)
	private TextView mTimeText;
	@ViewInject(R.id.list)
	private ListView mListView;
	@ViewInject(R.id.bottom_layout)
	private View mBottomLayout;

	private HomeworkPresenterImpl mHomeworkPresenter;
	private Adapter mAdapter;

	/**
	 * Called by the presenter after getMathOlympiadLessonScore. It relies on mAdapter, which
	 * initData creates before making that request.
	 */
	private IHomeworkView aHomeworkView = new IHomeworkView() {
		@Override
		public void onGetMathOlympiadScoreDetail(MathOlympiadScoreBean mathOlympiadScore) {
			mScoreDetail = mathOlympiadScore;
			// With 10 questions and 3 errors this builds "正确 7 题    错误 3 题", with the correct
			// count first and the error count second.
			String str = "正确 " + (mathOlympiadScore.getQuestionCnt() - mathOlympiadScore.getErrorCnt()) + " 题    " +
					"错误 " + mathOlympiadScore.getErrorCnt() + " 题";
			SpannableString ss = new SpannableString(str);
			// Index 3 is just past "正确 ", and the end is the start of the 9-character separator "
			// 题    错误 ". In the example these two spans cover "7" at [3,4), large and green.
			ss.setSpan(new AbsoluteSizeSpan(20, true), 3, str.indexOf(" 题    错误 "), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(0xFF47cf5b), 3, str.indexOf(" 题    错误 "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Separator index + 9 is the first digit of the error count, and length - 2 drops the
			// trailing " 题". In the example this is [13,14), "3", large and red.
			ss.setSpan(new AbsoluteSizeSpan(20, true), str.indexOf(" 题    错误 ") + 9, str.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fc6156")), str.indexOf(" 题    错误 ") + 9, str.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			mScoreText.setText(ss);
			mTimeText.setText("用时：" + DateShowUtils.milliSecondToShow(mathOlympiadScore.getUsedTime()));

			// Hands the fetched question list to the adapter, replacing whatever rows it held.
			mAdapter.clearTo(mathOlympiadScore.getQuestions());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ui_olympics_math_scorepage);
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void loadViewLayout() {
		setTitleText("真题演练");
	}

	@Override
	protected void setListener() {
		mBottomLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Bundle.getLong returns 0 for an absent key, so a missing id is seen as zero by the check
		// below.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mLessonId = bundle.getLong("lessonId");
			mStudentUserId = bundle.getLong("studentUserId");
		}

		if (mLessonId == 0 || mStudentUserId == 0) {
			ToastUtil.show(context, "lessonId is zero or studentId is zero");
			finish();
		}
		mAdapter = new Adapter(context);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MathOlympiadQuestionBean questionBean = (MathOlympiadQuestionBean) parent.getAdapter().getItem(position);
				// The video id is passed as a string. REQUEST_VIDEO lets onActivityResult
				// recognise this page's result.
				VideoPage.start(ScorePage.this, mStudentUserId, String.valueOf(questionBean.getVideoId()), questionBean.getType(), REQUEST_VIDEO);
			}
		});

		mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
		mHomeworkPresenter.getMathOlympiadLessonScore(mStudentUserId, mLessonId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bottom_layout:
				Intent intent = new Intent();
				// mScoreDetail stays null until the score callback has run.
				intent.putExtra("score_detail", mScoreDetail);
				// Code 2 marks an exit through the bottom button, as opposed to back(), which
				// returns RESULT_CODE.
				setResult(2, intent);
				finish();
				break;
		}
	}

	class Adapter extends AdapterBase<MathOlympiadQuestionBean> {

		public Adapter(Context context) {
			super(context);
		}

		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_ui_olympics_math_scorepage_item, null);
				viewHolder.questionId = (TextView) convertView.findViewById(R.id.question_id);
				viewHolder.score = (TextView) convertView.findViewById(R.id.score);
				viewHolder.line_1 = (ImageView) convertView.findViewById(R.id.line_1);
				viewHolder.line_2 = (ImageView) convertView.findViewById(R.id.line_2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MathOlympiadQuestionBean data = (MathOlympiadQuestionBean) getItem(position);

			// Rows are 0-based and labels are 1-based, so position 0 shows "第1题".
			viewHolder.questionId.setText("第" + (position + 1) + "题");
			viewHolder.score.setText(data.isRight() ? "正确" : "错误");

			if (data.isRight()) {
				viewHolder.questionId.setTextColor(0xFF47cf5b);
				viewHolder.questionId.setBackgroundResource(R.drawable.round_corner_green_stroke_radius2);
				viewHolder.score.setTextColor(0xFF47cf5b);
			} else {
				viewHolder.questionId.setTextColor(0xFFfc6156);
				viewHolder.questionId.setBackgroundResource(R.drawable.round_corner_red_stroke_radius2);
				viewHolder.score.setTextColor(0xFFfc6156);
			}
			// Only the last row shows line_1; every other row shows line_2 instead.
			if (position + 1 != getCount()) {
				viewHolder.line_1.setVisibility(View.GONE);
				viewHolder.line_2.setVisibility(View.VISIBLE);
			} else {
				viewHolder.line_1.setVisibility(View.VISIBLE);
				viewHolder.line_2.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			private TextView questionId;
			private TextView score;
			private ImageView line_1;
			private ImageView line_2;
		}
	}

	/**
	 * Shared by the title back button and the system back key, so both return the same result.
	 */
	private void back() {
		Intent intent = new Intent();
		intent.putExtra("score_detail", mScoreDetail);
		setResult(RESULT_CODE, intent);
		finish();
	}

	@Override
	public void backBtnOnclick(View v) {
		back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_VIDEO:
				// RESULT_OK maps to 3 and result code 2 maps to 4; any other code leaves the
				// previous value.
				if (resultCode == Activity.RESULT_OK) {
					RESULT_CODE = 3;
				} else if (resultCode == 2) {
					RESULT_CODE = 4;
				}
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// No messages are handled here.
		return false;
	}
}
