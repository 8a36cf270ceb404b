/*
 * Shows the result popup after an exercise in one of two arrangements. The score view shows score,
 * time, question count and mistake count, and the revision view shows corrected and remaining
 * mistake counts. The two-argument constructor inflates popup_oc_score and binds every child.
 * After that, setAll picks the arrangement from its flag, and the chosen setter decides which
 * button rows are visible and which buttons are enabled. Button clicks go to Listener for going
 * home or practising and revising, the error-row click goes to OnErrorListener, and start and
 * setNote from BaseCountDownView do nothing here.
 */
package com.up360.student.android.activity.ui.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.BaseCountDownView;

public class SOralCalcPopupScoreView extends BaseCountDownView implements View.OnClickListener{
	private Context mContext;
	public BitmapUtils bitmapUtils;

	private TextView score;
	private TextView time;
	private TextView number;
	private TextView error;
	private ImageView head_img;
	private Button right_btn;
	public final int TYPE_WORD = 0;
	public final int TYPE_SENTENCE = 1;
	public final int TYPE_DIALOG = 2;
	public OnErrorListener errorListener;
	public Listener listener;
	private RelativeLayout error_layout;//点击进入错题列表
	/**
	 * setAll compares its flag only against FLAG_ONLY; FLAG_TWIN or any other value selects the
	 * score layout.
	 */
	public final int FLAG_ONLY = 1;
	public final int FLAG_TWIN = 2;
	private Button left_btn;
	private TextView ok_error;
	private TextView surplus_error;
	private RelativeLayout only_layout;
	private RelativeLayout twin_click_button_layout;
	private LinearLayout oc_score_btn_layout1;
	private LinearLayout oc_score_btn_layout2;
	private Button right_btn1;
	private LinearLayout oc_score_btn_layout;
	private LinearLayout oc_score_btn_layout3;
	private Button left_btn2;
	private Button right_btn2;
	private Button right_btn3;

	public SOralCalcPopupScoreView(Context context) {
		this(context, null);
	}

