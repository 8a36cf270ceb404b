// Stand-in for SlidingTabLayout of the FlycoTabLayout library (not served by Maven Central): a
// scrollable row of title tabs, one per page of a ViewPager, following and driving that pager.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Keeps one TextView per adapter page in a horizontal LinearLayout and, on each onPageSelected
 * from the pager, colours and scrolls to the selected tab. A tab tap moves the pager and reports
 * onTabSelect, or onTabReselect if that tab is already current. setViewPager must come before
 * notifyDataSetChanged, which reads the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    private int mCurrentTab;
    private int mSelectColor = Color.parseColor("#333333");
    private int mUnselectColor = Color.parseColor("#999999");

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one tab per page of the pager's adapter, titled by getPageTitle, and follows the
     * pager's page changes from now on.
     */
    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = vp;
        mViewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tv = new TextView(getContext());
            tv.setText(title == null ? "" : title);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            tv.setPadding(pad, 0, pad, 0);
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager.getCurrentItem() != position) {
                        mViewPager.setCurrentItem(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            mTabsContainer.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        mCurrentTab = mViewPager.getCurrentItem();
        updateTabSelection(mCurrentTab);
    }

    public int getTabCount() {
        return mTabsContainer.getChildCount();
    }

    public TextView getTitleView(int tab) {
        return (TextView) mTabsContainer.getChildAt(tab);
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.mListener = listener;
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tv = (TextView) mTabsContainer.getChildAt(i);
            tv.setTextColor(i == position ? mSelectColor : mUnselectColor);
        }
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    /**
     * No indicator is drawn and dragging is not followed in this stub, whereas FlycoTabLayout
     * moves its indicator and tab scroll here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentTab = position;
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
