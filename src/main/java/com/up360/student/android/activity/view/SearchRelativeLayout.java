/*
 * A search bar container. It inflates the search_bar layout, passes each text change of its
 * ClearEditText to an optional TextChageCallback, and switches the field's look as focus changes.
 * While focused, the field shows a hint, a left icon and the soft keyboard, and the hint_layout
 * overlay is hidden. Without focus the overlay returns and the field is emptied.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.up360.student.android.activity.R;

public class SearchRelativeLayout extends RelativeLayout {

	private LayoutInflater inflater;
	private ClearEditText query;
	private LinearLayout hint_layout;
	private Context mContext;
	private TextChageCallback mTextChageCallback;
	public SearchRelativeLayout(Context context) {
		this(context, null);
	}

	public SearchRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchRelativeLayout(Context context, AttributeSet attrs,
								int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		mContext = context;
		init();
	}

	public void init() {
		// Skipped in the layout editor preview, so query and hint_layout stay null there.
		if (!isInEditMode()) {
			RelativeLayout root = (RelativeLayout) inflater.inflate(
					R.layout.search_bar, null);
			addView(root);
			query = (ClearEditText) root.findViewById(R.id.query);// 搜索框
			hint_layout = (LinearLayout) root.findViewById(R.id.hint_layout);// 提示
			query.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// The callback is optional, and only onTextChanged is forwarded.
					if(mTextChageCallback != null){
						mTextChageCallback.change(s,start,before,count);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			query.setFocusCallback(new ClearEditText.FocusCallback() {
				@Override
				public void focus(boolean focus) {
					if (focus) {
						query.setHint("搜索");
						Drawable drawable = getResources().getDrawable(
								R.drawable.search_bar_icon_normal);
						// setCompoundDrawables draws with the drawable's own bounds, so these are
						// set to its minimum size first; with empty bounds nothing would be drawn.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						query.setCompoundDrawables(drawable, null, null, null);
						query.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.LEFT);
						hint_layout.setVisibility(View.INVISIBLE);
						InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
								Context.INPUT_METHOD_SERVICE);
						// The keyboard is requested for the query field through the context's
						// input method service.
						imm.showSoftInput(query, 0);
					} else {
						query.setHint("");
						query.setGravity(Gravity.CENTER);
						query.setCompoundDrawables(null, null, null, null);
						hint_layout.setVisibility(View.VISIBLE);
						// Clearing the text on blur fires onTextChanged, so the callback sees the
						// empty query; when the text is already empty nothing is set and no
						// callback fires.
						if (!query.getText().toString().equals("")) {
							query.setText("");
						}
					}
				}
			});
		}
	}

	public TextChageCallback getmTextChageCallback() {
		return mTextChageCallback;
	}

	public void setmTextChageCallback(TextChageCallback mTextChageCallback) {
		this.mTextChageCallback = mTextChageCallback;
	}

	//搜索框添加监听,传输参数
	public  interface  TextChageCallback{
		void change(CharSequence s, int start, int before, int count);
	}
}
