/*
 * Shows a student's term study reports as one swipeable page per subject, with tabs and a term
 * picker. initData reads the student id from the launch intent, resolves the matching child
 * record, then asks the presenter for the report head. The head callback flattens grades into
 * selectable terms and a "grade,term" to subjects map, then selects the current term. selectGrade
 * rebuilds the page lists and bumps a generation counter so the pager treats every page as new,
 * and the term popup re-enters selectGrade on each choice. reportFragments, subjectTitles and
 * pageSubjects must keep the same length and order, because the adapter indexes all three by
 * position.
 */
package com.up360.student.android.activity.ui.homework3.report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.up360.student.android.activity.ui.homework3.report.bean.SubjectsBean;
import com.up360.student.android.activity.ui.homework3.report.bean.TermReportHeadBean;
import com.up360.student.android.activity.view.EmptyView;
import com.up360.student.android.bean.TermShowBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.CommonUtils;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyReport4TermActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key shared by start and initData.
     */
    private final static String STUDENT_USR_ID = "student_usr_id";
    private long studentUsrId;
    private Activity activity;
    private UserInfoBean childInfo;
    private TermReportHeadBean reportHeadBean;
    /**
     * Every grade and term pair found in the head response, in response order; it feeds the term
     * popup and decides whether the picker is shown.
     */
    private List<TermShowBean> validTerms = new ArrayList<>();
    // 科目,年级，学期
    private String subject, currGrade, currTerm;
    // 科目标题，科目报告页
    private List<String> subjectTitles = new ArrayList<>();
    private List<Fragment> reportFragments = new ArrayList<>();
    private StudyReport4TermFragment reportFragmentChinese, reportFragmentMath, reportFragmentEnglish, reportFragmentScience;
    private ViewpagerAdapter reportViewPager;
    private TermSelectePopWindow termPopWindow;
    /**
     * Keyed "grade,term", so grade "3" with term "1" gives "3,1". It is filled from the head
     * response and never cleared, so a repeated pair overwrites its earlier entry.
     */
    private Map<String, List<SubjectsBean>> subjects4Terms = new HashMap<>();
    private List<SubjectsBean> currTermSubjects;
    // 当前学期中生成了页面的科目，与 reportFragments 一一对应
    private List<SubjectsBean> pageSubjects = new ArrayList<>();
    // 每次切换学期递增，使分页的 id 与旧页面区分开
    private long pageGeneration;

    @ViewInject(R.id.title_bar_back_btn)
    private Button btnBack;
    @ViewInject(R.id.title_bar_right_btn)
    private TextView tvGrade;
    @ViewInject(R.id.title_bar_text)
    private TextView tvTitle;
    @ViewInject(R.id.vp_study_report_main)
    private ViewPager vpReport;
    @ViewInject(R.id.tl_study_report_head)
    private TabLayout tlHead;
    @ViewInject(R.id.ll_study_report_main_root)
    private LinearLayout llRoot;
    @ViewInject(R.id.ev_term_report)
    private EmptyView evEmtpy;
    private HomeworkPresenterImpl mHomeworkPresenter;


    /**
     * Launches the screen for a result, passing the student id; without that extra, initData
     * closes the activity immediately.
     */
    public static void start(Activity context, long studentUsrId, int requestCode) {
        Intent intent = new Intent(context, StudyReport4TermActivity.class);
        intent.putExtra(STUDENT_USR_ID, studentUsrId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_report_main);
        ViewUtils.inject(this);
        init();
        activity = this;
    }

    @Override
    protected void loadViewLayout() {
        tvTitle.setText("学习报告");
        reportViewPager = new ViewpagerAdapter(getSupportFragmentManager());
        // Keeps up to four pages on either side alive, which covers the at most four subject pages
        // selectGrade can produce.
        vpReport.setOffscreenPageLimit(4);
        vpReport.setAdapter(reportViewPager);
        tlHead.setupWithViewPager(vpReport);
        termPopWindow = new TermSelectePopWindow(context);
        termPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void setListener() {
        btnBack.setOnClickListener(this);
        tvGrade.setOnClickListener(this);
        termPopWindow.setListener(new TermSelectePopWindow.termSelectListener() {
            @Override
            public void onSelecte(TermShowBean data) {
                currGrade = data.getGrade();
                currTerm = data.getTerm();
                String showTerm = data.getShowTerm();
                // Drops the last two characters of the display text before showing it, so showTerm
                // needs at least two characters or substring throws.
                tvGrade.setText(showTerm.substring(0, showTerm.length() - 2));
                // currGrade and currTerm are stored first because onClick later hands them back to
                // the popup to mark the current choice.
                selectGrade(currGrade, currTerm);
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra(STUDENT_USR_ID)) {
            studentUsrId = intent.getLongExtra(STUDENT_USR_ID, -1L);
            // Runs before the head request so childInfo is ready when selectGrade builds
            // fragments.
            getChildInfo();
        } else {
            finish();
            // The return stops the presenter from being created and the request from being sent
            // for an activity that is closing.
            return;
        }
        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
        Drawable drawable1 = getResources().getDrawable(
                R.drawable.icon_arrow_down_green);
        drawable1.setBounds(0, 0, DesUtils.dip2px(context, 12), DesUtils.dip2px(context, 8));
        tvGrade.setTextColor(ContextCompat.getColor(context, R.color.green));
        tvGrade.setCompoundDrawables(null, null, drawable1, null);
        tvGrade.setCompoundDrawablePadding(DesUtils.dip2px(context, 3));
        tvGrade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        getHeadInfo();
    }

    private void getChildInfo() {
        ArrayList<UserInfoBean> userInfoBeens = UPUtility.getChildrenInfo(context);
        if (userInfoBeens != null && userInfoBeens.size() > 0) {
            int count = userInfoBeens.size();
            for (int i = 0; i < count; i++) {
                // childInfo stays null when no stored child matches the id, and that null is then
                // passed to every fragment.
                if (userInfoBeens.get(i).getUserId() == studentUsrId) {
                    childInfo = userInfoBeens.get(i);
                    break;
                }
            }
        }
    }

    private IHomeworkView mIHomeworkView = new IHomeworkView() {
        @Override
        public void onGetTermReportHead(TermReportHeadBean head) {
            super.onGetTermReportHead(head);
            // A null head or grade list shows the empty view and leaves earlier terms and other
            // state untouched.
            if (head == null || head.getGrades() == null) {
                showEmptyView();
                return;
            }
            validTerms.clear();
            reportHeadBean = head;
            currGrade = head.getCurrentGrade();
            currTerm = head.getCurrentTerm();
            int count = head.getGrades().size();
            TermReportHeadBean.GradeHeadBean bean;
            for (int i = 0; i < count; i++) {
                bean = head.getGrades().get(i);
                // Grades without a term list are skipped, so they add no selectable term.
                if (bean != null && bean.getTerms() != null) {
                    int termCount = bean.getTerms().size();
                    for (int j = 0; j < termCount; j++) {
                        validTerms.add(new TermShowBean(bean.getGrade(), bean.getTerms().get(j).getTerm()));
                        subjects4Terms.put(bean.getGrade() + "," + bean.getTerms().get(j).getTerm(), bean.getTerms().get(j).getSubjects());
                    }
                }
            }
            tvGrade.setVisibility(View.VISIBLE);
            // With zero or one term there is nothing to switch to, so the picker is hidden.
            if (validTerms.size() < 2) {
                /**
                 * 只有一个学期，不显示右侧学期选择器
                 */
                tvGrade.setVisibility(View.GONE);
            }
            tvGrade.setText(CommonUtils.getGradeTerm(currGrade, currTerm));
            termPopWindow.bindData(validTerms);
            // Opens on the term the response marks as current, not on the first entry of
            // validTerms.
            selectGrade(currGrade, currTerm);
        }
    };

    private void showEmptyView() {
        evEmtpy.setVisibility(View.VISIBLE);
        vpReport.setVisibility(View.GONE);
        tlHead.setVisibility(View.GONE);
        evEmtpy.setContent("暂无相关报告");
        evEmtpy.getContent().setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        evEmtpy.getContent().setTextColor(ContextCompat.getColor(context, R.color.text_gray_6));
        evEmtpy.setImg(R.drawable.icon_wrong_question_empty);
    }

    private void selectGrade(String grade, String term) {
        // The lists are cleared and the generation is bumped before the lookup, so even a term
        // with no subjects discards the previous term's pages.
        reportFragments.clear();
        pageSubjects.clear();
        pageGeneration++;
        currTermSubjects = subjects4Terms.get(grade + "," + term);

        if (currTermSubjects == null || currTermSubjects.size() == 0) {
            showEmptyView();
            return;
        }
        int count = currTermSubjects.size();
        subjectTitles.clear();
        SubjectsBean bean;
        // A subject gets a page only when its reportFlag is "1". Codes "1" to "4" map to 语文, 数学,
        // 英语 and 科学, and any other code is skipped.
        for (int i = 0; i < count; i++) {
            bean = currTermSubjects.get(i);
            if (bean.getSubject().equals("1")) {
                if (bean.getReportFlag().equals("1")) {
                    reportFragmentChinese = StudyReport4TermFragment.newInstance(studentUsrId, bean.getReportIdTerm(), "1", childInfo);
                    subjectTitles.add("语文");
                    reportFragments.add(reportFragmentChinese);
                }
            } else if (bean.getSubject().equals("2")) {
                if (bean.getReportFlag().equals("1")) {
                    reportFragmentMath = StudyReport4TermFragment.newInstance(studentUsrId, bean.getReportIdTerm(), "2", childInfo);
                    subjectTitles.add("数学");
                    reportFragments.add(reportFragmentMath);
                }
            } else if (bean.getSubject().equals("3")) {
                if (bean.getReportFlag().equals("1")) {
                    reportFragmentEnglish = StudyReport4TermFragment.newInstance(studentUsrId, bean.getReportIdTerm(), "3", childInfo);
                    subjectTitles.add("英语");
                    reportFragments.add(reportFragmentEnglish);
                }
            } else if (bean.getSubject().equals("4")) {
                if (bean.getReportFlag().equals("1")) {
                    reportFragmentScience = StudyReport4TermFragment.newInstance(studentUsrId, bean.getReportIdTerm(), "4", childInfo);
                    subjectTitles.add("科学");
                    reportFragments.add(reportFragmentScience);
                }
            }
            // Adds the bean only when this iteration created a page, which keeps pageSubjects
            // aligned with reportFragments. For example, subjects 1 (flag 1), 2 (flag 0) and 3
            // (flag 1) give pages 0 and 1, backed by subjects 1 and 3.
            if (reportFragments.size() > pageSubjects.size()) {
                pageSubjects.add(bean);
            }
        }
        if (reportFragments.size() > 0) {
            evEmtpy.setVisibility(View.GONE);
            vpReport.setVisibility(View.VISIBLE);
            reportViewPager.notifyDataSetChanged();
        } else {
            showEmptyView();
        }
        // Tabs appear only when there are at least two subjects to switch between.
        if (subjectTitles.size() > 1) {
            tlHead.setVisibility(View.VISIBLE);
        } else {
            tlHead.setVisibility(View.GONE);
        }
    }

    private void getHeadInfo() {
        mHomeworkPresenter.getTermReportHead(studentUsrId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
            case R.id.title_bar_right_btn:
                // Marks the current term in the popup, then shows it at the bottom, raised by the
                // navigation bar height so it sits above the bar.
                termPopWindow.selectTerm(currGrade, currTerm);
                termPopWindow.showAtLocation(llRoot, Gravity.BOTTOM, 0, DesUtils.getNavigationBarHeight(context));
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false reports that this activity handles no message.
        return false;
    }

    class ViewpagerAdapter extends FragmentPagerAdapter {
        public ViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return reportFragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags stored fragments by item id, so including the generation
            // stops a new term's page from reusing an old term's fragment at the same position.
            // For example, generation 2 at position 1 gives 17. Positions below 8 never collide
            // across generations, and there are at most four pages.
            return pageGeneration * 8 + position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast holds because selectGrade adds only StudyReport4TermFragment instances.
            // super may return a fragment the FragmentManager already holds, so the report id is
            // pushed to it again on every instantiation.
            StudyReport4TermFragment fragment = (StudyReport4TermFragment) super.instantiateItem(container, position);
            // pageSubjects holds only the subjects that produced a page, so it is indexed by
            // pager position.
            fragment.updataTerm(pageSubjects.get(position).getReportIdTerm());
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the page order because subjectTitles and reportFragments are appended
            // together.
            return subjectTitles.get(position);
        }

        @Override
        public int getCount() {
            return reportFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page after a term
            // switch instead of keeping the old ones.
            return POSITION_NONE;
        }
    }
}
