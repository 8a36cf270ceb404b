/*
 * Positions an alphabet sidebar and its small icon at the right edge of a RelativeLayout, sized
 * from the number of section letters. The two methods share the height formula and differ only in
 * vertical placement: one centers the bar in the space below the header, the other stacks it
 * directly under the header. Both return without changes when the list is null or empty.
 */
package com.up360.student.android.activity.ui.hometoschool;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.up360.student.android.activity.view.Sidebar;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;

public class SearchUtils {
	/**
	 * 显示字母list
	 */
	public static void setSidebarCenter(Context context,int maxHeight,ArrayList<String> data,ImageView sidebarIcon,Sidebar sidebar,float headerHeight) {
		if(data != null && data.size() > 0) {
			float percent = 0.75f;
			float minHeight= 26;
			// Height grows linearly with the letter count. For example, maxHeight 1000,
			// headerHeight 200 and 10 letters give 800 × 0.75 / 26 × 10 ≈ 230.8px. The full 800px
			// is reached at about 34.7 letters.
			float height = (maxHeight-headerHeight)*percent/minHeight*data.size();
			// Centering the example above: (1000 − 200 − 230.8) / 2 ≈ 284.6, truncated to 284px.
			// The icon then sits 15dp higher.
			float sideBarTop = (maxHeight-headerHeight-height)/2;
			float sideBarIconTop = sideBarTop - DesUtils.dip2px(context, 15);
			//图片
			RelativeLayout.LayoutParams rlSideBarIcon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlSideBarIcon.width = DesUtils.dip2px(context, 15);
			rlSideBarIcon.height = DesUtils.dip2px(context, 15);
			rlSideBarIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlSideBarIcon.setMargins(0, (int)sideBarIconTop, DesUtils.dip2px(context, 5), 0);
			sidebarIcon.setLayoutParams(rlSideBarIcon);
			//边框
			RelativeLayout.LayoutParams rlSideBar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlSideBar.width = DesUtils.dip2px(context, 25);
			rlSideBar.height = (int)height;
			rlSideBar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlSideBar.setMargins(0, (int)sideBarTop, 0, 0);
			sidebar.setLayoutParams(rlSideBar);
			sidebar.setSections(data.toArray(new String[data.size()]));
			sidebarIcon.setVisibility(View.VISIBLE);
			sidebar.setVisibility(View.VISIBLE);
		}
	}
	
	public static void setSidebar(Context context,int maxHeight,ArrayList<String> data,ImageView sidebarIcon,Sidebar sidebar,float headerHeight) {
		if(data != null && data.size() > 0) {
			float percent = 0.75f;
			float minHeight= 26;
			float height = (maxHeight-headerHeight)*percent/minHeight*data.size();
			//图片
			RelativeLayout.LayoutParams rlSideBarIcon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlSideBarIcon.width = DesUtils.dip2px(context, 15);
			rlSideBarIcon.height = DesUtils.dip2px(context, 15);
			rlSideBarIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The icon starts right at the header bottom, and the bar starts 15dp lower, so the
			// bar begins where the 15dp-tall icon ends.
			rlSideBarIcon.setMargins(0, (int)headerHeight, DesUtils.dip2px(context, 5), 0);
			sidebarIcon.setLayoutParams(rlSideBarIcon);
			//边框
			RelativeLayout.LayoutParams rlSideBar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlSideBar.width = DesUtils.dip2px(context, 25);
			rlSideBar.height = (int)height;
			rlSideBar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlSideBar.setMargins(0, (int)headerHeight + DesUtils.dip2px(context, 15), 0, 0);
			sidebar.setLayoutParams(rlSideBar);
			sidebar.setSections(data.toArray(new String[data.size()]));
			sidebarIcon.setVisibility(View.VISIBLE);
			sidebar.setVisibility(View.VISIBLE);
		}
	}
}
