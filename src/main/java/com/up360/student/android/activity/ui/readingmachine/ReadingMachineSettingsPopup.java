/*
 * Shows a full-screen settings popup where the user switches two on/off options and picks one of
 * three speeds, then saves them to shared preferences. The constructor inflates the layout and
 * routes every control's clicks to onClick. Each showAtLocation reloads the three stored values
 * and repaints the toggle icons and speed buttons. Clicks change only the in-memory fields until
 * save, which writes all three values, hands them to the registered Listener and dismisses; close
 * dismisses without writing, so the next showing starts again from what was stored.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.SharedPreferencesUtils;

public class ReadingMachineSettingsPopup extends PopupWindow implements
        View.OnClickListener {

	/**
	 * Panel holding the controls, looked up so setSmallLayout can replace its layout params and
	 * padding.
	 */
	private LinearLayout mLlSettings;

	private View mPopupView;
	private Context mContext;
	private SharedPreferencesUtils mSPU;
	private Listener mListener;
	private final String mUserId;
	// 可视控件
	private TextView tvSlow, tvNormal, tvFast;
	private TextView vSave;
	private ImageView ivReadContent, ivTranslate, mClose;
	// 状态
	private boolean bShowClickArea = false;
	private boolean bShowTranslate = false;
	/**
	 * Speed code: -1 slow, 0 normal, 1 fast, as set in onClick and read by setSpeed.
	 */
	private long mSpeed = 0;

	/**
	 * The interface On save click listener.
	 */
	interface Listener {
		/**
		 * On save click listener.
		 */
		void onSaveClickListener(boolean bShowClickArea, boolean bShowTranslate,
								 long mSpeed);
	}

	/**
	 * init must run before setListener, because setListener calls methods on the views that init
	 * looks up; in the other order those fields are still null.
	 */
	ReadingMachineSettingsPopup(Context context, String userId) {
		this.mUserId = userId;
		this.mContext = context;
		this.init();
		this.setListener();
	}

	private void setListener() {
		ivReadContent.setOnClickListener(this);
		ivTranslate.setOnClickListener(this);
		tvSlow.setOnClickListener(this);
		tvNormal.setOnClickListener(this);
		tvFast.setOnClickListener(this);
		vSave.setOnClickListener(this);
		mClose.setOnClickListener(this);
	}

	private void init() {
		mPopupView = View.inflate(mContext, R.layout.popup_reading_machine_settings, null);
		this.setContentView(mPopupView);
		// Width and height both match the parent, so the dimmed background drawable covers the
		// whole window behind the settings panel.
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.select_popup_animation);
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B2000000")));
		mLlSettings = (LinearLayout) mPopupView.findViewById(R.id.rm_settings_layout);
		ivReadContent = (ImageView) mPopupView.findViewById(R.id.rm_settings_content);
		ivTranslate = (ImageView) mPopupView.findViewById(R.id.rm_settings_translate);
		tvSlow = (TextView) mPopupView.findViewById(R.id.slow);
		tvNormal = (TextView) mPopupView.findViewById(R.id.normal);
		tvFast = (TextView) mPopupView.findViewById(R.id.fast);
		vSave = (TextView) mPopupView.findViewById(R.id.rm_settings_save);
		mClose = (ImageView) mPopupView.findViewById(R.id.rm_settings_close);
		// Stored values are not read here but in initView, so a popup built once and shown again
		// still reflects the latest saved settings.
		mSPU = new SharedPreferencesUtils(mContext);
	}

	private void initView() {
		bShowClickArea = mSPU.getBooleanValues("reading_machine_show_click_area", true);
		bShowTranslate = mSPU.getBooleanValues("reading_machine_show_chinese", true);
		// Each toggle maps true to the open image and false to the close image; onClick keeps the
		// same mapping when flipping.
		mSpeed = mSPU.getLongValues("reading_machine_speed");

		if (!bShowClickArea) {
			ivReadContent.setImageResource(R.drawable.rm_settings_close);
		} else {
			ivReadContent.setImageResource(R.drawable.rm_settings_open);
		}
		if (!bShowTranslate) {
			ivTranslate.setImageResource(R.drawable.rm_settings_close);
		} else {
			ivTranslate.setImageResource(R.drawable.rm_settings_open);
		}
		setSpeed();
	}

	/**
	 * Shrinks the panel to wrap its content, with a 42 dp margin on every side and padding of 15
	 * dp left and right, 30 dp on top and none at the bottom, each converted to pixels by
	 * DesUtils.dip2px. It replaces whatever params the inflated layout gave the panel.
	 */
	public void setSmallLayout() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(DesUtils.dip2px(mContext, 42),
				DesUtils.dip2px(mContext, 42), DesUtils.dip2px(mContext, 42),
				DesUtils.dip2px(mContext, 42));
		mLlSettings.setLayoutParams(params);
		mLlSettings.setPadding(DesUtils.dip2px(mContext, 15),	DesUtils.dip2px(mContext, 30),
				DesUtils.dip2px(mContext, 15), 0);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Runs after the popup is shown, so every showing discards toggles left from a showing
		// that was closed without saving.
		initView();
	}

	/**
	 * Exactly one of the three buttons gets the highlighted background and white text, the other
	 * two the plain style; a stored speed other than -1, 0 or 1 matches no branch and leaves the
	 * buttons as they were.
	 */
	private void setSpeed() {
		if (mSpeed == -1) {
			tvSlow.setBackgroundResource(R.drawable.round_corner_ff9500_solid);
			tvSlow.setTextColor(Color.parseColor("#ffffff"));
			tvNormal.setBackgroundResource(R.drawable.round_corner_fff2d0_solid);
			tvNormal.setTextColor(Color.parseColor("#FF6200"));
			tvFast.setBackgroundResource(R.drawable.round_corner_fff2d0_solid);
			tvFast.setTextColor(Color.parseColor("#FF6200"));
		} else if (mSpeed == 0) {
			tvSlow.setBackgroundResource(R.drawable.round_corner_fff2d0_solid);
			tvSlow.setTextColor(Color.parseColor("#FF6200"));
			tvNormal.setBackgroundResource(R.drawable.round_corner_ff9500_solid);
			tvNormal.setTextColor(Color.parseColor("#ffffff"));
			tvFast.setBackgroundResource(R.drawable.round_corner_fff2d0_solid);
			tvFast.setTextColor(Color.parseColor("#FF6200"));
		} else if (mSpeed == 1) {
			tvSlow.setBackgroundResource(R.drawable.round_corner_fff2d0_solid);
			tvSlow.setTextColor(Color.parseColor("#FF6200"));
			tvNormal.setBackgroundResource(R.drawable.round_corner_fff2d0_solid);
			tvNormal.setTextColor(Color.parseColor("#FF6200"));
			tvFast.setBackgroundResource(R.drawable.round_corner_ff9500_solid);
			tvFast.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.normal:
			mSpeed = 0;
			setSpeed();
			break;
		case R.id.slow:
			mSpeed = -1;
			setSpeed();
			break;
		case R.id.fast:
			mSpeed = 1;
			setSpeed();
			break;
		case R.id.rm_settings_content:
			if (!bShowClickArea) {
				bShowClickArea = true;
				ivReadContent.setImageResource(R.drawable.rm_settings_open);
			} else {
				ivReadContent.setImageResource(R.drawable.rm_settings_close);
				bShowClickArea = false;
			}
			break;
		case R.id.rm_settings_translate:
			if (!bShowTranslate) {
				bShowTranslate = true;
				ivTranslate.setImageResource(R.drawable.rm_settings_open);
			} else {
				ivTranslate.setImageResource(R.drawable.rm_settings_close);
				bShowTranslate = false;
			}
			break;
		case R.id.rm_settings_save:
			// Saving needs a listener: with none registered, nothing is written and the popup
			// stays open.
			if (mListener != null) {
				mSPU.putBooleanValues("reading_machine_show_click_area", bShowClickArea);
				mSPU.putBooleanValues("reading_machine_show_chinese", bShowTranslate);
				mSPU.putLongValues("reading_machine_speed", mSpeed);
				mListener.onSaveClickListener(bShowClickArea, bShowTranslate, mSpeed);
				// Values are written to preferences before the listener is told, so the listener
				// sees them already stored if it reads them back.
				this.dismiss();
			}
			break;
		case R.id.rm_settings_close:
			// Dismisses without writing; the toggled fields are overwritten by initView on the
			// next showing.
			this.dismiss();
		default:
			break;
		}
	}

	/**
	 * Sets on save click listener.
	 *
	 * @param listener
	 *            the listener
	 */
	public void setOnSaveClickListener(Listener listener) {
		mListener = listener;
	}
}
