/*
 * Shows one term's study report for a student and subject: avatar and title, a text summary of
 * practised knowledge points, a grid of term scores, a weekly line chart of the student's and the
 * class's averages, and a pie of knowledge levels. onCreate reads the arguments and asks
 * HomeworkPresenterImpl for the report. The answer comes back through mIHomeworkView, which stores
 * it in currReportBean and calls bindData to fill the views. updataTerm repeats the request for
 * another report id through the same path. Taps on the two legend items toggle which chart lines
 * are shown, and the help icon opens a full-screen popup of accuracy levels built once in
 * initKnowledgeLevePop.
 */
package com.up360.student.android.activity.ui.homework3.report;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.activity.ui.homework3.report.bean.TermReportBean;
import com.up360.student.android.activity.view.CircleImageView;
import com.up360.student.android.activity.view.LineChartView;
import com.up360.student.android.activity.view.SpacesItemDecoration;
import com.up360.student.android.activity.view.StudyReportPopWindow;
import com.up360.student.android.activity.view.piechart.PieBean;
import com.up360.student.android.activity.view.piechart.PieView;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.CommonUtils;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学期学习报告
 */
public class StudyReport4TermFragment extends BaseFragment implements View.OnClickListener{

    @ViewInject(R.id.lcv_study_report_line)
    private LineChartView lcvLine;

    @ViewInject(R.id.ll_study_report_root)
    private LinearLayout llRoot;

    @ViewInject(R.id.tv_study_report_name)
    private TextView tvReportName;

    @ViewInject(R.id.ll_study_report_class_score)
    private LinearLayout llClassScore;

    @ViewInject(R.id.ll_study_report_my_score)
    private LinearLayout llMyScore;

    @ViewInject(R.id.iv_study_report_class_score)
    private ImageView ivClassScore;

    @ViewInject(R.id.iv_study_report_my_score)
    private ImageView ivMyScore;

    @ViewInject(R.id.iv_study_report_help)
    private ImageView ivHelp;

    @ViewInject(R.id.tv_study_report_sec_level)
    private TextView tvSelectLevel;

    @ViewInject(R.id.tv_study_report_sec_summary)
    private TextView tvSummary;

    @ViewInject(R.id.tv_study_report_to_all_knoledge)
    private TextView tvToAllKnoledge;

    @ViewInject(R.id.pv_study_report_level)
    private PieView pvLevelInfo;

    @ViewInject(R.id.rv_study_report_scoreinfo)
    private RecyclerView rvScoreInfo;

    @ViewInject(R.id.civ_study_report_head)
    private CircleImageView civHead;

    /**
     * Subject code from the arguments, sent with every report request.
     */
    private String subject;

    private Activity activity;

    private long studentUsrId;

    /**
     * Report id sent with each request; updataTerm replaces it, and the all-knowledge screen is
     * opened with the current value.
     */
    private long reportIdTerm;

    /**
     * Child shown in the header; when it is null, bindData leaves the avatar and title unchanged.
     */
    private UserInfoBean studentInfo;

    private ReportScoreAdapter scoreAdapter;

    /**
     * Which weekly lines the chart shows, using the codes of setLineChartType; starting at 0 means
     * both lines are visible before any tap.
     */
    private int lineChartType = 0;

    /**
     * Column count of the score grid, recomputed on each bindData.
     */
    private int row;
    /**
     * Default summary text, kept so the pie's back tap can restore it after an arc tap replaced
     * it.
     */
    private StringBuilder sbSummary;

    /**
     * One tips popup, reused for every score cell tap.
     */
    private StudyReportPopWindow scorePopWindow;

    private HomeworkPresenterImpl mHomeworkPresenter;

    /**
     * Latest non-null report. setPieView dereferences it, and onClick ignores the knowledge button
     * and help icon until a report has arrived.
     */
    private TermReportBean currReportBean;

    /**
     * Full-screen accuracy-level popup, built in initKnowledgeLevePop and shown by the help icon.
     */
    private PopupWindow popupWindow;

