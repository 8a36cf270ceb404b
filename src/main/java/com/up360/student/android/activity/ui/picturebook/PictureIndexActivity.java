/*
 * Runs the picture-book home screen for a chosen child, with one tab per grade and term and one
 * list fragment per tab. onCreate reads the children from the intent and settles on a current
 * child, using a picker when there are several. It then asks for the module status: status "0"
 * hands over to the maintenance screen, and any other status requests the picture-book index. Each
 * index response builds the tabs once, updates the VIP badge and feeds the fragment at
 * currentPage. Book clicks either open the reader directly or go through a VIP experience check.
 * The shared fields currChild, grade, term, currentPage and currPictureBookes connect these steps.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.MaintenanceActivity;
import com.up360.student.android.activity.ui.PrefacePop;
import com.up360.student.android.activity.ui.newvip.OpenVipPopWindow;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.activity.view.RoundAngleImageViewEx;
import com.up360.student.android.activity.view.SelectChildPopupWindow;
import com.up360.student.android.bean.ExperienceVipBean;
import com.up360.student.android.bean.GridTextBean;
import com.up360.student.android.bean.NVIPPayRemindBean;
import com.up360.student.android.bean.PictureBookBean;
import com.up360.student.android.bean.PictureBookIndexBean;
import com.up360.student.android.bean.StudyModuleInfoBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.OperationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘本
 */
