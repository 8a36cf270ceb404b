/*
 * Shows a full-screen, focusable popup that lists award text lines and offers a single button
 * whose label and meaning depend on whether awards are waiting (TYPE_REWARD) or none are
 * (TYPE_REWARD_NONE). setData stores the type, sets the title and button text, loads the list and
 * pins the list height to three rows. The inner adapter reads the same stored type when drawing
 * rows, so the type also picks the row icon. A tap on the button hands that type to the registered
 * IListener, and the caller decides what to do.
 */
package com.up360.student.android.activity.ui.olympics_math;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;

import java.util.ArrayList;

public class AwardPopupWindow extends PopupWindow implements View.OnClickListener {
	private Context mContext;
	public static final int TYPE_REWARD = 1;
	public static final int TYPE_REWARD_NONE = 2;
	private int mType;
	private ListView listview;
	private TextView mTitleText;
	private TextView mBtn;
	private Adapter adapter;
	private IListener mListener;
	
	public AwardPopupWindow(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_ui_olympics_math_award_popup, null);
		setContentView(view);
		//设置窗口是否允许获取焦点
		setFocusable(true);
		// Gives the window a non-null background drawable, which a focusable PopupWindow relies on
		// to react to outside touches and the back key on older platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		
		listview = (ListView) view.findViewById(R.id.list);
		mTitleText = (TextView) view.findViewById(R.id.title);
		mBtn = (TextView) view.findViewById(R.id.btn);
		mBtn.setOnClickListener(this);
		
		adapter = new Adapter(mContext);
		listview.setAdapter(adapter);
	}
	
	/**
	 * The type is stored before the adapter is refilled because getExView reads mType while it
	 * draws each row; a type other than the two constants leaves the title and button text
	 * unchanged.
	 */
	public void setData(ArrayList<String> awardList, int type) {	
		mType = type;
		if (type == TYPE_REWARD) {
			// For three awards the title shows the count 3 in bold green between non-breaking
			// spaces.
			mTitleText.setText(Html.fromHtml("我有<font color=\"#47cf5b\"><B>&nbsp;" + awardList.size() + "&nbsp;</B></font>个奖励待领"));
			mBtn.setText("全部领取");
		} else if (type == TYPE_REWARD_NONE) {
			mTitleText.setText("暂无可领取的奖励");
			mBtn.setText("返回");
		}
		
		adapter.clearTo(awardList);
		
		// 列表高度固定为三行
		View listItem = adapter.getView(0, null, listview);
		listItem.measure(0, 0);
		int totalHeight = listItem.getMeasuredHeight() * 3;
		
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = totalHeight;
		listview.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			// With no listener registered the tap does nothing.
			if (mListener != null) {
				mListener.onClick(mType);
			}
			break;

		default:
			break;
		}
	}
	
	public void setListener(IListener listener) {
		mListener = listener;
	}
	public interface IListener {
		public void onClick(int type);
	}
	
	class Adapter extends AdapterBase<String> {

		public Adapter(Context context) {
			super(context);
		}

		@Override
		protected View getExView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_ui_olympics_math_award_popup_item, null);
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.award = (TextView) convertView.findViewById(R.id.award);
				viewHolder.line = (ImageView) convertView.findViewById(R.id.line);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			String award = (String) getItem(position);
			viewHolder.award.setText(award);
			
			if (mType == TYPE_REWARD) {
				viewHolder.icon.setImageResource(R.drawable.select_yes);
			} else if (mType == TYPE_REWARD_NONE) {
				viewHolder.icon.setImageResource(R.drawable.dot_green);
			}
			
			// The last row hides its divider so the list does not end with a separator line.
			if (position == adapter.getCount() - 1) {
				viewHolder.line.setVisibility(View.GONE);
			} else {
				viewHolder.line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		class ViewHolder {
			private ImageView icon;
			private TextView award;
			private ImageView line;
		}
		
	}

}
