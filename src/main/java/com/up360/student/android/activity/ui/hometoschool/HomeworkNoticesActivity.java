/*
 * Lists homework notices per child, with one HomeworkNoticesItemFragment per tab in a ViewPager
 * under a scrollable RadioGroup tab bar. loadViewLayout loads and sorts the children, prepends a
 * "全部" entry when there is more than one, and updates notice status in the local database.
 * initData then sizes the indicator and builds the fragments, and initClassView creates one
 * RadioButton per entry. Tabs and pages stay in step through ids: each button's id equals its
 * index, so a checked id is also a page number. A page swipe clicks the matching button, which
 * moves the pager, the indicator and the tab scroll.
 */
package com.up360.student.android.activity.ui.hometoschool;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.TabBarFragmentAdapter;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.SyncHorizontalScrollView;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.dbcache.NoticeDBHelper;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

/**
 * @ClassName: HomeworkNoticesActivity
 * @Description: 练习通知
 */
public class HomeworkNoticesActivity extends BaseActivity {

    private static final String HOMEWORK_NOTICE_ALL = "全部";

    @ViewInject(R.id.homework_ui_radio)
    private RadioGroup mRadio;
    @ViewInject(R.id.homework_ui_line)
    private View mLine;
    @ViewInject(R.id.homework_ui_tab_scrollview)
    private SyncHorizontalScrollView mTabScrollview;
    @ViewInject(R.id.homework_ui_indicator_image)
    private ImageView mIndicatorImg;
    @ViewInject(R.id.homework_ui_viewpager)
    private ViewPager mViewpager;
    @ViewInject(R.id.title_bar_layout)
    private View mTitleLayout;

    private int mNoticeType = 3;

    private ArrayList<UserInfoBean> students = new ArrayList<UserInfoBean>();
    private ArrayList<Fragment> fragments;

