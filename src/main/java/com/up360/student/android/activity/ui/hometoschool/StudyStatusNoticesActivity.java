/*
 * Shows study evaluation notices for the user's children in a swipeable pager, with one page per
 * child and a tab strip to switch between them. onCreate injects the views, then init runs
 * loadViewLayout, initData and setListener in that order. loadViewLayout reads and sorts the
 * children and adds a combined first entry when there are two or more. initData builds the
 * fragments and then the radio buttons, and each button's id equals its list index. So a checked
 * radio id and a selected page number refer to the same entry, and tabSwitch keeps the pager, the
 * indicator and the strip's scroll in step. Audio passed to play goes to a popup that is closed
 * whenever the activity pauses.
 */
package com.up360.student.android.activity.ui.hometoschool;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.TabBarFragmentAdapter;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.SyncHorizontalScrollView;
import com.up360.student.android.bean.MyChildrenBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.dbcache.NoticeDBHelper;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

public class StudyStatusNoticesActivity extends BaseActivity {

    /**
     * Label of the combined tab that is put first when there are several children.
     */
    private static final String HOMEWORK_NOTICE_ALL = "全部";

    @ViewInject(R.id.main_layout)
    private LinearLayout llMainLayout;
    @ViewInject(R.id.title_bar_layout)
    private View vTitleBarLayout;
    @ViewInject(R.id.line)
    private View mLine;

    /**
     * Notice category passed to NoticeDBHelper when the screen opens; nothing in this class
     * changes it.
     */
    private int mNoticeType = 5;
    private ArrayList<UserInfoBean> students = new ArrayList<>();
    private ArrayList<Fragment> fragments;
    /**
     * Equals the screen width divided by min(4, tab count), and is set in initTabBar;
     * initClassView reads it for each button's width, so it stays 0 when only one child exists.
     */
    private int indicatorWidth;
    /**
     * Start x of the next indicator slide; tabSwitch sets it to the left edge of the newly checked
     * button.
     */
    private int currentIndicatorLeft = 0;

    @ViewInject(R.id.indicator_image)
    private ImageView mIndicatorImg;
    @ViewInject(R.id.horizontal_scrollview)
    private SyncHorizontalScrollView mTabScrollview;
    @ViewInject(R.id.radio)
    private RadioGroup mRadio;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewpager;

    private AudioPlayerPopup mAudioPlayerPopup;

