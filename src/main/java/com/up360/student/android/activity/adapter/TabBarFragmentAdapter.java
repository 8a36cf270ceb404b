/*
 * Pager adapter that shows a fixed list of fragments as ViewPager pages, using each fragment's own
 * view as the page key. A page is created by adding its fragment once through the fragment manager
 * and then attaching the fragment's view to the pager.
 */
package com.up360.student.android.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

@Deprecated
public class TabBarFragmentAdapter extends PagerAdapter {
	/** 当前页卡编号 */
	private int currentPageIndex = 0;
	/** Fragment列表 */
	private ArrayList<Fragment> fragments;
	private FragmentManager fragmentManager;
	private ViewPager viewPager;

	public TabBarFragmentAdapter(FragmentManager fragmentManager, ViewPager viewPager, ArrayList<Fragment> fragments) {
		super();
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;
		// Registers itself with the pager, so the pager must not be null and is ready to use once
		// the constructor returns.
		viewPager.setAdapter(this);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// object is the page's view from instantiateItem; the list may already hold other pages
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) { // 如果fragment还没有added
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(fragment, fragments.getClass().getSimpleName());
			ft.commitAllowingStateLoss();
			// Runs the commit at once so the fragment has created its view before getView() is
			// read just below.
			fragmentManager.executePendingTransactions();
		}

		// Removing a page detaches only the view, so the fragment stays added and a later visit
		// re-attaches the same view without a new transaction.
		if (fragment.getView().getParent() == null) {
			((ViewGroup) container).addView(fragment.getView()); // 为viewpager增加布局
		}

		return fragment.getView();
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}
}
