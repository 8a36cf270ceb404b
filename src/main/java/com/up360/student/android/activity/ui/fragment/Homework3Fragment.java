/*
 * Runs a student's practice screen: a two-page pager of homework lists (to do and done) under a
 * collapsing header with pull-to-refresh, plus tiles for listening study, a corrector, a study
 * report and a banner that opens or introduces another app. The child and display options arrive
 * as fragment arguments. initData builds the two HomeworkListFragment pages and wires their
 * callbacks so that a refresh in one list also refreshes the other and updates a to-correct
 * banner. currentPage is the shared 1-based page index, kept in step by tab clicks, pager swipes
 * and showPage, and it picks which list the pull gesture refreshes. Network replies come back
 * through responseMode (banner info and login token) and mIHomeworkView (report availability,
 * asked for on every resume).
 */
package com.up360.student.android.activity.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up360.common.imageloader.ImageLoader;
import com.up360.common.imageloader.ImageLoaderOptions;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.corrector.EntranceBean;
import com.up360.student.android.activity.ui.corrector2.CorrectorIndexActivity;
import com.up360.student.android.activity.ui.homework2.HomeworkDetermineActivity;
import com.up360.student.android.activity.ui.homework3.IntroduceOtherApp;
import com.up360.student.android.activity.ui.homework3.report.ReportIndexActivity;
import com.up360.student.android.activity.ui.readingmachine.Homepage;
import com.up360.student.android.activity.view.MyViewPager;
import com.up360.student.android.bean.OpenAppInfoBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.List;

public class Homework3Fragment extends PermissionBaseFragment implements View.OnClickListener {

    /**
     * Request code handed to HomeworkDetermineActivity when the to-correct banner is tapped, so
     * that its result can be told apart from other requests.
     */
    private final int REQUEST_CODE_DETERMINE = 0x01CE;

