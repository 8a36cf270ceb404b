/*
 * Shows a full-screen popup with a vertical stack of option labels built at runtime, plus a fixed
 * centre label that closes it. `setItem` appends one centred blue `TextView` per name to the
 * `LinearLayout`, and callers fetch those views by index through `getItem` to attach their own
 * handling. Every call to `setItem` adds to both the label list and the layout.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectPhotoPopupWindow extends PopupWindow {
	private Context mContext;
	private ArrayList<String> item;
	private LinearLayout linear;
	private TextView center;

	/**
	 * Both values are 18. The margin is converted from dp to pixels with `DesUtils.dip2px` for
	 * vertical padding, and the text size goes to `setTextSize`, which reads it as sp.
	 */
	private final int textMargin = 18;
	private final int textSize = 18;

	public SelectPhotoPopupWindow(Context context) {
		super(context);
		mContext = context;
		initView();
		setlistener();
	}
	
	private void setlistener() {
		center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	private void initView() {
		View view = View.inflate(mContext, R.layout.view_popup_select_popup, null);
		setContentView(view);
		setFocusable(true);
		setWidth(-1);
		setHeight(-1);
		setBackgroundDrawable(new BitmapDrawable());
		linear = (LinearLayout) view.findViewById(R.id.select_photo_listview);
		center = (TextView) view.findViewById(R.id.select_photo_center);
		center.setTextSize(textSize);

		center.setPadding(0, DesUtils.dip2px(mContext, textMargin), 0, DesUtils.dip2px(mContext, textMargin));

		item = new ArrayList<String>();
	}

	/**
	 * Each call appends, so calling it twice stacks two groups, and the first/last backgrounds are
	 * chosen within each call separately. For example, three names give index 0 the top
	 * background, index 1 the line background, and index 2 none.
	 */
	public void setItem(String... name) {
		item.addAll(Arrays.asList(name));
		for (int i = 0; i < name.length; i++) {
			TextView textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, DesUtils.dip2px(mContext, textMargin), 0, DesUtils.dip2px(mContext, textMargin));
			textView.setText(name[i]);
			textView.setTextColor(Color.parseColor("#0076FF"));
			textView.setTextSize(textSize);
			// the last item keeps no background
			if (i == 0) {
				// With a single name, that one label takes the top background rather than none,
				// because the `i == 0` test comes first.
				textView.setBackgroundResource(R.drawable.round_line_buttom_gray_top_white);
			} else if (i != name.length - 1) {
				textView.setBackgroundResource(R.drawable.tv_buttom_line);
			}
			linear.addView(textView);
		}
	}

	/**
	 * Indexes the layout's children in the order `setItem` added them. `getChildAt` returns null
	 * for an index out of range.
	 */
	public View getItem(int possition) {
		return linear.getChildAt(possition);
	}

}