    /**
     * Adapter inside that popup, rebound with the current report's accuracy levels each time the
     * popup opens.
     */
    private KnoledgeCorrectAdapter correctAdapter;

    /**
     * Loads the avatar; onCreate configures it to show the default head image while loading and on
     * failure.
     */
    private BitmapUtils bitmapUtils;

    /**
     * Presenter callback. A null report is ignored, so the last report and the views it filled
     * stay as they were.
     */
    private IHomeworkView mIHomeworkView = new IHomeworkView() {

        @Override
        public void onGetTermReport(TermReportBean termReport) {
            super.onGetTermReport(termReport);
            if (termReport == null)
                return;
            currReportBean = termReport;

            bindData(termReport);
        }
    };

    /**
     * Packs the student id, report id, subject and child into arguments that onCreate reads back;
     * the keys used here must match the ones read there.
     */
    public static StudyReport4TermFragment newInstance(long studentUserId, long reportId ,String subject, UserInfoBean studentInfo) {
        StudyReport4TermFragment fragment = new StudyReport4TermFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subject",subject);
        bundle.putLong("studentUserId", studentUserId);
        bundle.putLong("arg_reportidterm", reportId);
        bundle.putSerializable("current_child", studentInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be StudyReport4TermActivity or the cast throws ClassCastException; the
        // stored activity is what starts AllKnowledgeActivity.
        activity = (StudyReport4TermActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_report_main, container, false);
        // Injection fills the @ViewInject fields, so it must come before init() and any other use
        // of those views.
        ViewUtils.inject(this,view);
        init();
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids stay 0 and subject stays null, but the request below is still
        // sent.
        if (getArguments() != null) {
            subject = getArguments().getString("subject");
            studentUsrId = getArguments().getLong("studentUserId");
            reportIdTerm = getArguments().getLong("arg_reportidterm");
            studentInfo = (UserInfoBean) getArguments().getSerializable("current_child");
        }
        // The report request starts in onCreate; its result is delivered to mIHomeworkView, not
        // returned here.
        mHomeworkPresenter = new HomeworkPresenterImpl(context,mIHomeworkView);
        mHomeworkPresenter.getTermReport(studentUsrId,subject,reportIdTerm);
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
    }


    /**
     * Switches to another report by storing the id and requesting again. If onCreate has not yet
     * created the presenter, only the id is stored.
     */
    public void updataTerm(long reportId) {
        reportIdTerm = reportId;
        if (mHomeworkPresenter != null) {
            mHomeworkPresenter.getTermReport(studentUsrId, subject, reportIdTerm);
        }
    }

    private void bindData(TermReportBean termReport) {
        if (studentInfo != null) {
            bitmapUtils.display(civHead, studentInfo.getAvatar());
            tvReportName.setText(studentInfo.getRealName() + "的" + CommonUtils.getSubjectName(termReport.getSubject()) + "学习报告");
        }

        // Three columns by default and two when there are more than three scores. For example,
        // four scores give a 2 by 2 grid, while three fit on one row.
        row =  3;
        if (termReport != null && termReport.getTermScoreMine() != null) {
            if (termReport.getTermScoreMine().size() > 3) {
                row = 2;
            }
        }

        // The summary gives practised points, ungrasped points, question count and accuracy over
        // two lines. It is rebuilt for each report and kept in sbSummary.
        sbSummary = new StringBuilder();
        sbSummary.append("已练");
        sbSummary.append(termReport.getKnowledges().getKnowledgeStudied());
        sbSummary.append("个知识点，");
        sbSummary.append(termReport.getKnowledges().getKnowledgeUngrasp());
        sbSummary.append("个未掌握；\n");
        sbSummary.append("已练");
        sbSummary.append(termReport.getKnowledges().getQuestionNum());
        sbSummary.append("题，正确率");
        sbSummary.append(termReport.getKnowledges().getAccuracy());
        tvSummary.setText(sbSummary);


        // The layout manager is replaced on every bind so that the column count follows the
        // current report.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, row);
        rvScoreInfo.setLayoutManager(gridLayoutManager);

        SpacesItemDecoration decoration = new SpacesItemDecoration(DesUtils.dip2px(context, 8),
				DesUtils.dip2px(context, 10));
        rvScoreInfo.addItemDecoration(decoration);

        rvScoreInfo.setAdapter(scoreAdapter);
        scoreAdapter.bindData(termReport.getTermScoreMine());

        // The link is hidden when no knowledge points are studied and shown again otherwise.
        if (termReport.getKnowledges().getKnowledgeStudied() == 0) {
            //还没有练习知识点
            tvToAllKnoledge.setVisibility(View.GONE);
        } else {
            tvToAllKnoledge.setVisibility(View.VISIBLE);
        }

        // The chart and pie are filled last, after the text views and the grid.
        setLineChart(termReport.getWeeksScore());
        setPieView(termReport.getKnowledges().getKnowledgeLevels(),termReport.getAccuracyLevels());
    }


    @Override
    protected void loadViewLayout() {
        // Created here because both setListener and bindData work with scoreAdapter and
        // scorePopWindow.
        scoreAdapter = new ReportScoreAdapter(context);
        scorePopWindow = new StudyReportPopWindow(context);
    }

    @Override
    protected void initData() {

        // Pie styling is set once here; setPieView only changes the data, the centre text and the
        // touch flags.
        initPieView();
        initKnowledgeLevePop();
    }

    @Override
    protected void setListener() {
        tvToAllKnoledge.setOnClickListener(this);
        llClassScore.setOnClickListener(this);
        llMyScore.setOnClickListener(this);
        ivHelp.setOnClickListener(this);

        scoreAdapter.setListener(new ReportScoreAdapter.scoreClickListener() {

            @Override
            public void onClickScore(CharSequence tips, View v, View itemView) {
                // Any tips popup already open is closed first so only one is visible. It is then
                // refilled with the tapped cell's tips and anchored to the tapped view without
                // taking focus.
                if (scorePopWindow != null) {
                    if (scorePopWindow.isShowing()) {
                        scorePopWindow.dismiss();
                    }
                }
                scorePopWindow.setTips(tips);
                scorePopWindow.setFocusable(false);
                scorePopWindow.showSelf(v);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_study_report_to_all_knoledge:
                if (currReportBean == null) {
                    break;
                }
                AllKnowledgeActivity.start(activity, currReportBean.getSubject(), studentUsrId, reportIdTerm, -1);
                break;
            case R.id.ll_study_report_class_score:
                // lineChartType works as two toggles: 0 both, 1 mine only, 2 class only, 3 none.
                // This button flips the class line, swapping 0 with 1 and 2 with 3. For example,
                // from 2 (class only) a tap gives 3 (none).
                if (lineChartType == 0) {
                    //全部
                    setLineChartType(1);
                } else if(lineChartType == 1){
                    //显示我的成绩
                    setLineChartType(0);
                } else if (lineChartType == 2) {
                    //显示班级
                    setLineChartType(3);
                } else {
                    setLineChartType(2);
                }
                break;
            case R.id.ll_study_report_my_score:
                // This button flips the student's own line, swapping 0 with 2 and 1 with 3. For
                // example, from 1 (mine only) a tap gives 3 (none).
                if (lineChartType == 0) {
                    //全部
                    setLineChartType(2);
                } else if (lineChartType == 2) {
                    //显示班级
                    setLineChartType(0);
                } else if (lineChartType == 1) {
                    //显示我的成绩
                    setLineChartType(3);
                } else {
                    setLineChartType(1);
                }
                break;
            case R.id.iv_study_report_help:
                if (currReportBean == null) {
                    break;
                }
                // The popup content is refreshed from the current report every time, just before
                // the popup is shown centred.
                correctAdapter.bindData(currReportBean.getAccuracyLevels());
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            default:
                break;
        }

    }

    /**
     *
     * @param type 0:班级和个人, 1：个人, 2：班级, 3:都不显示
     */
    private void setLineChartType(int type) {
        // The state, the chart and both legend icons change together; each icon switches to the
        // unshow image while its line is hidden. A value outside 0 to 3 updates the state and
        // chart but leaves the icons as they were.
        lineChartType = type;
        lcvLine.setShowType(type);
        switch (lineChartType) {
            case 0:
                ivClassScore.setImageResource(R.drawable.icon_study_report_class_score);
                ivMyScore.setImageResource(R.drawable.icon_study_report_my_score);
                break;
            case 1:
                ivClassScore.setImageResource(R.drawable.icon_study_report_unshow);
                ivMyScore.setImageResource(R.drawable.icon_study_report_my_score);
                break;
            case 2:
                ivClassScore.setImageResource(R.drawable.icon_study_report_class_score);
                ivMyScore.setImageResource(R.drawable.icon_study_report_unshow);
                break;
            case 3:
                ivClassScore.setImageResource(R.drawable.icon_study_report_unshow);
                ivMyScore.setImageResource(R.drawable.icon_study_report_unshow);
                break;
        }
    }

    private void setLineChart(List<TermReportBean.WeeksScoreBean> weeksScore) {
        //Y轴的值
        List<Integer> yValue = new ArrayList<>();

        // The Y axis is always 0, 20, 40, 60, 80, 100, whatever the scores are.
        for (int i = 0; i < 6; i++){
            int y = i * 20;
            yValue.add(y);
        }
        // With no weeks, only the axis is passed to the chart.
        if (weeksScore == null || weeksScore.size() == 0) {
            lcvLine.setyValue(yValue);
            return;
        }
        int size = weeksScore.size();

        List<String> strWeek = new ArrayList<>();
        Map<String, Double> scoreMine = new HashMap<>();
        Map<String ,Double> scoreClass = new HashMap<>();

        // Each week becomes a label such as 第3周, used both as the x-axis entry and as the key in
        // both score maps. If two weeks share a number, the maps keep only the later scores while
        // the label list holds both.
        for (int i = 0; i < size; i++) {
            strWeek.add("第" + weeksScore.get(i).getWeekNo()+"周");
            scoreMine.put("第" + weeksScore.get(i).getWeekNo()+"周", weeksScore.get(i).getAvgScoreMine());
            scoreClass.put("第" + weeksScore.get(i).getWeekNo()+"周", weeksScore.get(i).getAvgScoreClass());

        }

        lcvLine.setValue(scoreMine,scoreClass,strWeek,yValue);
    }

    /**
     * White labels and lines, percentages shown, animation on, and touch enabled so slices can be
     * selected.
     */
    private void initPieView() {
        pvLevelInfo.setTextColor(Color.WHITE);
        pvLevelInfo.setCenterCir(1);
        pvLevelInfo.setCenterTextColor(ContextCompat.getColor(context, R.color.text_gray_6));
        pvLevelInfo.setPercentageTextShow(true);
        pvLevelInfo.setShowAnimation(true);
        pvLevelInfo.setDrawLine(false);
        pvLevelInfo.setLineColor(Color.WHITE);
        pvLevelInfo.isShadow(false);
        pvLevelInfo.setTouchStart(true);
        pvLevelInfo.setTouchCarve(true);
    }

    private void setPieView(List<TermReportBean.KnowledgesBean.KnowledgeLevelsBean> knowledgeLevelInfo,
                            List<TermReportBean.AccuracyLevelsBean> correctAllLevels) {
        // If either list is null the pie is not updated at all.
        if (knowledgeLevelInfo == null || correctAllLevels == null)
            return;

        // Background colour for the single placeholder slice drawn when there are no levels.
        int[] colorId = {R.color.study_pie_color_bg};//全是0的颜色
        ArrayList<PieBean> beans = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        // The centre count is read from currReportBean, which the callback sets to this report
        // before bindData runs.
        pvLevelInfo.setCenterText(currReportBean.getKnowledges().getKnowledgeStudied() + "个");
        pvLevelInfo.setCenterText2("知识点");
        // Tapping an arc replaces the summary with that level's name, description and point count
        // in red. Positions past the end of the list are ignored. The back tap restores sbSummary
        // in gray.
        pvLevelInfo.setListener(new PieView.ClickListener() {
            @Override
            public void onArcClick(int position) {
                if (knowledgeLevelInfo != null && knowledgeLevelInfo.size() > position) {
                    tvSummary.setText(knowledgeLevelInfo.get(position).getLevelName() + "  ("+ knowledgeLevelInfo.get(position).getLevelDes() + ")\n的知识点" +
                            knowledgeLevelInfo.get(position).getKnowledgeNum() + "个");
                    tvSummary.setTextColor(ContextCompat.getColor(context, R.color.text_red));
                }
            }

            @Override
            public void onBackClick() {
                if (sbSummary != null) {
                    tvSummary.setTextColor(ContextCompat.getColor(context, R.color.text_gray_6));
                    tvSummary.setText(sbSummary);
                }

            }

            @Override
            public void onCenterClick() {

            }
        });

        int size = knowledgeLevelInfo.size();
        // With no levels, the pie is one full placeholder slice of value 100, and slice selection
        // and back are turned off so the empty pie can't be tapped into detail.
        if (knowledgeLevelInfo == null || knowledgeLevelInfo.size() == 0) {
            colors.add(colorId[0]);
            PieBean bean = new PieBean();
            bean.setName("");
            bean.setValue(100);
            beans.add(bean);
            pvLevelInfo.setTouchCarve(false);
            pvLevelInfo.setTouchBack(false);
            pvLevelInfo.setmColors(colors);
            pvLevelInfo.setData(beans);
            return;
        }

        // Slices follow the list order; each value is that level's knowledge count and each colour
        // comes from the level name.
        for (int i = 0; i < size; i++) {
            colors.add(getColorByName(knowledgeLevelInfo.get(i).getLevelName()));

            PieBean bean = new PieBean();
            bean.setName(knowledgeLevelInfo.get(i).getLevelName());
            bean.setValue(knowledgeLevelInfo.get(i).getKnowledgeNum());
            beans.add(bean);
        }

        // With a single slice, no divider lines are drawn.
        if (beans.size() == 1) {
            pvLevelInfo.setDrawLine(false);
        }
        pvLevelInfo.setmColors(colors);
        pvLevelInfo.setData(beans);
    }

    /**
     * Maps a level name to its colour resource by exact string match. Any other name, including
     * null, gets the D colour. For example, "B+" gives the b_plus colour, while "b+" gives D.
     */
    private Integer getColorByName(String levelName) {
        String[] data = {"A+", "A", "B+", "B", "C", "D"};
        int[] color = {R.color.study_report_level_a_plus, R.color.study_report_level_a, R.color.study_report_level_b_plus,
                R.color.study_report_level_b, R.color.study_report_level_c, R.color.study_report_level_d};
        if (data[0].equals(levelName)) {
            return color[0];
        } else if (data[1].equals(levelName)) {
            return color[1];
        } else if (data[2].equals(levelName)) {
            return color[2];
        } else if (data[3].equals(levelName)) {
            return color[3];
        } else if (data[4].equals(levelName)) {
            return color[4];
        } else {
            return color[5];
        }
    }

    private void initKnowledgeLevePop() {
        // Built once per view creation; the close icon and taps on the outer layout both dismiss
        // it.
        popupWindow = new PopupWindow();
        View v = LayoutInflater.from(context).inflate(R.layout.view_pop_knowledge_detail, null);
        ImageView ivClose = (ImageView) v.findViewById(R.id.close);
        TextView tv2 = (TextView) v.findViewById(R.id.tv_pop_knowledge_detail2);
        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rela);
        CardView cv = (CardView) v.findViewById(R.id.cardview);
        // 拦截卡片区域的点击，避免触发外层关闭
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Taps on the area around the card close the popup.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        RecyclerView rv = (RecyclerView) v.findViewById(R.id.rv_pop_knowledge_level);

        correctAdapter = new KnoledgeCorrectAdapter(context);

        // Fixed note that a knowledge point counts as ungrasped below 90% accuracy.
        tv2.setText("知识点未掌握是指正确率<90%");
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(correctAdapter);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Full-screen size, so the outer layout covers the whole window and catches the
        // surrounding taps.
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(v);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


}
