/*
 * Feeds an expandable list in which each group is a unit and each child is one of that unit's
 * lessons, read directly from the list passed to the constructor. Group rows show the unit name,
 * an arrow and a divider that depend on the expanded state. Child rows show a 1-based number, the
 * lesson name, a free tag, a progress label and a divider that depends on whether the row is last
 * in its group. The VIP flag set through setIsVip only affects whether the free tag appears on
 * children drawn afterwards.
 */
package com.up360.student.android.activity.ui.olympics_math;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.bean.MathOlympiadLessonBean;
import com.up360.student.android.bean.MathOlympiadUnitBean;

import java.util.ArrayList;

public class ContentListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private ArrayList<MathOlympiadUnitBean> mGroups;
	
	/**
	 * Compared against "1"; any other value, including null, counts as not VIP.
	 */
	private String isVip;
	
	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}
	
	public ContentListAdapter(Context context, ArrayList<MathOlympiadUnitBean> groups) {
		mContext = context;
		mGroups = groups;
	}
	
	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mGroups.get(groupPosition).getLessons().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).getLessons().get(childPosition);
	}

	/**
	 * Ids are plain positions, and hasStableIds reports false, so ids are not kept across data
	 * changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final GroupViewHolder viewHolder;
		// A recycled row brings its holder in the tag, so the views are looked up only when a row
		// is first inflated.
		if (convertView != null) {
			viewHolder = (GroupViewHolder) convertView.getTag();
		} else {
			viewHolder = new GroupViewHolder();
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.expandablelistview_olympics_math_group, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.line_1 = (ImageView) convertView.findViewById(R.id.line_1);
			viewHolder.line_2 = (ImageView) convertView.findViewById(R.id.line_2);
			convertView.setTag(viewHolder);
		}
		
		MathOlympiadUnitBean group = (MathOlympiadUnitBean) getGroup(groupPosition);
		
		// Both the arrow and the two dividers are set in every branch because a recycled row may
		// carry the state of another group.
		if (isExpanded) {
			viewHolder.icon.setImageResource(R.drawable.arrow_expand);
			viewHolder.line_1.setVisibility(View.GONE);
			viewHolder.line_2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.icon.setImageResource(R.drawable.arrow_normal);
			viewHolder.line_1.setVisibility(View.VISIBLE);
			viewHolder.line_2.setVisibility(View.GONE);
		}
		viewHolder.name.setText(group.getUnitName());
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder childViewHolder;
		if (convertView != null) {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		} else {
			childViewHolder = new ChildViewHolder();
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.expandablelistview_olympics_math_child, null);
			childViewHolder.index = (TextView) convertView.findViewById(R.id.index);
			childViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			childViewHolder.freeTag = (TextView) convertView.findViewById(R.id.free_tag);
			childViewHolder.status = (TextView) convertView.findViewById(R.id.status);
			childViewHolder.line_1 = (ImageView) convertView.findViewById(R.id.line_1);
			childViewHolder.line_2 = (ImageView) convertView.findViewById(R.id.line_2);
			convertView.setTag(childViewHolder);
		}
		
		MathOlympiadLessonBean child = (MathOlympiadLessonBean) getChild(groupPosition, childPosition);

		// Lessons are numbered from 1, so child position 0 shows "1.".
		int efficientIndex = childPosition+1;
		childViewHolder.index.setText(efficientIndex + ".");
		childViewHolder.name.setText(child.getLessonName());
		// The free tag appears only for a lesson whose free flag is "1" while the student is not
		// VIP; VIP students see no tag.
		if ("1".equals(child.getFreeFlag()) && !("1".equals(isVip))){
			childViewHolder.freeTag.setVisibility(View.VISIBLE);
		} else {
			childViewHolder.freeTag.setVisibility(View.GONE);
		}
		
		// Checked in order: a lesson with a non-zero total and all items finished shows the
		// completed label in green; otherwise any progress shows "已学 finished/total", e.g.
		// "已学2/5"; otherwise the label is cleared. Each branch sets colours again because the row
		// may be reused.
		if (child.getAllCnt() != 0 && child.getFinishedCnt() == child.getAllCnt()) {
			childViewHolder.status.setText("全部学完");
			childViewHolder.index.setTextColor(0xff47cf5b);
			childViewHolder.name.setTextColor(0xff47cf5b);
		} else if (child.getFinishedCnt() > 0) {
			childViewHolder.status.setText("已学" + child.getFinishedCnt() + "/" + child.getAllCnt());
			childViewHolder.index.setTextColor(0xff666666);
			childViewHolder.name.setTextColor(0xff666666);
		} else {
			childViewHolder.status.setText("");
			childViewHolder.index.setTextColor(0xff666666);
			childViewHolder.name.setTextColor(0xff666666);
		}
		
		// With 4 lessons, child position 3 gives index 4, so it is the last row and shows line_1
		// instead of line_2.
		if (efficientIndex == getChildrenCount(groupPosition)) {
			childViewHolder.line_1.setVisibility(View.VISIBLE);
			childViewHolder.line_2.setVisibility(View.GONE);
		} else {
			childViewHolder.line_1.setVisibility(View.GONE);
			childViewHolder.line_2.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class GroupViewHolder {
		private ImageView icon;
		private TextView name;
		private ImageView line_1;
		private ImageView line_2;
	}
	
	class ChildViewHolder {
		private TextView index;
		private TextView name;
		private TextView freeTag;
		private TextView status;
		private ImageView line_1;
		private ImageView line_2;
	}

}