    private int indicatorWidth; // 指示线宽=屏宽/可见格数
    /**
     * Start point of the next indicator animation; tabSwitch updates it after each switch.
     */
    private int currentIndicatorLeft = 0; //当前指标的左边距

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_hometoschool_homework_notice);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void init() {
        // Order matters here. initData needs the students built by loadViewLayout, and initTabBar
        // sets indicatorWidth before initClassView uses it for button widths. Listeners come last,
        // after the first button is already checked.
        loadViewLayout();
        initData();
        setListener();
    }

    @Override
    protected void loadViewLayout() {
        ArrayList<UserInfoBean> list = UPUtility.getChildrenInfo(context);
        if (list != null && list.size() > 0) {
            students.addAll(list);
            UPUtility.sortChildren(students);
        } else {
            // finish only schedules closing, so the method carries on with an empty list, which
            // initTabBar handles by hiding the tab bar and the pager.
            finish();
        }
        // 增加全部
        if (students != null && students.size() > 1) {
            // 添加 "全部" 条目
            UserInfoBean userInfoBean = new UserInfoBean();
            // The combined entry has user id 0 and the "全部" label, and it is inserted at index 0
            // so it becomes the first tab and page.
            userInfoBean.setUserId(0L);
            userInfoBean.setRealName(HOMEWORK_NOTICE_ALL);
            students.add(0, userInfoBean);
        }

        // 更新数据库状态
        NoticeDBHelper.install(context).updateNoticeStatus(1, mNoticeType);

        // 设置tab bar 的横线
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A one-pixel line as wide as the screen, pinned to the bottom of its RelativeLayout
        // parent.
        layoutParams.height = 1;
        layoutParams.width = widthScreen;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLine.setLayoutParams(layoutParams);
    }

    @Override
    protected void setListener() {
        mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (mRadio.getChildAt(checkedId) != null) {
                    // Slides the indicator from the last stored left edge to the new button's left
                    // over 100 ms. fillAfter keeps it drawn there because the animation does not
                    // move the view itself.
                    TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, mRadio.getChildAt(checkedId).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    mIndicatorImg.startAnimation(animation);
                }
                tabSwitch(checkedId);
            }
        });
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                if (mRadio != null && mRadio.getChildCount() > arg0) {
                    // Clicking the button checks it, which runs onCheckedChanged and therefore
                    // tabSwitch.
                    mRadio.getChildAt(arg0).performClick();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    protected void initData() {
        setTitleText("练习通知");
        Bundle bundle = getIntent().getExtras();
        boolean isPush = false;
        if (bundle != null) {
            isPush = bundle.getBoolean("push", false);
        }

        mTabScrollview.setSomeParam(mTitleLayout, new ImageView(context), new ImageView(context), this);
        initTabBar(isPush);
        initClassView();
    }

    private void tabSwitch(int checkedId) {
        if (mRadio.getChildAt(checkedId) != null) {
            mViewpager.setCurrentItem(checkedId);
            currentIndicatorLeft = mRadio.getChildAt(checkedId).getLeft();
            // From the third tab on, the bar scrolls so the checked tab sits where the third tab
            // starts, keeping two tabs visible to its left. Example: with 270 px tabs, checking id
            // 4 (left 1080) scrolls to 1080 − 540 = 540. Lower ids do not scroll.
            if (checkedId >= 2) {
                mTabScrollview.smoothScrollTo((checkedId > 1 ? mRadio.getChildAt(checkedId).getLeft() : 0) - mRadio.getChildAt(2).getLeft(), 0);
            }
        }
    }

    private void initTabBar(boolean isPush) {
        // Several entries each get a tab and a page; a single entry hides the tab bar and shows
        // one page; no entries hide both the tab bar and the pager.
        if (students.size() > 1) {

            mTabScrollview.setVisibility(View.VISIBLE);

            fragments = new ArrayList<>();
            // VP设置adapter
            for (int i = 0; i < students.size(); i++) {
                HomeworkNoticesItemFragment fragment = new HomeworkNoticesItemFragment();
                fragments.add(fragment);
            }
            // 根据孩子个数求可见格数
            int tempSpaceCount = 0;
            // 大于4个以上以横向滚动条管理。
            if (students.size() < 4) {
                tempSpaceCount = students.size();
            } else {
                tempSpaceCount = 4;
            }
            // 分母为0 则返回
            if (tempSpaceCount == 0) {
                return;
            }

            // 指示线宽=屏宽/可见格数
            indicatorWidth = widthScreen / tempSpaceCount;
            // 指示线宽设置
            ViewGroup.LayoutParams para = mIndicatorImg.getLayoutParams();
            para.width = indicatorWidth;
            mIndicatorImg.setLayoutParams(para);

            // 写数据
            for (int i = 0; i < students.size(); i++) {
                ((HomeworkNoticesItemFragment)fragments.get(i)).setData(students.get(i), isPush);
            }
            new TabBarFragmentAdapter(getSupportFragmentManager(), mViewpager, fragments);
        } else if (students.size() == 1) {

            mTabScrollview.setVisibility(View.GONE);
            // VP设置adapter
            fragments = new ArrayList<>();
            final HomeworkNoticesItemFragment fragment = new HomeworkNoticesItemFragment();
            fragments.add(fragment);
            fragment.setData(students.get(0), isPush);
            mViewpager.setCurrentItem(0);
            new TabBarFragmentAdapter(getSupportFragmentManager(), mViewpager, fragments);
        } else {
            mTabScrollview.setVisibility(View.GONE);
            mViewpager.setVisibility(View.GONE);
        }
    }

    private void initClassView() {
        mRadio.removeAllViews();
        for (int i = 0; i < students.size(); i++) {
            RadioButton tempRb = (RadioButton) inflater.inflate(R.layout.item_tab_bar_radiogroup, null);
            // The id doubles as the tab index that tabSwitch and the page listener rely on.
            tempRb.setId(i);
            tempRb.setText(students.get(i).getRealName());
            if (i == 0) {
                // Checked before the listeners exist, so the initial selection starts no animation
                // or switch.
                tempRb.setChecked(true);
            }

            // The width comes from initTabBar; with a single entry it stays 0, while the tab bar
            // is hidden.
            tempRb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            mRadio.addView(tempRb);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
