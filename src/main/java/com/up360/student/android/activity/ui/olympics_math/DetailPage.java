/*
 * Shows one lesson's details for a student: names, video and analysis counts, learner count, a VIP
 * or free badge, a video list and either a score line or a start-practice button. The lesson id
 * and student id come from the launching intent and drive a presenter request, whose IHomeworkView
 * callback fills every view and keeps the lesson bean for later clicks. From here the student
 * opens videos, the practice web page, the score page or the VIP purchase screen, each started for
 * a result. onActivityResult reacts to those results by reloading the lesson, showing a score,
 * reopening a screen or closing, and RESULT_CODE collects what this activity reports back when
 * back() finishes it.
 */
package com.up360.student.android.activity.ui.olympics_math;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.homework.Homework;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.MathOlympiadLessonBean;
import com.up360.student.android.bean.MathOlympiadScoreBean;
import com.up360.student.android.bean.MathOlympiadVideoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;

public class DetailPage extends BaseActivity implements View.OnClickListener {
	/**
	 * Starts at 0, the platform's cancelled result; it becomes RESULT_OK once lesson progress may
	 * have changed, or 2 when a child screen asks for this page to close, and back() returns it.
	 */
	private int RESULT_CODE = 0;
	
	/**
	 * Request codes that onActivityResult uses to tell which child screen has returned.
	 */
	private final int REQUEST_BUY_VIP = 1;
	private final int REQUEST_DO = 2;
	private final int REQUEST_SCORE = 3;
	private final int REQUEST_VIDEO = 4;
	private IHomeworkView aHomeworkView;
	private HomeworkPresenterImpl mHomeworkPresenter;
	
	@ViewInject(R.id.unit_name)
	private TextView mUnitNameText;
	@ViewInject(R.id.lesson_name)
	private TextView mLessonNameText;
	@ViewInject(R.id.video_type1)
	private TextView mVideoType1Text;
	@ViewInject(R.id.video_type2)
	private TextView mVideoType2Text;
	@ViewInject(R.id.learned_person_cnt)
	private TextView mLearnedPersonCntText;
	@ViewInject(R.id.free)
	private ImageView mFreeImage;
	@ViewInject(R.id.vip)
	private TextView mVipImage;
	@ViewInject(R.id.score)
	private TextView mScoreText;
	
	@ViewInject(R.id.finished_layout)
	private View mFinishLayout;
	@ViewInject(R.id.unfinished)
	private TextView mUnfinishedBtn;
	@ViewInject(R.id.finished)
	private View mFinishedBtn;
	
	@ViewInject(R.id.list)
	private ListView mListView;
	private Adapter mAdapter;
	private MathOlympiadLessonBean mLesson;
	
