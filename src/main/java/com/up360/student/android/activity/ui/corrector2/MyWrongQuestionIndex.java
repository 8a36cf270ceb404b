/*
 * Shows a student's wrong questions for one term as a tab and ViewPager page per subject, with a
 * menu to switch between this term and last term. Callers open it through either start method,
 * which require a nonzero studentUserId and may preselect a subject. initData asks the server for
 * the terms, and the response handler opens term "1". initPages rebuilds three parallel lists for
 * the chosen term: page data, fragments and tab titles. The adapter reads them by index, and one
 * index in each list describes the same page.
 */
package com.up360.student.android.activity.ui.corrector2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.bean.CorrectorTerm;
import com.up360.student.android.bean.CorrectorTermData;
import com.up360.student.android.bean.SubjectBean;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.ScreenUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.List;

public class MyWrongQuestionIndex extends BaseActivity {

    @ViewInject(R.id.main_layout)
    private View mMainLayout;
    @ViewInject(R.id.tab_layout)
    private TabLayout mTabLayout;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.empty_layout)
    private View vEmptyLayout;
    @ViewInject(R.id.empty_button)
    private View btnEmpty;

    // 导航
    private Menu mMenu;
    // 网络请求
    private RequestMode mReq;
    // fragments
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab titles, index-aligned with mFragments and mFragmentDatas; getPageTitle reads them by
     * position.
     */
    private List<String> mTabTitles = new ArrayList<>();
    // viewPager 适配器
    private ViewpagerAdapter mViewpagerAdapter;

    /**
     * Stays null until the term response arrives; the menu listener checks it so initPages never
     * runs without data.
     */
    private CorrectorTermData mCorrectorTermData;

    private long mStudentUserId = 0;
    /**
     * Subject id to open first. initPages uses it once and then clears it, so later term switches
     * start on the first tab.
     */
    private String initSubject = "";

    /**
     * Starts empty so that the first initPages call, with "1", is never skipped as a repeat.
     */
    private String mNowTerm = "";

    /**
     * The result comes back to the calling activity with requestCode; the empty-state button
     * returns RESULT_OK.
     */
    public static void start(Activity mContext, long studentUserId, String subject, int requestCode) {
        /** 统计打点 start */
        String parentName = mContext.getClass().getName();
        // Only a class name longer than 34 characters is reported, using the text after its first
        // 34 characters.
        if(parentName.length()>34){
            OperationUtil.eventReport(mContext, parentName.substring(34), "ui.corrector2.my_index", "studentUserId=" + studentUserId);
        }
        /** 统计打点 end */
        Intent intent = new Intent(mContext, MyWrongQuestionIndex.class);
        // An empty subject is left out of the intent, so getString later yields null and no tab is
        // preselected.
        if(!TextUtils.isEmpty(subject)){
            intent.putExtra("subject", subject);
        }
        intent.putExtra("studentUserId", studentUserId);
        mContext.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment mFragment, Context mContext, long studentUserId, String subject, int requestCode) {
        /** 统计打点 start */
        String parentName = mFragment.getClass().getName();
        if(parentName.length()>34){
            OperationUtil.eventReport(mContext, parentName.substring(34), "ui.corrector2.my_index", "studentUserId=" + studentUserId);
        }
        /** 统计打点 end */
        Intent intent = new Intent(mContext, MyWrongQuestionIndex.class);
        if(!TextUtils.isEmpty(subject)){
            intent.putExtra("subject", subject);
        }
        intent.putExtra("studentUserId", studentUserId);
        // Starting from the fragment routes the result to that fragment's onActivityResult, not to
        // its host activity.
        mFragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returns false, so no Message is handled here.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_corrector2_my_wrong_questions);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        // initData sends its request through mReq, so this method must run before initData.
        mReq = new RequestMode(context, mResponseMode);
        mMenu = new Menu(context);
        final ArrayList<String> menuItems = new ArrayList<>();
        menuItems.add("本学期");
        menuItems.add("上学期");
        mMenu.setMenuData(menuItems);
        // Position 0 matches the "本学期" label set on the right button below.
        mMenu.setSelectPosition(0);

        final TextView rightBtn = getTabRightButton();
        rightBtn.setText("本学期");
        rightBtn.setTextColor(0xFF47CF5B);
        rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_green, 0);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is anchored at the bottom and raised by the navigation bar height.
                mMenu.showAtLocation(mMainLayout, Gravity.BOTTOM, 0, ScreenUtils.getNavigationBarHeight(context));
            }
        });

        mMenu.setListener(new Menu.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                if (mCorrectorTermData == null) {
                    // Terms not loaded yet; they will open on this term, position 0.
                    mMenu.setSelectPosition(0);
                    return;
                }
                rightBtn.setText(menuItems.get(position));
                // The term string is the menu position plus one: position 0 gives "1", the term
                // loaded at startup, and position 1 gives "2".
                initPages((position + 1) + "");

            }
        });

    }

    @Override
    protected void setListener() {
        btnEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        setTitleText("我的错题");
        mViewpagerAdapter = new ViewpagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewpagerAdapter);
        // The tabs take their labels from the adapter's getPageTitle and follow it after each
        // notifyDataSetChanged.
        mTabLayout.setupWithViewPager(mViewPager);

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mStudentUserId = mBundle.getLong("studentUserId", 0);
            initSubject = mBundle.getString("subject");
        }
        // With no student id there is nothing to request, so the screen closes before any network
        // call.
        if (mStudentUserId == 0) {
            ToastUtil.show(context, "学生id为空");
            finish();
            return;
        }

        mReq.getCorrectorMyErrorIndexTerm(mStudentUserId);
    }

    private void initPages(String nowTerm) {
        UPUtility.loge("dev_user", "nowTerm " + mNowTerm + "->" + nowTerm);

        // Picking the term already shown does nothing, which keeps the current pages and selected
        // tab.
        if(mNowTerm.equals(nowTerm)){
            return;
        }

        mNowTerm = nowTerm;
        mFragments.clear();
        mTabTitles.clear();
        mFragmentDatas.clear();
        // The adapter is told the lists are empty before they are refilled, so it never reads a
        // stale index.
        mViewpagerAdapter.notifyDataSetChanged();

        // Only the first term whose getNowTerm equals the requested string is used. If none
        // matches, no pages are built and the empty layout keeps its current visibility.
        for (int i = 0; i < mCorrectorTermData.getTerms().size(); i++) {
            if (nowTerm.equals(((CorrectorTerm) mCorrectorTermData.getTerms().get(i)).getNowTerm())) {
                ArrayList<SubjectBean> subjects = ((CorrectorTerm) mCorrectorTermData.getTerms().get(i)).getSubjects();
                if (subjects.size() > 0) {
                    for (int j = 0; j < subjects.size(); j++) {
                        FragmentData mFragmentData = new FragmentData();
                        mFragmentData.studentUserId = mStudentUserId;
                        mFragmentData.nowTerm = mNowTerm;
                        // The subject id is kept as a string so it can be compared with
                        // initSubject from the intent.
                        mFragmentData.subject = "" + subjects.get(j).getId();
                        mFragmentDatas.add(mFragmentData);

                        MyWrongQuestionFragment mFragment = MyWrongQuestionFragment.newInstance(mFragmentData.studentUserId, mFragmentData.nowTerm, mFragmentData.subject);
                        mFragments.add(mFragment);
                        mTabTitles.add(subjects.get(j).getSubjectName());
                    }
                    vEmptyLayout.setVisibility(View.GONE);
                } else {
                    vEmptyLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
        mViewpagerAdapter.notifyDataSetChanged();

        if(!TextUtils.isEmpty(initSubject)){
            for(int i=0; i<mFragmentDatas.size(); i++){
                if(mFragmentDatas.get(i).subject.equals(initSubject)){
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
            initSubject = "";
        }else{
            mViewPager.setCurrentItem(0);
        }

        // With two or more subjects the tabs are shown. With exactly one they are hidden and its
        // name goes into the title, e.g. "我的" + name + "错题". With none the plain title is used.
        if(mTabTitles.size()>1){
            mTabLayout.setVisibility(View.VISIBLE);
            setTitleText("我的错题");
        }else if(mTabTitles.size()==1){
            mTabLayout.setVisibility(View.GONE);
            setTitleText("我的"+mTabTitles.get(0)+"错题");
        }else{
            setTitleText("我的错题");
            mTabLayout.setVisibility(View.GONE);
        }
    }

    private ResponseMode mResponseMode = new ResponseMode() {

        @Override
        public void onGetCorrectorMyErrorIndexTerm(CorrectorTermData correctorTermData) {
            mCorrectorTermData = correctorTermData;
            // The first load always opens term "1", matching the menu's default position 0.
            initPages("1");
        }
    };

    /**
     * Arguments for one page, kept so a reused fragment can be given its current term and subject
     * again.
     */
    class FragmentData {

        long studentUserId;
        String nowTerm;
        String subject;

    }

    private ArrayList<FragmentData> mFragmentDatas = new ArrayList<>();

    class ViewpagerAdapter extends FragmentPagerAdapter {

        public ViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may hand back a fragment that already exists in the
            // FragmentManager for this position, so update() gives it the data for the current
            // term.
            MyWrongQuestionFragment fragment = (MyWrongQuestionFragment) super.instantiateItem(container, position);
            fragment.update(mFragmentDatas.get(position).studentUserId, mFragmentDatas.get(position).nowTerm, mFragmentDatas.get(position).subject);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages,
            // which is what lets a term switch replace the subjects.
            return POSITION_NONE;
        }
    }
}
