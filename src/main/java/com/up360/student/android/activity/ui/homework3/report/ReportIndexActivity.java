/*
 * Shows one child's term learning report: name and avatar, membership state, a score bar and badge
 * for each subject, a remark, and a list of weekly reports. onCreate injects the views and calls
 * init(); initData creates the presenter, decides which child to load (from the intent, the only
 * child, or a picker popup) and requests the report. The result comes back through mIHomeworkView,
 * which stores it in mIndexBean and refreshes the header, the bars and the RecyclerView adapter,
 * which reads mIndexBean directly. Choosing another child, or returning with RESULT_OK from a
 * screen started for a result, requests the report again for currChild.
 */
package com.up360.student.android.activity.ui.homework3.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.homework3.report.bean.IndexBean;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.activity.view.SelectChildPopupWindow;
import com.up360.student.android.activity.view.ShadowDrawable;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.CommonUtils;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:3.0-报告首页
 */
public class ReportIndexActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.img_back)
    private ImageView imgBack;
    @ViewInject(R.id.ll_index_name)
    private LinearLayout llIndexName;
    @ViewInject(R.id.img_header)
    private ImageView imgHeader;
    @ViewInject(R.id.img_vip)
    private ImageView imgVip;
    @ViewInject(R.id.tv_vip)
    private TextView tvVip;
    @ViewInject(R.id.ll_vip)
    private LinearLayout llVip;
    @ViewInject(R.id.img_help)
    private ImageView imgHelp;
    @ViewInject(R.id.rela_titlebar)
    private RelativeLayout relaTitlebar;
    /**
     * Shows the report remark as HTML, and is hidden when the remark is empty.
     */
    @ViewInject(R.id.tv_mark)
    private TextView tvMark;
    /**
     * Lists the weekly reports held in mIndexBean through RecyclerviewAdapter.
     */
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.tv_to_detail)
    private TextView tvToDetail;
    /**
     * Each subject has a score label and a bar view whose width setForm scales to the score.
     */
    @ViewInject(R.id.tv_chinese_score)
    private TextView tvChineseScore;
    @ViewInject(R.id.tv_chinese_bg)
    private TextView tvChineseBg;
    @ViewInject(R.id.tv_math_score)
    private TextView tvMathScore;
    @ViewInject(R.id.tv_math_bg)
    private TextView tvMathBg;
    @ViewInject(R.id.linear_math)
    private LinearLayout linearMath;
    @ViewInject(R.id.linear_chinese)
    private LinearLayout linearChinese;
    @ViewInject(R.id.linear_english)
    private LinearLayout linearEnglish;
    @ViewInject(R.id.tv_english_score)
    private TextView tvEnglishScore;
    @ViewInject(R.id.tv_english_bg)
    private TextView tvEnglishBg;
    @ViewInject(R.id.tv_science_score)
    private TextView tvScienceScore;
    @ViewInject(R.id.tv_science_bg)
    private TextView tvScienceBg;
    @ViewInject(R.id.linear_science)
    private LinearLayout linearScience;
    @ViewInject(R.id.linear1)
    private LinearLayout linear1;
    @ViewInject(R.id.linear2)
    private LinearLayout linear2;
    @ViewInject(R.id.nested_scrollview)
    private NestedScrollView mNestedScrollView;
    /**
     * relative1 to relative4 are passed to setForm for Chinese, math, English and science in that
     * order.
     */
    @ViewInject(R.id.relativelayout_1)
    private RelativeLayout relative1;
    @ViewInject(R.id.relativelayout_2)
    private RelativeLayout relative2;
    @ViewInject(R.id.relativelayout_3)
    private RelativeLayout relative3;
    @ViewInject(R.id.relativelayout_4)
    private RelativeLayout relative4;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.child_name)
    private TextView childName;
    @ViewInject(R.id.child_grade)
    private TextView childGrade;
    @ViewInject(R.id.img_english)
    private ImageView imgEnglish;
    @ViewInject(R.id.img_math)
    private ImageView imgMath;
    @ViewInject(R.id.img_science)
    private ImageView imgScience;
    @ViewInject(R.id.img_chinese)
    private ImageView imgChinese;
    /**
     * Shown instead of the subject rows when the result has no subject scores.
     */
    @ViewInject(R.id.img_empty)
    private ImageView imgEmpty;


    private HomeworkPresenterImpl mHomeworkPresenter;
    /**
     * Child whose report is shown; startToVip, onActivityResult and the list rows call getUserId
     * on it, so it must be set by then.
     */
    private UserInfoBean currChild;
    /**
     * Taken from the intent extra when present, otherwise from UPUtility.getChildrenInfo.
     */
    private ArrayList<UserInfoBean> mChildren;
    private RecyclerviewAdapter mRecyclerviewAdapter;
    private PopupWindow mPopupWindow;
    /**
     * Last non-null result; a later null result leaves it, and the views built from it, in place.
     */
    private IndexBean mIndexBean;
    /**
     * Only created when there is more than one child, so showChgChildDialog uses it only in that
     * case.
     */
    private SelectChildPopupWindow mSCPW;

    //设置柱状图信息用
    private int bgWidth = -1;
    private int relaWidth = -1;

    /**
     * Both request codes only route results back to onActivityResult, which does not tell them
     * apart.
     */
    private static final int REQUEST_CODE_MEMBERSHIP = 1557;
    private static final int REQUEST_CODE_REPORTLIST = 1634;

    /**
     * Presenter callback that applies a report result to the screen.
     */
    private IHomeworkView mIHomeworkView = new IHomeworkView() {

        @Override
        public void onGetReportIndex(IndexBean result) {
            super.onGetReportIndex(result);
            if (result != null) {
                mIndexBean = result;

                // The string "1" means the child has membership; any other value, null included,
                // shows the not-opened state.
                if ("1".equals(mIndexBean.getIsMemberShip())) {
                    imgVip.setImageResource(R.drawable.icon_character_vip_have);
                    tvVip.setText("已开通");
                } else {
                    imgVip.setImageResource(R.drawable.icon_character_vip_un);
                    tvVip.setText("未开通");
                }
                childGrade.setText(CommonUtils.getGradeName(mIndexBean.getGrade()) + CommonUtils.getTermName(mIndexBean.getTerm()) + "学期 " + "学习报告");
                // All four rows are hidden first so that a subject missing from the new result,
                // for example after switching child, does not keep the previous child's row.
                linearChinese.setVisibility(View.GONE);
                linearMath.setVisibility(View.GONE);
                linearEnglish.setVisibility(View.GONE);
                linearScience.setVisibility(View.GONE);
                if (mIndexBean.getSubjectsScore() != null && mIndexBean.getSubjectsScore().size()>0) {
                    imgEmpty.setVisibility(View.GONE);
                    List<IndexBean.SubjectsScoreBean> list = mIndexBean.getSubjectsScore();
                    for (int i = 0; i < list.size(); i++) {
                        String subject = list.get(i).getSubject();
                        int score = list.get(i).getScore();
                        // Subject codes come from ReportInfos; an entry with any other code is
                        // ignored.
                        if (subject.equals(ReportInfos.CONS_CHINESE)) {
                            setForm(score, linearChinese, tvChineseScore, tvChineseBg, imgChinese, relative1);
                        } else if (subject.equals(ReportInfos.CONS_MATH)) {
                            setForm(score, linearMath, tvMathScore, tvMathBg, imgMath, relative2);
                        } else if (subject.equals(ReportInfos.CONS_ENGLISH)) {
                            setForm(score, linearEnglish, tvEnglishScore, tvEnglishBg, imgEnglish, relative3);
                        } else if (subject.equals(ReportInfos.CONS_SCIENCE)) {
                            setForm(score, linearScience, tvScienceScore, tvScienceBg, imgScience, relative4);
                        }
                    }
                } else {
                    imgEmpty.setVisibility(View.VISIBLE);
                }
            }
            // Runs on the stored bean, so even a null result re-applies the last remark and list.
            if (mIndexBean != null) {
                //如果为空，隐藏待办
                if (TextUtils.isEmpty(mIndexBean.getRemark())) {
                    tvMark.setVisibility(View.GONE);
                } else {
                    tvMark.setVisibility(View.VISIBLE);
                    tvMark.setText(Html.fromHtml(mIndexBean.getRemark()));
                }

                // The adapter reads mIndexBean itself, so notifying is enough to rebind the weekly
                // list; it relies on loadViewLayout having created the adapter.
                mRecyclerviewAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Logs an open event, then starts this screen. The event name is the caller's fully qualified
     * class name with its first 34 characters removed, and no event is sent when the name is not
     * longer than that. Extras are added only when non-null, so initData can fall back to stored
     * children and the picker.
     */
    public static void start(Activity activity, ArrayList<UserInfoBean> children, UserInfoBean userInfoBean) {
        String simpleName = activity.getClass().getName();
        long userId = 0;
        if (userInfoBean != null) {
            userId = userInfoBean.getUserId();
        }
        if(simpleName.length()>34) {
            OperationUtil.eventReport(activity, simpleName.substring(34), "ui.h3.report.index", ReportInfos.ARG_STUDENTUSERID + "=" + userId);
        }
        Intent intent = new Intent(activity, ReportIndexActivity.class);
        if (null != children) {
            intent.putExtra(ReportInfos.ARG_CHILD_LIST, children);
        }
        if (null != userInfoBean) {
            intent.putExtra(ReportInfos.ARG_CURRENT_CHILD, userInfoBean);
        }
        activity.startActivity(intent);
    }

    /**
     * Same as the Activity overload, for callers that only hold a Context.
     */
    public static void start(Context context, ArrayList<UserInfoBean> children, UserInfoBean userInfoBean) {
        String simpleName = context.getClass().getName();
        long userId = 0;
        if (userInfoBean != null) {
            userId = userInfoBean.getUserId();
        }
        if(simpleName.length()>34) {
            OperationUtil.eventReport(context, simpleName.substring(34), "ui.h3.report.index", ReportInfos.ARG_STUDENTUSERID + "=" + userId);
        }
        Intent intent = new Intent(context, ReportIndexActivity.class);
        if (null != children) {
            intent.putExtra(ReportInfos.ARG_CHILD_LIST, children);
        }
        if (null != userInfoBean) {
            intent.putExtra(ReportInfos.ARG_CURRENT_CHILD, userInfoBean);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_index);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {

        // The adapter is created here, before any report result arrives.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerviewAdapter = new RecyclerviewAdapter();
        mRecyclerView.setAdapter(mRecyclerviewAdapter);
    }

    @Override
    protected void setListener() {

        imgBack.setOnClickListener(this);
        llIndexName.setOnClickListener(this);
        llVip.setOnClickListener(this);
        imgHelp.setOnClickListener(this);
        tvToDetail.setOnClickListener(this);

    }

    @Override
    protected void initData() {

        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);

        // An intent list is used as given; otherwise the children stored by UPUtility are read.
        if (getIntent().hasExtra(ReportInfos.ARG_CHILD_LIST)) {
            mChildren = (ArrayList<UserInfoBean>) getIntent().getSerializableExtra(ReportInfos.ARG_CHILD_LIST);
        } else {
            mChildren = UPUtility.getChildrenInfo(context);
        }
        // For a single child this already sets currChild and hides the child switch.
        initSelectChildPop();

        // With a child passed in, its report is loaded at once; otherwise
        // showChgChildDialog(false) either opens the picker without a close button or loads the
        // only child.
        if (getIntent().hasExtra(ReportInfos.ARG_CURRENT_CHILD)) {
            currChild = (UserInfoBean) getIntent().getSerializableExtra(ReportInfos.ARG_CURRENT_CHILD);
            setUserInfo();
            mHomeworkPresenter.getReportIndex(currChild.getUserId());
        } else {
            showChgChildDialog(false);
        }
        initHelpPop();
        // mutate() gives this view its own drawable state, so changing alpha does not change other
        // views sharing the same background. The title bar starts fully transparent.
        relaTitlebar.getBackground().mutate().setAlpha(0);
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title bar fades in with scrolling, alpha = scrollY / 2. For example scrollY
                // 300 gives alpha 150, and anything past 510 gives full 255.
                if (scrollY < 510 && scrollY > 10) {
                    relaTitlebar.getBackground().mutate().setAlpha(scrollY / 2);
                } else if (scrollY < 10) {
                    relaTitlebar.getBackground().mutate().setAlpha(0);
                } else if (scrollY > 510) {
                    relaTitlebar.getBackground().mutate().setAlpha(255);
                }
            }
        });
    }

    /**
     * Builds the full-screen help popup once. Tapping the backdrop or the close icon dismisses it;
     * the empty card listener makes the card clickable, so it consumes its own taps.
     */
    private void initHelpPop() {
        mPopupWindow = new PopupWindow();
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_pop_report_index, null);
        ImageView close = (ImageView) inflate.findViewById(R.id.close);
        RelativeLayout rela = (RelativeLayout) inflate.findViewById(R.id.rela);
        CardView cardView = (CardView) inflate.findViewById(R.id.cardview);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setContentView(inflate);
    }

    /**
     * Shows one subject row with its score label, a bar scaled to the score, and a badge chosen by
     * score.
     */
    private void setForm(int score, LinearLayout linearLayout, final TextView textView, final TextView textViewBg, ImageView imageView, final RelativeLayout rela) {
        linearLayout.setVisibility(View.VISIBLE);

        textView.setText(score + "分");
        final float percent = score / 100f;
        // The width is read in a posted Runnable so that it runs after layout has measured the
        // views.
        textViewBg.post(new Runnable() {
            @Override
            public void run() {
                // Cached because this Runnable shrinks the bar; measuring it again on a later
                // refresh would read the shrunken width. For example bgWidth 300 and score 80 give
                // a bar 240 wide.
                if (bgWidth < 0) {
                    bgWidth = textViewBg.getWidth();
                }
                if (relaWidth < 0) {
                    relaWidth = rela.getWidth();
                }
                int lastWidth = (int) (percent * bgWidth);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textViewBg.getLayoutParams();
                lp.width = lastWidth;
                textViewBg.setLayoutParams(lp);
            }
        });

        // Below 85 the badge is INVISIBLE, so it keeps its space. From 85 to 89 it shows the like
        // icon, and from 90 up the medal; for example 87 gives the like icon and 92 the medal.
        if (score < 85) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            if (score >= 90) {
                imageView.setImageResource(R.drawable.activity_report_metal);
            } else {
                imageView.setImageResource(R.drawable.activity_report_index_givelike);
            }
        }

    }

    /**
     * With several children, picking a different child in the popup loads that child's report,
     * enables the close button and scrolls back to the top; picking the child already shown does
     * nothing. With one child, that child is selected and the name switch is hidden.
     */
    private void initSelectChildPop() {
        if (mChildren != null && mChildren.size() > 1) {
            mSCPW = new SelectChildPopupWindow(context);
            mSCPW.addChild(mChildren);
            mSCPW.setOnItemClick(new SelectChildPopupWindow.Listener() {
                @Override
                public void onItemClick(int position) {
                    UserInfoBean clickChild = mChildren.get(position);
                    if (currChild == null || currChild.getUserId() != clickChild.getUserId()) {
                        currChild = clickChild;
                        setUserInfo();
                        mSCPW.setCloseImageviewVisibility(true);
                        mHomeworkPresenter.getReportIndex(currChild.getUserId());
                        mNestedScrollView.scrollTo(0,0);//回到顶部
                    }
                }
            });
        } else if (mChildren != null) {
            currChild = mChildren.get(0);
            setUserInfo();
            llIndexName.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the name and avatar views from currChild, using the default head image when there is
     * no avatar URL.
     */
    private void setUserInfo() {
        tvName.setText(currChild.getRealName());
        if (TextUtils.isEmpty(currChild.getAvatar())) {
            imgHeader.setImageResource(R.drawable.default_head);
        } else {
            bitmapUtils.display(imgHeader, currChild.getAvatar());
        }
        childName.setText(currChild.getRealName());
    }

    /**
     * showCloseBtn is false on first entry, so the user has to pick a child before the popup can
     * be closed.
     */
    private void showChgChildDialog(final boolean showCloseBtn) {
        if (mChildren != null && mChildren.size() > 1) {
            mSCPW.setCloseImageviewVisibility(showCloseBtn);//第一次进入点击屏幕也不能退出，只能选择选择孩子
            // Posted so the anchor view is attached to a window before the popup is shown against
            // it.
            llIndexName.post(new Runnable() {
                @Override
                public void run() {
                    mSCPW.showAtLocation(llIndexName, Gravity.TOP, 0, 0);
                }
            });
        } else if (mChildren != null && mChildren.size() == 1) {
            currChild = mChildren.get(0);
            mHomeworkPresenter.getReportIndex(currChild.getUserId());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, from the membership page or a weekly report list, reloads the report for
        // currChild.
        if (resultCode == Activity.RESULT_OK) {
            mHomeworkPresenter.getReportIndex(currChild.getUserId());
        }
    }

    /**
     * Started for a result so that coming back with RESULT_OK reloads the membership state.
     */
    private void startToVip() {
        IndexActivity.start(ReportIndexActivity.this, currChild.getUserId(), true, REQUEST_CODE_MEMBERSHIP);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_index_name:
                showChgChildDialog(true);
                break;
            case R.id.img_help:
                mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_vip:
                startToVip();
                break;
            case R.id.tv_to_detail:
                // Before the report has loaded, or without membership, the detail link leads to
                // the membership page instead.
                if (mIndexBean == null || !mIndexBean.getIsMemberShip().equals("1")) {
                    startToVip();
                    return;
                }
                StudyReport4TermActivity.start(this,currChild.getUserId(),-1);
                break;

        }
    }

    private void setShadow(View view, int radius) {
        ShadowDrawable.setShadowDrawable(view,
                Color.parseColor("#ffffff"),
                radius,
                Color.parseColor("#12000000"),
                5,
                0,
                5);
    }

    /**
     * Returns false for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {

        return false;
    }

    /**
     * One row per weekly report in mIndexBean; a row shows its title, an unread mark and opens
     * that week's report list.
     */
    class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_activity_reportindex, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Only called when getItemCount is above zero, so mIndexBean and its week list are
            // non-null here.
            final IndexBean.ReportWeeksBean reportWeeksBean = mIndexBean.getReportWeeks().get(position);

            holder.tvTitle.setText(reportWeeksBean.getTitle());
            // readFlag 0 means unread and shows the mark; any other value hides it.
            if (reportWeeksBean.getReadFlag() == 0) {
                holder.tvUnread.setVisibility(View.VISIBLE);
            } else {
                holder.tvUnread.setVisibility(View.GONE);
            }
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Started for a result so that a RESULT_OK return reloads the index.
                    ReportListActivity.start(ReportIndexActivity.this, currChild.getUserId(), reportWeeksBean.getReportIdWeek(), REQUEST_CODE_REPORTLIST);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Stays empty until a result with weekly reports has arrived.
            if (mIndexBean == null || mIndexBean.getReportWeeks() == null)
                return 0;
            return mIndexBean.getReportWeeks().size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTitle;
            TextView tvUnread;
            LinearLayout linear;

            public ViewHolder(View itemView) {
                super(itemView);

                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                tvUnread = (TextView) itemView.findViewById(R.id.tv_unread);
                linear = (LinearLayout) itemView.findViewById(R.id.linear);
            }
        }

    }
}
