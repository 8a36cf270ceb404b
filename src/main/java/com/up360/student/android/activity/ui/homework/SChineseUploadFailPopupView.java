/*
 * Full-size popup view that shows an upload hint and passes taps on its two controls to the
 * inherited mListener as numeric codes. The constructor inflates the layout, stretches it to fill
 * the parent, then wires the controls. setPopupHintText picks one of two styled messages for the
 * hint text.
 */
package com.up360.student.android.activity.ui.homework;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.BasePopupScoreView;

public class SChineseUploadFailPopupView extends BasePopupScoreView {
	private BitmapUtils bitmapUtils;
	private View mParentView;
	// --------------------- popup view -------------------------------
	private ImageView close_img;
	private TextView hint_text;
	private Button upload_fail_btn;
	private SpannableString msp = null;	
    public SChineseUploadFailPopupView(Context context, AttributeSet attrs) {
        super(context,attrs, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root leaves the view without layout params; addView below assigns
        // them, so the cast and resize must come after it.
        mParentView = inflater.inflate(R.layout.popup_ch_upload_fail, null);
        addView(mParentView);
        bitmapUtils = new BitmapUtils(context);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mParentView.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mParentView.setLayoutParams(layoutParams);
        loadViewLayout();
    }

    private void loadViewLayout() {
    	upload_fail_btn = (Button) mParentView.findViewById(R.id.ch_upload_fail_btn);
		close_img = (ImageView) mParentView.findViewById(R.id.ch_upload_fail_close_img);
		hint_text = (TextView) mParentView.findViewById(R.id.ch_upload_fail_hint_text);
		close_img.setOnClickListener(clickListener);
		upload_fail_btn.setOnClickListener(clickListener);
    }
    
    /**
     * hintText must be non-null because equals is called on it; "-1" selects the two-line timing
     * message and any other value selects the single-line message.
     */
    public void setPopupHintText(String hintText) {
		if(hintText.equals("-1")) {
			msp = new SpannableString("批改预计需要 3分钟\n你可以现在提交");
			// Sizes are in dip (second argument true). In this text, index 0 to 7 covers the first
			// six characters plus the space, 7 to 8 is the digit 3 drawn at 18 in orange, and 8 to
			// the end returns to 16.
			msp.setSpan(new AbsoluteSizeSpan(16,true), 0, 7,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new AbsoluteSizeSpan(18,true), 7, 8,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new ForegroundColorSpan(Color.parseColor("#f5a623")), 7, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new AbsoluteSizeSpan(16, true), 8, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			hint_text.setText(msp);
		} else {
			msp = new SpannableString("提交后将不能再次朗读");
			msp.setSpan(new AbsoluteSizeSpan(16,true), 0, msp.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			hint_text.setText(msp);
		}
    }

	@Override
	public void showScoreAndNote(int score, int star, String note, String scoreLevel) {
		
	} 
	
	/**
	 * The close image reports 1 and the upload button reports 0; any other id falls through the
	 * switch without a call.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ch_upload_fail_close_img:
					mListener.onClick(1);
					break;
				case R.id.ch_upload_fail_btn:
					mListener.onClick(0);
					break;
			}
		}
	};
    
}
