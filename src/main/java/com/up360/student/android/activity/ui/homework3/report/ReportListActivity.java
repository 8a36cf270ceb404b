/*
 * Shows a weekly study report as a tab strip over a pager, with one page per subject that has a
 * report. initData reads the student id and report week id from the launching intent and asks the
 * homework presenter for that week's subject tabs. The reply arrives in
 * mIHomeworkView.onGetReportWeekTab, which builds a ReportListFragment and a tab title for each
 * qualifying subject. Each title and fragment is appended to two parallel lists that the pager
 * adapter reads directly. After the tabs load, the activity sets RESULT_OK for the caller that
 * started it for result.
 */
package com.up360.student.android.activity.ui.homework3.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.homework3.report.bean.ReportListTabBean;
import com.up360.student.android.activity.ui.homework3.report.bean.SubjectsBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class ReportListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.title_bar_back_btn)
    private Button btnBack;
    @ViewInject(R.id.title_bar_text)
    private TextView tvTitle;

    @ViewInject(R.id.tab_layout)
    private TabLayout mTabLayout;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;

    /**
     * Reads mFragments and mTabTitles by position, so the two lists must stay the same length and
     * in the same order, or titles and pages will mismatch.
     */
    private ViewpagerAdapter mViewpagerAdapter;

    private ReportListTabBean mReportListTabBean;

    /**
     * Each field is assigned only in onGetReportWeekTab and keeps the fragment last created for
     * its subject code.
     */
    private ReportListFragment reportListFragmentChinese;
    private ReportListFragment reportListFragmentMath;
    private ReportListFragment reportListFragmentEnglish;
    private ReportListFragment reportListFragmentScience;


    private HomeworkPresenterImpl mHomeworkPresenter;

    /**
     * Both stay 0 when the matching extra is absent, because initData reads them only under
     * hasExtra.
     */
    private long studentUserId;
    private long reportIdWeek;

    /**
     * Parallel lists: index i in mFragments is the page whose tab label is index i in mTabTitles.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTabTitles = new ArrayList<>();

    /**
     * The caller's requestCode comes back with RESULT_OK once the subject tabs have loaded.
     */
    public static void start (Activity context, long studentUserId, long reportIdWeek, int requestCode) {
        Intent intent = new Intent(context, ReportListActivity.class);
        intent.putExtra("studentUserId", studentUserId);
        intent.putExtra("reportIdWeek", reportIdWeek);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        // Injection must run before any code touches the @ViewInject fields, or they are still
        // null.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {

        tvTitle.setText("学习周报");

        // The adapter starts with empty lists, so the pager shows no pages until the tab callback
        // fills them and notifies.
        mViewpagerAdapter = new ViewpagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewpagerAdapter);
        // Binding the tabs to the pager makes each tab label come from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    protected void setListener() {
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        if (getIntent().hasExtra("studentUserId")) {
            studentUserId = getIntent().getLongExtra("studentUserId", -1);
        }
        if (getIntent().hasExtra("reportIdWeek")) {
            reportIdWeek = getIntent().getLongExtra("reportIdWeek", -1);
        }

        // The presenter reports back through mIHomeworkView, so the tabs are built in
        // onGetReportWeekTab rather than here.
        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
        mHomeworkPresenter.getReportWeekTab(studentUserId, reportIdWeek);

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_bar_back_btn) {
            finish();
        }
    }


    @Override
    public boolean handleMessage(Message message) {
        // Returning false marks no message as handled here.
        return false;
    }



    class ViewpagerAdapter extends FragmentPagerAdapter {

        public ViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles.get(position);
        }

        @Override
        public int getCount() {
            // An empty fragment list gives a pager with zero pages.
            return mFragments.size();
        }
    }

    private IHomeworkView mIHomeworkView = new IHomeworkView(){
        @Override
        public void onGetReportWeekTab(ReportListTabBean reportListTabBean) {
            super.onGetReportWeekTab(reportListTabBean);
            if(reportListTabBean != null){
                mReportListTabBean = reportListTabBean;

                // Subjects keep the server's order, and only codes "1" to "4" with reportFlag "1"
                // make a tab. For example, [subject 1 flag 1, subject 2 flag 0, subject 3 flag 1]
                // yields two tabs, for 1 and 3.
                for (int index = 0; index < mReportListTabBean.getSubjects().size(); index++) {
                    SubjectsBean subjectsBean = mReportListTabBean.getSubjects().get(index);
                    if(subjectsBean.getSubject().equals("1")){//语文
                        if (subjectsBean.getReportFlag().equals("1")){
                            // newInstance is static, so the call resolves on the class and works
                            // even while the field is still null.
                            reportListFragmentChinese = reportListFragmentChinese.newInstance(studentUserId,reportIdWeek,"1");
                            mTabTitles.add("语文");
                            mFragments.add(reportListFragmentChinese);
                        }
                    }else if(subjectsBean.getSubject().equals("2")){//数学
                        if (subjectsBean.getReportFlag().equals("1")){
                            reportListFragmentMath = reportListFragmentMath.newInstance(studentUserId,reportIdWeek,"2");
                            mTabTitles.add("数学");
                            mFragments.add(reportListFragmentMath);
                        }
                    }else if(subjectsBean.getSubject().equals("3")){//英语
                        if (subjectsBean.getReportFlag().equals("1")){
                            reportListFragmentEnglish = reportListFragmentEnglish.newInstance(studentUserId,reportIdWeek,"3");
                            mTabTitles.add("英语");
                            mFragments.add(reportListFragmentEnglish);
                        }
                    }else if(subjectsBean.getSubject().equals("4")){//科学
                        if (subjectsBean.getReportFlag().equals("1")){
                            reportListFragmentScience = reportListFragmentScience.newInstance(studentUserId,reportIdWeek,"4");
                            mTabTitles.add("科学");
                            mFragments.add(reportListFragmentScience);
                        }
                    }
                }
                // Without this call the pager keeps its old page count and the new fragments never
                // appear.
                mViewpagerAdapter.notifyDataSetChanged();
                // With a single subject tab the tab strip is hidden and only its page shows; two
                // or more tabs show the strip.
                if(mTabTitles.size() > 1){
                    mTabLayout.setVisibility(View.VISIBLE);
                }else{
                    mTabLayout.setVisibility(View.GONE);
                }
                setResult(RESULT_OK);
            }

        }
    };

}
