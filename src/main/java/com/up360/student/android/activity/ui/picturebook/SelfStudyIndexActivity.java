/*
 * Runs the picture-book home screen for one selected child: a banner carousel of book series above
 * a two-column grid of books, with topic and term filters and VIP gating on book taps. initChild
 * reads the intent extras and picks the child, then asks the user-info presenter for the module
 * status. onGetIndexModuleInfo either sends the user to the maintenance screen or requests the
 * index, and onGetPictureBookIndex hands the result to setIndexInfo, which fills the filters,
 * banner and grid. Banner autoplay is a chain of delayed VIEWPAGER_PLAY handler messages, gated by
 * mIsPlay and mIsHander, which the page listener, the image-load callbacks and handleMessage all
 * share. A RESULT_OK from the read, series or VIP screens reloads the index with the current grade
 * and term.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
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
import com.up360.student.android.activity.view.AutoSizeGridLayoutManager;
import com.up360.student.android.activity.view.RoundAngleImageViewEx;
import com.up360.student.android.activity.view.SelectChildPopupWindow;
import com.up360.student.android.activity.view.SpacesItemDecoration;
import com.up360.student.android.bean.ExperienceVipBean;
import com.up360.student.android.bean.NVIPPayRemindBean;
import com.up360.student.android.bean.PictureBookBean;
import com.up360.student.android.bean.PictureBookIndexBean;
import com.up360.student.android.bean.StudyModuleInfoBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.OperationUtil;

import java.util.ArrayList;

/**
 * @Description 绘本首页
 */