public class PictureIndexActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys read in initChild; redirect writes the same keys as literal strings, so both
     * places must change together.
     */
    private static final String CHILDREN_INFO = "children_info";
    private static final String SELECTED_CHILD = "selected_child";
    /**
     * Request codes for the screens started from here; onActivityResult reloads the index for all
     * three on RESULT_OK.
     */
    private final static int REQ_READ_STATUS = 1103;
    private final static int REQ_SERIES = 1104;
    private final static int REQ_BUY_VIP = 1105;

    private Activity activity;
    private TopicSelectPopWindow topicSelectPopWindow;
    private TermSelectPopWindow termSelectPopWindow;
    /**
     * Copy of the children passed in the intent; its size decides between the child picker and a
     * fixed single child.
     */
    private ArrayList<UserInfoBean> mChildren = new ArrayList<>();
    private ArrayList<RoundAngleImageViewEx> mImgArray = new ArrayList<>();
    private ArrayList<ImageView> pointArray = new ArrayList<>();
    @ViewInject(R.id.title_bar_back_btn)
    private TextView btnBack;    //返回
    @ViewInject(R.id.SlidingTabLayout)
    private SlidingTabLayout mSlidingTabLayout;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.title_bar_text)
    private TextView tvTitle;
    @ViewInject(R.id.tv_picture_book_index_vip)
    private TextView tvVip;
    @ViewInject(R.id.tv_picture_book_index_child)
    private TextView tvChildName;
    @ViewInject(R.id.iv_picture_book_index_vip)
    private ImageView ivVip;
    @ViewInject(R.id.ll_picture_book_index_vip)
    private LinearLayout llVip;

    @ViewInject(R.id.iv_picture_book_index_name)
    private ImageView ivName;
    @ViewInject(R.id.ll_picture_book_index_name)
    private LinearLayout llName;
    @ViewInject(R.id.v_picture_book_index_line)
    private View vLine;
    private VipPopWindow vipPopWindow;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Tab titles parallel to mIndexFragments by index; each id is "grade,term" built from the
     * server's grade JSON, for example "3,1".
     */
    private List<GridTextBean> mPageTitles;
    private List<PictureIndexFragment> mIndexFragments;
    /**
     * Grade and term of the shown tab, sent with reloads; a "0" part of a tab id is sent as an
     * empty string.
     */
    private String grade;
    private String term;
    /**
     * Index of the shown tab in mPageTitles and mIndexFragments; starts at 0.
     */
    private int currentPage;
    @ViewInject(R.id.preface)
    private PrefacePop mPrefacePop;
    private OpenVipPopWindow mOpenVipPopWindow;
    /**
     * Book last clicked in a fragment; the experience check, the trial submission and their
     * callbacks read its id.
     */
    private PictureBookBean currentPictureBookBean;
    /**
     * Latest index response; stays null until the first one arrives, which is why openVip returns
     * early before then.
     */
    private PictureBookIndexBean currPictureBookes;
    private UserInfoBean currChild;
    private HomeworkPresenterImpl mHomeworkPresenter;
    private UserInfoPresenterImpl mUserInfoPresenter;
    private SelectChildPopupWindow mSCPW;
    /**
     * Keeps initChild's first module-status request from being sent more than once.
     */
    private boolean isFirstModule = true;

    /**
     * Redirect target read from the intent; isRedirect is cleared once the reader for
     * mRedirectBookId has been posted.
     */
    private String mRedirectGrade;
    private String mRedirectTerm;
    private boolean isRedirect = false;
    private long mRedirectBookId = 0L;


    /**
     * Passes no selected child, so with several children the picker pops up on window focus.
     */
    public static void start(ArrayList<UserInfoBean> children, Activity activity, int request) {
        start(children, null, activity, request);
    }

    /**
     * The selected child is stored only when non-null, which lets initChild tell "none chosen"
     * apart by checking containsKey.
     */
    public static void start(ArrayList<UserInfoBean> children, UserInfoBean selectedChild, Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PictureIndexActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(CHILDREN_INFO, children);
        if (selectedChild != null) {
            b.putSerializable(SELECTED_CHILD, selectedChild);
        }
        intent.putExtras(b);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * consumer:用户消费后重定向使用
     */
    public static void redirect(Context context, ArrayList<UserInfoBean> children, UserInfoBean selectedChild, String grade, String term, long bookId) {
        // Uses plain startActivity, so no result returns to the caller. grade and term drive the
        // first index request, and book_id is opened once the index has loaded.
        Intent intent = new Intent(context, PictureIndexActivity.class);
        intent.putExtra("children_info", children);
        intent.putExtra("selected_child", selectedChild);
        intent.putExtra("grade", grade);
        intent.putExtra("term", term);
        intent.putExtra("book_id", bookId);
        intent.putExtra("redirect", true);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_index);
        // Fills the @ViewInject fields; this must come before initChild, which writes to
        // tvChildName, ivName and llName.
        ViewUtils.inject(this);
        // Created before initChild because initChild may call getStudyModuleInfo immediately.
        mUserInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        activity = this;
        initChild();
        init();
        // The preface is shown only when the stored value is "1" and a child is already known.
        // With several children and none preselected, currChild is null, so it is hidden.
        String prefaceInfo = mSPU.getStringValues("prefaceInfo_picture_book");
        if (!TextUtils.isEmpty(prefaceInfo) && prefaceInfo.equals("1") && currChild != null) {
            initPreface();
        } else {
            mPrefacePop.hide();
        }

    }

    @Override
    protected void loadViewLayout() {
        // setIndexInfo binds topics and the price text into these popups, so they must exist when
        // the first index response is handled.
        topicSelectPopWindow = new TopicSelectPopWindow(context);
        termSelectPopWindow = new TermSelectPopWindow(context);
        vipPopWindow = new VipPopWindow(context);
        initNVipPop();
    }


    @Override
    protected void setListener() {
        tvChildName.setOnClickListener(this);
        llVip.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    //头部-开通VIP-点击-上报
    public void buyEventReport(String eventId) {
        // Reports the event code passed by the open-VIP popup for the current child.
        mHomeworkPresenter.buyEventReport(currChild.getUserId(), eventId);
    }

    private void reportEvent() {
        OperationUtil.eventReport(context, "绘本首页_头部", "event_picture_book_vip", currPictureBookes.getServiceCode());
    }

    /**
     * The service code comes from the index response, so nothing happens before it arrives; the
     * purchase screen returns through REQ_BUY_VIP.
     */
    private void openVip() {
        if (currPictureBookes == null) return;
        reportEvent();
        VipOpenPrivilegeActivity.start(activity, currChild.getUserId(), -1, currPictureBookes.getServiceCode(), REQ_BUY_VIP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads. The reload uses the current child, grade and term, and
        // setIndexInfo routes the answer to the fragment at currentPage.
        if (resultCode == RESULT_OK) {    // 有数据返回。
            switch (requestCode) {
                case REQ_READ_STATUS://绘本阅读页回来，刷新下详情
                case REQ_SERIES:
                case REQ_BUY_VIP:
                    mHomeworkPresenter.getPictureBookIndex(currChild.getUserId(), grade, term);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取孩子信息
     */
    private void initChild() {
        // Without extras the activity finishes, and the return skips the rest of the child setup.
        Bundle b = getIntent().getExtras();
        if (b == null) {
            finish();
            return;
        }

        // A missing list leaves mChildren empty, so neither branch below runs and currChild stays
        // whatever SELECTED_CHILD gave.
        ArrayList<UserInfoBean> children = (ArrayList) b.getSerializable(CHILDREN_INFO);
        if (children != null) {
            mChildren.clear();
            mChildren.addAll(children);
        }
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        if (b.containsKey(SELECTED_CHILD)) {
            currChild = (UserInfoBean) b.getSerializable(SELECTED_CHILD);
        }
        isRedirect = b.getBoolean("redirect");
        if (isRedirect) {
            mRedirectGrade = b.getString("grade");
            mRedirectTerm = b.getString("term");
            mRedirectBookId = b.getLong("book_id");
        }

        // With several children a picker is built. Picking a different child switches currChild
        // and grade, and the module status is requested again even when the same child is
        // re-picked.
        if (mChildren.size() > 1) {
            mSCPW = new SelectChildPopupWindow(context);
            mSCPW.addChild(mChildren);

            mSCPW.setOnItemClick(new SelectChildPopupWindow.Listener() {
                @Override
                public void onItemClick(int position) {
                    UserInfoBean child = mChildren.get(position);
                    if (currChild == null || currChild.getUserId() != child.getUserId()) { //如果不是同一个，切换孩子
                        currChild = child;
                        grade = currChild.getGrade() + "";
                        tvChildName.setText(currChild.getRealName() + " ");
                        mSCPW.setCloseImageviewVisibility(true);
                    }
                    mUserInfoPresenter.getStudyModuleInfo("picture_book");
                }
            });
            // A preselected child starts loading at once; otherwise loading waits for a pick made
            // in the picker shown by onWindowFocusChanged.
            if (isFirstModule && currChild != null) {
                grade = currChild.getGrade() + "";
                tvChildName.setText(currChild.getRealName() + " ");
                mUserInfoPresenter.getStudyModuleInfo("picture_book");
                isFirstModule = false;
            }
        } else if (mChildren.size() > 0) {
            currChild = mChildren.get(0);
            grade = currChild.getGrade() + "";
            tvChildName.setText(currChild.getRealName() + "");
            ViewGroup.LayoutParams layoutParams = ivName.getLayoutParams();
            layoutParams.width = 0;
            llName.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            ivName.setLayoutParams(layoutParams);
            ivName.setVisibility(View.INVISIBLE);
            if (isFirstModule) {
                mUserInfoPresenter.getStudyModuleInfo("picture_book");
                isFirstModule = false;
            }
        }
    }

    /**
     * 初始化开场动画
     */
    private void initPreface() {
        // Binds the preface to the current child; its callbacks can close the screen, open the VIP
        // purchase or switch child and reload.
        mPrefacePop.bindData(currChild.getUserId(), "picture_book");
        mPrefacePop.setCallBack(new PrefacePop.CallBack() {
            @Override
            public void closeActivity() {
                finish();
            }

            @Override
            public void ToVip() {
                openVip();
            }

            @Override
            public void changeChild(UserInfoBean child) {
                // Mirrors the picker's selection handling: switch child, update grade and name,
                // then request the module status again.
                currChild = child;
                grade = currChild.getGrade() + "";
                tvChildName.setText(currChild.getRealName() + " ");
                mSCPW.setCloseImageviewVisibility(true);
                mUserInfoPresenter.getStudyModuleInfo("picture_book");
            }
        });
        mPrefacePop.show(getWindow().getDecorView());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //没有选中孩子时，直接弹出选择孩子
        if (currChild == null && mSCPW != null && mChildren.size() > 1) {
            mSCPW.setCloseImageviewVisibility(false);
            mSCPW.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
        }
    }

    //--------------------------------------------------Presenter回调---------------------------------------------------------------
    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void onGetIndexModuleInfo(StudyModuleInfoBean studyModuleInfo) {
            // Status "0" forwards the module name and status to MaintenanceActivity and finishes.
            // Otherwise the index is loaded, using the redirect grade and term if present and
            // empty strings if not.
            if ("0".equals(studyModuleInfo.getStatus())) {
                Intent intent = new Intent(context, MaintenanceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("moduleName", studyModuleInfo.getModuleName());
                bundle.putString("status", studyModuleInfo.getStatus());
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                if (isRedirect) {
                    mHomeworkPresenter.getPictureBookIndex(currChild.getUserId(), mRedirectGrade, mRedirectTerm);
                } else {
                    mHomeworkPresenter.getPictureBookIndex(currChild.getUserId(), "", "");
                }
            }
        }
    };

    private IHomeworkView aHomeworkView = new IHomeworkView() {

        @Override
        public void onGetPictureBookIndex(PictureBookIndexBean currPictureBookes) {
            // Null responses are ignored, leaving the previous tabs and data in place.
            super.onGetPictureBookIndex(currPictureBookes);
            if (currPictureBookes != null)
                setIndexInfo(currPictureBookes);
        }

        @Override
        public void onGetVipExperienceCheck(NVIPPayRemindBean nvipPayRemindBean) {
            super.onGetVipExperienceCheck(nvipPayRemindBean);
            if (nvipPayRemindBean != null) {
                // A member (isVip 1) or moduleFlag 1 goes straight to the reader for the clicked
                // book; otherwise the popup is bound to the response and shown.
                if (nvipPayRemindBean.getIsVip() == 1 || nvipPayRemindBean.getModuleFlag() == 1) {
                    //跳转阅读页
                    ReadStatusActivity.start(activity, currChild.getUserId(), currentPictureBookBean.getBookId(), REQ_READ_STATUS);
                    return;
                }
                mOpenVipPopWindow.bindData(nvipPayRemindBean);
                mOpenVipPopWindow.show(getWindow().getDecorView());
            }
        }

        //注册并提交学习次数回调
        @Override
        public void onSubmitVipCount(ExperienceVipBean experienceVipBean) {
            super.onSubmitVipCount(experienceVipBean);
            super.onSubmitVipCount(experienceVipBean);
            // Any non-negative leftExperienceTimes opens the reader; for example 0 still opens it,
            // while -1 does not.
            if (experienceVipBean != null && experienceVipBean.getLeftExperienceTimes() >= 0) {
                ReadStatusActivity.start(activity, currChild.getUserId(), currentPictureBookBean.getBookId(), REQ_READ_STATUS);
            }
        }
    };

    //    --------------------------------------------------Presenter回调---------------------------------------------------------------
    @Override
    protected void onResume() {

        super.onResume();
    }


    @Override
    protected void initData() {
        // The lists start empty; the adapter reads them directly, so setIndexInfo fills them and
        // then notifies the adapter.
        mPageTitles = new ArrayList<GridTextBean>();
        mIndexFragments = new ArrayList<PictureIndexFragment>();
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mViewPagerAdapter);
        ViewPager.OnPageChangeListener ls = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {


            }

            @Override
            public void onPageSelected(int position) {

                // Reloads only on a real tab change. Id "3,1" sets grade "3" and term "1" and
                // requests with them, while "0,0" requests with two empty strings. An id without a
                // comma changes currentPage but requests nothing.
                if (currentPage != position) { //切换了条目
                    currentPage = position;
                    String id = mPageTitles.get(position).getId();
                    if (!TextUtils.isEmpty(id)) {
                        String[] ids = id.split(",");
                        if (ids.length > 1) {
                            grade = ids[0];
                            term = ids[1];
                            mHomeworkPresenter.getPictureBookIndex(currChild.getUserId(), grade.equals("0") ? "" : grade, term.equals("0") ? "" : term);
                        }
                    }
                }
                // The selected tab title is drawn at size 17 and the others at 15.
                for (int i = 0; i < mSlidingTabLayout.getTabCount(); i++) {
                    TextView titleView = mSlidingTabLayout.getTitleView(i);

                    if (i == position) {
                        titleView.setTextSize(17);
                    } else {
                        titleView.setTextSize(15);
                    }
                }
            }

        };
        mViewPager.addOnPageChangeListener(ls);
        mSlidingTabLayout.setViewPager(mViewPager);
        // Called by hand for tab 0 so the title sizes start out right; since currentPage is
        // already 0, no request is made.
        ls.onPageSelected(0);
        // Tab taps only restyle the titles; loading is left to the page change listener, which
        // fires when the pager moves.
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                for (int i = 0; i < mSlidingTabLayout.getTabCount(); i++) {

                    TextView titleView = mSlidingTabLayout.getTitleView(i);

                    if (i == position) {
                        titleView.setTextSize(17);
                    } else {
                        titleView.setTextSize(15);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

                for (int i = 0; i < mSlidingTabLayout.getTabCount(); i++) {
                    TextView titleView = mSlidingTabLayout.getTitleView(i);
                    if (i == position) {
                        titleView.setTextSize(17);
                    } else {
                        titleView.setTextSize(15);
                    }
                }
            }

        });
    }


    private void setIndexInfo(PictureBookIndexBean currPictureBookes) {
        if (currPictureBookes == null) return;
        // Tabs are built once: only when none exist yet and the grade JSON is non-empty. Each
        // array element supplies name, grade and term, and gets its own fragment with a click
        // callback.
        if (!TextUtils.isEmpty(currPictureBookes.getGrade()) && mPageTitles.size() == 0) {
            mPageTitles.clear();
            mIndexFragments.clear();
            JSONArray jArr = JSONArray.parseArray(currPictureBookes.getGrade());

            for (int j = 0; j < jArr.size(); ++j) {
                JSONObject temp1 = jArr.getJSONObject(j);
                mPageTitles.add(new GridTextBean(temp1.getString("name"), temp1.getInteger("grade") + "," + temp1.getInteger("term")));//设置条目标题
                PictureIndexFragment fragment = PictureIndexFragment.newInstance();
                fragment.setCallBack(new PictureIndexFragment.CallBack() {
                    @Override
                    public void onPictureBookClick(PictureBookBean bean) {
                        currentPictureBookBean = bean;
                        // Opens the reader directly when isVip is "1", or when isVip is "0" and
                        // the book's isFree is "1". Every other pair goes to the experience check:
                        // for example isVip "0" with isFree "0", or any other isVip value.
                        if (!TextUtils.equals("1", PictureIndexActivity.this.currPictureBookes.getIsVip()) && (!TextUtils.equals("0", PictureIndexActivity.this.currPictureBookes.getIsVip()) || !TextUtils.equals("1", bean.getIsFree()))) {
                            //体验会员接口
                            checkVipExperience();
                        } else {
                            //跳转阅读页
                            ReadStatusActivity.start(activity, currChild.getUserId(), bean.getBookId(), REQ_READ_STATUS);
                        }
                    }
                });
                mIndexFragments.add(fragment);
            }

            // Notifying the adapter updates the pages, and setting the pager again makes the tab
            // layout rebuild its titles from getPageTitle.
            mViewPagerAdapter.notifyDataSetChanged();
            mSlidingTabLayout.setViewPager(mViewPager);
        }
        // Stored before the fragment and the book-click callback use it; the callback reads this
        // field, not the parameter.
        this.currPictureBookes = currPictureBookes;
        topicSelectPopWindow.bindTopicData(currPictureBookes.getTopics());
        vipPopWindow.setPriceTips(currPictureBookes.getPriceDescription());
        // grade is taken from the shown tab and term from the server, so the next onPageSelected
        // compares against the tab index, not these strings.
        if (!mPageTitles.isEmpty()) {
            String selectedGrade = mPageTitles.get(currentPage).getId().split(",")[0];
            grade = "0".equals(selectedGrade) ? "" : selectedGrade;
        }
        // term always follows the server response, whichever tab is shown.
        term = currPictureBookes.getTerm();
        // The badge shows "已开通" only for isVip "1"; every other value shows "未开通".
        if ("1".equals(currPictureBookes.getIsVip())) {
            ivVip.setImageResource(R.drawable.icon_character_vip_have);
            tvVip.setText("已开通");
        } else {
            ivVip.setImageResource(R.drawable.icon_character_vip_un);
            tvVip.setText("未开通");
        }

        if (isRedirect) {//跳转到具体绘本
            // After 500 ms the redirect book opens in the reader, and isRedirect is cleared so
            // later reloads do not open it again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //跳转阅读页
                    ReadStatusActivity.start(activity, currChild.getUserId(), mRedirectBookId, REQ_READ_STATUS);
                    isRedirect = false;
                }
            }, 500);

        }
        // Only the fragment of the shown tab receives data; a different tab gets its own data when
        // selecting it triggers a reload.
        mIndexFragments.get(currentPage).setIndexData(this.currPictureBookes);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn://返回
                onBackPressed();
                break;
            case R.id.ll_picture_book_index_vip://升级VIP
                openVip();
                break;
            case R.id.tv_picture_book_index_child://选择孩子
                // With one or no child the name tap does nothing.
                if (mChildren.size() <= 1) return;
                if (mSCPW != null) {
                    mSCPW.setCloseImageviewVisibility(true);
                    mSCPW.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    /**
     * Backed by the two parallel lists, so position i pairs the i-th title with the i-th fragment.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mIndexFragments.get(position);
        }

        @Override
        public int getCount() {
            return mIndexFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return mPageTitles.get(pos).getText();
        }
    }

    /**
     * 开通功能弹窗
     */
    private void initNVipPop() {
        // The popup offers three paths: buy VIP (report then open the purchase), a trial unlock of
        // the clicked book, or the membership guide page.
        mOpenVipPopWindow = new OpenVipPopWindow(context);
        mOpenVipPopWindow.setListener(new OpenVipPopWindow.openVipListener() {
            @Override
            public void onClickOpen(String eventCode) { //解锁并阅读回调去购买 vip
                buyEventReport(eventCode);
                openVip();
            }

            @Override
            public void onVipTrial(String moduleName) { //体验vip解锁课程回调
                // The trial is recorded against the clicked book's id; onSubmitVipCount then
                // decides whether to open the reader.
                submitVipCount(currChild.getUserId(), moduleName, "picture_book", currentPictureBookBean.getBookId() + "");
            }

            @Override
            public void toMembership(String typeTag) {//普通流程走会员引导页购买会员
                IndexActivity.start(PictureIndexActivity.this, currChild.getUserId(), false, -1);
            }
        });
        mOpenVipPopWindow.setCloseListener(new OpenVipPopWindow.onCloseListener() {
            @Override
            public void onClickClose() {
            }
        });
    }

    private void submitVipCount(long userId, String moduleName, String module_child_name, String childId) {
        mHomeworkPresenter.saveVipCount(userId, moduleName, module_child_name, childId);
    }

    //获取会员开通检查
    private void checkVipExperience() {
        // Sends the service code from the index and the clicked book id as a string;
        // onGetVipExperienceCheck handles the answer.
        mHomeworkPresenter.getVipExperienceCheck(currChild.getUserId(), currPictureBookes.getServiceCode(), "picture_book", currentPictureBookBean.getBookId() + "");
    }
}
