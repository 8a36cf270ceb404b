/*
 * Shows a study report for one child picked from a list passed in through the intent extras. The
 * header shows the avatar, VIP badge, name, and class or grade. A four-cell grid shows points, U
 * coins and two report counts, and a second grid shows the other report items. The shared
 * mStudyReport is filled from two presenter callbacks: one brings every child's report lists, and
 * the other brings the selected child's points, U coins and student id. The grids refresh only
 * when both belong to the child at mPosition. Switching children through the popup reloads the
 * header and asks again for points. The join-class button checks membership first, then finishes
 * or opens class search.
 */
package com.up360.student.android.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.mine.SearchClass;
import com.up360.student.android.activity.view.RoundAngleImageView;
import com.up360.student.android.activity.view.SelectChildPopupWindow;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.StudyReportBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class StudyReportActivity extends BaseActivity {
    /**
     * Request code for the class search screen; onActivityResult closes this activity when that
     * screen returns RESULT_OK or 2.
     */
    private final int REQUEST_CODE_JOIN_CLASS = 1;
    @ViewInject(R.id.study_report_first_gridview)
    private GridView mFirstGridview;

    @ViewInject(R.id.study_report_second_gridview)
    private GridView mSecondGridview;

    //底部文字
    @ViewInject(R.id.study_report_bottom_textview)
    private TextView mHintText;

    /**
     * Both adapters read mStudyReport, mChildren and mPosition directly on every getView, so they
     * hold no data of their own and refresh through notifyDataSetChanged.
     */
    private FirstInfoAdapter mFirstAdapter;
    private SecondInfoAdapter mSecondAdapter;
    private Context mContext;
    private boolean mIsPad;

    /**
     * Merged report state: setReports comes from onGetIndexStudyReport, while point, ucoin and
     * studentUserId come from onGetIndexPointUcoin. A studentUserId of 0 means the point data has
     * not arrived yet.
     */
    private StudyReportBean mStudyReport;

    //底部view
    @ViewInject(R.id.study_report_bottom_view)
    private TextView mBottomView;

    @ViewInject(R.id.study_report_main)
    private RelativeLayout mMain;

    //头像
    @ViewInject(R.id.study_report_icon)
    private RoundAngleImageView mChildIcon;

    //vip
    @ViewInject(R.id.study_report_vip)
    private ImageView vip;

    //学生姓名
    @ViewInject(R.id.study_report_name)
    private TextView mChildName;

    //年级班级信息
    @ViewInject(R.id.study_report_grade)
    private TextView mChildGrade;

    //加入班级
    @ViewInject(R.id.study_report_add_class)
    private TextView mAddClass;

    //切换学生的PopupWindow
    private SelectChildPopupWindow mSelectChildPopup;

    //子女列表
    private ArrayList<UserInfoBean> mChildren;

    private BitmapUtils mBitmapUtils;

    /**
     * Index into mChildren of the child being shown; the header, both adapters, the join-class
     * click and both callbacks all read it, so it must stay a valid index once mChildren is set.
     */
    private int mPosition;

    private TextView mRight;
    /**
     * 静态数据文字
     */
    private String[] mStaticData = new String[]{"积分", "U币", "百分星", "鲜花",
            "完成练习", "错题", "订正错题", "英语点读机", "数学速算", "翻转课堂", "语文朗读",
            "英漫Party", "科学实验", "作文", "绘画书法", ""};
    private UserInfoPresenterImpl mUserInfoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ViewUtils.inject, or the @ViewInject fields would find no
        // views. init runs last because it uses those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_report);
        ViewUtils.inject(this);
        // context comes from the base activity; it is copied here because the adapters and
        // BitmapUtils use mContext.
        mContext = context;
        init();
    }

    @Override
    protected void init() {
        // Order matters: loadViewLayout fetches mRight, which initData then fills. initData
        // creates mSelectChildPopup, which setListener then registers on.
        loadViewLayout();
        initData();
        setListener();
    }

    @Override
    protected void loadViewLayout() {
        mRight = getTabRightButton();
    }

    /**
     * 判断是否pad
     *
     * @return true:平板,false:手机
     */
    private boolean isPad() {
        // Estimates the diagonal in inches as the square root of (width/xdpi)^2 + (height/ydpi)^2.
        // For example, 1080x1920 pixels at 480 dpi gives sqrt(2.25^2 + 4^2) ≈ 4.59, so the device
        // counts as a phone. Six inches or more counts as a pad.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getWidth();
        display.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // 屏幕宽度
        float screenWidth = dm.widthPixels;
        // 屏幕高度
        float screenHeight = dm.heightPixels;
        // 屏幕尺寸
        double screenDiagonal = Math.sqrt((screenWidth / dm.xdpi)
                * (screenWidth / dm.xdpi) + (screenHeight / dm.ydpi)
                * (screenHeight / dm.ydpi));
        // 不小于6尺寸则为Pad
        if (screenDiagonal >= 6.0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void setListener() {
        //显示
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only when there are at least two children. With exactly one
                // child the button is also hidden in initData.
                if (mChildren != null) {
                    if (mChildren.size() > 1) {
                        mSelectChildPopup.addChild(mChildren);
                        mSelectChildPopup.showAtLocation(mMain, Gravity.CENTER, 0, 0);
                    }
                }
            }
        });

        //切换孩子
        mSelectChildPopup.setOnItemClick(new SelectChildPopupWindow.Listener() {
            @Override
            public void onItemClick(int position) {
                // The popup passes an index into mChildren; it is saved before the header is
                // rebuilt from it.
                mPosition = position;
                if (mChildren != null) {
                    if (mChildren.size() > 0) {
                        if (mChildren != null
                                && !TextUtils.isEmpty(mChildren.get(mPosition)
                                .getAvatar())) {
                            mBitmapUtils.display(mChildIcon, mChildren.get(mPosition)
                                    .getAvatar());
                        } else {
                            mChildIcon.setImageResource(R.drawable.default_head_rectangle);
                        }
                        String vipType = mChildren.get(position).getVipType();
                        // VIP types "1" and "2" show the badge. Any other value, including null,
                        // uses INVISIBLE rather than GONE, so the header layout keeps its place.
                        if ("1".equals(vipType) || "2".equals(vipType)) {
                            vip.setVisibility(View.VISIBLE);
                        } else {
                            vip.setVisibility(View.INVISIBLE);
                        }
                        mRight.setText(mChildren.get(mPosition).getRealName() + " ");
                        mChildName.setText(mChildren.get(mPosition).getRealName());
                        // The grids are not refreshed here. They update when onGetIndexPointUcoin
                        // returns for this child and sets the new studentUserId, because the
                        // adapters compare against the current child.
                        mUserInfoPresenter.getIndexPointUcoin(mChildren.get(mPosition).getUserId());
                        // A child with at least one class shows the first class's school and class
                        // name and hides the join button. A child with no classes shows the grade
                        // string and offers to join a class.
                        if (mChildren.get(mPosition).getClasses() != null
                                && mChildren.get(mPosition).getClasses().size() > 0) {
                            mAddClass.setVisibility(View.GONE);
                            mBottomView.setVisibility(View.GONE);
                            mChildGrade.setText(mChildren.get(mPosition)
                                    .getClasses()
                                    .get(0).getSchoolName() + " "
                                    + mChildren.get(mPosition).getClasses().get(0).getClassName());
                        } else {
                            mAddClass.setVisibility(View.VISIBLE);
                            mBottomView.setVisibility(View.INVISIBLE);
                            mChildGrade.setText(mChildren.get(mPosition).getGradeStr());
                        }
                    }
                }
            }
        });

        //加入班级
        mAddClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server whether the current child already has a class;
                // onCheckStudentInClass decides between finishing and opening class search.
                mUserInfoPresenter.checkStudentInClass(mChildren.get(mPosition).getUserId());
            }
        });
    }

    @Override
    protected void initData() {
        setTitleText("学习报告");
        // All extras-driven setup, including attaching the adapters, happens only when the intent
        // carries extras. Without extras the grids get no adapter.
        Bundle bundle = getIntent().getExtras();

        mUserInfoPresenter = new UserInfoPresenterImpl(this, mUserInfoView);

        //加载网络图像
        mBitmapUtils = new BitmapUtils(mContext);
        //加载失败图片
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head_rectangle);
        //加载中图片
        mBitmapUtils.configDefaultLoadingImage(R.drawable.default_head_rectangle);

        mSelectChildPopup = new SelectChildPopupWindow(mContext);
        //判断是否为平板
        mIsPad = isPad();
        if (bundle != null) {
            //接受数据
            mChildren = (ArrayList<UserInfoBean>) bundle.getSerializable("mChildren");
            mStudyReport = (StudyReportBean) bundle.getSerializable("mStudyReport");
            // Defaults to 0 when absent, so the first child is shown unless a position is passed.
            mPosition = bundle.getInt("position");
            //头像
            if (mChildren != null
                    && !TextUtils.isEmpty(mChildren.get(mPosition).getAvatar())) {
                mBitmapUtils.display(mChildIcon, mChildren.get(mPosition).getAvatar());
            } else {
                mChildIcon.setImageResource(R.drawable.default_head_rectangle);
            }
            String vipType = mChildren.get(mPosition).getVipType();
            if ("1".equals(vipType) || "2".equals(vipType)) {
                vip.setVisibility(View.VISIBLE);
            } else {
                vip.setVisibility(View.INVISIBLE);
            }
            //名字
            mRight.setText(mChildren.get(mPosition).getRealName() + " ");
            mRight.setTextSize(15.0f);
            //判断是不是多个孩子
            if (mChildren != null) {
                if (mChildren.size() == 1) {
                    mRight.setVisibility(View.GONE);
                } else if (mChildren.size() > 1) {
                    mRight.setVisibility(View.VISIBLE);
                    // The select-child arrow is drawn to the right of the name only when switching
                    // is possible.
                    Drawable right = mContext.getResources().getDrawable(R.drawable.study_report_select_child);
                    mRight.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            right, null);
                }
            }
            mChildName.setText(mChildren.get(mPosition).getRealName());
            if (mChildren.get(mPosition).getClasses() != null
                    && mChildren.get(mPosition).getClasses().size() > 0) {
                mAddClass.setVisibility(View.GONE);
                mBottomView.setVisibility(View.GONE);
                mChildGrade.setText(mChildren.get(mPosition)
                        .getClasses()
                        .get(0).getSchoolName() + " "
                        + mChildren.get(mPosition).getClasses().get(0).getClassName());
            } else {
                mAddClass.setVisibility(View.VISIBLE);
                mBottomView.setVisibility(View.INVISIBLE);
                mChildGrade.setText(mChildren.get(mPosition).getGradeStr());
            }
            // Point and U coin data are always requested for the current child. Its callback sets
            // studentUserId, which the grids need before they show live data.
            mUserInfoPresenter.getIndexPointUcoin(mChildren.get(mPosition).getUserId());
            // When no report was passed in, or it has no entries, reports are requested for every
            // child at once. The callback then stores the whole list, and the adapters pick the
            // entry matching the current child's user id.
            if (mStudyReport == null || mStudyReport.getReports().size() <= 0) {
                if (mChildren != null && mChildren.size() > 0) {
                    ArrayList<Long> mUserId = new ArrayList<>();
                    for (UserInfoBean mInfoBean : mChildren) {
                        mUserId.add(mInfoBean.getUserId());
                    }
                    mUserInfoPresenter.getIndexStudyReport(mUserId);
                }
            }
            mFirstAdapter = new FirstInfoAdapter();
            mFirstGridview.setAdapter(mFirstAdapter);

            mSecondAdapter = new SecondInfoAdapter();
            mSecondGridview.setAdapter(mSecondAdapter);

            //设置底部文字颜色
            SpannableString mSpan = new SpannableString
                    ("1、学习报告每天凌晨更新\n2、学习数据来源向上网电脑端和手机端" +
                            "\n3、官方网址:www.learning-site.example");
            int color = Color.parseColor("#47cf5b");
            // Offsets 24-27 and 28-31 colour the words for computer and phone in the second hint
            // line. Editing any text before them shifts these offsets and colours the wrong
            // characters.
            mSpan.setSpan(new ForegroundColorSpan(color),
                    24, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpan.setSpan(new ForegroundColorSpan(color),
                    28, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHintText.setText(mSpan);
        }
    }

    private void initListView() {
        // Refreshes only when the point data belongs to the child being shown, so a late response
        // for a previously selected child leaves the grids unchanged.
        if (mChildren.get(mPosition).getUserId() != mStudyReport.getStudentUserId()) {
            return;
        }
        if (mStudyReport.getReports() == null) {
            return;
        }
        mFirstAdapter.notifyDataSetChanged();
        mSecondAdapter.notifyDataSetChanged();
    }

    class FirstInfoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Fixed at four cells: points, U coins and report types 1 and 2, labelled by
            // mStaticData[0..3].
            return 4;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_gridview_study_report, null);
                mViewHolder.first = (TextView) convertView.findViewById(R.id.study_report_first_text);
                mViewHolder.second = (TextView) convertView.findViewById(R.id.study_report_second_text);
                mViewHolder.pcImg = (ImageView) convertView.findViewById(R.id.study_report_pc);
                mViewHolder.vertical = convertView.findViewById(R.id.study_report_vertical_line);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            //设置字体基本信息
            mViewHolder.first.setTextColor(Color.parseColor("#333333"));
            mViewHolder.first.setTextSize(18);
            mViewHolder.second.setTextColor(Color.parseColor("#666666"));
            mViewHolder.second.setTextSize(15);
            mViewHolder.vertical.setVisibility(View.VISIBLE);
            if (mStudyReport != null && mStudyReport.getReports() != null
                    && mStudyReport.getReports().size() > 0) {
                // studentUserId 0 means the point data has not come yet. Points and U coins show
                // "--" with their labels, and cells 2 and 3 take report entries 0 and 1 by list
                // order instead of by type.
                if (mStudyReport.getStudentUserId() == 0) {
                    if (position < 2) {
                        mViewHolder.second.setText(mStaticData[position]);
                        mViewHolder.first.setText("--");
                    } else {
                        for (StudyReportBean.ReportsBean bean : mStudyReport.getReports()) {
                            if (mChildren != null && mChildren.size() > 0
                                    && mChildren.get(mPosition).getUserId() == bean.getUserId()) {
                                mViewHolder.second.setText(bean.getReport()
                                        .get(position - 2).getTypeName());
                                mViewHolder.first.setText(String.valueOf(bean.getReport()
                                        .get(position - 2).getQuantity()));
                            }
                        }
                    }
                } else {
                    if (position < 2) {
                        if (position == 0) {
                            mViewHolder.first.setText(String.valueOf(mStudyReport.getPoint()));
                            mViewHolder.second.setText(mStaticData[position]);
                        } else if (position == 1) {
                            mViewHolder.first.setText(String.valueOf(mStudyReport.getUcoin()));
                            mViewHolder.second.setText(mStaticData[position]);
                        }
                    } else {
                        for (StudyReportBean.ReportsBean bean : mStudyReport.getReports()) {
                            if (mChildren != null && mChildren.size() > 0
                                    && mChildren.get(mPosition).getUserId() == bean.getUserId()) {
                                for (StudyReportBean.ReportsBean.ReportBean mReport : bean.getReport()) {
                                    // Matches by type: cell 2 shows type 1 and cell 3 shows type
                                    // 2. A cell with no matching type keeps whatever text it
                                    // already had.
                                    if (position - 1 == mReport.getType()) {
                                        mViewHolder.second.setText(mReport.getTypeName());
                                        mViewHolder.first.setText(String.valueOf(mReport.getQuantity()));
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                //加载静态数据
                mViewHolder.second.setText(mStaticData[position]);
                mViewHolder.first.setText("--");
            }

            //设置底部间隙
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            margin.setMargins(0, DesUtils.dip2px(mContext, 2.0f), 0, 0);
            mViewHolder.second.setLayoutParams(margin);

            //隐藏pc端
            mViewHolder.pcImg.setVisibility(View.GONE);

            //设置第一个跟第二个中间分割线长度同第一个，居中
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // The divider height is the two text sizes (15sp and 18sp) plus 5dip of gap, so it
            // spans both lines of text. Changing either text size above means changing this sum
            // too.
            params.height = DesUtils.sp2px(mContext, 15) + DesUtils.sp2px(mContext, 18)
                    + DesUtils.dip2px(mContext, 5);   //两个字的高度加上底部的间隙等
            params.width = DesUtils.dip2px(mContext, 0.5f);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mViewHolder.vertical.setLayoutParams(params);

            //设置背景图色
            convertView.setBackgroundColor(Color.WHITE);

            //设置padding
            convertView.setPadding(0, DesUtils.dip2px(mContext, 15), 0,
                    DesUtils.dip2px(mContext, 15));
            return convertView;
        }

        class ViewHolder {
            public TextView first, second;
            public ImageView pcImg;
            public View vertical;
        }
    }

    class SecondInfoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // 16 labels minus the 4 used by the first grid gives 12 cells.
            return mStaticData.length - 4;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_gridview_study_report, null);
                mViewHolder.first = (TextView) convertView.findViewById(R.id.study_report_first_text);
                mViewHolder.second = (TextView) convertView.findViewById(R.id.study_report_second_text);
                mViewHolder.pcImg = (ImageView) convertView.findViewById(R.id.study_report_pc);
                mViewHolder.vertical = convertView.findViewById(R.id.study_report_vertical_line);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            //设置字体设置
            mViewHolder.first.setTextColor(Color.parseColor("#999999"));
            mViewHolder.first.setTextSize(15);
            mViewHolder.second.setTextColor(Color.parseColor("#333333"));
            mViewHolder.second.setTextSize(18);

            //设置静态数据
            mViewHolder.first.setText(mStaticData[position + 4]);

            //设置竖线不显示
            mViewHolder.vertical.setVisibility(View.GONE);

            if (mStudyReport != null && mStudyReport.getReports() != null
                    && mStudyReport.getReports().size() > 0) {
                for (StudyReportBean.ReportsBean bean : mStudyReport.getReports()) {
                    if (mChildren.get(mPosition).getUserId() == bean.getUserId()) {
                        for (StudyReportBean.ReportsBean.ReportBean mReport : bean.getReport()) {
                            // The second grid continues the type numbering of the first grid: cell
                            // 0 shows type 3, and cell n shows type n + 3.
                            if (position + 3 == mReport.getType()) {
                                mViewHolder.second.setText(String.valueOf(mReport.getQuantity()));
                                mViewHolder.first.setText(mReport.getTypeName());
                                if ("0".equals(mReport.getWebFlag())) {
                                    mViewHolder.pcImg.setVisibility(View.GONE);
                                } else {
                                    mViewHolder.pcImg.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Clears cells past the reports that exist. With 12 report items, types
                        // 1-2 are in the first grid and types 3-12 fill cells 0-9, so cells 10 and
                        // 11 (position > 9) are blanked.
                        if (position > (bean.getReport().size() - 3)) {
                            mViewHolder.second.setText("");
                            mViewHolder.first.setText("");
                            mViewHolder.pcImg.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                //加载静态数据
                if (getCount() > position + 4) {
                    mViewHolder.second.setText(String.valueOf("--"));
                    mViewHolder.pcImg.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(mStaticData[position + 4])) {
                        mViewHolder.second.setText("");
                        mViewHolder.first.setText("");
                        mViewHolder.pcImg.setVisibility(View.GONE);
                    }
                }
            }


            /**
             * 根据屏幕像素密度判断显示灰色分割线
             */
            int densityInt = DesUtils.dip2px(mContext, 0.5f);
            if (densityInt == 1) {
                convertView.setBackgroundResource(R.drawable.rec_gray_line_half_witch_fill_1);
            } else if (densityInt == 2) {
                convertView.setBackgroundResource(R.drawable.rec_gray_line_half_witch_fill_2);
            } else if (densityInt > 2) {
                convertView.setBackgroundResource(R.drawable.rec_gray_line_half_witch_fill_2);
            } else {
                convertView.setBackgroundResource(R.drawable.rec_gray_line_half_witch_fill_1);
            }

            //根据高度重新设置gridview的高度
            convertView.measure(0, 0);
            int height = convertView.getMeasuredHeight();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            //gridview设置为3列
            layoutParams.height = height * (int) (((mStaticData.length - 4.0f) / 3) + 0.5f);
            mSecondGridview.setLayoutParams(layoutParams);

            //设置padding
            convertView.setPadding(0, DesUtils.dip2px(mContext, 20), 0,
                    DesUtils.dip2px(mContext, 20));
            return convertView;
        }

        class ViewHolder {
            public TextView first, second;
            public ImageView pcImg;
            public View vertical;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the child popup is open, the base back handling is skipped, so this activity
            // does not react to the key; the popup handles closing itself.
            if (mSelectChildPopup.isShowing()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_JOIN_CLASS) {
            if (resultCode == RESULT_OK) {
                this.finish();
            } else if (resultCode == 2) {
                this.finish();
            }
        }

    }

    private IUserInfoView mUserInfoView = new IUserInfoView() {
        @Override
        public void onGetIndexStudyReport(StudyReportBean studyReportBean) {
            // Replaces the report lists even when mStudyReport already exists, keeping any point,
            // U coin and student id already merged in.
            if (studyReportBean != null) {
                if (mStudyReport == null) {
                    mStudyReport = new StudyReportBean();
                }
                mStudyReport.setReports(studyReportBean.getReports());
                if (mStudyReport.getReports().size() > 0 && mChildren != null && mChildren.size() > 0) {
                    mStudyReport.setReports(studyReportBean.getReports());
                    // Refreshes only once the point callback has set studentUserId for the child
                    // now shown. Otherwise the later point callback triggers the refresh, so
                    // whichever response arrives second updates the grids.
                    if (mStudyReport.getStudentUserId() == 0
                            || mChildren.get(mPosition).getUserId() != mStudyReport.getStudentUserId()
                            ) {
                        return;
                    }
                    initListView();
                }
            }
        }

        @Override
        public void onGetIndexPointUcoin(StudyReportBean studyReportBean) {
            // Ignores point data for any child other than the one shown, which drops responses
            // that arrive after the user has switched children.
            if (studyReportBean != null && studyReportBean.getStudentUserId() ==
                    mChildren.get(mPosition).getUserId()) {
                if (mStudyReport == null) {
                    mStudyReport = new StudyReportBean();
                }
                mStudyReport.setUcoin(studyReportBean.getUcoin());
                // studentUserId is set from the local child rather than from the response, though
                // the check above makes them equal. This is the value that lets the grids show
                // live data.
                mStudyReport.setStudentUserId(mChildren.get(mPosition).getUserId());
                mStudyReport.setPoint(studyReportBean.getPoint());
                // Refreshes only if reports are already present; otherwise onGetIndexStudyReport
                // will refresh when they arrive.
                if (mStudyReport.getReports() != null && mStudyReport.getReports().size() > 0) {
                    initListView();
                }
            }
        }

        @Override
        public void onCheckStudentInClass(ClassBean classBean) {
            // A nonzero class id means the child already belongs to a class. The child list is
            // refreshed through the presenter, the user is told, and this screen closes.
            if (classBean != null && classBean.getClassId() != 0) {
                mUserInfoPresenter.getChildren(true);
                ToastUtil.show(context, "孩子已经有班级，正在刷新孩子信息");
                finish();
            } else {
                // No class yet: class search opens for the current child with its skip option
                // hidden. Its result is handled in onActivityResult.
                Intent intent = new Intent(context, SearchClass.class);
                intent.putExtra("student", (Serializable) mChildren.get(mPosition));
                intent.putExtra("hide_skip", true);
                startActivityForResult(intent, REQUEST_CODE_JOIN_CLASS);
            }
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        // No messages are handled here; returning false leaves every message unconsumed.
        return false;
    }
}