	public SOralCalcPopupScoreView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
		bitmapUtils = new BitmapUtils(mContext);
		mParentView = LayoutInflater.from(context).inflate(R.layout.popup_oc_score, null);
		addView(mParentView);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mParentView.getLayoutParams();
		params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		mParentView.setLayoutParams(params);
		loadViewLayout();
	}

	public SOralCalcPopupScoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void loadViewLayout() {
		score = (TextView) mParentView.findViewById(R.id.oc_score_score1);
		time = (TextView) mParentView.findViewById(R.id.oc_score_time);
		number = (TextView) mParentView.findViewById(R.id.oc_score_number);
		error = (TextView) mParentView.findViewById(R.id.oc_score_error);
		head_img = (ImageView) mParentView.findViewById(R.id.ch_score_head_img);
		right_btn = (Button) mParentView.findViewById(R.id.oc_score_right_btn);
		left_btn = (Button) mParentView.findViewById(R.id.oc_score_left_btn);
		left_btn2 = (Button) mParentView.findViewById(R.id.oc_score_left_btn2);
		right_btn2 = (Button) mParentView.findViewById(R.id.oc_score_right_btn2);
		right_btn1 = (Button) mParentView.findViewById(R.id.oc_score_right_btn1);
		right_btn3 = (Button) mParentView.findViewById(R.id.oc_score_right_btn3);
		error_layout = (RelativeLayout) mParentView.findViewById(R.id.oc_score_error_layout);
		only_layout = (RelativeLayout) mParentView.findViewById(R.id.only_click_button_layout);
		ok_error = (TextView) mParentView.findViewById(R.id.ok_error);
		surplus_error = (TextView) mParentView.findViewById(R.id.surplus_error);
		twin_click_button_layout = (RelativeLayout) mParentView.findViewById(R.id.twin_click_button_layout);
		oc_score_btn_layout1 = (LinearLayout) mParentView.findViewById(R.id.oc_score_btn_layout1);
		oc_score_btn_layout2 = (LinearLayout) mParentView.findViewById(R.id.oc_score_btn_layout2);
		oc_score_btn_layout = (LinearLayout) mParentView.findViewById(R.id.oc_score_btn_layout);
		oc_score_btn_layout3 = (LinearLayout) mParentView.findViewById(R.id.oc_score_btn_layout3);
		// Seven views route to onClick, and left_btn sends its choice based on its current text.
		right_btn.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		left_btn2.setOnClickListener(this);
		right_btn1.setOnClickListener(this);
		right_btn2.setOnClickListener(this);
		error_layout.setOnClickListener(this);
		right_btn3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This early return also blocks the error-row click, even when errorListener is set.
		if (listener == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.oc_score_error_layout:
				if (errorListener != null) {
					errorListener.setErrorListener();
				}
				break;
			case R.id.oc_score_right_btn://回首页
			case R.id.oc_score_right_btn1://回首页
			case R.id.oc_score_right_btn2://回首页
			case R.id.oc_score_right_btn3://回首页
				if (listener != null) {
					listener.onBackListener();
				}
				break;
			case R.id.oc_score_left_btn:
				// left_btn's label decides the position: 再练一练 sends 0 and any other text sends 1.
				// setScoreLayout sets the label to 订正 when there are mistakes, which sends 1.
				String text2 = left_btn.getText().toString().trim();
				if (listener == null) {
					return;
				}
				if (text2.equals("再练一练")) {
					listener.onReviseListener(0);
				} else {
					listener.onReviseListener(1);
				}
				break;
			case R.id.oc_score_left_btn2://订正
				if (listener != null) {
					listener.onReviseListener(1);
				}
				break;
		}
	}

	/**
	 * 口算结果显示
	 * @param step 类型 "0"、"1"、"2"
	 * @param flag 为FLAG_ONLY时显示订正界面，否则显示成绩界面
	 */
	public void setAll(String t, String s, int num, int err, String replay_mistake,String step,int flag) {
		// The three step values take identical paths; a step other than "0", "1" or "2" leaves the
		// popup unchanged.
		if("0".equals(step)){
			if (flag == FLAG_ONLY) {
				setReviseLayout(num, err);
			} else {
				setScoreLayout(t, s, num, err, replay_mistake,flag);
			}
		}else if("1".equals(step)){
			if (flag == FLAG_ONLY) {
				setReviseLayout(num, err);
			} else {
				setScoreLayout(t, s, num, err, replay_mistake,flag);
			}
		}else if("2".equals(step)){
			if (flag == FLAG_ONLY) {
				setReviseLayout(num, err);
			} else {
				setScoreLayout(t, s, num, err, replay_mistake,flag);
			}
		}

	}

	/**
	 * 设置成绩界面
	 * 
	 * @param s 分数
	 * @param t 用时
	 * @param num 题数
	 * @param err 错题数
	 * @param replay_mistake "1"为达到标准
	 */
	private void setScoreLayout(String s, String t, int num, int err,String replay_mistake, int flag) {
		// Both texts are shown as given; only the score gets the 分 suffix, and num is turned into
		// a string.
		score.setText(s + "分");
		time.setText(t);
		number.setText(num + "");
		// With no mistakes the error row is made INVISIBLE, keeping its space, and disabled. The
		// single button row oc_score_btn_layout3 then replaces oc_score_btn_layout.
		if (err == 0) {
			error_layout.setVisibility(RelativeLayout.INVISIBLE);
			error_layout.setEnabled(false);
			oc_score_btn_layout.setVisibility(LinearLayout.INVISIBLE);
			oc_score_btn_layout3.setVisibility(LinearLayout.VISIBLE);
			oc_score_btn_layout.setEnabled(false);
		} else {
			error_layout.setVisibility(RelativeLayout.VISIBLE);
			oc_score_btn_layout.setVisibility(LinearLayout.VISIBLE);
			oc_score_btn_layout3.setVisibility(LinearLayout.GONE);
			error_layout.setEnabled(true);
			oc_score_btn_layout.setEnabled(true);
			// err is written to the error view only on this branch, so with zero mistakes the view
			// keeps any earlier count, hidden inside the invisible row.
			left_btn.setText("订正");
			error.setText(err + "");
		}
		// Only the exact string "1" selects the standard-reached image; null or any other value
		// gives the not-reached one.
		if ("1".equals(replay_mistake)) {
			// 达到标准
			head_img.setImageResource(R.drawable.oral_calculation_reach_standard);
		} else {
			// 未达到标准
			head_img.setImageResource(R.drawable.oral_calculation_not_reach_standard);
		}
		// The score layout always shows the two-button area and hides the single-button area, the
		// reverse of setReviseLayout.
		twin_click_button_layout.setVisibility(RelativeLayout.VISIBLE);
		only_layout.setVisibility(RelativeLayout.GONE);

	}

	/***
	 * 
	 * @param num  总数
	 * @param err  剩余（订正）
	 */
	private void setReviseLayout(int num, int err) {
		// The corrected count is num minus err. For example, num 20 and err 3 show 17 corrected
		// and 3 remaining, and an err larger than num shows a negative number.
		ok_error.setText((num - err) + "");
		surplus_error.setText(err + "");
		head_img.setImageResource(R.drawable.oral_calculation_error_revise);
		twin_click_button_layout.setVisibility(RelativeLayout.GONE);
		only_layout.setVisibility(RelativeLayout.VISIBLE);
		// When nothing remains, only the row with right_btn1, which goes back home, is shown and
		// enabled. Otherwise the row with left_btn2 for revising and right_btn2 is shown, and
		// those two are enabled.
		if (err == 0) {
			oc_score_btn_layout2.setVisibility(LinearLayout.INVISIBLE);
			oc_score_btn_layout1.setVisibility(LinearLayout.VISIBLE);
			setBtnEnabled(1);
		} else {
			oc_score_btn_layout2.setVisibility(LinearLayout.VISIBLE);
			oc_score_btn_layout1.setVisibility(LinearLayout.INVISIBLE);
			setBtnEnabled(2);
		}
	}

	/**
	 *
	 * @param flag 1 只启用right_btn1，2 启用left_btn2和right_btn2
	 */
	private void setBtnEnabled(int flag) {
		// Any flag other than 1 or 2 leaves all three buttons as they were.
		if (flag == 1) {
			right_btn1.setEnabled(true);
			left_btn2.setEnabled(false);
			right_btn2.setEnabled(false);
		} else if (flag == 2) {
			right_btn1.setEnabled(false);
			left_btn2.setEnabled(true);
			right_btn2.setEnabled(true);
		}
	}

	public interface Listener {
		public void onBackListener();// 返回首页

		/**
		 * position follows onClick: left_btn labelled 再练一练 sends 0, while left_btn with any other
		 * label or left_btn2 sends 1.
		 */
		public void onReviseListener(int position);// 0再练一次 1订正
	}

	public interface OnErrorListener {
		public void setErrorListener();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		this.errorListener = listener;
	}

	@Override
	public void start() {
	}

	@Override
	public void setNote(int time, int ks, String flash, String flash_play) {
	}
}