    @ViewInject(R.id.title_bar_back_btn)
    private Button btnBack;
    @ViewInject(R.id.header)
    private TextView tvTitle;
    @ViewInject(R.id.tablayout)
    private SlidingTabLayout mSlidingTabLayout;
    @ViewInject(R.id.viewpager)
    private MyViewPager mViewPager;
    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.tv_pending)
    private TextView tvPending;
    @ViewInject(R.id.tv_complete)
    private TextView tvComplete;
    @ViewInject(R.id.tv_tip)
    private TextView tvTip;
    @ViewInject(R.id.linear_pending)
    private LinearLayout linearPending;
    @ViewInject(R.id.open_up360)
    private ImageView vOpenUp360;
    @ViewInject(R.id.rela_listen_study)
    private RelativeLayout relaListenStudy;
    @ViewInject(R.id.rela_corrector)
    private RelativeLayout relaCorrector;
    @ViewInject(R.id.rela_study_report)
    private RelativeLayout relaStudyReport;
    @ViewInject(R.id.appbarlayout)
    private AppBarLayout mAppBarLayout;

    private ViewPagerAdapter mViewPagerAdapter;
    private List<String> mPageTitles;
    private List<HomeworkListFragment> mHomeworkListFragments;
    private HomeworkListFragment mHomeworkListFragment1;
    private HomeworkListFragment mHomeworkListFragment2;

    private OpenAppInfoBean mOpenAppInfo;
    /**
     * 获取数据接口类
     */
    private RequestMode mRequestMode;
    private HomeworkPresenterImpl mHomeworkPresenter;

    /**
     * The student whose homework is shown, read from the "child" argument; most actions below pass
     * its user id along.
     */
    private UserInfoBean mChild;
    /**
     * All children known on the device, loaded in initData; passed whole to the listening-study
     * and report screens.
     */
    private ArrayList<UserInfoBean> mChildren;
    private boolean isShowBackBtn;
    /**
     * Whether the study report may be opened; set only by the corrector-entrance reply, so it
     * stays false until that reply arrives with a flag of 1.
     */
    private boolean isReportOpen;

    /**
     * 刷新数据时的回调接口
     */
    private Homework3FragmentCallback mHomework3FragmentCallback;
    /**
     * Minimum gap, in milliseconds, between two refreshes caused by tapping the same page button;
     * sysTime1 and sysTime2 hold the next allowed time per page.
     */
    private final long refreshInterval = 30 * 1000;

    private ViewPager.OnPageChangeListener onPageChangeListener;
    private SharedPreferencesUtils mSPU;

    /**
     * Earliest time (epoch ms) at which tapping the first page button refreshes its list again; 0
     * at start, so the first tap always refreshes.
     */
    private long sysTime1;
    private long sysTime2;
    /**
     * Page numbers are 1-based, while pager positions are 0-based; onPageSelected converts with
     * position + 1.
     */
    public static final int PAGE_ONE = 1, PAGE_TWO = 2;
    private int currentPage = PAGE_ONE;

    public interface Homework3FragmentCallback {
        void onRefresh();
    }

    /**
     * Builds the fragment with its arguments; loadViewLayout reads the back-button flag and page,
     * and initData reads the child. A currentPage of 0 or less is left out, so the fragment opens
     * on PAGE_ONE.
     */
    public static Homework3Fragment newInstance(boolean isShowBackBtn, int currentPage, UserInfoBean mChild) {
        Homework3Fragment fragment = new Homework3Fragment();
        Bundle args = new Bundle();
        args.putBoolean("isShowBackBtn", isShowBackBtn);
        args.putSerializable("child", mChild);
        if (currentPage > 0) {
            args.putInt("currentPage", currentPage);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are injected into the @ViewInject fields before init runs, since every setup
        // method below touches those fields.
        View view = inflater.inflate(R.layout.fragment_homework3, container, false);
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    @Override
    protected void initData() {
        mSPU = new SharedPreferencesUtils(context);
        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
        mChildren = new ArrayList<UserInfoBean>();
        mChildren.addAll(UPUtility.getChildrenInfo(context));

        // The pager, tabs and both lists are only built when a child was passed in; without one,
        // the list fields and onPageChangeListener stay null.
        if (getArguments() != null && (mChild = (UserInfoBean) getArguments().getSerializable("child")) != null) {
            mHomeworkListFragments = new ArrayList<>();
            // Both list fragments show the same child's homework and differ only in the second
            // argument, which selects what each list loads.
            mHomeworkListFragment1 = HomeworkListFragment.newInstance(mChild.getUserId(), 2449);
            mHomeworkListFragment2 = HomeworkListFragment.newInstance(mChild.getUserId(), 2450);
            mPageTitles = new ArrayList<>();
            mPageTitles.add("待完成");
            mPageTitles.add("已完成");
            mHomeworkListFragments.add(mHomeworkListFragment1);
            mHomeworkListFragments.add(mHomeworkListFragment2);
            // The fragment manager is the child manager, since the lists are nested fragments. The
            // adapter indexes mHomeworkListFragments and mPageTitles in parallel, so both lists
            // must keep the same size and order.
            mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(mViewPagerAdapter);

            mRequestMode = new RequestMode(context, responseMode);
            mRequestMode.getOpenAppInfo();

            onPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Maps pager position 0 to PAGE_ONE and 1 to PAGE_TWO, so that a swipe changes
                    // which list a later pull-to-refresh reloads.
                    currentPage = position + 1;
                    for (int i = 0; i < mSlidingTabLayout.getTabCount(); i++) {
                        TextView textView = mSlidingTabLayout.getTitleView(i);
                        if (i == position) {
                            // The selected tab title is enlarged to 19 and the others set to 17;
                            // onTabSelect repeats the same rule for taps on the tab strip.
                            textView.setTextSize(19);
                        } else {
                            textView.setTextSize(17);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Pull-to-refresh is turned off while the user drags sideways, so a horizontal swipe is not taken as a
                    // refresh gesture. It is turned back on once the pager starts settling.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        mSwipeRefreshLayout.setEnabled(false);
                    } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                }
            };
            mViewPager.addOnPageChangeListener(onPageChangeListener);

            mHomeworkListFragment1.setRefreshCallback(new HomeworkListFragment.HomeworkListFragmentCallback() {
                @Override
                public void refreshFinish() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // When the first list refreshes itself, the second list is refreshed too, so an
                // item that moves between the lists shows up in both; the outer callback is told
                // as well.
                @Override
                public void autoRefresh() {
                    mHomeworkListFragment2.refresh();
                    if (mHomework3FragmentCallback != null) {
                        mHomework3FragmentCallback.onRefresh();
                    }
                }

                @Override
                public void getToCorrectCount(int count) {
                    // A positive count shows the banner with the count in its text, for example 3
                    // gives "3个练习待订正"; zero or a negative count hides it.
                    if (count > 0) {
                        linearPending.setVisibility(View.VISIBLE);
                        tvTip.setText(count + "个练习待订正");
                    } else {
                        linearPending.setVisibility(View.GONE);
                    }
                }
            });

            mHomeworkListFragment2.setRefreshCallback(new HomeworkListFragment.HomeworkListFragmentCallback() {
                @Override
                public void refreshFinish() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void autoRefresh() {
                    // Mirror of the first list's callback: a self-refresh of the second list
                    // reloads the first and notifies the outer callback.
                    mHomeworkListFragment1.refresh();
                    if (mHomework3FragmentCallback != null) {
                        mHomework3FragmentCallback.onRefresh();
                    }
                }

                @Override
                public void getToCorrectCount(int count) {
                    if (count > 0) {
                        linearPending.setVisibility(View.VISIBLE);
                        tvTip.setText(count + "个练习待订正");
                    } else {
                        linearPending.setVisibility(View.GONE);
                    }
                }
            });

            // Links the tab strip to the pager after the adapter is set, so that the tab titles
            // can be taken from the adapter's getPageTitle.
            mSlidingTabLayout.setViewPager(mViewPager);
            mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    for (int i = 0; i < mSlidingTabLayout.getTabCount(); i++) {
                        TextView textView = mSlidingTabLayout.getTitleView(i);
                        if (i == position) {
                            textView.setTextSize(19);
                        } else {
                            textView.setTextSize(17);
                        }
                    }
                }

                @Override
                public void onTabReselect(int position) {
                }
            });

            // Applies the starting page, which may come from the "currentPage" argument read in
            // loadViewLayout; it only does so if loadViewLayout ran before this method.
            showPage(currentPage);
        }

        // isShowBackBtn also comes from loadViewLayout. When it is true the title is built from
        // the child's real name.
        if (isShowBackBtn) {
            btnBack.setVisibility(View.VISIBLE);
            tvTitle.setText(mChild.getRealName() + "的练习");
        } else {
            btnBack.setVisibility(View.GONE);
            tvTitle.setText("练习");
        }
    }

    public void setHomework3FragmentCallback(Homework3FragmentCallback mCallback) {
        this.mHomework3FragmentCallback = mCallback;
    }

    @Override
    protected void loadViewLayout() {
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the header is fully expanded, and only then is
                // pull-to-refresh allowed; once the header is scrolled up, a downward drag scrolls
                // the content instead of refreshing. This also sets the enabled state that the
                // pager listener changes, so whichever event comes last wins.
                if (verticalOffset >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        if (getArguments() != null) {
            isShowBackBtn = getArguments().getBoolean("isShowBackBtn");
            // newInstance omits "currentPage" for values <= 0, so the current value is kept as the
            // default when it was not supplied.
            currentPage = getArguments().getInt("currentPage", currentPage);
        }
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the visible page is refreshed, chosen by currentPage. That value is updated
                // by the tab clicks and by swiping the pager. The open-app banner info is
                // refreshed each time as well.
                if (currentPage == PAGE_ONE) {
                    mHomeworkListFragment1.refresh();
                } else if (currentPage == PAGE_TWO) {
                    mHomeworkListFragment2.refresh();
                }
                if (mHomework3FragmentCallback != null) {
                    mHomework3FragmentCallback.onRefresh();
                }
                mRequestMode.getOpenAppInfo();
            }
        });
    }

    @Override
    protected void setListener() {
        tvPending.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
        relaListenStudy.setOnClickListener(this);
        relaCorrector.setOnClickListener(this);
        relaStudyReport.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        linearPending.setOnClickListener(this);
        vOpenUp360.setOnClickListener(this);

        // Sizes the banner image to the screen width minus 20dp, keeping a 710:200 ratio. For
        // example, a 1080px screen where 20dp is 60px gives a width of 1020 and a height of 1020 *
        // 200 / 710 = 287 after truncation.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        float screenWidth = (float) display.getWidth() - DesUtils.dip2px(context, 20);
        LinearLayout.LayoutParams vlpParams = (LinearLayout.LayoutParams) vOpenUp360.getLayoutParams();
        vlpParams.width = (int) screenWidth;
        vlpParams.height = (int) ((screenWidth * 200) / 710);
        vOpenUp360.setLayoutParams(vlpParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        getCorrectorEntrence();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pending:
                // Tapping a page button switches to that page, scrolls its list to the top and
                // refreshes it, but at most once per refreshInterval. For example, a tap at t=1000
                // ms refreshes and sets sysTime1 to 31000; a tap at 20000 only switches the page,
                // and a tap after 31000 refreshes again.
                playAnimation(v);
                currentPage = PAGE_ONE;
                showPage(currentPage);
                mHomeworkListFragment1.scrollToTop();
                if (System.currentTimeMillis() > sysTime1) {
                    sysTime1 = System.currentTimeMillis() + refreshInterval;
                    mHomeworkListFragment1.refresh();
                }
                break;
            case R.id.tv_complete:
                playAnimation(v);
                currentPage = PAGE_TWO;
                showPage(currentPage);
                mHomeworkListFragment2.scrollToTop();
                if (System.currentTimeMillis() > sysTime2) {
                    sysTime2 = System.currentTimeMillis() + refreshInterval;
                    mHomeworkListFragment2.refresh();
                }
                break;
            case R.id.rela_listen_study:
                // For this tile and the ones below, a missing storage permission starts
                // storageTask and ends the click there, so the action only runs on a later tap
                // once permission is held.
                if (!hasStoragePermission()) {
                    storageTask();
                    return;
                }
                // The listening screen opens only when at least one child is known, and it gets
                // the chosen child's id only when a child was passed in.
                if (mChildren.size() > 0) {
                    Intent intent = new Intent(context, Homepage.class);
                    intent.putExtra("children", mChildren);
                    if (mChild != null) {
                        intent.putExtra("studentUserId",mChild.getUserId());
                    }
                    context.startActivity(intent);
                }
                break;
            case R.id.rela_corrector:
                if (!hasStoragePermission()) {
                    storageTask();
                    return;
                }
                CorrectorIndexActivity.start(getActivity(), mChild);
                MobclickAgent.onEvent(context, "EV_Hw_To_Corrector");
                break;
            case R.id.rela_study_report:
                if (!hasStoragePermission()) {
                    storageTask();
                    return;
                }
                // When isReportOpen is false the report is not opened and a notice is shown
                // instead. The flag follows mChild's reportOpenFlag, asked on each resume.
                if (isReportOpen) {
                    ReportIndexActivity.start(getActivity(), mChildren, mChild);
                } else {
                    ToastUtil.showToast(context, "即将上线，敬请期待");
                }
                break;
            case R.id.title_bar_back_btn:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.linear_pending:
                if (!hasStoragePermission()) {
                    storageTask();
                    return;
                }
                HomeworkDetermineActivity.start(this, mChild.getUserId(), REQUEST_CODE_DETERMINE);
                break;
            case R.id.open_up360:
                if (!hasStoragePermission()) {
                    storageTask();
                    return;
                }
                // The banner has three outcomes. If the banner info is loaded and the app in its
                // package is installed, a login token is requested, and onGetLoginToken launches
                // that app. If the info is loaded but the app is not installed, an introduction
                // screen is shown. If no info has arrived yet, it is requested again, and this tap
                // does nothing else.
                if (mOpenAppInfo != null && UPUtility.checkParentApp(context, mOpenAppInfo.getPackage())) {
                    mRequestMode.getLoginToken();
                    return;
                }
                if (mOpenAppInfo != null) {
                    IntroduceOtherApp.start(context, mOpenAppInfo);
                    onCreateDialog();
                    return;
                }
                mRequestMode.getOpenAppInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Called right after the introduction screen is started; it has no body here.
     */
    public void onCreateDialog() {
    }

    /**
     * Switches the two page buttons' colours and backgrounds so the chosen page looks active, then
     * moves the pager. For PAGE_ONE it also calls onPageSelected(0) itself, because ViewPager
     * reports no selection when it is already on that item; this sets currentPage and the tab text
     * sizes. It needs onPageChangeListener to be set, which initData does before calling it.
     */
    public void showPage(int currentPage) {
        switch (currentPage) {
            case PAGE_ONE:
                tvPending.setBackgroundResource(R.drawable.round_corner_top_solid_f4f4f4_radius_12);
                tvComplete.setBackgroundResource(R.drawable.round_corner_top_solid_b6def8_radius_12);
                tvPending.setTextColor(getResources().getColor(R.color.text_black));
                tvComplete.setTextColor(getResources().getColor(R.color.white));
                mViewPager.setCurrentItem(0);
                onPageChangeListener.onPageSelected(0);
                break;
            case PAGE_TWO:
                tvPending.setTextColor(getResources().getColor(R.color.white));
                tvComplete.setTextColor(getResources().getColor(R.color.text_black));
                tvPending.setBackgroundResource(R.drawable.round_corner_top_solid_b6def8_radius_12);
                tvComplete.setBackgroundResource(R.drawable.round_corner_top_solid_f4f4f4_radius_12);
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    private ResponseMode responseMode = new ResponseMode() {
        @Override
        public void onGetOpenAppInfo(OpenAppInfoBean mInfo) {
            super.onGetOpenAppInfo(mInfo);
            mOpenAppInfo = mInfo;
            // An empty image address hides the banner entirely, which leaves no way to tap it; a
            // non-empty one loads the image and shows it.
            if (!TextUtils.isEmpty(mInfo.getImage())) {
                ImageLoader.getInstance().loadImage(context, vOpenUp360, ImageLoaderOptions.builder(mInfo.getImage()).build());
                vOpenUp360.setVisibility(View.VISIBLE);
            } else {
                vOpenUp360.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGetLoginToken(String mToken) {
            Intent intent = new Intent();
            // The deep link is the banner info's code followed by "?token=" and the token just
            // received, then opened in a new task. It relies on mOpenAppInfo, which the click
            // handler checked before asking for the token.
            intent.setData(Uri.parse(String.format(mOpenAppInfo.getCode() + "?token=%s", mToken)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };

    /**
     * Serves the pages from mHomeworkListFragments and the tab titles from mPageTitles by the same
     * position; FragmentPagerAdapter keeps each page's fragment, so the list instances that
     * initData holds remain the ones on screen.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mHomeworkListFragments.get(position);
        }

        @Override
        public int getCount() {
            return mHomeworkListFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPageTitles.get(position);
        }
    }

    private void playAnimation(View view) {
        // Stretches the view to 120%, dips to 85% and settles back at 100% of its height over 500
        // ms. With the pivot at the bottom edge, the button grows and shrinks upward from its
        // base.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 0.85f, 1f);
        view.setPivotY(view.getHeight());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Asks for the corrector entrance of the current child, whose reply sets isReportOpen; it is
     * skipped when no child was passed in, so the report then stays unavailable.
     */
    public void getCorrectorEntrence() {
        if (mChild != null) {
            mHomeworkPresenter.getCorrectorEntrance(mChild.getUserId());
        }
    }

    private IHomeworkView mIHomeworkView = new IHomeworkView() {
        @Override
        public void onGetCorrectorEntrance(EntranceBean bean) {
            super.onGetCorrectorEntrance(bean);
            // A null reply leaves isReportOpen as it was; otherwise only a flag of exactly 1 opens
            // the report, and any other value closes it.
            if (bean != null) {
                isReportOpen = bean.getReportOpenFlag() == 1;
            }
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false marks every message as not handled here.
        return false;
    }
}
