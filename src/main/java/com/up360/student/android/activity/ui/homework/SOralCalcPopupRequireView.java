/*
 * Shows the requirements popup before an exercise, with a start button. The two-argument
 * constructor inflates popup_oc_require and binds its children. setTimeAndScore needs that binding
 * and fills the text lines, title image and visibility from a time limit, target score, type
 * string, mistake count and question count. A click on the start button is passed to the Listener
 * set through setListener. start and setNote from BaseCountDownView do nothing here.
 */
package com.up360.student.android.activity.ui.homework;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.BaseCountDownView;
import com.up360.student.android.utils.OralCalculaUtils;

/***
 * 口算要求
 */
public class SOralCalcPopupRequireView extends BaseCountDownView implements
		View.OnClickListener {
	private Context mContext;
	public BitmapUtils bitmapUtils;
	private Button start_homework;
	private TextView require_time;
	private TextView require_error;
	private TextView require_score;
	private TextView require_hint;
	private ImageView title_img;
	private RelativeLayout oc_require_layout;
	public final int TYPE_WORD = 0;
	public final int TYPE_SENTENCE = 1;
	public final int TYPE_DIALOG = 2;
	/**
	 * Receives onStart when the start button is clicked; while it is null, clicks do nothing.
	 */
	public Listener listener;

	public SOralCalcPopupRequireView(Context context) {
		this(context, null);
	}

	/**
	 * This constructor, also through the one-argument one, inflates the layout and binds the
	 * child views. The three-argument one leaves them null, so setTimeAndScore or a click would
	 * throw after it.
	 */
	public SOralCalcPopupRequireView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
		bitmapUtils = new BitmapUtils(mContext);
		// Inflating with a null root drops the layout's own root layout params, so after addView
		// the width and height are forced to MATCH_PARENT below. The cast needs the params that
		// addView assigned to be RelativeLayout.LayoutParams.
		mParentView = LayoutInflater.from(context).inflate(
				R.layout.popup_oc_require, null);
		addView(mParentView);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mParentView
				.getLayoutParams();
		params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		mParentView.setLayoutParams(params);
		// Binding must follow inflation, since it searches mParentView.
		loadViewLayout();
	}

	public SOralCalcPopupRequireView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private void loadViewLayout() {
		start_homework = (Button) mParentView.findViewById(R.id.start_homework);
		require_time = (TextView) mParentView.findViewById(R.id.require_time);
		require_error = (TextView) mParentView.findViewById(R.id.require_error);
		require_score = (TextView) mParentView.findViewById(R.id.require_score);
		require_hint = (TextView) mParentView.findViewById(R.id.require_hint);
		title_img = (ImageView) mParentView.findViewById(R.id.require_title_img);
		oc_require_layout = (RelativeLayout) mParentView.findViewById(R.id.oc_require_layout);
		// Only the start button gets a click listener, so onClick sees no other ids from this
		// view.
		start_homework.setOnClickListener(this);
	}

	/**
	 * time is in seconds and is turned by OralCalculaUtils.secToTime into a space-separated string
	 * whose first two parts are used as minutes and seconds, so that string needs at least two
	 * parts. type selects the case: "0", "1" or "2", and anything else changes nothing. An error
	 * above zero switches every type to the mistake-count view.
	 */
	public void setTimeAndScore(int time, int score, String type, int error, int number) {
		String allTime = OralCalculaUtils.secToTime(time);
		String[] arr = allTime.split(" ");
		if ("0".equals(type)) {
			if (error == 0) {
				// With zero seconds only minutes are shown. For example, parts "5 0" and score 90
				// give 5分钟内完成并达到90分以上, and a score of exactly 100 drops 以上.
				if ("0".equals(arr[1])) {
					if (score == 100) {
						require_score.setText("" + arr[0] + "分钟内完成并达到" + score+ "分");
					} else {
						require_score.setText("" + arr[0] + "分钟内完成并达到" + score+ "分以上");
					}
				} else if ("0".equals(arr[0])) {
					if (score == 100) {
						require_score.setText("" + arr[1] + "秒内完成并达到" + score+ "分");
					} else {
						require_score.setText("" + arr[1] + "秒内完成并达到" + score+ "分以上");
					}
				} else {
					if (score == 100) {
						require_score.setText("" + arr[0] + "分" + arr[1]
								+ "秒内完成并达到" + score + "分");
					} else {
						require_score.setText("" + arr[0] + "分" + arr[1]
								+ "秒内完成并达到" + score + "分以上");
					}
				}
				// require_time is reused for the question count in yellow at 18sp, while the time
				// limit goes to require_score. Neither view's visibility is set here, so if an
				// earlier call with mistakes hid them, they stay hidden.
				require_time.setTextColor(ContextCompat.getColor(mContext,R.color.text_yellow));
				require_time.setText("共" + number + "道习题");
				require_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				require_score.setTextColor(Color.parseColor("#333333"));
				title_img.setImageResource(R.drawable.oral_calculation_require);
				require_hint.setVisibility(View.GONE);
				require_error.setVisibility(View.GONE);
			} else {
				// Html.fromHtml colours only the error count; the other lines are hidden and the
				// revise title image is shown.
				require_error.setText(Html.fromHtml("共<font color = \"#8EBD4D\">"
						+ error + "</font>题错题"));
				require_error.setVisibility(View.VISIBLE);
				require_time.setVisibility(View.GONE);
				require_score.setVisibility(View.GONE);
				require_hint.setVisibility(View.GONE);
				title_img.setImageResource(R.drawable.oral_calculation_revise);
			}
		} else if ("1".equals(type)) {
			if (error == 0) {
				// Type "1" puts the time limit in require_time and shows require_hint instead of
				// the question count.
				require_score.setVisibility(View.GONE);
				// There is no minutes-is-zero case here, so parts "0 30" give 0分30秒内完成….
				if ("0".equals(arr[1])) {
					if (score == 100) {
						require_time.setText("" + arr[0] + "分钟内完成并达到"+ score + "分");
					} else {
						require_time.setText("" + arr[0] + "分钟内完成并达到"+ score + "分以上");
					}
				} else {
					if (score == 100) {
						require_time.setText("" + arr[0] + "分" + arr[1]
								+ "秒内完成并达到" + score + "分");
					} else {
						require_time.setText("" + arr[0] + "分" + arr[1]
								+ "秒内完成并达到" + score + "分以上");
					}
				}
				require_time.setTextColor(Color.parseColor("#333333"));
				title_img.setImageResource(R.drawable.oral_calculation_again);
				require_hint.setVisibility(View.VISIBLE);
				require_error.setVisibility(View.GONE);
				require_score.setVisibility(View.GONE);
			} else {
				require_error.setText(Html.fromHtml("共<font color = \"#8EBD4D\">"+ error + "</font>题错题"));
				require_error.setVisibility(View.VISIBLE);
				require_time.setVisibility(View.GONE);
				require_score.setVisibility(View.GONE);
				require_hint.setVisibility(View.GONE);
				title_img.setImageResource(R.drawable.oral_calculation_revise);
			}
		} else if ("2".equals(type)) {
			if (error == 0) {
				if ("0".equals(arr[1])) {
					if (score == 100) {
						require_score.setText("" + arr[0] + "分钟内完成并达到"+ score + "分");
					} else {
						require_score.setText("" + arr[0] + "分钟内完成并达到"+ score + "分以上");
					}
				} else if ("0".equals(arr[0])) {
					if (score == 100) {
						require_score.setText("" + arr[1] + "秒内完成并达到"+ score + "分");
					} else {
						require_score.setText("" + arr[1] + "秒内完成并达到"+ score + "分以上");
					}
				} else {
					if (score == 100) {
						require_score.setText("" + arr[0] + "分" + arr[1]
								+ "秒内完成并达到" + score + "分");
					} else {
						require_score.setText("" + arr[0] + "分" + arr[1]
								+ "秒内完成并达到" + score + "分以上");
					}
				}
				require_time.setTextColor(ContextCompat.getColor(mContext,R.color.text_yellow));
				require_time.setText("共" + number + "道习题");
				require_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				require_score.setTextColor(Color.parseColor("#333333"));
				title_img.setImageResource(R.drawable.oral_calculation_require);
				// Unlike type "0", this branch leaves require_error's visibility as it was.
				require_hint.setVisibility(View.GONE);
			} else {
				require_error.setText(Html.fromHtml("共<font color = \"#8EBD4D\">"
						+ error + "</font>题错题"));
				require_error.setVisibility(View.VISIBLE);
				require_time.setVisibility(View.GONE);
				require_score.setVisibility(View.GONE);
				require_hint.setVisibility(View.GONE);
				title_img.setImageResource(R.drawable.oral_calculation_revise);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_homework:
			if (listener != null) {
				listener.onStart();
			}
			break;
		default:
			break;
		}
	}
	public interface Listener {
		public void onStart();
	}
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	@Override
	public void setNote(int time, int ks, String flash, String flash_play) {
	}
	@Override
	public void start() {
	}
}
