/*
 * Shows one picture-book series: a header image with its description, and a two-column grid of
 * books grouped by grade and term. initData reads the student and series ids from the launching
 * intent and asks HomeworkPresenterImpl for the series. The result comes back through
 * aHomeworkView, which fills the header and rebuilds the grid through SeriesAdapter. Tapping a
 * book either opens ReadStatusActivity at once or first runs a VIP experience check, which may
 * show OpenVipPopWindow with purchase, trial and membership actions. Any child screen that returns
 * RESULT_OK makes the series reload and the result pass on to the caller.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.newvip.OpenVipPopWindow;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.activity.view.SpacesItemDecoration;
import com.up360.student.android.bean.ExperienceVipBean;
import com.up360.student.android.bean.NVIPPayRemindBean;
import com.up360.student.android.bean.PictureBookBean;
import com.up360.student.android.bean.PictureBookSeriesBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.OperationUtil;

public class SelfStudySeriesActivity extends BaseActivity {

    /**
     * Intent extra keys written by start and read back in initData. If either one is missing,
     * initData finishes the activity before making any request.
     */
    private static final String SERIES_PARAMS_SERIES_ID = "series_params_series_id";
    private static final String SERIES_PARAMS_STUDENT_ID = "series_params_student_id";

    /**
     * Dp values used to work out the grid column width: PADDING_LEFT_RIGHT is the outer padding on
     * each side and PADDING_MIDDLE is the gap between the two columns.
     */
    private static final int PADDING_LEFT_RIGHT = 16;
    private static final int PADDING_MIDDLE = 10;

    private HomeworkPresenterImpl mHomeworkPresenter;

    private NVIPPayRemindBean payRemindBean;

    private static final int REQ_READ_STATUS = 1105;
    private static final int REQ_BUY_VIP = 1105;

    /**
     * Read once from the intent in initData and reused for every presenter request and every
     * child-screen launch.
     */
    private long studentUserId;
    private long seriesId;

    private BitmapUtils bitmapUtils;

    @ViewInject(R.id.rv_picture_book_series)
    private RecyclerView rvSeries;
    @ViewInject(R.id.ll_picture_book_series_bg)
    private RelativeLayout rlSeriesBg;
    @ViewInject(R.id.ll_picture_book_series_root)
    private LinearLayout llRoot;
    @ViewInject(R.id.iv_picture_book_series_left)
    private ImageView ivLeft;
    @ViewInject(R.id.iv_picture_book_series_book)
    private ImageView ivBook;
    @ViewInject(R.id.iv_picture_book_series_img)
    private ImageView ivSeriesImg;
    @ViewInject(R.id.tv_picture_book_series_description)
    private TextView tvDescription;

    private OpenVipPopWindow mOpenVipPopWindow;
    /**
     * Last series the presenter delivered. reportEvent, openVip and checkVipExperience read its
     * service code, so they rely on a series having loaded first.
     */
    private PictureBookSeriesBean currSeries;

    private Activity activity;
    /**
     * Book tapped most recently, set in clickBook before any VIP check. The later callbacks and
     * the trial submission all act on this book, so it must be set before they run.
     */
    private PictureBookBean currentPictureBookBean;
    /**
     * Launches with startActivityForResult, so the caller receives the RESULT_OK that
     * onActivityResult sets when a child screen succeeds.
     */
    public static void start(Activity activity, long studentId, long seriesId, int requestCode) {
        Intent intent = new Intent(activity, SelfStudySeriesActivity.class);
        intent.putExtra(SERIES_PARAMS_SERIES_ID, seriesId);
        intent.putExtra(SERIES_PARAMS_STUDENT_ID, studentId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h2_picture_book_series);
        ViewUtils.inject(this);
        init();
        activity = this;
    }

    @Override
    protected void loadViewLayout() {
        // Sizes the header views for the current screen, then builds the VIP popup that book taps
        // may show later.
        setSeriesImgInfo();
        initNVipPop();
    }
    /**
     * 开通会员事件埋点
     */
    public void buyEventReport(String payFrom) {
        mHomeworkPresenter.buyEventReport(studentUserId, payFrom);
    }

    private void reportEvent() {
        // Reports the click under the current series' service code, so currSeries must be non-null
        // here.
        OperationUtil.eventReport(context, "绘本首页_头部", "event_picture_book_vip", currSeries.getServiceCode());
    }
    private void openVip() {
        reportEvent();
        // Any RESULT_OK from the VIP screen reloads the series in onActivityResult, so the grid
        // picks up the new VIP state.
        VipOpenPrivilegeActivity.start(activity, studentUserId, -1L, currSeries.getServiceCode(), REQ_BUY_VIP);
    }
    @Override
    protected void setListener() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches no request code, so RESULT_OK from any child (reading or VIP purchase) reloads
        // the series. The result is then forwarded so the caller can refresh as well.
        if (resultCode == RESULT_OK) {
            mHomeworkPresenter.getPictureBookSeries(studentUserId, seriesId);
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void initData() {
        bitmapUtils = new BitmapUtils(context);
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        Intent intent = getIntent();
        // Both extras are required; without them the screen closes and no request is sent.
        if (!intent.hasExtra(SERIES_PARAMS_STUDENT_ID) || !intent.hasExtra(SERIES_PARAMS_SERIES_ID)) {
            finish();
            return;
        }
        studentUserId = intent.getLongExtra(SERIES_PARAMS_STUDENT_ID, -1);
        seriesId = intent.getLongExtra(SERIES_PARAMS_SERIES_ID, -1);
        mHomeworkPresenter.getPictureBookSeries(studentUserId, seriesId);
    }

    /**
     * Receives the presenter's results on behalf of this activity. It is handed to
     * HomeworkPresenterImpl in initData.
     */
    private IHomeworkView aHomeworkView = new IHomeworkView() {
        @Override
        public void onGetPictureBookSeries(PictureBookSeriesBean info) {
            super.onGetPictureBookSeries(info);
            // A null series leaves nothing to show, so the screen closes.
            if (info == null) {
                finish();
                return;
            }
            currSeries = info;
            tvDescription.setText(info.getContent());
            bitmapUtils.display(ivSeriesImg, info.getImage());
            setSeriesList(info);
        }

        @Override
        public void onGetVipExperienceCheck(NVIPPayRemindBean info) {
            super.onGetVipExperienceCheck(info);
            if (info != null) {
                // The popup appears only when the user is not VIP and moduleFlag is not 1. For
                // example, isVip 0 with moduleFlag 0 shows the popup, while isVip 0 with
                // moduleFlag 1 opens the tapped book. A null result does nothing.
                if (info.getIsVip()!=1 && 1!=info.getModuleFlag()) {
                    mOpenVipPopWindow.bindData(info);
                    mOpenVipPopWindow.show(getWindow().getDecorView());
                } else {
                    ReadStatusActivity.start(activity, studentUserId, currentPictureBookBean.getBookId(), REQ_READ_STATUS);
                }
            }
        }

        @Override
        public void onSubmitVipCount(ExperienceVipBean info) {
            super.onSubmitVipCount(info);
            super.onSubmitVipCount(info);
            // Opens the tapped book only when the response exists and the remaining trial count is
            // zero or more. A negative count leaves the user on this screen.
            if (info != null && info.getLeftExperienceTimes() >= 0) {
                ReadStatusActivity.start(activity, studentUserId, currentPictureBookBean.getBookId(), REQ_READ_STATUS);
            }
        }
    };

    /**
     * 设置绘本列表
     */
    private void setSeriesAdapter(final PictureBookSeriesBean seriesBean) {
        // With no grade/term groups, the method returns early and leaves the existing adapter and
        // grid untouched.
        if (seriesBean == null || seriesBean.getGradeTermBooks() == null || seriesBean.getGradeTermBooks().size() == 0) {
            return;
        }
        final SeriesAdapter adapter = new SeriesAdapter(context);
        adapter.setIsVip(seriesBean.getIsVip());

        // Splits the screen width, minus both outer paddings and the middle gap, into two columns.
        // For example, on a 1080 px screen where the paddings convert to 48 px and 30 px, the
        // result is (1080 - 96 - 30) / 2 = 477 px. The adapter uses this value as both the cell
        // width and the image side.
        int columnWidth = (DesUtils.getScreenWidth(context) - 2 * DesUtils.dip2px(context, PADDING_LEFT_RIGHT) - DesUtils.dip2px(context, PADDING_MIDDLE)) / 2;

        adapter.setPicHeight(columnWidth);
        adapter.setListener(new SeriesAdapter.seriesClickListener() {
            @Override
            public void clickBook(PictureBookBean bean) {
                currentPictureBookBean = bean;
                // Reads at once if the series is VIP ("1"), or if it is non-VIP ("0") and the book
                // is free. A non-free book in a "0" series, or any other isVip value, goes to the
                // experience check.
                if ("1".equals(seriesBean.getIsVip()) || ("0".equals(seriesBean.getIsVip()) && "1".equals(bean.getIsFree()))) {
                    ReadStatusActivity.start(activity, studentUserId, bean.getBookId(), REQ_READ_STATUS);
                } else {
                    // 检测是否可以免费阅读
                    checkVipExperience();
                }
            }
        });

        GridLayoutManager manager = new GridLayoutManager(context, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows take both spans, so each grade/term header fills a whole row and its
                // books pair up underneath.
                return adapter.isTitle(position) ? 2 : 1;
            }
        });
        rvSeries.setLayoutManager(manager);
        rvSeries.setAdapter(adapter);
        rvSeries.setNestedScrollingEnabled(false);
        rvSeries.setItemAnimator(new DefaultItemAnimator());
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(DesUtils.dip2px(context, 8), DesUtils.dip2px(context, 15));
        // This method runs on every series reload, such as after onActivityResult, so the
        // decoration is added only once to keep spacing constant on repeated loads.
        if (rvSeries.getItemDecorationCount() == 0) {
            rvSeries.addItemDecoration(itemDecoration);
        }
        // Runs after the layout manager, span lookup and decoration are attached, so the first
        // layout already uses them.
        adapter.setData(seriesBean);
    }

    /**
     * 设置绘本列表
     */
    private void setSeriesList(final PictureBookSeriesBean bean) {
        setSeriesAdapter(bean);
    }

    /**
     * 会员弹窗
     */
    private void initNVipPop() {
        // Built once in loadViewLayout. Its buttons lead to purchase (with an event report), a
        // trial use for the current book, or the membership index.
        mOpenVipPopWindow = new OpenVipPopWindow(context);
        mOpenVipPopWindow.setListener(new OpenVipPopWindow.openVipListener() {
            @Override
            public void onClickOpen(String payFrom) {
                // 埋点
                buyEventReport(payFrom);
                openVip();
            }

            @Override
            public void onVipTrial(String payFrom) {
                // 提交阅读权益进度
                submitVipCount(studentUserId, payFrom, "picture_book", "" + currentPictureBookBean.getBookId());
            }

            @Override
            public void toMembership(String from) {
                IndexActivity.start(SelfStudySeriesActivity.this, studentUserId, false, -1);
            }
        });
        mOpenVipPopWindow.setCloseListener(new OpenVipPopWindow.onCloseListener() {
            @Override
            public void onClickClose() {

            }
        });
    }
    /**
     * 提交权益使用情况
     */
    private void submitVipCount(long studentId, String serviceCode, String resourceType, String resourceId) {
        mHomeworkPresenter.saveVipCount(studentId, serviceCode, resourceType, resourceId);
    }
    /**
     * 检测权益是否可以使用
     */
    private void checkVipExperience() {
        // Asks whether the tapped book may be read under the series' service code; the answer
        // arrives in onGetVipExperienceCheck.
        mHomeworkPresenter.getVipExperienceCheck(studentUserId, currSeries.getServiceCode(),"picture_book",currentPictureBookBean.getBookId()+"");
    }
    /**
     * 计算不同屏幕下系列设定图片的大小
     */
    private void setSeriesImgInfo() {
        // Design sizes in dp, converted to pixels before they are scaled.
        final int P_7 = DesUtils.dip2px(context, 7);
        final int P_172 = DesUtils.dip2px(context, 172);
        final int P_174 = DesUtils.dip2px(context, 174);
        final int P_184 = DesUtils.dip2px(context, 184);
        final int P_143 = DesUtils.dip2px(context, 143);
        final int P_142 = DesUtils.dip2px(context, 142);
        final int P_12 = DesUtils.dip2px(context, 12);
        final int P_12_BOTTOM = DesUtils.dip2px(context, 12);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = manager.getDefaultDisplay();
        defaultDisplay.getMetrics(dm);


        // Uses the shorter screen side so the scale does not depend on orientation.
        int lowMeasure = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        // Scale of this screen relative to a 480x800 reference, computed by PictureBookUtils from
        // the shorter side and the density.
        double win_480_scale = PictureBookUtils.getScaledSize(lowMeasure, dm.density, 480, 800);

        // 只在缩放比例不大于 1 时调整
        double diff_from_one = win_480_scale - 1.0;
        // Continues only when the scale is below 1 + 1e-7. Larger screens keep the sizes set in
        // the layout XML.
        if (!(diff_from_one < 1e-7)) {
            return;
        }

        // Each size is divided by the scale, so a scale below 1 enlarges it. For example, with a
        // scale of 0.8, a 24 px margin becomes 30 px.
        int lsBottomMargin = (int) (P_12_BOTTOM / win_480_scale);

        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) ivLeft.getLayoutParams();
        leftParams.height = (int) (P_172 / win_480_scale);
        leftParams.width = (int) (P_7 / win_480_scale);
        leftParams.setMargins((int) (P_12 / win_480_scale), 0, 0, 0);
        ivLeft.setLayoutParams(leftParams);


        ViewGroup.LayoutParams bookParams = ivBook.getLayoutParams();
        bookParams.height = (int) (P_184 / win_480_scale);
        bookParams.width = (int) (P_174 / win_480_scale);
        ivBook.setLayoutParams(bookParams);

        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) ivSeriesImg.getLayoutParams();
        imgParams.height = (int) (P_142 / win_480_scale);
        imgParams.width = (int) (P_143 / win_480_scale);
        imgParams.setMargins(0, 0, 0, lsBottomMargin);
        ivSeriesImg.setLayoutParams(imgParams);


        ViewGroup.LayoutParams bgParams = rlSeriesBg.getLayoutParams();
        // Background height matches the scaled book height so the frame and the book image line
        // up.
        bgParams.height = (int) (P_184 / win_480_scale);
        rlSeriesBg.setLayoutParams(bgParams);

    }
}