    /**
     * Taken from the intent extra "push" and handed to every fragment.
     */
    private boolean isPush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_hometoschool_studystatus_notice);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void init() {
        loadViewLayout();
        initData();
        setListener();
    }

    @Override
    protected void loadViewLayout() {
        MyChildrenBean myChildrenBean = JSON.parseObject(mSPU.getStringValues("my_children_info"), new TypeReference<MyChildrenBean>() {
        });
        // The children come from the JSON cached under "my_children_info" and are sorted before
        // any tab is built.
        students.addAll(myChildrenBean.getChildren());
        UPUtility.sortChildren(students);

        // With two children the list becomes [combined (id 0), A, B], giving three tabs; a single
        // child gets no combined tab.
        if (students != null && students.size() > 1) {
            UserInfoBean userInfoBean = new UserInfoBean();
            userInfoBean.setUserId(0L);
            userInfoBean.setRealName(HOMEWORK_NOTICE_ALL);
            students.add(0, userInfoBean);
        }

        // Sets the stored status of notices of type mNoticeType to 1 as soon as the screen is laid
        // out.
        NoticeDBHelper.install(context).updateNoticeStatus(1, mNoticeType);

        // The divider is one pixel high, spans the full screen width and is pinned to the bottom
        // of its parent.
        RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lineParam.height = 1;
        lineParam.width = widthScreen;
        lineParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLine.setLayoutParams(lineParam);
    }

    @Override
    protected void setListener() {
        mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId doubles as the child index because initClassView gives button i the id
                // i; fillAfter keeps the indicator at the button's left edge after the 100 ms
                // slide.
                if (mRadio.getChildAt(checkedId) != null) {
                    TranslateAnimation translateAnimation = new TranslateAnimation(
                            currentIndicatorLeft, mRadio.getChildAt(checkedId).getLeft(), 0, 0);
                    translateAnimation.setInterpolator(new LinearInterpolator());
                    translateAnimation.setDuration(100);
                    translateAnimation.setFillAfter(true);
                    mIndicatorImg.startAnimation(translateAnimation);
                }
                tabSwitch(checkedId);
            }
        });

        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // A swipe clicks the matching radio button, which runs onCheckedChanged, so swipes
                // and taps share one path for the indicator and the scroll.
                if (mRadio != null && mRadio.getChildCount() > i) {
                    mRadio.getChildAt(i).performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    @Override
    protected void initData() {
        setTitleText("学习评价");
        // isPush keeps false when the intent has no extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isPush = extras.getBoolean("push",false);
        }

        mTabScrollview.setSomeParam(vTitleBarLayout, new ImageView(context), new ImageView(context), this);
        // initTabBar must run before initClassView, since it computes the indicatorWidth the
        // buttons are sized with.
        initTabBar();
        initClassView();

        mAudioPlayerPopup = new AudioPlayerPopup(llMainLayout, context);
    }

    @Override
    protected void onPause() {
        // Stops any audio before the activity leaves the foreground.
        mAudioPlayerPopup.close();
        super.onPause();
    }

    /**
     * tab页切换
     */
    private void tabSwitch(int checkedId) {
        if (mRadio.getChildAt(checkedId) != null) {
            mViewpager.setCurrentItem(checkedId);
            currentIndicatorLeft = mRadio.getChildAt(checkedId).getLeft();

            // The first two tabs never scroll the strip. Example: with 6 tabs each W/4 wide,
            // choosing tab 3 scrolls by left(3) − left(2) = W/4, so tab 3 sits where tab 2 sat.
            if (checkedId >= 2) {
                int index = 0;
                if (checkedId > 1) {
                    index = mRadio.getChildAt(checkedId).getLeft()
                            - mRadio.getChildAt(2).getLeft();
                }
                mTabScrollview.smoothScrollTo(index, 0);
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    /**
     * Plays the given mp3 URL with its stated length through the shared popup.
     */
    public void play(String mp3Url,int mp3Length){
        mAudioPlayerPopup.play(mp3Url,mp3Length);
    }

    /**
     * 初始化TAB
     */
    private void initTabBar() {
        // More than one entry means at least two children plus the combined tab.
        if (students.size() > 1) {
            mTabScrollview.setVisibility(View.VISIBLE);

            fragments = new ArrayList<>();
            for (int i = 0; i < students.size(); i++) {
                StudyStatusNoticesItemFragment studyStatusNoticesItemFragment = new StudyStatusNoticesItemFragment();
                studyStatusNoticesItemFragment.setData(students.get(i),isPush);
                fragments.add(studyStatusNoticesItemFragment);
            }

            // 一屏最多显示4个tab
            int indicatorSize = 4;
            // At most 4 tabs share the screen. Example: 3 entries give an indicator W/3 wide; 6
            // entries give W/4, and the rest are reached by scrolling.
            if (students.size() < 4) {
                indicatorSize = students.size();
            }
            if (indicatorSize == 0) {
                return;
            }
            indicatorWidth = widthScreen / indicatorSize;
            ViewGroup.LayoutParams cursor_Params = mIndicatorImg.getLayoutParams();
            cursor_Params.width = indicatorWidth;
            mIndicatorImg.setLayoutParams(cursor_Params);
            // The adapter is built with the pager and the fragment list; no reference to it is
            // kept here.
            new TabBarFragmentAdapter(getSupportFragmentManager(), mViewpager, fragments);
        } else if (students.size() == 1) {
            // With one child the tab strip is hidden and the single page is shown directly.
            mTabScrollview.setVisibility(View.GONE);

            fragments = new ArrayList<>();
            StudyStatusNoticesItemFragment studyStatusNoticesItemFragment = new StudyStatusNoticesItemFragment();
            fragments.add(studyStatusNoticesItemFragment);
            studyStatusNoticesItemFragment.setData(students.get(0),isPush);
            mViewpager.setCurrentItem(0);
            new TabBarFragmentAdapter(getSupportFragmentManager(), mViewpager, fragments);
        } else {
            // With no children, neither the strip nor the pager is shown and no fragments exist.
            mTabScrollview.setVisibility(View.GONE);
            mViewpager.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化学生tab
     */
    private void initClassView() {
        mRadio.removeAllViews();
        for (int i = 0; i < students.size(); i++) {
            RadioButton r = (RadioButton) inflater.inflate(R.layout.item_tab_bar_radiogroup, null);
            // Setting the id to the index is what lets onCheckedChanged and tabSwitch use
            // checkedId with getChildAt and setCurrentItem.
            r.setId(i);
            r.setText(students.get(i).getRealName());
            if (i == 0) {
                // The first tab starts checked, matching page 0.
                r.setChecked(true);
            }
            r.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            mRadio.addView(r);
        }
    }
}
