/*
 * Shows one student's weekly learning report for one subject as a vertical list of cards. The
 * static start method packs the student id, the viewer id, the report id, the subject and the
 * display name into the Intent, and initData reads them back. initData then asks
 * HomeworkPresenterImpl for the report, passing a flag that tells whether the viewer is the
 * student. The presenter answers through mIHomeworkView, which stores the ReportDetailBean and
 * rebuilds the adapter's rows. The inner adapter turns each non-null section of the bean into one
 * typed row, and its click handlers open wrong-question, learning-module, advertisement or web
 * screens.
 */
package com.up360.student.android.activity.ui.homework3.report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.corrector2.CorrectorIndexActivity;
import com.up360.student.android.activity.ui.corrector2.MyWrongQuestionIndex;
import com.up360.student.android.activity.ui.homework3.report.bean.ReportDetailBean;
import com.up360.student.android.activity.view.AdvertiseView;
import com.up360.student.android.activity.view.ShadowDrawable;
import com.up360.student.android.bean.AdvertiseBean;
import com.up360.student.android.bean.ParamsBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.CommonUtils;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.DownloadApkInstallPopupUtil;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.List;

public class ReportDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.title_bar_back_btn)
    private Button btnBack;
    @ViewInject(R.id.title_bar_text)
    private TextView tvTitle;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;

    /**
     * Built once in loadViewLayout. The presenter callback calls bindData on this field, so it
     * must be set before a report can arrive.
     */
    private RecyclerviewApapter mRecyclerviewApapter;
    private long studentUserId;
    private long userId;
    /**
     * Id of the weekly report to fetch, sent unchanged in every getReportWeekDetail request.
     */
    private long reportIdWeek;
    private String subject;
    private String studentName;

    private HomeworkPresenterImpl mHomeworkPresenter;
    private ReportDetailBean mReportDetailBean;
    /**
     * True only when the viewer is the student. It picks "我的" labels over "TA的" labels and becomes
     * the 1/0 flag sent with the report request.
     */
    private boolean isSelf;

    /**
     * Every extra is stored under the same key that initData reads. The ids are longs, so initData
     * reads them with getLongExtra and a default of -1.
     */
    public static void start(Activity context, long studentUserId, long userId, long reportIdWeek, String subject, String studentName) {
        Intent intent = new Intent(context, ReportDetailActivity.class);
        intent.putExtra("studentUserId", studentUserId);
        intent.putExtra("reportIdWeek", reportIdWeek);
        intent.putExtra("subject", subject);
        intent.putExtra("studentName", studentName);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        // Must follow setContentView, because the @ViewInject fields are looked up in the layout
        // that call inflates. They are used by init and the hooks after it.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerviewApapter = new RecyclerviewApapter();
        mRecyclerView.setAdapter(mRecyclerviewApapter);
        // No report has arrived yet, so mReportDetailBean is null here. bindData only clears the
        // list and the list starts empty; rows appear once the presenter callback binds real data.
        mRecyclerviewApapter.bindData();
    }

    @Override
    protected void setListener() {
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without the studentUserId extra the whole block is skipped. The ids then keep their
        // field default of 0, subject and studentName stay null, and isSelf stays false.
        if(getIntent().hasExtra("studentUserId")){
            studentUserId = getIntent().getLongExtra("studentUserId",-1);
            reportIdWeek = getIntent().getLongExtra("reportIdWeek",-1);
            subject = getIntent().getStringExtra("subject");
            studentName = getIntent().getStringExtra("studentName");
            userId = getIntent().getLongExtra("userId",-1);
            // The viewer is treated as the student only when the two ids are equal. For example,
            // userId 1001 with studentUserId 1001 sets isSelf, while a different viewer id leaves
            // it false.
            if(userId == studentUserId){
                isSelf = true;
            }
        }
        tvTitle.setText(studentName + "的" + CommonUtils.getSubjectName(subject) + "学习周报");
        mHomeworkPresenter = new HomeworkPresenterImpl(context,mIHomeworkView);
        // The request goes out at once. Its answer comes back later through
        // mIHomeworkView.onGetReportWeekDetail and is not returned here.
        mHomeworkPresenter.getReportWeekDetail(userId,reportIdWeek,subject, isSelf ? 1 : 0);
        // Finds the child whose id matches studentUserId. currChild stays null when none matches,
        // and the loop stops at the first match.
        mChildren = UPUtility.getChildrenInfo(context);
        for(int i =0;i<mChildren.size();i++){
            if(studentUserId == mChildren.get(i).getUserId()){
                currChild = mChildren.get(i);
                break;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message to other handlers; this activity handles none of
        // them.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view given this listener, so the single case covers every
        // click that reaches here.
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
        }
    }

    class RecyclerviewApapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Four kinds of row, each with its own layout and ViewHolder. viewtype_1 is shared by four
         * sections: completion, reading, oral and wrong questions. onBindViewHolder tells them
         * apart by which bean on the row is non-null.
         */
        private static final int viewtype_1 = 2177;
        private static final int viewtype_2 = 2178;
        private static final int viewtype_3 = 2179;
        private static final int viewtype_4 = 2180;
        /**
         * One entry per visible card, in display order. getItemViewType and getItemCount both read
         * from this list, so it must change only inside bindData, before notifyDataSetChanged.
         */
        private List<DataBean> mDataBeans = new ArrayList<>();

        /**
         * Rebuilds every row from mReportDetailBean in a fixed order: completion, average score,
         * reading, oral, wrong questions, self-study, ads. A section that is null is left out. A
         * list section that is null or empty is also left out, so a partial report just gives
         * fewer cards.
         */
        public void bindData() {
            mDataBeans.clear();
            // With no report the list stays empty, and notifyDataSetChanged still runs so any old
            // rows disappear.
            if(mReportDetailBean != null){
                if (mReportDetailBean.getHomeworkFinish() != null) {
                    DataBean dataBean = new DataBean();
                    dataBean.setViewType(viewtype_1);
                    dataBean.setHomeworkFinishBean(mReportDetailBean.getHomeworkFinish());
                    mDataBeans.add(dataBean);
                }
                if (mReportDetailBean.getAvgScore() != null) {
                    DataBean dataBean = new DataBean();
                    dataBean.setViewType(viewtype_2);
                    dataBean.setAvgScoreBean(mReportDetailBean.getAvgScore());
                    mDataBeans.add(dataBean);
                }
                if (mReportDetailBean.getReadScoreCh() != null) {
                    DataBean dataBean = new DataBean();
                    dataBean.setViewType(viewtype_1);
                    dataBean.setReadScoreChBean(mReportDetailBean.getReadScoreCh());
                    mDataBeans.add(dataBean);
                }
                if (mReportDetailBean.getOracyScoreEn() != null) {
                    DataBean dataBean = new DataBean();
                    dataBean.setViewType(viewtype_1);
                    dataBean.setOracyScoreEnBean(mReportDetailBean.getOracyScoreEn());
                    mDataBeans.add(dataBean);
                }
                if (mReportDetailBean.getHomeworkAvgWrong() != null) {
                    DataBean dataBean = new DataBean();
                    dataBean.setViewType(viewtype_1);
                    dataBean.setHomeworkAvgWrongBean(mReportDetailBean.getHomeworkAvgWrong());
                    mDataBeans.add(dataBean);
                }
                // Self-study and ads are lists. They get a card only when they hold at least one
                // item, so ViewHolder3 and ViewHolder4 never bind an empty list.
                if (mReportDetailBean.getSelfLearn() != null && mReportDetailBean.getSelfLearn().size() > 0) {
                    DataBean dataBean = new DataBean();
                    dataBean.setViewType(viewtype_3);
                    dataBean.setSelfLearnBeans(mReportDetailBean.getSelfLearn());
                    mDataBeans.add(dataBean);
                }
                if (mReportDetailBean.getAds() != null && mReportDetailBean.getAds().size() > 0) {
                    DataBean dataBean = new DataBean();
                    dataBean.setViewType(viewtype_4);
                    dataBean.setAds(mReportDetailBean.getAds());
                    mDataBeans.add(dataBean);
                }
            }
            // Refreshes the whole list, because rows may be added, removed or change type between
            // two reports.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Chooses the layout and ViewHolder from the row's view type. An unknown type returns
            // null, but bindData only ever sets the four known types.
            switch (viewType) {
                case viewtype_1:
                    View item1 = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_activity_report_detail_1, parent, false);
                    ViewHolder1 viewHolder1 = new ViewHolder1(item1);
                    return viewHolder1;
                case viewtype_2:
                    View item2 = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_activity_report_detail_2, parent, false);
                    ViewHolder2 viewHolder2 = new ViewHolder2(item2);
                    return viewHolder2;
                case viewtype_3:
                    View item3 = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_activity_report_detail_3, parent, false);
                    ViewHolder3 viewHolder3 = new ViewHolder3(item3);
                    return viewHolder3;
                case viewtype_4:
                    View item4 = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_activity_report_detail_4, parent, false);
                    ViewHolder4 viewHolder4 = new ViewHolder4(item4);
                    return viewHolder4;
                default:
                    return null;

            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The same position was used by getItemViewType, so the holder's class matches this
            // row's view type.
            DataBean mDataBean = mDataBeans.get(position);
            if (holder instanceof ViewHolder1) {
                ViewHolder1 viewHolder1 = (ViewHolder1) holder;
                // Each DataBean carries one payload, so only one branch of this chain runs for a
                // given row.
                if (mDataBean.getHomeworkFinishBean() != null) {//完成情况
                    ReportDetailBean.HomeworkFinishBean data = mDataBean.getHomeworkFinishBean();
                    viewHolder1.tvTitle.setText("完成情况");
                    viewHolder1.tvNum1.setText(data.getFinishOntimeNum() + "次");
                    viewHolder1.tvContent1.setText("按时完成");
                    // Holders are reused between rows, so the middle column is set to VISIBLE or
                    // GONE on every bind. With 0 expired completions it is hidden, and with 2 it
                    // shows "2次".
                    if (data.getFinishExpiredNum() > 0) {
                        viewHolder1.linear2.setVisibility(View.VISIBLE);
                        viewHolder1.divider2.setVisibility(View.VISIBLE);
                        viewHolder1.tvNum2.setText(data.getFinishExpiredNum() + "次");
                        viewHolder1.tvContent2.setText("过期补做");
                    } else {
                        viewHolder1.linear2.setVisibility(View.GONE);
                        viewHolder1.divider2.setVisibility(View.GONE);
                    }
                    viewHolder1.tvNum3.setText(data.getHomeworkNum() + "次");
                    viewHolder1.tvContent3.setText("老师布置");
                    // A goodFlag of "0" picks the encouragement image, and any other value picks
                    // the praise image. The same rule holds in every card that shows this image.
                    if (data.getGoodFlag().equals("0")) {
                        viewHolder1.img.setImageResource(R.drawable.activity_report_comeon);
                    } else {
                        viewHolder1.img.setImageResource(R.drawable.activity_report_givelike);
                    }
                    viewHolder1.tvRemark.setText(data.getRemark());
                } else if (mDataBean.getHomeworkAvgWrongBean() != null) {//平均错题
                    ReportDetailBean.HomeworkAvgWrongBean data = mDataBean.getHomeworkAvgWrongBean();
                    viewHolder1.tvTitle.setText("错题");
                    viewHolder1.tvNum1.setText(data.getWrongCountMine() + "题");
                    viewHolder1.tvContent1.setText("TA的错题");
                    // The label is first set for a third-person viewer and then replaced when the
                    // viewer is the student.
                    if(isSelf){
                        viewHolder1.tvContent1.setText("我的错题");
                    }
                    // The wrong-question card has no middle column. It shows only the student's
                    // count and the class average.
                    viewHolder1.linear2.setVisibility(View.GONE);
                    viewHolder1.divider2.setVisibility(View.GONE);
                    viewHolder1.tvNum3.setText(data.getWrongCountClass() + "题");
                    viewHolder1.tvContent3.setText("班级平均");
                    if (data.getGoodFlag().equals("0")) {
                        viewHolder1.img.setImageResource(R.drawable.activity_report_comeon);
                    } else {
                        viewHolder1.img.setImageResource(R.drawable.activity_report_givelike);
                    }
                    viewHolder1.tvRemark.setText(data.getRemark());
                    // The button that opens the student's wrong-question index is made visible and
                    // wired only when the student has at least one wrong question.
                    if(data.getWrongCountMine() > 0){
                        viewHolder1.btn.setVisibility(View.VISIBLE);
                        viewHolder1.btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyWrongQuestionIndex.start(ReportDetailActivity.this,studentUserId,"",1);
                            }
                        });
                    }
                } else if (mDataBean.getReadScoreChBean() != null) {//朗读成绩
                    ReportDetailBean.ReadScoreChBean data = mDataBean.getReadScoreChBean();
                    viewHolder1.tvTitle.setText("朗读能力");
                    // Reading scores are shown as the bean gives them with no unit. The oral card
                    // below appends "分" to each of its numbers.
                    viewHolder1.tvNum1.setText(data.getScoreMine());
                    viewHolder1.tvContent1.setText("TA的成绩");
                    if(isSelf){
                        viewHolder1.tvContent1.setText("我的成绩");
                    }
                    viewHolder1.linear2.setVisibility(View.VISIBLE);
                    viewHolder1.divider2.setVisibility(View.VISIBLE);
                    viewHolder1.tvNum2.setText(data.getScoreClass());
                    viewHolder1.tvContent2.setText("班级平均");
                    viewHolder1.tvNum3.setText(data.getMaxScoreClass());
                    viewHolder1.tvContent3.setText("班级最高");
                    if (data.getGoodFlag().equals("0")) {
                        viewHolder1.img.setImageResource(R.drawable.activity_report_comeon);
                    } else {
                        viewHolder1.img.setImageResource(R.drawable.activity_report_givelike);
                    }
                    viewHolder1.tvRemark.setText(data.getRemark());
                } else if (mDataBean.getOracyScoreEnBean() != null) {//口语成绩
                    ReportDetailBean.OracyScoreEnBean data = mDataBean.getOracyScoreEnBean();
                    viewHolder1.tvTitle.setText("口语能力");
                    viewHolder1.tvNum1.setText(data.getScoreMine() + "分");
                    viewHolder1.tvContent1.setText("TA的成绩");
                    if(isSelf){
                        viewHolder1.tvContent1.setText("我的成绩");
                    }
                    viewHolder1.linear2.setVisibility(View.VISIBLE);
                    viewHolder1.divider2.setVisibility(View.VISIBLE);
                    viewHolder1.tvNum2.setText(data.getScoreClass() + "分");
                    viewHolder1.tvContent2.setText("班级平均");
                    viewHolder1.tvNum3.setText(data.getMaxScoreClass() + "分");
                    viewHolder1.tvContent3.setText("班级最高");
                    if (data.getGoodFlag().equals("0")) {
                        viewHolder1.img.setImageResource(R.drawable.activity_report_comeon);
                    } else {
                        viewHolder1.img.setImageResource(R.drawable.activity_report_givelike);
                    }
                    viewHolder1.tvRemark.setText(data.getRemark());
                }
            } else if (holder instanceof ViewHolder2) {
                //平均成绩
                ReportDetailBean.AvgScoreBean data = mDataBean.getAvgScoreBean();
                ViewHolder2 viewHolder2 = (ViewHolder2) holder;
                viewHolder2.tvScoreTitle.setText("TA的成绩");
                if(isSelf){
                    viewHolder2.tvScoreTitle.setText("我的成绩");
                }
                viewHolder2.tvMyscore.setText(data.getScoreMine() + "");
                // Each bar's height is its score taken as a share of 100, times an 80dp maximum.
                // For example, if dip2px returns 240px, a score of 75 gives (int)(0.75 × 240) =
                // 180px, and a score of 100 fills the full 240px.
                int maxHeight = DesUtils.dip2px(context, 80);
                int newHeight = (int) (data.getScoreMine() * 1.0f / 100 * maxHeight);
                // The layout params object is changed in place. The three bars show the student's
                // score, the class average and the class maximum, each on the same 80dp scale.
                viewHolder2.tvMyscoreBg.getLayoutParams().height = newHeight;
                viewHolder2.tvGradescore.setText(data.getScoreClass() + "");
                newHeight = (int) (data.getScoreClass() * 1.0f / 100 * maxHeight);
                viewHolder2.tvGradescoreBg.getLayoutParams().height = newHeight;
                viewHolder2.tvGrademaxscore.setText(data.getMaxScoreClass() + "");
                newHeight = (int) (data.getMaxScoreClass() * 1.0f / 100 * maxHeight);
                viewHolder2.tvGrademaxscoreBg.getLayoutParams().height = newHeight;
                if (data.getGoodFlag().equals("0")) {
                    viewHolder2.img.setImageResource(R.drawable.activity_report_comeon);
                } else {
                    viewHolder2.img.setImageResource(R.drawable.activity_report_givelike);
                }
                viewHolder2.tvRemark.setText(data.getRemark());
            } else if (holder instanceof ViewHolder3) {
                //自主学习
                List<ReportDetailBean.SelfLearnBean> datas = mDataBean.getSelfLearnBeans();
                ViewHolder3 viewHolder3 = (ViewHolder3) holder;
                // A recycled holder still holds the sub-rows from its last bind. Clearing them
                // first stops entries from piling up or mixing between reports.
                viewHolder3.linear.removeAllViews();
                for (int i = 0; i < datas.size(); i++) {
                    final ReportDetailBean.SelfLearnBean data = datas.get(i);
                    // One sub-row is inflated per self-study entry. Tapping it opens that entry's
                    // module for this student.
                    View view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_activity_report_detail_3_sub, null);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UPUtility.openModule(ReportDetailActivity.this, data.getModuleCode(),studentUserId);
                        }
                    });
                    ImageView img = (ImageView) view.findViewById(R.id.img);
                    TextView tvRemark = (TextView) view.findViewById(R.id.tv_remark);
                    // Only five module codes get an icon and a remark. Any other code keeps the
                    // layout's default image and shows no remark text, but its row is still added
                    // and still clickable.
                    if (data.getModuleCode().equals("chinese_word")) {
                        img.setImageResource(R.drawable.activity_report_detail_chinese);
                        tvRemark.setText(data.getRemark());
                    } else if (data.getModuleCode().equals("calc_hero")) {
                        img.setImageResource(R.drawable.activity_report_detail_calc_hero);
                        tvRemark.setText(data.getRemark());
                    } else if (data.getModuleCode().equals("english_click_read")) {
                        img.setImageResource(R.drawable.activity_report_detail_english_click_read);
                        tvRemark.setText(data.getRemark());
                    } else if (data.getModuleCode().equals("olympic_math")) {
                        img.setImageResource(R.drawable.activity_report_detail_olympic);
                        tvRemark.setText(data.getRemark());
                    } else if (data.getModuleCode().equals("picture_book")) {
                        img.setImageResource(R.drawable.activity_report_detail_picture_book);
                        tvRemark.setText(data.getRemark());
                    }
                    viewHolder3.linear.addView(view);
                }
            } else if (holder instanceof ViewHolder4) {
                //广告位
                ArrayList<AdvertiseBean> datas = mDataBean.getAds();
                ViewHolder4 viewHolder4 = (ViewHolder4) holder;
                // The ad list and fixed size values are handed to AdvertiseView together with the
                // screen width inherited from BaseActivity.
                viewHolder4.adView.setData(datas, 750, 200, widthScreen, true);
                viewHolder4.adView.setCallback(new AdvertiseView.Callback() {
                    @Override
                    public void onAdvertiseClick(AdvertiseBean advertiseBean) {
                        // The click is logged with the advertisement's id before any navigation,
                        // so it is recorded whichever screen opens.
                        OperationUtil.eventReport(context, "练习详情_广告位",
                                "event_homework_detail_advertise", "advertiseId=" + advertiseBean.getAdvertiseId());
                        // An ad with no URL opens an in-app module by its module code. An ad with
                        // a URL opens a web view with the ad's name and params.
                        if (TextUtils.isEmpty(advertiseBean.getUrl())) {
                            ParamsBean params = new ParamsBean();
                            UPUtility.openModule(ReportDetailActivity.this, advertiseBean.getModuleCode(),studentUserId, params, new UPUtility.Callback() {
                                @Override
                                public void needUpgrade() {
                                    // Called when the module cannot open in this app version. It
                                    // centres a download-and-install popup on the window's decor
                                    // view.
                                    new DownloadApkInstallPopupUtil(context, getWindow().getDecorView()).showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                                }
                            });
                        } else {
                            UPUtility.openWebview(ReportDetailActivity.this, advertiseBean.getUrl(), advertiseBean.getName(), advertiseBean.getParams());
                        }
                    }
                });
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Reads the type set in bindData. This is the same value onCreateViewHolder switches
            // on.
            return mDataBeans.get(position).getViewType();
        }

        @Override
        public int getItemCount() {
            return mDataBeans.size();
        }

        /**
         * Holds the views of the three-column stat card. Columns 1 and 3 are always filled, while
         * column 2 and its divider are shown or hidden per section.
         */
        class ViewHolder1 extends RecyclerView.ViewHolder {
            TextView tvTitle;
            LinearLayout linear1;
            TextView tvNum1;
            TextView tvContent1;
            LinearLayout linear2;
            TextView tvNum2;
            TextView tvContent2;
            LinearLayout linear3;
            TextView tvNum3;
            TextView tvContent3;
            View divider1;
            View divider2;

            ImageView img;
            TextView tvRemark;

            TextView btn;

            public ViewHolder1(View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                linear1 = (LinearLayout) itemView.findViewById(R.id.linear_1);
                tvNum1 = (TextView) itemView.findViewById(R.id.tv_num_1);
                tvContent1 = (TextView) itemView.findViewById(R.id.tv_content_1);
                linear2 = (LinearLayout) itemView.findViewById(R.id.linear_2);
                tvNum2 = (TextView) itemView.findViewById(R.id.tv_num_2);
                tvContent2 = (TextView) itemView.findViewById(R.id.tv_content_2);
                linear3 = (LinearLayout) itemView.findViewById(R.id.linear_3);
                tvNum3 = (TextView) itemView.findViewById(R.id.tv_num_3);
                tvContent3 = (TextView) itemView.findViewById(R.id.tv_content_3);
                divider1 = itemView.findViewById(R.id.divider1);
                divider2 = itemView.findViewById(R.id.divider2);
                img = (ImageView) itemView.findViewById(R.id.img);
                tvRemark = (TextView) itemView.findViewById(R.id.tv_remark);
                btn = (TextView) itemView.findViewById(R.id.btn);
            }
        }

        /**
         * Each *Bg view is a bar whose height is set from a score, and the matching text view
         * shows that score as a number.
         */
        class ViewHolder2 extends RecyclerView.ViewHolder {
            TextView tvMyscoreBg;
            TextView tvMyscore;
            TextView tvGradescoreBg;
            TextView tvGradescore;
            TextView tvGrademaxscoreBg;
            TextView tvGrademaxscore;
            ImageView img;
            TextView tvRemark;
            TextView tvScoreTitle;

            public ViewHolder2(View itemView) {
                super(itemView);
                tvMyscoreBg = (TextView) itemView.findViewById(R.id.tv_myscore_bg);
                tvMyscore = (TextView) itemView.findViewById(R.id.tv_myscore);
                tvGradescoreBg = (TextView) itemView.findViewById(R.id.tv_gradescore_bg);
                tvGradescore = (TextView) itemView.findViewById(R.id.tv_gradescore);
                tvGrademaxscoreBg = (TextView) itemView.findViewById(R.id.tv_grademaxscore_bg);
                tvGrademaxscore = (TextView) itemView.findViewById(R.id.tv_grademaxscore);
                img = (ImageView) itemView.findViewById(R.id.img);
                tvRemark = (TextView) itemView.findViewById(R.id.tv_remark);
                tvScoreTitle = (TextView) itemView.findViewById(R.id.tv_score_title);
            }
        }

        /**
         * The self-study card is only a container. Its sub-rows are inflated and added during each
         * bind.
         */
        class ViewHolder3 extends RecyclerView.ViewHolder {

            LinearLayout linear;

            public ViewHolder3(View itemView) {
                super(itemView);
                linear = (LinearLayout) itemView.findViewById(R.id.linear);
            }
        }

        /**
         * The ad card wraps a single AdvertiseView, which gets its data and click callback on
         * every bind.
         */
        class ViewHolder4 extends RecyclerView.ViewHolder {

            AdvertiseView adView;

            public ViewHolder4(View itemView) {
                super(itemView);
                adView = (AdvertiseView) itemView.findViewById(R.id.ad);
            }
        }

        /**
         * One display row: the view type plus the single section payload bindData gave it. Every
         * other payload field stays null, and the bind branches rely on that.
         */
        class DataBean {
            int viewType;
            ReportDetailBean.HomeworkFinishBean homeworkFinishBean;
            ReportDetailBean.HomeworkAvgWrongBean homeworkAvgWrongBean;
            ReportDetailBean.ReadScoreChBean readScoreChBean;
            ReportDetailBean.OracyScoreEnBean oracyScoreEnBean;
            ReportDetailBean.AvgScoreBean avgScoreBean;
            List<ReportDetailBean.SelfLearnBean> selfLearnBeans;

            ArrayList<AdvertiseBean> ads;


            public ArrayList<AdvertiseBean> getAds() {
                return ads;
            }

            /**
             * Returns this so calls can be chained. The other setters return nothing.
             */
            public DataBean setAds(ArrayList<AdvertiseBean> ads) {
                this.ads = ads;
                return this;
            }

            public List<ReportDetailBean.SelfLearnBean> getSelfLearnBeans() {
                return selfLearnBeans;
            }

            public void setSelfLearnBeans(List<ReportDetailBean.SelfLearnBean> selfLearnBeans) {
                this.selfLearnBeans = selfLearnBeans;
            }

            public int getViewType() {
                return viewType;
            }

            public void setViewType(int viewType) {
                this.viewType = viewType;
            }

            public ReportDetailBean.HomeworkFinishBean getHomeworkFinishBean() {
                return homeworkFinishBean;
            }

            public void setHomeworkFinishBean(ReportDetailBean.HomeworkFinishBean homeworkFinishBean) {
                this.homeworkFinishBean = homeworkFinishBean;
            }

            public ReportDetailBean.HomeworkAvgWrongBean getHomeworkAvgWrongBean() {
                return homeworkAvgWrongBean;
            }

            public void setHomeworkAvgWrongBean(ReportDetailBean.HomeworkAvgWrongBean homeworkAvgWrongBean) {
                this.homeworkAvgWrongBean = homeworkAvgWrongBean;
            }

            public ReportDetailBean.ReadScoreChBean getReadScoreChBean() {
                return readScoreChBean;
            }

            public void setReadScoreChBean(ReportDetailBean.ReadScoreChBean readScoreChBean) {
                this.readScoreChBean = readScoreChBean;
            }

            public ReportDetailBean.OracyScoreEnBean getOracyScoreEnBean() {
                return oracyScoreEnBean;
            }

            public void setOracyScoreEnBean(ReportDetailBean.OracyScoreEnBean oracyScoreEnBean) {
                this.oracyScoreEnBean = oracyScoreEnBean;
            }

            public ReportDetailBean.AvgScoreBean getAvgScoreBean() {
                return avgScoreBean;
            }

            public void setAvgScoreBean(ReportDetailBean.AvgScoreBean avgScoreBean) {
                this.avgScoreBean = avgScoreBean;
            }
        }
    }

    /**
     * Gives the view a white background with a faint shadow. The shadow colour is black with an
     * alpha of 0x0d.
     */
    private void setShadow(View view, int maxWidth) {
        ShadowDrawable.setShadowDrawable(view, Color.parseColor("#ffffff"), maxWidth, Color.parseColor("#0d000000"), 5, 0, 5);
    }

    /**
     * Receives the presenter's answer to getReportWeekDetail and turns it into rows.
     */
    private IHomeworkView mIHomeworkView = new IHomeworkView() {
        @Override
        public void onGetReportWeekDetail(ReportDetailBean data) {
            super.onGetReportWeekDetail(data);
            // A null result is ignored, so the rows from the last good report stay on screen.
            if(data!=null){
                mReportDetailBean = data;
                mRecyclerviewApapter.bindData();
            }

        }
    };

    /**
     * The matching child found in initData, or null when no child has the same id as
     * studentUserId.
     */
    private UserInfoBean currChild;
    /**
     * Loaded in initData from UPUtility.getChildrenInfo. onActivityResult searches it again for
     * the same student.
     */
    private ArrayList<UserInfoBean> mChildren;


    /**
     * Request code checked first in onActivityResult. The branch it selects does not look at
     * resultCode.
     */
    private final int REQUEST_CORRECTOR_MY_WRONG_QUESTION = 0x01;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For this request code the report is not reloaded. The code looks up the same student
        // among the children and opens the corrector index for them.
        if (requestCode == REQUEST_CORRECTOR_MY_WRONG_QUESTION) {
            UserInfoBean userInfoBean = null;
            for(int i=0;i<mChildren.size();i++){
                if(studentUserId == mChildren.get(i).getUserId()){
                    userInfoBean = mChildren.get(i);
                    break;
                }
            }
            // userInfoBean is still null here when no child's id matched studentUserId.
            CorrectorIndexActivity.start(this,userInfoBean);
            return;
        } else if (resultCode == RESULT_OK) {
            mHomeworkPresenter.getReportWeekDetail(userId,reportIdWeek,subject, isSelf ? 1 : 0);
        }
    }
}