@Deprecated
public class SelfStudyIndexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Horizontal paddings in dp, used only to size grid items in setListener: two outer paddings
     * plus one middle gap are taken from the screen width and the rest is split between two
     * columns.
     */
    private static final int PADDING_LEFT_RIGHT = 16;
    private static final int PADDING_MIDDLE = 10;

    /**
     * Every one of these request codes makes onActivityResult reload the index when the launched
     * screen returns RESULT_OK.
     */
    private static final int REQ_READ_STATUS = 1103;
    private static final int REQ_SERIES = 1104;

    private static final int REQ_BUY_VIP = 1105;

    /**
     * The handler message code for one banner auto-advance, which is posted again every
     * ALTERNATION_PLAY milliseconds (5000).
     */
    private final int VIEWPAGER_PLAY = 1;
    private final int VIEWPAGER_NUMBER = 4;
    private final long ALTERNATION_PLAY = 5 * 1000;
    /**
     * Extra keys shared by start, redirect and initChild; the two sides must use the same strings
     * or the child list and selection are lost.
     */
    private static final String CHILDREN_INFO = "children_info";
    private static final String SELECTED_CHILD = "selected_child";
    /**
     * Local copy of the children passed in; mSCPW exists only when this holds more than one child,
     * and currChild stays null until one is chosen.
     */
    private ArrayList<UserInfoBean> mChildren = new ArrayList<>();
    private UserInfoBean currChild;
    private SelectChildPopupWindow mSCPW;

    @ViewInject(R.id.ll_picture_book_index_root)
    private LinearLayout llRoot;
    private OpenVipPopWindow mOpenVipPopWindow;

    private TopicSelectPopWindow topicSelectPopWindow;
    private TermSelectPopWindow termSelectPopWindow;
    private VipPopWindow vipPopWindow;

    @ViewInject(R.id.title_bar_back_btn)
    private TextView btnBack;

    @ViewInject(R.id.title_bar_text)
    private TextView tvTitle;

    @ViewInject(R.id.tv_picture_book_index_child)
    private TextView tvChildName;

    @ViewInject(R.id.ll_picture_book_index_topic)
    private LinearLayout llTopic;

    @ViewInject(R.id.tv_picture_book_index_topic)
    private TextView tvTopic;

    @ViewInject(R.id.ll_picture_book_index_grade)
    private LinearLayout llGrade;

    @ViewInject(R.id.tv_picture_book_index_grade)
    private TextView tvGrade;

    @ViewInject(R.id.tv_picture_book_index_vip)
    private TextView tvVip;

    @ViewInject(R.id.v_picture_book_index_line)
    private View vLine;

    @ViewInject(R.id.ll_picture_book_index_name)
    private LinearLayout llName;

    @ViewInject(R.id.ll_picture_book_index_vip)
    private LinearLayout llVip;

    @ViewInject(R.id.iv_picture_book_index_vip)
    private ImageView ivVip;

    @ViewInject(R.id.iv_picture_book_index_name)
    private ImageView ivName;

    @ViewInject(R.id.cvv_picture_book_index_banner)
    private ViewPager cvvBanner;

    @ViewInject(R.id.ll_picture_book_index_banner_dot)
    private LinearLayout llBannerDot;

    @ViewInject(R.id.rv_picture_book_index)
    private RecyclerView rvPictureBook;

    /**
     * mImgArray holds the banner page views, doubled when there are two or three series;
     * pointArray holds one dot per series.
     */
    private ArrayList<RoundAngleImageViewEx> mImgArray = new ArrayList<>();
    private ArrayList<ImageView> pointArray = new ArrayList<>();
    public BitmapUtils bitmapUtils4Banner;
    /**
     * mIsHander is true while an autoplay message chain has been started, so that a second chain
     * is not queued; mIsPlay gates whether a delivered message advances the pager.
     */
    public boolean mIsHander = false;
    public boolean mTwoImage = false;
    private ViewPagerAdapter mViewpagerAdapter;
    /**
     * Last selected pager position; handleMessage pre-increments it to move to the next page.
     */
    private int mPosition;
    private boolean mIsPlay;

    @ViewInject(R.id.rl_picture_book_index_banner)
    private RelativeLayout rlBanner;

    @ViewInject(R.id.iv_picture_book_index_banner)
    private ImageView ivBanner;

    @ViewInject(R.id.preface)
    private PrefacePop mPrefacePop;

    /**
     * Grade and term filter sent with each index request; setIndexInfo replaces them with the
     * values that come back in the response.
     */
    private String grade;
    private String term;

    private UserInfoPresenterImpl mUserInfoPresenter;
    /**
     * Makes sure initChild requests the module status at most once at startup.
     */
    private boolean isFirstModule = true;
    private HomeworkPresenterImpl mHomeworkPresenter;
    /**
     * Last index loaded from the server; null until the first response arrives, and read by the
     * book-click, banner-click, VIP and topic-filter paths.
     */
    private PictureBookIndexBean currPictureBookes;
    private IndexAdapter indexAdapter;
    /**
     * The book most recently tapped; the VIP experience check, the trial submit and their
     * callbacks all open this book.
     */
    private PictureBookBean currentPictureBookBean;
    private NVIPPayRemindBean payRemindBean;

    /**
     * Redirect state from the intent: when set, the first index load uses these grade and term
     * values and then opens mRedirectBookId on its own.
     */
    private boolean isRedirect = false;
    private long mRedirectBookId = 0L;
    private String mRedirectGrade;
    private String mRedirectTerm;
    private Activity activity;

    /**
     * Starts the screen with no preselected child, so with several children the selection popup is
     * forced open in onWindowFocusChanged.
     */
    public static void start(ArrayList<UserInfoBean> children, Activity activity, int requestCode) {
        start(children, null, activity, requestCode);
    }

    /**
     * Puts the children and the optional selected child into a bundle and starts for a result, so
     * the caller gets onActivityResult with requestCode.
     */
    public static void start(ArrayList<UserInfoBean> children, UserInfoBean currChild, Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SelfStudyIndexActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CHILDREN_INFO, children);
        if (currChild != null) {
            bundle.putSerializable(SELECTED_CHILD, currChild);
        }
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    // 跳转到绘本首页
    public static void redirect(Context context, ArrayList<UserInfoBean> children, UserInfoBean currChild,
                                String grade, String term, long bookId) {
        // Starts without a result and sets the redirect flag, so initChild stores grade, term and
        // bookId and setIndexInfo later opens that book.
        Intent intent = new Intent(context, SelfStudyIndexActivity.class);
        intent.putExtra(CHILDREN_INFO, children);
        intent.putExtra(SELECTED_CHILD, currChild);
        intent.putExtra("grade", grade);
        intent.putExtra("term", term);
        intent.putExtra("book_id", bookId);
        intent.putExtra("redirect", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h2_picture_book_homepage);
        // Views must be injected before initChild, which writes tvChildName and changes ivName,
        // llName and vLine.
        ViewUtils.inject(this);
        // The user-info presenter is created before initChild because initChild may already call
        // getStudyModuleInfo on it.
        mUserInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        activity = this;
        initChild();
        init();
        // The preface popup appears only when the stored flag is exactly "1" and a child is
        // selected; otherwise it is hidden.
        String resultString = mSPU.getStringValues("prefaceInfo_picture_book");
        if (currChild != null && !TextUtils.isEmpty(resultString) && resultString.equals("1")) {
            initPreface();
        } else {
            mPrefacePop.hide();
        }
    }

    @Override
    protected void loadViewLayout() {
        // Sets up the book grid with two columns, 8dp and 15dp spacing, and the banner pager with
        // a 10dp page margin and a scaling page transformer.
        tvTitle.setVisibility(View.GONE);
        indexAdapter = new IndexAdapter(context);
        AutoSizeGridLayoutManager layoutManager = new AutoSizeGridLayoutManager(context, 2);
        rvPictureBook.setLayoutManager(layoutManager);
        rvPictureBook.setItemAnimator(new DefaultItemAnimator());

        SpacesItemDecoration itemDecoration =
                new SpacesItemDecoration(DesUtils.dip2px(context, 8), DesUtils.dip2px(context, 15));
        rvPictureBook.addItemDecoration(itemDecoration);
        rvPictureBook.setAdapter(indexAdapter);
        cvvBanner.setPageMargin(DesUtils.dip2px(context, 10));
        cvvBanner.setPageTransformer(false, new PagerTransformer());

        topicSelectPopWindow = new TopicSelectPopWindow(context);
        termSelectPopWindow = new TermSelectPopWindow(context);
        vipPopWindow = new VipPopWindow(context);
        initNVipPop();
        // Sizes the banner views after they exist; see setCvvSize for when the heights change.
        setCvvSize();
    }

    @Override
    protected void setListener() {
        tvChildName.setOnClickListener(this);
        llTopic.setOnClickListener(this);
        llGrade.setOnClickListener(this);
        // Picking a topic only filters the books already loaded in memory; no request is sent.
        topicSelectPopWindow.setClickListener(new TopicSelectPopWindow.onTopicClickListener() {
            @Override
            public void onSelectTopic(long topicId, String content) {
                topicFilter(topicId);
                tvTopic.setText(content);
            }
        });
        llVip.setOnClickListener(this);
        // Picking a term sends a new index request with the chosen grade and term, and resets the
        // topic label because the reloaded list is shown unfiltered.
        termSelectPopWindow.setClickListener(new TermSelectPopWindow.onTermClickListener() {
            @Override
            public void onSelectTerm(String mGrade, String mTerm, String content) {
                grade = mGrade;
                term = mTerm;
                mHomeworkPresenter.getPictureBookIndex(currChild.getUserId(), grade, term);
                tvGrade.setText(content);
                tvTopic.setText("全部主题");
            }
        });
        indexAdapter.setBookClickListener(new IndexAdapter.bookClickListener() {
            @Override
            public void onClickBook(PictureBookBean pictureBookBean) {
                currentPictureBookBean = pictureBookBean;
                // A book opens directly when the index says the child is VIP ("1"), or when the
                // child is not VIP ("0") and the book is free ("1"); any other mix, including an
                // isVip value other than "0" or "1", goes through the server VIP experience check.
                if (("1".equals(currPictureBookes.getIsVip()) ||
                        ("0".equals(currPictureBookes.getIsVip())
                                && "1".equals(pictureBookBean.getIsFree())))) {
                    ReadStatusActivity.start(activity, currChild.getUserId(), pictureBookBean.getBookId(), REQ_READ_STATUS);
                } else {
                    checkVipExperience();
                }
            }
        });
        // Example: a 1080px-wide screen at density 3 gives (1080 - 48*2 - 30) / 2 = 477px per grid
        // image.
        int bookItemHeight = (DesUtils.getScreenWidth(context) - DesUtils.dip2px(context, PADDING_LEFT_RIGHT) * 2
                - DesUtils.dip2px(context, PADDING_MIDDLE)) / 2;
        indexAdapter.setImgHeight(bookItemHeight);

        btnBack.setOnClickListener(this);

        cvvBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Dots are only updated once the banner has views; the dot index wraps by dot
                // count, so with two series doubled to four views, page 5 lights dot 5 % 2 = 1.
                if (mImgArray == null || mImgArray.size() <= 0) {
                    return;
                }
                mPosition = position;
                if (pointArray != null && pointArray.size() > 0) {
                    for (int i = 0; i < pointArray.size(); i++) {
                        final ImageView point = pointArray.get(i);
                        if (i == (mPosition % pointArray.size())) {
                            point.setBackgroundResource(R.drawable.bg_white_dot_vp);
                        } else {
                            point.setBackgroundResource(R.drawable.bg_white50_dot_vp);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging cancels any pending auto-advance and clears both flags; once the pager
                // is idle again, a single new chain is scheduled 5 seconds out.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        if (handler.hasMessages(VIEWPAGER_PLAY)) {
                            handler.removeMessages(VIEWPAGER_PLAY);
                        }
                        mIsPlay = false;
                        mIsHander = false;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        mIsPlay = true;
                        if (!mIsHander) {
                            mIsHander = true;
                            handler.sendEmptyMessageDelayed(VIEWPAGER_PLAY, ALTERNATION_PLAY);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
    }

    /**
     * Reports which module source led to the purchase attempt, for the current child.
     */
    public void buyEventReport(String moduleSource) {
        mHomeworkPresenter.buyEventReport(currChild.getUserId(), moduleSource);
    }

    private void reportEvent() {
        OperationUtil.eventReport(context, "绘本首页_头部", "event_picture_book_vip",
                currPictureBookes.getServiceCode());
    }

    /**
     * Does nothing until the index has loaded, because the service code comes from it; -1L is
     * passed to the privilege screen as the resource id.
     */
    private void openVip() {
        if (currPictureBookes == null) return;
        reportEvent();
        VipOpenPrivilegeActivity.start(activity, currChild.getUserId(), -1L,
                currPictureBookes.getServiceCode(), REQ_BUY_VIP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_READ_STATUS:
            case REQ_SERIES:
            case REQ_BUY_VIP:
                mHomeworkPresenter.getPictureBookIndex(currChild.getUserId(), grade, term);
                break;
            default:
                break;
        }
    }

    /**
     * Without extras the activity finishes at once. With more than one child, a selection popup is
     * built and data loads only after a child is chosen. With exactly one child, that child is
     * used and the switch-child UI is hidden. With an empty list, no module request is made here.
     */
    private void initChild() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        ArrayList<UserInfoBean> children = (ArrayList<UserInfoBean>) bundle.getSerializable(CHILDREN_INFO);
        if (children != null) {
            mChildren.clear();
            mChildren.addAll(children);
        }
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        // The selected child is only taken when the key is present, so the one-argument start
        // leaves currChild null.
        if (bundle.containsKey(SELECTED_CHILD)) {
            currChild = (UserInfoBean) bundle.getSerializable(SELECTED_CHILD);
        }
        isRedirect = bundle.getBoolean("redirect");
        if (isRedirect) {
            mRedirectGrade = bundle.getString("grade");
            mRedirectTerm = bundle.getString("term");
            mRedirectBookId = bundle.getLong("book_id");
        }
        if (mChildren.size() > 1) {
            mSCPW = new SelectChildPopupWindow(context);
            mSCPW.addChild(mChildren);
            mSCPW.setOnItemClick(new SelectChildPopupWindow.Listener() {
                @Override
                public void onItemClick(int position) {
                    // The module status is requested again even when the same child is picked,
                    // which reloads the index.
                    UserInfoBean userInfoBean = mChildren.get(position);
                    //切换孩子
                    if (currChild == null || currChild.getUserId() != userInfoBean.getUserId()) {
                        currChild = userInfoBean;
                        grade = currChild.getGrade() + "";
                        tvChildName.setText(currChild.getRealName() + " ");
                        mSCPW.setCloseImageviewVisibility(true);
                    }
                    mUserInfoPresenter.getStudyModuleInfo("picture_book");
                }
            });
            // With several children and a preselected one, data loads at once without showing the
            // popup.
            if (isFirstModule && currChild != null) {
                grade = currChild.getGrade() + "";
                tvChildName.setText(currChild.getRealName() + " ");
                mUserInfoPresenter.getStudyModuleInfo("picture_book");
                isFirstModule = false;
            }
        } else if (mChildren.size() > 0) {
            currChild = mChildren.get(0);
            grade = currChild.getGrade() + "";
            tvChildName.setText(currChild.getRealName());
            // Zero width plus INVISIBLE collapses the arrow next to the name, since there is
            // nothing to switch to.
            ViewGroup.LayoutParams layoutParams = ivName.getLayoutParams();
            layoutParams.width = 0;
            llName.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            ivName.setLayoutParams(layoutParams);
            ivName.setVisibility(View.INVISIBLE);
            // 确保只进行一次首页模块相关接口调用
            if (isFirstModule) {
                mUserInfoPresenter.getStudyModuleInfo("picture_book");
                isFirstModule = false;
            }
        }
    }

    /**
     * Binds the preface popup to the current child; its callbacks can close the screen, open the
     * VIP screen or switch child and reload.
     */
    private void initPreface() {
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
                currChild = child;
                grade = currChild.getGrade() + "";
                tvChildName.setText(currChild.getRealName() + " ");
                mSCPW.setCloseImageviewVisibility(true);
                mUserInfoPresenter.getStudyModuleInfo("picture_book");
            }
        });
        mPrefacePop.show(getWindow().getDecorView());
    }

    /**
     * While no child is chosen and several exist, each gain of window focus shows the child popup
     * at the top, with its close button hidden so a choice must be made.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currChild == null && mSCPW != null && mChildren.size() > 1) {
            mSCPW.setCloseImageviewVisibility(false);
            mSCPW.showAtLocation(llRoot, Gravity.TOP, 0, 0);
        }
    }

    /**
     * Status "0" means the module is unavailable: the maintenance screen opens with the module
     * name and this screen finishes. Otherwise the index is loaded with the redirect grade and
     * term, or with empty strings for a normal start.
     */
    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void onGetIndexModuleInfo(StudyModuleInfoBean studyModuleInfoBean) {
            if ("0".equals(studyModuleInfoBean.getStatus())) {
                Intent intent = new Intent(SelfStudyIndexActivity.this.context, MaintenanceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("moduleName", studyModuleInfoBean.getModuleName());
                bundle.putString("status", studyModuleInfoBean.getStatus());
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

    /**
     * Open-VIP popup actions: "open" reports the event and goes to the VIP screen, "trial" spends
     * a trial on the tapped book, and "membership" opens the membership index with the current
     * child.
     */
    private void initNVipPop() {
        mOpenVipPopWindow = new OpenVipPopWindow(context);
        mOpenVipPopWindow.setListener(new OpenVipPopWindow.openVipListener() {
            @Override
            public void onClickOpen(String eventParam) {
                buyEventReport(eventParam);
                openVip();
            }

            @Override
            public void onVipTrial(String vipCode) {
                submitVipCount(currChild.getUserId(), vipCode, "picture_book",
                        currentPictureBookBean.getBookId() + "");
            }

            @Override
            public void toMembership(String serviceCode) {
                IndexActivity.start(SelfStudyIndexActivity.this, currChild.getUserId(), false, -1);
            }
        });
        mOpenVipPopWindow.setCloseListener(new OpenVipPopWindow.onCloseListener() {
            @Override
            public void onClickClose() {
            }
        });
    }

    /**
     * The server reply arrives in onSubmitVipCount, which opens the book if a trial was granted.
     */
    private void submitVipCount(long userId, String vipPackage, String moduleSource, String resourceId) {
        mHomeworkPresenter.saveVipCount(userId, vipPackage, moduleSource, resourceId);
    }


    /**
     * Needs currPictureBookes and currentPictureBookBean to be set, which the book-click listener
     * ensures before it calls this.
     */
    private void checkVipExperience() {
        mHomeworkPresenter.getVipExperienceCheck(currChild.getUserId(), currPictureBookes.getServiceCode(),
                "picture_book", currentPictureBookBean.getBookId() + "");
    }

    private IHomeworkView aHomeworkView = new IHomeworkView() {

        @Override
        public void onGetPictureBookIndex(PictureBookIndexBean pictureBookIndexBean) {
            super.onGetPictureBookIndex(pictureBookIndexBean);
            // A null index finishes the screen instead of showing an empty page.
            if (pictureBookIndexBean == null) {
                finish();
            } else {
                setIndexInfo(pictureBookIndexBean);
            }
        }

        @Override
        public void onGetVipExperienceCheck(NVIPPayRemindBean payRemindBean) {
            super.onGetVipExperienceCheck(payRemindBean);
            if (payRemindBean != null) {
                // The book opens when the reply shows the child is VIP or the module flag is 1;
                // otherwise the open-VIP popup is shown with the reply's data. A null reply does
                // nothing.
                if (payRemindBean.getIsVip() == 1 || payRemindBean.getModuleFlag() == 1) {
                    ReadStatusActivity.start(activity, currChild.getUserId(),
                            currentPictureBookBean.getBookId(), REQ_READ_STATUS);
                } else {
                    mOpenVipPopWindow.bindData(payRemindBean);
                    mOpenVipPopWindow.show(getWindow().getDecorView());
                }
            }
        }

        @Override
        public void onSubmitVipCount(ExperienceVipBean experienceVipBean) {
            super.onSubmitVipCount(experienceVipBean);
            super.onSubmitVipCount(experienceVipBean);
            if (experienceVipBean != null) {
                // Zero trials left still counts as granted here: only a negative value stops the
                // book from opening.
                if (experienceVipBean.getLeftExperienceTimes() >= 0) {
                    ReadStatusActivity.start(activity, currChild.getUserId(),
                            currentPictureBookBean.getBookId(), REQ_READ_STATUS);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        // The adapter starts with no views (getCount is 0) until initBanner fills mImgArray; the
        // banner loader shows a default image while loading.
        mViewpagerAdapter = new ViewPagerAdapter();
        cvvBanner.setAdapter(mViewpagerAdapter);
        bitmapUtils4Banner = new BitmapUtils(context);
        bitmapUtils4Banner.configDefaultLoadingImage(R.drawable.icon_banner_default);
    }

    /**
     * Counts finished banner image loads, successful or failed; it is compared with the series
     * count to decide when to refresh the pager and start autoplay.
     */
    private int displayCount = 0;

    @Override
    public boolean handleMessage(Message msg) {
        // Each delivered message moves the pager one page forward and schedules the next. When
        // mIsPlay is false the message is dropped and the chain ends. Returning false lets default
        // handling continue.
        if (msg.what == VIEWPAGER_PLAY) {
            if (mIsPlay) {
                if (handler.hasMessages(VIEWPAGER_PLAY)) {
                    handler.removeMessages(VIEWPAGER_PLAY);
                }
                cvvBanner.setCurrentItem(++mPosition);
                handler.sendEmptyMessageDelayed(VIEWPAGER_PLAY, ALTERNATION_PLAY);
            }
        }
        return false;
    }


    private void setIndexInfo(PictureBookIndexBean pictureBookIndexBean) {
        if (pictureBookIndexBean == null) {
            return;
        }
        // Grade and term come from the response, so the term label and later reloads follow what
        // the server chose even after a request with empty values.
        currPictureBookes = pictureBookIndexBean;
        topicSelectPopWindow.bindTopicData(currPictureBookes.getTopics());
        vipPopWindow.setPriceTips(currPictureBookes.getPriceDescription());
        grade = currPictureBookes.getGrade();
        term = currPictureBookes.getTerm();
        tvGrade.setText(PictureBookUtils.getTextByTerm(grade, term));
        initBanner(pictureBookIndexBean);
        // The adapter gets the VIP flag before the book list, so items are drawn with the right
        // VIP state.
        indexAdapter.setVip("1".equals(pictureBookIndexBean.getIsVip()) ? true : false);
        indexAdapter.bindData(pictureBookIndexBean.getBooks());
        if ("1".equals(pictureBookIndexBean.getIsVip())) {
            ivVip.setImageResource(R.drawable.icon_character_vip_have);
            tvVip.setText("已开通");
        } else {
            ivVip.setImageResource(R.drawable.icon_character_vip_un);
            tvVip.setText("未开通");
        }
        // The redirect book opens 500ms after the first index load and the flag is then cleared,
        // so later reloads do not open it again.
        if (isRedirect) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReadStatusActivity.start(activity, currChild.getUserId(), mRedirectBookId, REQ_READ_STATUS);
                    isRedirect = false;
                }
            }, 500);
        }
    }

    private void topicFilter(long topicId) {
        // An empty or null book list leaves the grid as it is. A negative topic id restores the
        // full list. Otherwise a book is kept if any of its topics matches, and the break stops it
        // from being added twice.
        if (currPictureBookes.getBooks() == null || currPictureBookes.getBooks().size() == 0) {
            return;
        }
        if (topicId < 0) {
            indexAdapter.bindData(currPictureBookes.getBooks());
            return;
        }
        int length = currPictureBookes.getBooks().size();
        ArrayList<PictureBookBean> books = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            PictureBookBean book = currPictureBookes.getBooks().get(i);
            int len = book.getTopics().size();
            for (int j = 0; j < len; j++) {
                if (book.getTopics().get(j).getTopicId() == topicId) {
                    books.add(book);
                    break;
                }
            }
        }
        indexAdapter.bindData(books);
    }

    private void initBanner(final PictureBookIndexBean pictureBookIndexBean) {
        // No series hides the banner area. One series shows a static image that opens that series.
        // Two or three series are doubled. Four or more are used as they are.
        if (pictureBookIndexBean.getSeries() == null || pictureBookIndexBean.getSeries().size() == 0) {
            rlBanner.setVisibility(View.GONE);
        } else {
            rlBanner.setVisibility(View.VISIBLE);
            int size = pictureBookIndexBean.getSeries().size();
            if (size == 1) {
                cvvBanner.setVisibility(View.GONE);
                llBannerDot.setVisibility(View.GONE);
                ivBanner.setVisibility(View.VISIBLE);
                bitmapUtils4Banner.display(ivBanner, pictureBookIndexBean.getSeries().get(0).getBanner());
                ivBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SelfStudySeriesActivity.start(activity, currChild.getUserId(),
                                pictureBookIndexBean.getSeries().get(0).getSeriesId(), REQ_SERIES);
                    }
                });
            } else {
                // instantiateItem reuses mImgArray[position % size] and detaches it from any
                // parent. With only two or three views, nearby pages would map to the same view,
                // so doubling gives each nearby position its own view. Example: 3 series become 6
                // views.
                if (size < 4) {
                    size = size * 2;
                    mTwoImage = true;
                } else {
                    mTwoImage = false;
                }
                mImgArray.clear();
                for (int i = 0; i < size; i++) {
                    RoundAngleImageViewEx img = new RoundAngleImageViewEx(context);
                    int roundRadius = DesUtils.dip2px(context, 7);
                    img.setRadius(roundRadius, roundRadius, roundRadius, roundRadius);
                    img.setImageResource(R.drawable.study_head_img);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    img.setBackgroundColor(ContextCompat.getColor(context, R.color.picture_book_banner_bg));
                    String url = "";
                    if (mTwoImage) {
                        // In doubled mode the second half repeats the first: with 3 series and 6
                        // views, views 0-5 load series 0,1,2,0,1,2.
                        int half = size / 2;
                        url = (i >= half) ? pictureBookIndexBean.getSeries().get(i - half).getBanner() : pictureBookIndexBean.getSeries().get(i).getBanner();
                    } else {
                        url = pictureBookIndexBean.getSeries().get(i).getBanner();
                    }
                    bitmapUtils4Banner.display(img, url, new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                            container.setImageBitmap(bitmap);
                            container.setScaleType(ImageView.ScaleType.FIT_XY);
                            // Loads are counted against the series count, not the view count. With
                            // 3 series doubled to 6 views, the count reaches 3 after the third
                            // finished load.
                            displayCount++;
                            if (displayCount == currPictureBookes.getSeries().size()) {
                                mViewpagerAdapter.notifyDataSetChanged();
                                mIsPlay = true;
                                if (!mIsHander) {
                                    mIsHander = true;
                                    handler.sendEmptyMessageDelayed(VIEWPAGER_PLAY, ALTERNATION_PLAY);
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                            container.setImageDrawable(drawable);
                            container.setScaleType(ImageView.ScaleType.FIT_XY);
                            displayCount++;
                            if (displayCount == currPictureBookes.getSeries().size() && mViewpagerAdapter != null) {
                                mViewpagerAdapter.notifyDataSetChanged();
                            }
                            if (handler.hasMessages(VIEWPAGER_PLAY)) {
                                handler.removeMessages(VIEWPAGER_PLAY);
                            }
                            mIsPlay = false;
                            mIsHander = false;
                        }
                    });
                    mImgArray.add(img);
                }
                // The dot count equals the series count: the view count is halved when the views
                // were doubled. Only the first dot starts highlighted.
                size = mImgArray.size();
                if (mTwoImage) {
                    size = size / 2;
                }
                pointArray.clear();
                llBannerDot.removeAllViews();
                for (int i = 0; i < size; i++) {
                    ImageView pointIv = new ImageView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, DesUtils.dip2px(context, 10), DesUtils.dip2px(context, 15));
                    pointIv.setLayoutParams(layoutParams);
                    if (i == 0) {
                        pointIv.setBackgroundResource(R.drawable.bg_white_dot_vp);
                    } else {
                        pointIv.setBackgroundResource(R.drawable.bg_white50_dot_vp);
                    }
                    pointArray.add(pointIv);
                    llBannerDot.addView(pointIv);
                }
                // Refreshes the pager now that the views exist, before any image has finished
                // loading.
                mViewpagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_picture_book_index_topic:
                topicSelectPopWindow.showAtLocation(llTopic, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_picture_book_index_grade:
                termSelectPopWindow.selectId(grade + "," + term);
                termSelectPopWindow.showAtLocation(llTopic, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_picture_book_index_vip:
                openVip();
                break;
            case R.id.title_bar_back_btn:
                onBackPressed();
                break;
            case R.id.tv_picture_book_index_child:
                if (mChildren.size() > 1 && mSCPW != null) {
                    mSCPW.setCloseImageviewVisibility(true);
                    mSCPW.showAtLocation(llRoot, Gravity.TOP, 0, 0);
                }
                break;
        }
    }

    /**
     * Loops the banner by reporting Integer.MAX_VALUE pages and mapping each position onto
     * mImgArray by modulo.
     */
    class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (mImgArray == null || mImgArray.size() <= 0) return 0;
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Example: with 4 views, position 9 uses view 1. The view is removed from its old
            // parent first, because a view can only have one parent.
            RoundAngleImageViewEx imageView = mImgArray.get(position % mImgArray.size());
            if (imageView.getParent() != null) {
                //如果View已经有parent，则从原来的parent中去掉该view
                ((ViewPager) imageView.getParent()).removeView(imageView);
            }
            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The modulo uses the series count, so doubled views map back to their series:
                    // with 2 series, position 4 opens series 0.
                    int index = position % currPictureBookes.getSeries().size();
                    SelfStudySeriesActivity.start(activity, currChild.getUserId(),
                            currPictureBookes.getSeries().get(index).getSeriesId(), REQ_SERIES);
                }
            });
            return mImgArray.get(position % mImgArray.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mImgArray.get(position % mImgArray.size()));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new set of banner
            // views replaces the old one.
            return POSITION_NONE;
        }
    }

    /**
     * Uses the shorter screen side and a scale from PictureBookUtils against a 480x800 reference.
     * When the scale is at most about 1, the banner heights are divided by it; otherwise the
     * layout heights are kept. Example: density 2 gives 300px for 150dp, and a scale of 0.75 makes
     * it 400px.
     */
    private void setCvvSize() {
        int height =  DesUtils.dip2px(context, 150);
        int barHeight =  DesUtils.dip2px(context, 160);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int minWidthPixels = dm.widthPixels;
        if (minWidthPixels > dm.heightPixels) {
            minWidthPixels = dm.heightPixels;
        }
        double scale = PictureBookUtils.getScaledSize(minWidthPixels, dm.density, 480, 800);
        double d = 1.0;
        if ((scale - d) < 0.0000001) {
            ViewGroup.LayoutParams params = cvvBanner.getLayoutParams();
            params.height = (int) (height / scale);
            cvvBanner.setLayoutParams(params);
            ViewGroup.LayoutParams params1 = ivBanner.getLayoutParams();
            params1.height = (int) (height / scale);
            ivBanner.setLayoutParams(params1);
            ViewGroup.LayoutParams params2 = rlBanner.getLayoutParams();
            params2.height = (int) (barHeight / scale);
            rlBanner.setLayoutParams(params2);
        }
    }

    /**
     * The centered page is full size, and pages shrink linearly until one page away they are 0.9
     * wide and 0.8 tall. Example: position -0.5 gives scaleX 0.95 and scaleY 0.9.
     */
    class PagerTransformer implements ViewPager.PageTransformer {
        float MIN_SCALE_X = 0.9f;
        float MIN_SCALE_Y = 0.8f;

        @Override
        public void transformPage(View view, float position) {
            float scaleX;
            float scaleY;
            // 当前page离ViewPager中心越远, 其绝对值越大
            final float absPos = Math.abs(position);
            if (absPos > 1) {
                scaleX = MIN_SCALE_X;
                scaleY = MIN_SCALE_Y;
            } else if (position < 0) { // 当前page处于ViewPager中心的左边
                scaleX = (1 - MIN_SCALE_X) * position + 1;
                scaleY = position * (1 - MIN_SCALE_Y) + 1;
            } else { // 当前page处于ViewPager中心的右边
                scaleX = 1 - (1 - MIN_SCALE_X) * position;
                scaleY = 1 - position * (1 - MIN_SCALE_Y);
            }
            view.setScaleX(scaleX);
            view.setScaleY(scaleY);
        }
    }
}
