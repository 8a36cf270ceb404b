/*
 * A full-size overlay that lists UserInfoBean entries (avatar, real name, school and classes) so
 * that one can be picked. setData fills the adapter and sizes the list to at most three rows.
 * Tapping a row hands the bean to the ISelectChild callback and hides the overlay, and the close
 * image also hides it. Only the (Context, AttributeSet) constructor inflates the layout and
 * creates the adapter, so setData and the click handling depend on the view being built through
 * that constructor.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.UserInfoBean;

import java.util.ArrayList;

public class SelectChildPopupView extends RelativeLayout
{
	private View parentView;
	private ListView listview;
	private Adapter adapter;
	private ImageView close;
	
	private ISelectChild iselectChild;
	
	public SelectChildPopupView(Context context)
	{
		super(context);
	}
	
	public SelectChildPopupView(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);

		parentView = LayoutInflater.from(context).inflate(R.layout.popup_select_child, null);
		addView(parentView);
		// addView gave the inflated root the default wrap-content RelativeLayout params, and these
		// are widened here so it fills this view.
		LayoutParams pl = (LayoutParams) parentView.getLayoutParams();
		pl.height = LayoutParams.MATCH_PARENT;
		pl.width = LayoutParams.MATCH_PARENT;
		parentView.setLayoutParams(pl);

		adapter = new Adapter(context);

		loadViewLayout();
	}
	
	public SelectChildPopupView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private void loadViewLayout()
	{
		listview = (ListView) parentView.findViewById(R.id.list);
		
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				UserInfoBean bean = (UserInfoBean) parent.getItemAtPosition(position);
				// setCallback must be called before a row can be tapped, because the callback is
				// used here without a null check.
				iselectChild.selectChildDone(bean);
				closeSelf();
			}
		});

		close = (ImageView) parentView.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				closeSelf();
			}
		});
	}
	
	private void closeSelf()
	{
		// Hiding only changes visibility; the data stays in the adapter for the next time the view
		// is shown.
		setVisibility(View.GONE);
	}
	
	public void setData(ArrayList<UserInfoBean> adapterData)
	{
		adapter.clearTo(adapterData);

		int h = 0;
		// With more than three entries the list is fixed at three rows high and scrolls for the
		// rest. Example: five children with rows 60 px tall give 180 px.
		if(adapterData.size() > 3)
		{
			// Row 1's height stands in for every row's height; this view is built only to be
			// measured.
			View v = adapter.getView(1, null, listview);
			int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// A height spec of 0 equals makeMeasureSpec(0, UNSPECIFIED), because that mode's bits
			// are zero, so this measures the same way as the branch below.
			v.measure(w, 0);
			h = v.getMeasuredHeight()*3;
		}
		else if(adapterData.size() > 0)
		{
			View v = adapter.getView(0, null, listview);
			int wm = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int hm = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			v.measure(wm, hm);
			// With one to three entries the height is the count times row 0's height, e.g. two
			// rows of 60 px give 120 px; with no entries h stays 0.
			h = adapterData.size()*v.getMeasuredHeight();
		}
		
		ViewGroup.LayoutParams lp = listview.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = h;
		listview.setLayoutParams(lp);
	}
	
	class Adapter extends AdapterBase<UserInfoBean>
	{
		public Adapter(Context mContext)
		{
			super(mContext);
		}

		@Override
		protected View getExView(int position, View convertView, ViewGroup parent)
		{
			View view;
			ViewHolder holder;
			// Rows are recycled: a new view stores a ViewHolder in its tag and a reused one reads
			// it back, which avoids repeated findViewById calls.
			if (null == convertView)
			{
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_listview_child, null);
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.icon = (CircleImageView) view.findViewById(R.id.icon);
				holder.schoolInfo = (TextView) view.findViewById(R.id.school_info);

				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			UserInfoBean info = (UserInfoBean) getItem(position);
			bitmapUtils.display(holder.icon, info.getAvatar());
			holder.name.setText(info.getRealName());
			
			StringBuilder sb = new StringBuilder("");
			// Class names are joined with commas. getClasses() is checked for null before it is
			// dereferenced here.
			if(info.getClasses() != null && info.getClasses().size() > 0)
			{
				String code = "";
				for(int n =  0 ; n < info.getClasses().size() ; n ++)
				{
					sb.append(code);
					sb.append(((ClassBean) info.getClasses().get(n)).getClassName());
					code = ",";
				}
			}
			
			if(info.getClasses() != null && info.getClasses().size() > 0)
			{
				// Shows the school name, three spaces, then the joined class names, using only the
				// first class's school. For example, school "A" with classes "1" and "2" gives "A
				// 1,2". An empty school name or an empty joined list shows nothing.
				if(((ClassBean) info.getClasses().get(0)).getSchoolName().equals("") || sb.toString().equals(""))
				{
					holder.schoolInfo.setText("");
				}
				else
				{
					holder.schoolInfo.setText(((ClassBean) info.getClasses().get(0)).getSchoolName() + "   " + sb.toString());
				}
				
			}
			else
			{
				holder.schoolInfo.setText("");
			}
			
			return view;
		}

		class ViewHolder
		{
			CircleImageView icon;
			TextView name;
			TextView schoolInfo;
		}
	}
	
	public void setCallback(ISelectChild iselect)
	{
		this.iselectChild = iselect;
	}
	
	public interface ISelectChild
	{
		public void selectChildDone(UserInfoBean info);
	}

}