	private long mStudentUserId = 0;
	private long mLessonId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ui_olympics_math_detailpage);
		// The annotated view fields stay null until xUtils binds them from the layout, so
		// injection has to run after setContentView and before init().
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void loadViewLayout() {
		setTitleText("数学思维课");
	}

	@Override
	protected void setListener() {
		// Each list row holds a video bean, so a tap opens that video.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MathOlympiadVideoBean video = (MathOlympiadVideoBean) parent.getItemAtPosition(position);
				watchVideo(video);
			}
		});
		mVipImage.setOnClickListener(this);
		mUnfinishedBtn.setOnClickListener(this);
		mFinishedBtn.setOnClickListener(this);
		mScoreText.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mAdapter = new Adapter(context);
		mListView.setAdapter(mAdapter);
		
		aHomeworkView = new IHomeworkView() {

			@Override
			public void onGetMathOlympiadLessonDetail(MathOlympiadLessonBean lesson) {
				// The lesson is kept so that the VIP badge click can later read its flags and
				// service code.
				mLesson = lesson;
				mUnitNameText.setText(lesson.getUnitName());
				mLessonNameText.setText(lesson.getLessonName());
				mVideoType1Text.setText("视频 " + lesson.getContentVideoCnt());
				mVideoType2Text.setText("解析 " + lesson.getQuestionVideoCnt());
				mLearnedPersonCntText.setText(lesson.getLearnedPersonCnt() + "人已学");
				mAdapter.clearTo(lesson.getVideos());
				
				// VIP课程
				if("1".equals(lesson.getIsVip())){
					mVipImage.setVisibility(View.GONE);
					mFreeImage.setVisibility(View.GONE);
				}else if (lesson.isFree()) {
					mVipImage.setVisibility(View.GONE);
					mFreeImage.setVisibility(View.VISIBLE);
				} else {
					mVipImage.setVisibility(View.VISIBLE);
					mFreeImage.setVisibility(View.GONE);
				}
				
				if (lesson.isFinished()) {
					mFinishLayout.setVisibility(View.VISIBLE);
					mUnfinishedBtn.setVisibility(View.GONE);
					// Right answers are derived as question count minus error count: 10 questions
					// with 3 errors show 7 right and 3 wrong.
					int rightCnt = lesson.getQuestionCnt() - lesson.getErrorCnt();
					int errorCnt = lesson.getErrorCnt();
					setScoreText(rightCnt, errorCnt);
				} else {
					mFinishLayout.setVisibility(View.GONE);
					mUnfinishedBtn.setVisibility(View.VISIBLE);
				}
			}
		};
		mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
		
		Bundle bundle = getIntent().getExtras();
		// Without extras no request is made and the views stay empty.
		if (bundle != null) {
			mLessonId = bundle.getLong("lessonId");
			mStudentUserId = bundle.getLong("studentUserId");
			mHomeworkPresenter.getMathOlympiadLessonDetail(mStudentUserId, mLessonId);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	private void watchVideo(MathOlympiadVideoBean video) {
		VideoPage.start(this, mStudentUserId, String.valueOf(video.getVideoId()), video.getType(), REQUEST_VIDEO);
	}
	
	/**
	 * Subject "2" and the lesson id as homework id describe this lesson's practice to the web
	 * page, and its result comes back under REQUEST_DO.
	 */
	private void openWeb() {
		HomeworkBean homework = new HomeworkBean();
		homework.setSubject("2");
		homework.setHomeworkId(mLessonId);
		Class homeworkClass = Homework.getHomeworkWebViewClass(mSPU, context);
		// If no web page class is returned, the click does nothing.
		if (homeworkClass != null) {
			Intent intent = new Intent(context, homeworkClass);
			intent.putExtra("studentUserId", mStudentUserId);
			intent.putExtra("homework", homework);
			intent.putExtra("module", "math-olympiad");
			intent.putExtra("type", "practice-auto");
			intent.putExtra("isQuestionBoard", true);
			startActivityForResult(intent, REQUEST_DO);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the not-started button and the finished area open the same practice page.
		case R.id.unfinished:
		case R.id.finished:
			openWeb();
			break;
		case R.id.score:
			Intent intent = new Intent(context, ScorePage.class);
			intent.putExtra("studentUserId", mStudentUserId);
			intent.putExtra("lessonId", mLessonId);
			startActivityForResult(intent, REQUEST_SCORE);
			break;
		case R.id.vip:
			// The purchase screen opens only for a lesson that is neither VIP nor free.
			if (!mLesson.isVip() && !mLesson.isFree()) {
				showVipPromptDialog();
			}
			break;
		default:
			break;
		}
	}
	
	private void back() {
		setResult(RESULT_CODE);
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
		if (requestCode == REQUEST_SCORE) {
			// RESULT_OK shows the score carried in "score_detail"; if that extra is missing the
			// score area is shown without new text.
			if (resultCode == RESULT_OK) {
				mFinishLayout.setVisibility(View.VISIBLE);
				mUnfinishedBtn.setVisibility(View.GONE);

				MathOlympiadScoreBean bean = (MathOlympiadScoreBean) data.getSerializableExtra("score_detail");
				if (bean != null) {
					int rightCnt = bean.getQuestionCnt() - bean.getErrorCnt();
					int errorCnt = bean.getErrorCnt();
					setScoreText(rightCnt, errorCnt);
				}
			} else if (resultCode == 3) {
				RESULT_CODE = RESULT_OK;
				mHomeworkPresenter.getMathOlympiadLessonDetail(mStudentUserId, mLessonId);
			} else if (resultCode == 2) {
				mFinishLayout.setVisibility(View.VISIBLE);
				mUnfinishedBtn.setVisibility(View.GONE);

				MathOlympiadScoreBean bean = (MathOlympiadScoreBean) data.getSerializableExtra("score_detail");
				if (bean != null) {
					int rightCnt = bean.getQuestionCnt() - bean.getErrorCnt();
					int errorCnt = bean.getErrorCnt();
					setScoreText(rightCnt, errorCnt);

					openWeb();
				}
			} else if (resultCode == 4) {
				RESULT_CODE = 2;
				back();
			}
		} else if (requestCode == REQUEST_VIDEO) {
			if (resultCode == RESULT_OK) {
				RESULT_CODE = RESULT_OK;
				mHomeworkPresenter.getMathOlympiadLessonDetail(mStudentUserId, mLessonId);
			} else if (resultCode == 2) {
				RESULT_CODE = 2;
				back();
			}
		} else if (requestCode == REQUEST_BUY_VIP) {
			if (resultCode == RESULT_OK) {
				RESULT_CODE = 2;
				back();
			}
		} else if (requestCode == REQUEST_DO) {
			// Any return from practice reloads the lesson, and code 2 also opens the score page.
			RESULT_CODE = RESULT_OK;
			mHomeworkPresenter.getMathOlympiadLessonDetail(mStudentUserId, mLessonId);

			if (resultCode == 2) {
				Intent intent = new Intent(context, ScorePage.class);
				intent.putExtra("studentUserId", mStudentUserId);
				intent.putExtra("lessonId", mLessonId);
				startActivityForResult(intent, REQUEST_SCORE);
			}
		}
	}
	
	private void showVipPromptDialog() {
		VipOpenPrivilegeActivity.start(this,mStudentUserId,-1L,mLesson.getServiceCode(),REQUEST_BUY_VIP);
	}

	/*
	 * 设置成绩文本格式
	 */
	private void setScoreText(int rightCnt, int errorCnt) {
		// For 7 right and 3 wrong the text is "成绩：对 7 题 错 3 题"; the prefix is 5 characters, so the
		// first span runs from index 5 to the index of " 题 错 " (6) and covers "7" at 18dp in
		// green.
		String text = "成绩：对 "+rightCnt+" 题 错 "+errorCnt+" 题";
		SpannableString ss = new SpannableString(text);
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);// 设置字体大小,第二个参数表示是否以dip为单位
		ss.setSpan(ass, 5, text.indexOf(" 题 错 "),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置跨度大小
		ForegroundColorSpan span1 = new ForegroundColorSpan(0xff47cf5b);// 设置颜色
		ss.setSpan(span1, 5, text.indexOf(" 题 错 "),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置跨度内容的颜色

		ass = new AbsoluteSizeSpan(18, true);// 设置字体大小,第二个参数表示是否以dip为单位
		// The separator " 题 错 " is 5 characters, so the second span starts at 6 + 5 = 11 and ends
		// at length 14 minus 2 = 12, covering "3" in the second colour; numbers with more digits
		// widen both spans the same way.
		ss.setSpan(ass, text.indexOf(" 题 错 ") + 5, text.length() - 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置跨度大小
		span1 = new ForegroundColorSpan(Color.parseColor("#fc6156"));// 设置颜色
		ss.setSpan(span1, text.indexOf(" 题 错 ") + 5, text.length() - 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置跨度内容的颜色

		mScoreText.setText(ss);
	}
	
	class Adapter extends AdapterBase<MathOlympiadVideoBean> {

		public Adapter(Context context) {
			super(context);
		}

		@Override
		protected View getExView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_ui_olympics_math_detailpage_item, null);
				viewHolder = new ViewHolder();
				viewHolder.type = (TextView) convertView.findViewById(R.id.type);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.line1 = (View) convertView.findViewById(R.id.line1);
				viewHolder.line2 = (View) convertView.findViewById(R.id.line2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			MathOlympiadVideoBean bean = (MathOlympiadVideoBean) getItem(position);
			// Type "1" gets the green video label and any other type the blue analysis label.
			viewHolder.type.setText("1".equals(bean.getType()) ? "视频" : "解析");
			viewHolder.type.setBackgroundResource("1".equals(bean.getType()) ? R.drawable.round_corner_green_stroke_radius2: R.drawable.round_corner_blue_stroke_radius2);
			viewHolder.type.setTextColor("1".equals(bean.getType()) ? 0xff47cf5b : 0xff557fcd);
			viewHolder.title.setText(bean.getVideoName());
			// Title turns green once the video is marked finished.
			viewHolder.title.setTextColor(!bean.isFinished() ? 0xff333333 : 0xff47cf5b); // 是否观看视频
			
			// The first row hides its upper connector and the last row its lower one; INVISIBLE
			// keeps their space so rows stay aligned.
			if (position == 0) {
				viewHolder.line1.setVisibility(View.INVISIBLE);
				viewHolder.line2.setVisibility(View.VISIBLE);
			} else if (position == getCount()-1) {
				viewHolder.line1.setVisibility(View.VISIBLE);
				viewHolder.line2.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.line1.setVisibility(View.VISIBLE);
				viewHolder.line2.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}

		class ViewHolder {
			private TextView type;
			private TextView title;
			private View line1;
			private View line2;
		}
		
	}
}
