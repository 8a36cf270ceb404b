/*
 * Full-screen focusable popup window holding two text lines and two buttons, with clicks forwarded
 * to an optional Listener as an integer code. The constructor builds the views before attaching
 * click handlers, since the handlers need the buttons found in initView.
 */
package com.up360.student.android.activity.ui.homework;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up360.student.android.activity.R;

public class SHomeworkBackPopu extends PopupWindow implements View.OnClickListener{
	private Button cancel;
	private Button noButton;
	private TextView textview_0;
	private TextView textview_1;
	private Context mContext;
	private Listener listener;
	
	public SHomeworkBackPopu(Context context) {
		super(context);
		mContext = context;
		initView();
		setlistener();	
	}

	private void initView() {
		View view = View.inflate(mContext, R.layout.view_popup_back, null);
		setContentView(view);
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		textview_0 = (TextView) view.findViewById(R.id.back_textview_0);
		textview_1 = (TextView) view.findViewById(R.id.back_textview_1);
		cancel = (Button) view.findViewById(R.id.popup_back_cancel);
		noButton = (Button) view.findViewById(R.id.popup_back_no);
	}
	

	/**
	 * Only delegates to the PopupWindow version, so showing behaves exactly as in the base class.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}
	
	private void setlistener () {
		noButton.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The no button reports 1.
		case R.id.popup_back_no:
			if (listener != null) {
				listener.onListener(1);
			}
			break;
		// Cancel reports 0; both cases skip the call while no listener is set, so clicks before
		// setListener are dropped.
		case R.id.popup_back_cancel:
			if (listener != null) {
				listener.onListener(0);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * textview 的值
	 * 第一个是上边的 第二个是下边的
	 */
	public void setTextview(String ...strings) {
		// Needs at least two arguments, or indexing throws; extra arguments are ignored.
		textview_0.setText(strings[0]);
		textview_1.setText(strings[1]);
	}
	
	public void setListener(Listener listener) {
		this.listener = listener ;
	}
	
	/**
	 * 里面两个按钮的点击监听
	 *
	 */
	public interface Listener {
		/**
		 * Receives 0 or 1 as set in onClick, not an Android view id.
		 */
		void onListener(int viewId);
	}
}
