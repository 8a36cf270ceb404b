/*
 * Runs a full-screen picture-book reader: it loads one book for a child, flattens its units and
 * lessons into a single page list, and shows each page as an image in a ViewPager with tappable
 * areas laid over the bubble coordinates. Tapping an area, or choosing continuous or loop reading,
 * plays bubble sounds from local files through UPMediaPlayerManager, and
 * MediaPlayerListener.onStop moves mCurrentPlayIndex between mStartIndex and mEndIndex. The flags
 * isLoop, isPause and isStop, together with mBottomLayout, decide what each onStop does next and
 * what a tap does. Opening a page in a unit that is neither free nor VIP asks for VIP information,
 * plays are counted toward a daily target in a local database, and leaving returns the current
 * page as the result.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.util.MD5Util;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.AAutonomousStudyView;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.newvip.OpenVipPopWindow;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.activity.view.MyViewPager;
import com.up360.student.android.bean.BubbleBean;
import com.up360.student.android.bean.ExperienceVipBean;
import com.up360.student.android.bean.LessonBean;
import com.up360.student.android.bean.NVIPPayRemindBean;
import com.up360.student.android.bean.PageBean;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.bean.ReadingMachineDataBean;
import com.up360.student.android.bean.UnitBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.dbcache.ReadingMachineDbHelper;
import com.up360.student.android.model.impl.AutonomousStudyModelImpl;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DateShowUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPMediaPlayerManager;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读机
 */

public class ReadingMachineActivity extends BaseActivity implements View.OnClickListener{

    public static final long FAST = 1L;
    public static final long GONE = 1L;
    public static final long NORMAL = 0L;
    public static final long SLOW = -1L;
    public static final long VISIBLE = 0L;

    /**
     * Fetches the book data and submits the daily click count; its results arrive in
     * autonomousStudyView.
     */
    private AutonomousStudyModelImpl iPresenter;
    /**
     * Close button on the loop-setting bar; it returns to the normal layout and clears the chosen
     * start index.
     */
    @ViewInject(R.id.loop_set_close)
    private RelativeLayout rlLoopSetClose;

    @ViewInject(R.id.loop_set_layout)
    private RelativeLayout llLoopSet;
    @ViewInject(R.id.loop_set_text)
    private TextView tvLoopSetText;

    @ViewInject(R.id.main_layout)
    private RelativeLayout rlMain;
    @ViewInject(R.id.normal_bottom_layout)
    private LinearLayout llNormalBottom;
    @ViewInject(R.id.playing_bottom_layout)
    private LinearLayout llPlayingBottom;
    @ViewInject(R.id.function_layout)
    private View vFunctionLayout;
    @ViewInject(R.id.close)
    private ImageView ivClose;
    @ViewInject(R.id.catalogue)
    private ImageView ivCatalogue;
    @ViewInject(R.id.page_index)
    private TextView tvPageIndex;
    @ViewInject(R.id.settings)
    private ImageView ivSettings;

    /**
     * Paging is turned on only in the normal layout; setBottomLayout disables it while playing or
     * choosing a loop range.
     */
    @ViewInject(R.id.reading_machine)
    private MyViewPager vpReadingMachine;

    @ViewInject(R.id.follow_read)
    private TextView tvFollowRead;
    @ViewInject(R.id.loop_read)
    private TextView tvLoopRead;
    @ViewInject(R.id.continuity_read)
    private TextView tvContinuityRead;
    @ViewInject(R.id.quit)
    private TextView tvQuit;
    @ViewInject(R.id.play_pause)
    private TextView tvPlayPause;

    private CataloguePopup mCataloguePopup;
    private ReadingMachineSettingsPopup mReadingMachineSettingsPopup;
    /**
     * Shows the text of the bubble being played, anchored under that bubble's area once
     * onMeasureFinished reports its height.
     */
    private ReadingMachinePopup mReadingMachinePopup;
    /**
     * Request code for VipOpenPrivilegeActivity; onActivityResult reloads the book on success and
     * goes back to the first page otherwise.
     */
    private final int REQUEST_BUY_VIP = 1;
    private long mBookId;
    private long mUnitId;
    private long mLessonId;
    private UserInfoBean mChild;

    /**
     * Base URL for page images and sounds, forced to end with "/" when loaded; it is also hashed
     * into the local sound file name in play().
     */
    private String mDataServer;
    /**
     * Service code returned with the book data and sent with the VIP experience check.
     */
    private String mServiceCode;

    //底部布局的类型，分别是正常状态，播放状态，复读设置状态
    private final int NORMAL_LAYOUT= 0;
    private final int PLAYING_LAYOUT= 1;
    private final int LOOP_SET_LAYOUT= 2;
    /**
     * Chooses what a tap on a click area does: the normal layout plays one bubble, the playing
     * layout ignores taps, and the loop-set layout picks range ends.
     */
    private int mBottomLayout = NORMAL_LAYOUT;

    /**
     * Posted with a 500 ms delay once a loop range is chosen; handleMessage turns it into play().
     */
    private final int MSG_PLAY = 1;

    /**
     * Flat index in mPages of the first page of the lesson named by mLessonId; it stays 0 when
     * that lesson is not found.
     */
    private int mInitPageIndex = 0;

    /**
     * isLoop makes onStop wrap back to mStartIndex, isPause makes onStop stop advancing, and
     * isStop makes onStop end the chain and restore the normal layout.
     */
    private boolean isLoop = false;
    private boolean isPause = false;
    private boolean isStop = false;

    /**
     * All pages of the book in unit, lesson and page order; the same list is handed to
     * mPagerAdapter.
     */
    ArrayList<PageBean> mPages = new ArrayList<>();
    private PageBean mCurrentPage;
    MyPagerAdapter mPagerAdapter;

    private UPMediaPlayerManager mMediaPlayerManager;
    private MediaPlayerListener mMediaPlayerListener;

    /**
     * Click layout of the selected page. Its child at index i is the area for bubble i, because
     * layoutClickArea adds one TextView per bubble in list order.
     */
    private RelativeLayout mCurrentClickLayout;

    /**
     * Inclusive bubble range for chained playback, where -1 means no range; a single tap leaves it
     * at -1, so onStop ends after one bubble.
     */
    private int mStartIndex = -1;
    private int mEndIndex = -1;
    private int mCurrentPlayIndex = -1;
    /**
     * Counts taps in the loop-set layout: 1 fixes the start, 2 fixes the end, and it then goes
     * back to 0.
     */
    private int mLoopSet = 0;

    /**
     * Set whenever something is played; back() returns a result only when both are nonzero.
     */
    private long mLastListenLessonId;
    private long mLastListenUnitId;

    /**
     * Set only when scrolling settles exactly on a page, then read and cleared by
     * onPageScrollStateChanged at idle.
     */
    private boolean isLastPage= false;
    private boolean isFirstPage =false;

    /**
     * Screen-bright lock held during continuous and loop playback; it is released when a chain
     * ends, on pause, on a forced stop and in onPause.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Persisted guide flag, where an empty value means the new-user hint has not yet been shown.
     */
    private String mIsShow;
    private HintPopup mHintPopup;
    /**
     * The first idle stop on an edge page sets FLAG_PAGE_LONG_STOP, and a later idle stop there
     * without a page change shows the edge toast; onPageSelected resets it.
     */
    public static final int FLAG_PAGE_FIRST_STOP= 0;
    public static final int FLAG_PAGE_LONG_STOP= 1;
    private int mPageFlag =FLAG_PAGE_FIRST_STOP;
    /**
     * Local record of finished plays per child, used for the daily target count.
     */
    private ReadingMachineDbHelper mDBHelper;
    /**
     * Sends the VIP requests; its results arrive in aHomeworkView.
     */
    private HomeworkPresenterImpl mHomeworkPresenter;
    private OpenVipPopWindow mOpenVipPopWindow;

    /**
     * Starts the reader through the fragment, so the fragment gets the result holding "last_page";
     * initData reads these extras.
     */
    public static void start(Fragment fragment,Context context, UserInfoBean child, long bookId, long unitId,
                             long lessonId, int requestCode) {
        Intent intent = new Intent(context, ReadingMachineActivity.class);
        intent.putExtra("child", child);
        intent.putExtra("book_id", bookId);
        intent.putExtra("unit_id", unitId);
        intent.putExtra("lesson_id", lessonId);
        fragment.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ViewUtils.inject fills the ViewInject fields, so it must run before any code that
        // touches those views.
        super.onCreate(savedInstanceState);
        // Hides the status bar so the page image can use the full screen height that
        // layoutClickArea and onMeasureFinished rely on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ui_readingmachine);
        ViewUtils.inject(this);
        init();
        //播放时保持屏幕常亮的唤醒锁
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; playback code acquires it.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"reading_machine");
    }

    @Override
    protected void loadViewLayout() {
        mReadingMachineSettingsPopup = new ReadingMachineSettingsPopup(context,userId);
        if (widthScreen < 600) {
            mReadingMachineSettingsPopup.setSmallLayout();
        }
        mCataloguePopup = new CataloguePopup(context);
        mCataloguePopup.setListener(new CataloguePopup.Listener() {
            @Override
            public void onUnitSelected(UnitBean unit) {
                // Choosing the unit already shown changes nothing.
                if (unit.getUnitId() == mCurrentPage.getUnitId()) {
                    UPUtility.loge("devtag","not change unit");
                    return;
                }
                // Ends any running chain before jumping, so playback does not continue on another
                // page.
                resetView();
                // Jumps to the first page with a matching unit id; because mPages is in book
                // order, that is the unit's first page.
                for (int i = 0;i < mPages.size();++i) {
                    if (unit.getUnitId() == mPages.get(i).getUnitId()) {
                        vpReadingMachine.setCurrentItem(i);
                        break;
                    }
                }
            }
            @Override
            public void onWordListListener(long unitId) {
                resetView();
                refreshClickLayout();
                Intent intent = new Intent(context, WordListActivity.class);
                intent.putExtra("book_id", mBookId);
                intent.putExtra("child", mChild);
                intent.putExtra("unitId", unitId);
                startActivity(intent);
            }
        });
        mReadingMachinePopup = new ReadingMachinePopup(context,density);
        mReadingMachinePopup.setChineseVisible(mSPU.getBooleanValues("reading_machine_show_chinese", true));
        mReadingMachinePopup.setListener(new ReadingMachinePopup.Listener() {
            @Override
            public void onClose() {
                stop();
            }

            @Override
            public void onMeasureFinished(View anchor, int height) {
                if (anchor == null) {
                    return;
                }
                // Nothing is repositioned while the catalogue or settings popup is open.
                if (mCataloguePopup.isShowing() || mReadingMachineSettingsPopup.isShowing()) {
                    UPUtility.loge("devtag","reading machine popup pause...");
                    return;
                }
                // Dismissing and showing again is what moves the popup; the content, hidden by
                // play(), is made visible here.
                mReadingMachinePopup.dismiss();
                int excessHeight = (int) (anchor.getY() + anchor.getMeasuredHeight() + height - (heightScreen - vFunctionLayout.getMeasuredHeight()));
                mReadingMachinePopup.getContentView().setVisibility(View.VISIBLE);
                if (excessHeight > 0) {
                    mReadingMachinePopup.showAtLocation(rlMain, Gravity.TOP, (int)anchor.getX(), (int) (anchor.getY() + anchor.getMeasuredHeight()) - excessHeight);
                } else {
                    mReadingMachinePopup.showAtLocation(rlMain, Gravity.TOP, (int)anchor.getX(), (int) (anchor.getY() + anchor.getMeasuredHeight()));
                }
            }
        });
        //vip弹窗
        initNVipPop();
    }

    @Override
    protected void setListener() {
        ivClose.setOnClickListener(this);
        ivCatalogue.setOnClickListener(this);
        ivSettings.setOnClickListener(this);
        tvFollowRead.setOnClickListener(this);
        tvLoopRead.setOnClickListener(this);
        tvContinuityRead.setOnClickListener(this);
        tvQuit.setOnClickListener(this);
        tvPlayPause.setOnClickListener(this);
        rlLoopSetClose.setOnClickListener(this);

        mReadingMachineSettingsPopup.setOnSaveClickListener(new ReadingMachineSettingsPopup.Listener() {
            @Override
            public void onSaveClickListener(boolean showChineseText, boolean showOutLine, long unitId) {
                refreshClickLayout();
                mReadingMachinePopup.setChineseVisible(mSPU.getBooleanValues("reading_machine_show_chinese"
                        , true));
                resetView();
                stop();
            }
        });
        vpReadingMachine.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updates the edge flags only when the page sits exactly at offset 0, not during a
                // drag.
                if (positionOffsetPixels == 0) {
                    isLastPage = position == mPages.size() - 1;
                    isFirstPage = position == 0;
                }
            }

            @Override
            public void onPageSelected(int position) {
                log("OnPageChangeListener position = " + position);
                // Every page change stops audio and clears the range and the loop and pause flags,
                // so nothing chains across pages.
                mPageFlag = FLAG_PAGE_FIRST_STOP;
                stop();
                mStartIndex = -1;
                mEndIndex = -1;
                mCurrentPlayIndex = -1;
                isLoop = false;
                isPause = false;
                mCurrentPage = mPages.get(position);
                // A page is locked when both its unit is not free and the user is not VIP; the
                // pay-remind reply then shows the VIP popup, and mCurrentClickLayout stays on the
                // previous page.
                if ("0".equals(mCurrentPage.getIsFree()) && "0".equals(mCurrentPage.getIsVip())) {
                    getVipOpenInfo();
                } else {
                    // instantiateItem gives each page view an id equal to its position, so the
                    // selected page's click layout can be found by position.
                    mCurrentClickLayout = ((RelativeLayout) vpReadingMachine.findViewById(position).findViewById(R.id.click_layout));
                    // Repaints every area from the preference, which also removes any loop-range
                    // highlight.
                    for (int i = 0;i < mCurrentClickLayout.getChildCount();++i) {
                        ((TextView)mCurrentClickLayout.getChildAt(i)).setBackgroundResource(mSPU.getBooleanValues("reading_machine_show_click_area", true)
                                ? R.drawable.round_corner_solid_no_stroke_ff683e_radius_6 : R.color.transparent);
                    }
                    // Copies the page's "index/total" label into the top bar.
                    TextView mPageIndex = (TextView) vpReadingMachine.findViewById(position).findViewById(R.id.page_index);
                    tvPageIndex.setText(mPageIndex.getText());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(state== ViewPager.SCROLL_STATE_IDLE){

                    if(isLastPage){
                        // The edge toast needs a second idle stop on the same edge page.
                        if((mPageFlag & FLAG_PAGE_LONG_STOP)==FLAG_PAGE_LONG_STOP){
                            ToastUtil.show(context,"当前已是最后一页");
                        }else{
                            mPageFlag= FLAG_PAGE_LONG_STOP;
                        }
                    }
                    if(isFirstPage){
                        if((mPageFlag & FLAG_PAGE_LONG_STOP)==FLAG_PAGE_LONG_STOP){
                            ToastUtil.show(context,"当前已是第一页");
                        }else{
                            mPageFlag= FLAG_PAGE_LONG_STOP;
                        }
                    }
                    isLastPage=false;
                    isFirstPage=false;
                }
            }
        });
    }

    private void initNVipPop() {
        // Wires the VIP popup: open goes to purchase, trial records a trial use for the current
        // unit, and membership opens the membership screen.
        mOpenVipPopWindow = new OpenVipPopWindow(context);
        mOpenVipPopWindow.setListener(new OpenVipPopWindow.openVipListener() {
            @Override
            public void onClickOpen(String courseType) {
                startToVip(courseType);
            }

            @Override
            public void onVipTrial(String type) {
                submitVipCount(mChild.getUserId(),type,"english_click_read",""+mCurrentPage.getUnitId());
            }

            @Override
            public void toMembership(String module) {
                IndexActivity.start(ReadingMachineActivity.this, mChild.getUserId(),false,-1);
            }
        });
        mOpenVipPopWindow.setCloseListener(new OpenVipPopWindow.onCloseListener() {
            @Override
            public void onClickClose() {
                // Closing the popup moves back to the first page, away from the locked one.
                vpReadingMachine.setCurrentItem(0);
            }
        });
    }

    private void getVipOpenInfo() {
        // The reply goes to aHomeworkView.onGetNVipPayRemind, which shows the popup.
        mHomeworkPresenter.getNVIPPayRemind(mChild.getUserId(), "english_click_read");
    }

    private void checkVipExperience(long unitId) {
        // The reply goes to onGetVipExperienceCheck, which shows the popup only to users who are
        // not VIP.
        mHomeworkPresenter.getVipExperienceCheck(mChild.getUserId(), mServiceCode, "english_click_read", ""+unitId);
    }


    private void startToVip(String courseType) {
        // Reports the purchase click before opening the purchase screen for REQUEST_BUY_VIP.
        buyEventReport(courseType);
        VipOpenPrivilegeActivity.start(ReadingMachineActivity.this, mChild.getUserId(), -1, courseType, REQUEST_BUY_VIP);
    }

    private void submitVipCount(long userId,String courseType,String moduleCode,String unitId) {
        mHomeworkPresenter.saveVipCount(userId,courseType,moduleCode,unitId);
    }



    private IHomeworkView aHomeworkView = new IHomeworkView(){
        @Override
        public void onGetNVipPayRemind(NVIPPayRemindBean nvipPayRemindBean) {
            super.onGetNVipPayRemind(nvipPayRemindBean);
            // A null reply shows no popup.
            if (nvipPayRemindBean==null) return;
            mOpenVipPopWindow.bindData(nvipPayRemindBean);
            mOpenVipPopWindow.show(getWindow().getDecorView());
        }

        @Override
        public void onGetVipExperienceCheck(NVIPPayRemindBean bean) {
            super.onGetVipExperienceCheck(bean);
            // Shows nothing when the user is already VIP or the module flag is 1.
            if (bean == null || bean.getIsVip() == 1 || bean.getModuleFlag() == 1)
                return;
            mOpenVipPopWindow.bindData(bean);
            mOpenVipPopWindow.show(getWindow().getDecorView());
        }

        @Override
        public void onSubmitVipCount(ExperienceVipBean bean) {
            super.onSubmitVipCount(bean);
            super.onSubmitVipCount(bean);
            if (bean == null) {
                return;
            }
            // A negative remaining-trial count leaves the popup open; zero or more dismisses it
            // and lets the user stay on the page.
            if (bean.getLeftExperienceTimes() < 0) {
                return;
            }
            mOpenVipPopWindow.dismiss();
        }
    };

    private void initNetRequest() {
        // Created once and reused by every VIP call.
        if (mHomeworkPresenter == null) {
            mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        }
    }


    public void buyEventReport(String courseType) {
        mHomeworkPresenter.buyEventReport(mChild.getUserId(),courseType);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mBookId =bundle.getLong("book_id");
            mUnitId =bundle.getLong("unit_id");
            mLessonId =bundle.getLong("lesson_id");
            mChild = (UserInfoBean) bundle.getSerializable("child");
        }
        iPresenter = new AutonomousStudyModelImpl(context,autonomousStudyView);
        initNetRequest();
        mMediaPlayerManager = new UPMediaPlayerManager(context);
        mMediaPlayerListener = new MediaPlayerListener();
        mMediaPlayerManager.setUPPlayerListener(mMediaPlayerListener);
        mIsShow = mSPU.getStringValues("reading_machine_new_hint", "");
        setBottomLayout(NORMAL_LAYOUT);
        mPagerAdapter = new MyPagerAdapter(context);
        vpReadingMachine.setAdapter(mPagerAdapter);
        // The reply is handled by autonomousStudyView.onGetReadingMachineData.
        iPresenter.getReadingMachineBookData(mChild.getUserId(),mBookId);
        mDBHelper = ReadingMachineDbHelper.getInstance(context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        setGuide();
    }

    /**
     * 设置新手引导
     */
    private void setGuide() {
        // Shown once across launches because of the stored flag, and once per instance because
        // mHintPopup stays set.
        if (TextUtils.isEmpty(mIsShow) && mHintPopup == null) {
            mHintPopup = new HintPopup(context);
            mHintPopup.showAtLocation(rlMain, Gravity.CENTER, 0, 0);
            mIsShow = "0";
            mSPU.putStringValues("reading_machine_new_hint", mIsShow);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_PLAY) {
            if (!isPause) {
                play();
            }
        }
        return false;
    }


    /**
     * Shows exactly one of the three bottom bars. Entering loop setting resets the banner colour
     * and prompt for choosing the start point.
     */
    private void setBottomLayout(int layout) {
        mBottomLayout = layout;
        if (layout == NORMAL_LAYOUT) {
            llNormalBottom.setVisibility(View.VISIBLE);
            llPlayingBottom.setVisibility(View.GONE);
            llLoopSet.setVisibility(View.GONE);
            vpReadingMachine.setScrollEnable(true);
        } else if (layout == PLAYING_LAYOUT) {
            llNormalBottom.setVisibility(View.GONE);
            llPlayingBottom.setVisibility(View.VISIBLE);
            llLoopSet.setVisibility(View.GONE);
            vpReadingMachine.setScrollEnable(false);
        } else if (layout == LOOP_SET_LAYOUT) {
            llNormalBottom.setVisibility(View.GONE);
            llPlayingBottom.setVisibility(View.GONE);
            llLoopSet.setVisibility(View.VISIBLE);
            llLoopSet.setBackgroundColor(0xff47cf5b);
            tvLoopSetText.setText("请选择复读的起点");
            vpReadingMachine.setScrollEnable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Sets the result before finishing so the caller gets the last page.
                back();
                finish();
                break;
            case R.id.settings:
                mReadingMachineSettingsPopup.showAtLocation(rlMain, Gravity.CENTER,0,0);
                break;
            case R.id.catalogue:
                if (mCurrentPage != null) {
                    // Opens the catalogue at the current page.
                    mCataloguePopup.setPagePosition(mCurrentPage.getPageId());
                }
                mCataloguePopup.showAtLocation(rlMain,Gravity.CENTER,0,0);
                break;
            case R.id.follow_read:
                stop();
                // Stops audio and opens follow-reading for the current page's lesson.
                Intent intent = new Intent(context,FollowReadActivity.class);
                intent.putExtra("lesson_id", mCurrentPage.getLessonId());
                intent.putExtra("child", mChild);
                startActivity(intent);
                break;
            case R.id.loop_read:
                // isStop is cleared so the later loop chain is not ended by onStop, and mLoopSet
                // is reset so the next two taps pick the range.
                isStop = false;
                stop();
                mLoopSet = 0;
                setBottomLayout(LOOP_SET_LAYOUT);
                break;
            case R.id.continuity_read:
                // A page with no bubbles has nothing to play, so the tap is ignored.
                if (mCurrentPage.getPageContent().getBubbleList().isEmpty()) {
                    break;
                }
                stop();
                setBottomLayout(PLAYING_LAYOUT);
                tvPlayPause.setText("暂停");
                isStop = false;
                isLoop = false;
                isPause = false;
                // Plays the whole page: with 5 bubbles the range is 0 to 4, and each onStop
                // advances the index until 4, then returns to the normal layout.
                mStartIndex = 0;
                mEndIndex = mCurrentPage.getPageContent().getBubbleList().size() - 1;
                if (mEndIndex < 0) {
                    mEndIndex = 0;
                }
                mCurrentPlayIndex = mStartIndex;
                play();
                mLastListenUnitId = mCurrentPage.getUnitId();
                mLastListenLessonId = mCurrentPage.getLessonId();
                //设置Activity保持屏幕常亮
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
                break;
            case R.id.quit:
                resetView();
                refreshClickLayout();
                break;
            case R.id.play_pause:
                // Pausing stops the audio, and onStop then keeps the index and releases the lock;
                // resuming plays the current bubble again from its start.
                isPause = !isPause;
                tvPlayPause.setText(isPause ? "播放" : "暂停");
                if (!isPause) {
                    play();
                    if (!wakeLock.isHeld()) {
                        wakeLock.acquire();
                    }
                } else {
                    stop();
                }
                break;
            case R.id.loop_set_close:
                // Leaves loop setting without playing and clears any highlight left by a chosen
                // start.
                setBottomLayout(NORMAL_LAYOUT);
                refreshClickLayout();
                mStartIndex = -1;
                break;
        }
    }

    /**
     * Repaints every area from the show-click-area preference. mCurrentClickLayout must already be
     * set by instantiateItem or onPageSelected.
     */
    private void refreshClickLayout() {
        for (int i = 0;i < mCurrentClickLayout.getChildCount();++i) {
            ((TextView)mCurrentClickLayout.getChildAt(i)).setBackgroundResource(mSPU.getBooleanValues("reading_machine_show_click_area", true)
                    ? R.drawable.round_corner_solid_no_stroke_ff683e_radius_6 : R.color.transparent);
        }
    }

    /**
     * Acts only while playing. isStop is set before stop() so onStop ends the chain, and the
     * layout is also reset here directly because stop() does nothing when no audio is playing.
     */
    private void resetView() {
        if (mBottomLayout == PLAYING_LAYOUT) {
            isStop = true;
            stop();
            isPause = false;
            isLoop = false;
            clickable = true;
            setBottomLayout(NORMAL_LAYOUT);
        }
    }

    private void stop() {
        // Does nothing when the player is idle.
        if (mMediaPlayerManager.isPlaying()) {
            mMediaPlayerManager.Stop();
        }
    }
    /**
     * Cleared by onPrepared and set again when a chain ends. In the normal layout, a tap starts a
     * bubble only while it is true.
     */
    private boolean clickable = true;
    /**
     * Only onPrepared and onStop act; every other callback is empty.
     */
    class MediaPlayerListener implements UPMediaPlayerManager.IUPPlayerListener{

        @Override
        public void updatePlayTime(PlayerInfo playerInfo) {}

        @Override
        public void onPrepared(View anchor) {}

        @Override
        public void onPrepared() {
            clickable = false;
        }

        @Override
        public void onStop(View anchor) {}

        /**
         * Decides what follows each finished sound. With loop range 2 to 4, the index goes 2, 3, 4
         * and then back to 2 until something sets isStop or isPause.
         */
        @Override
        public void onStop() {
            // Removes the text popup of the bubble that just finished.
            if (mReadingMachinePopup.isShowing()) {
                mReadingMachinePopup.dismiss();
            }
            // A forced stop from resetView or onPause ends the chain, whatever the range.
            if (isStop) {
                clickable = true;
                setBottomLayout(NORMAL_LAYOUT);
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                return;
            }
            if (!isPause) {
                if (isLoop) {
                    // The next index must stay inside both the chosen range and the page's bubble
                    // list.
                    if (mCurrentPlayIndex + 1 <= mEndIndex && mCurrentPlayIndex + 1 < mCurrentPage.getPageContent().getBubbleList().size()) {
                        mCurrentPlayIndex++;
                        play();
                    } else {
                        mCurrentPlayIndex = mStartIndex;
                        play();
                    }
                } else {
                    if (mCurrentPlayIndex + 1 <= mEndIndex && mCurrentPlayIndex + 1 < mCurrentPage.getPageContent().getBubbleList().size()) {
                        mCurrentPlayIndex++;
                        play();
                    } else{
                        // With no further bubble, playback ends: taps are allowed again, the
                        // normal bar returns and the lock is released.
                        clickable = true;
                        setBottomLayout(NORMAL_LAYOUT);
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                    }
                }
            } else {
                // While paused, the index is kept so resuming replays it; only the lock is
                // released.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }

        @Override
        public void onDownload() {}

        @Override
        public void updateCurrentPosition(int currentTime) {}

        @Override
        public void onDownloadFinished() {}

        @Override
        public void updateSeekBarProgress(int currentPosition, int totalDuration) {}
    }

    /**
     * Shows the current bubble's text, plays its sound from a local file, and counts the play
     * toward the daily target. mCurrentPage and mCurrentPlayIndex must point to an existing
     * bubble.
     */
    private void play() {
        if (mReadingMachinePopup.isShowing()) {
            mReadingMachinePopup.dismiss();
        }
        if (mCurrentClickLayout != null) {
            // The area for the bubble has the same index in the click layout as the bubble has in
            // the list.
            TextView tagView = (TextView) mCurrentClickLayout.getChildAt(mCurrentPlayIndex);
            mReadingMachinePopup.setData(tagView,mCurrentPage.getPageContent().getBubbleList().get(mCurrentPlayIndex).getText()
                    ,mCurrentPage.getPageContent().getBubbleList().get(mCurrentPlayIndex).getTraText(),
                    mBottomLayout != PLAYING_LAYOUT
                    );
            if (!mCataloguePopup.isShowing() && !mReadingMachineSettingsPopup.isShowing()) {
                // The popup is first shown invisibly at the centre so it can be measured;
                // onMeasureFinished then moves it and makes it visible.
                mReadingMachinePopup.getContentView().setVisibility(View.INVISIBLE);
                mReadingMachinePopup.showAtLocation(rlMain,Gravity.CENTER,0,0);
            } else {
                UPUtility.loge("devtag","reading machine popup pause...");
            }
        }
        String url = mCurrentPage.getPageContent().getBubbleList().get(mCurrentPlayIndex).getSound();
        String extra;
        // Keeps the last four characters as the file suffix: "a/b.mp3" gives ".mp3", and a URL of
        // four characters or fewer gives no suffix.
        if (url.length() > 4) {
            extra = url.substring(url.length() - 4);
        } else {
            extra = "";
        }
        // The local name is the MD5 of server plus URL with that suffix, and it is looked up in
        // the app's files directory.
        String fileName = MD5Util.stringToMD5(mDataServer + url) + extra;
        mMediaPlayerManager.playAsync(context.getFilesDir().getAbsolutePath() + "/" + fileName);
        // Records plays only until today's count reaches the stored target. With a target of 10
        // and 9 done, this play makes 10, and the count is submitted unless the stored date for
        // this child is already today.
        if (mDBHelper.getTodayFinishTaskCount(mChild.getUserId()) < Integer
                .valueOf(mSPU.getStringValues("reading_machine_task_target_count"))) {
            mDBHelper.addFinishedTask(fileName,mChild.getUserId());
            if (mDBHelper.getTodayFinishTaskCount(mChild.getUserId()) >= Integer
                    .valueOf(mSPU.getStringValues("reading_machine_task_target_count"))) {
                String today = DateShowUtils.df_y_M_d.format(System.currentTimeMillis());
                String lastSubmitDate = mSPU.getStringValues("reading_machine_task_finish_date" + mChild.getUserId());
                if (!today.equals(lastSubmitDate)) {
                    iPresenter.submitReadingMachinesClickCount(mChild.getUserId(),
                            Integer.valueOf(mSPU.getStringValues("reading_machine_task_target_count")));
                    // Storing today's date stops a second submission on the same day, both here
                    // and in onDestroy.
                    mSPU.putStringValues("reading_machine_task_finish_date" + mChild.getUserId(), today);
                }
            }
        }
        mDBHelper.debug();
    }

    private void back() {
        // A result is set only after something was played; it carries mCurrentPage.
        if (mLastListenLessonId != 0 && mLastListenUnitId != 0) {
            Intent intent = new Intent();
            intent.putExtra("last_page", mCurrentPage);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Both exit paths set the result before the activity closes.
        back();
        super.onBackPressed();
    }

    @Override
    public void backBtnOnclick(View view) {
        back();
        super.backBtnOnclick(view);
    }

    @Override
    protected void onDestroy() {
        // When the target was not submitted today, the partial count for today is sent on exit.
        String today = DateShowUtils.df_y_M_d.format(System.currentTimeMillis());
        String lastSubmitDate = mSPU.getStringValues("reading_machine_task_finish_date" + mChild.getUserId());
        if (!today.equals(lastSubmitDate)) {
            iPresenter.submitReadingMachinesClickCount(mChild.getUserId(),mDBHelper.getTodayFinishTaskCount(mChild.getUserId()));
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // isStop is set before stop() so that a resulting onStop ends the chain instead of playing
        // the next bubble.
        isLoop = false;
        isStop = true;
        isPause = false;
        stop();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onPause();
    }

    /**
     * Creates page views on demand from the list given to setData. Each view's id is its position
     * and its tag is its background URL.
     */
    class MyPagerAdapter extends PagerAdapter{
        private List<PageBean> mItems;

        /**
         * The context is not kept; views are inflated with the activity's inflater.
         */
        public MyPagerAdapter (Context context) {}

        public void setData(List<PageBean> list) {
            mItems = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (mItems != null) {
                return mItems.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == (o);
        }

        @Override
        public int getItemPosition(Object object) {
            if (object!=null&&mItems!=null) {
                String tag = String.valueOf(((View)object).getTag());
                if(!TextUtils.isEmpty(tag)){
                    for(int i=0;i<mItems.size();i++){
                        if(tag.equals(mItems.get(i).getPageContent().getBgUrl())){
                            return i;
                        }
                    }
                }
            }
            return 0;
        }


        @Override
        public Object instantiateItem(View container, int position) {
            log("position = " + position);
            View view = null;
            // Positions beyond the data produce no view.
            if (mItems == null || position >= mItems.size()) {
                return view;
            }
            PageBean page = mItems.get(position);
            String mImageUrl = page.getPageContent().getBgUrl();
            view = inflater.inflate(R.layout.activity_ui_readingmachine_viewpager_item,null);
            TextView tagView = (TextView) view.findViewById(R.id.page_index);
            // Click areas are laid out only after the image loads, so a page without a background
            // URL gets no areas.
            if (!TextUtils.isEmpty(mImageUrl)) {
                displayMainImage(view, page);
            }
            // onPageSelected relies on this id to find the page view by its position.
            view.setId(position);
            view.setTag(mImageUrl);
            tagView.setText(page.getPageIndex() + "/" + page.getTotalOfPage());
            ((ViewPager)container).addView(view);

            // The first page created supplies the click layout before any onPageSelected has run.
            if (mCurrentClickLayout == null) {
                mCurrentClickLayout = ((RelativeLayout) view.findViewById(R.id.click_layout));
            }
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if (object != null) {
                ViewGroup parent = (ViewGroup)container;
                int count = parent.getChildCount();
                for(int i = 0; i < count; i++){
                    View v = parent.getChildAt(i);
                    if(v == object){
                        parent.removeView(v);
                        return;
                    }
                }
            }
        }


        /**
         * Shared by all pages, so the values come from the image loaded most recently. zoomX is
         * the image width divided by the screen width.
         */
        private float zoomX;
        private float bitmapWidth;
        private float bitmapHeight;

        /**
         * Loads the page image from server plus URL at full size, then scales the click areas to
         * it once it is loaded.
         */
        private void displayMainImage(final View mainImageView, final PageBean page) {
            String mImageUrl = page.getPageContent().getBgUrl();
            ImageView mainImage = (ImageView) mainImageView.findViewById(R.id.main_image);
            BitmapDisplayConfig config = new BitmapDisplayConfig();
            config.setShowOriginal(true);
            bitmapUtils.configDefaultDisplayConfig(config);
            bitmapUtils.display(mainImage, mDataServer + mImageUrl, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    setBitmap(container, bitmap);
                    // Below KitKat the scale is fixed at 1.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        zoomX = 1;
                    } else {
                        // A 1536-pixel-wide image on a 768-pixel screen gives zoomX 2.
                        zoomX = (float) bitmap.getWidth() / (float) widthScreen;
                    }
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    log("zoomX/bitmapWidth/bitmapHeight/widthScreen/heightScreen/H " + zoomX + "/" + bitmapWidth + "/" + bitmapHeight + "/" + widthScreen+ "/" + heightScreen +"/" + container.getMeasuredHeight());
                    layoutClickArea(mainImageView, page);
                }

                @Override
                public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

                }
            });
        }

        /**
         * Rebuilds one tappable area per bubble. Bubble values are doubled and then divided by
         * zoomX: with zoomX 2, x = 100 stays 100 and w = 50 stays 50. Values that are not numbers
         * make Float.valueOf throw.
         */
        private void layoutClickArea(View mainImageView, PageBean page) {
            RelativeLayout clickArea = (RelativeLayout) mainImageView.findViewById(R.id.click_layout);
            // Clearing first keeps a reloaded image from stacking duplicate areas.
            clickArea.removeAllViews();
            final ArrayList<BubbleBean> bubbleList = page.getPageContent().getBubbleList();
            for (int i = 0;i < bubbleList.size();++i) {
                final TextView area = new TextView(context);
                area.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                area.setWidth((int) (Float.valueOf(bubbleList.get(i).getW())*2 / zoomX));
                area.setHeight((int)(Float.valueOf(bubbleList.get(i).getH()) * 2 / zoomX));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    area.setX((int) (Float.valueOf(bubbleList.get(i).getX())*2 / zoomX));
                    area.setY((int) (Float.valueOf(bubbleList.get(i).getY()) * 2 / zoomX));
                }
                area.setBackgroundResource(mSPU.getBooleanValues("reading_machine_show_click_area", true)
                ? R.drawable.round_corner_solid_no_stroke_ff683e_radius_6 : R.color.transparent);
                // The bubble index is stored in the tag, and the tap handler reads it back as the
                // play index or range end.
                area.setTag(i);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    area.setAlpha(1);
                }
                area.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBottomLayout == NORMAL_LAYOUT) {
                            // In the normal layout, the tap stops current audio and plays only the
                            // tapped bubble; with the range at -1, onStop ends after it.
                            stop();
                            if (clickable) {
                                mStartIndex = -1;
                                mEndIndex = -1;
                                isLoop = false;
                                mCurrentPlayIndex = (int) v.getTag();
                                mCurrentPage = page;
                                play();
                                mLastListenUnitId = mCurrentPage.getUnitId();
                                mLastListenLessonId = mCurrentPage.getLessonId();
                            }
                        } else if (mBottomLayout == PLAYING_LAYOUT) {

                        } else if (mBottomLayout == LOOP_SET_LAYOUT) {
                            mLoopSet++;
                            v.setBackgroundResource(R.drawable.round_corner_solid_no_stroke_8570fb_radius_6);
                            // The first tap fixes the start and the second fixes the end, swapping
                            // them if needed. Tapping 5 then 2 gives the range 2 to 5, which is
                            // highlighted, and play starts after 500 ms.
                            switch (mLoopSet) {
                                case 1:
                                    mStartIndex = (int) v.getTag();
                                    tvLoopSetText.setText("请选择复读的终点");
                                    llLoopSet.setBackgroundColor(0xff8570fb);
                                    break;
                                case 2:
                                    int index = (int) v.getTag();
                                    if (index >= mStartIndex) {
                                        mEndIndex = index;
                                    } else {
                                        mEndIndex = mStartIndex;
                                        mStartIndex = index;
                                    }
                                    // The highlight is drawn in mCurrentClickLayout, the selected
                                    // page's layout.
                                    for (int i = mStartIndex; i <= mEndIndex; i++) {
                                        if (mCurrentClickLayout.getChildAt(i) != null) {
                                            mCurrentClickLayout.getChildAt(i).setBackgroundResource(R.drawable.round_corner_solid_no_stroke_8570fb_radius_6);
                                        }
                                    }
                                    mLoopSet = 0;
                                    setBottomLayout(PLAYING_LAYOUT);
                                    isLoop = true;
                                    mCurrentPlayIndex = mStartIndex;
                                    mCurrentPage = page;
                                    handler.sendEmptyMessageDelayed(MSG_PLAY,500);
                                    mLastListenUnitId = mCurrentPage.getUnitId();
                                    mLastListenLessonId = mCurrentPage.getLessonId();
                                    tvPlayPause.setText("暂停");
                                    if (!wakeLock.isHeld()) {
                                        wakeLock.acquire();
                                    }
                                    break;
                            }
                        }
                    }
                });
                clickArea.addView(area);
            }
            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) clickArea.getLayoutParams();
            // The area's height is the image height scaled to the screen width: a 1536 by 2048
            // image with zoomX 2 gives a height of 1024.
            mLayoutParams.height = (int) (bitmapHeight / zoomX);
            mLayoutParams.width = widthScreen;
            clickArea.setLayoutParams(mLayoutParams);
        }
    }

    private AAutonomousStudyView autonomousStudyView = new AAutonomousStudyView() {

        @Override
        public void onGetReadingMachineData(ReadingMachineDataBean readingMachineDataBean) {
            mDataServer = readingMachineDataBean.getDataServer();
            // A server value without a trailing slash gets one, so that joined paths stay valid.
            if (!TextUtils.isEmpty(mDataServer) && mDataServer.lastIndexOf("/") != mDataServer.length() - 1) {
                mDataServer += "/";
            }
            mServiceCode = readingMachineDataBean.getServiceCode();
            mPages.clear();
            //所有单元累计的页数，用于定位初始页
            int pageCount = 0;
            for (int i = 0;i < readingMachineDataBean.getUnits().size();++i) {
                UnitBean unitBean = readingMachineDataBean.getUnits().get(i);
                // Pages are counted across all lessons of the unit first. With lessons of 3 and 2
                // pages, the labels run 1/5 to 5/5.
                int totalOfPage = 0;
                for (int y = 0;y < unitBean.getLessons().size();++y) {
                    totalOfPage += unitBean.getLessons().get(y).getPages().size();
                }
                int pageIndex = 0;
                for (int y = 0;y < unitBean.getLessons().size();++y) {
                    LessonBean lessonBean = unitBean.getLessons().get(y);
                    // Recorded before this lesson's pages are counted, so it is the flat index of
                    // the lesson's first page: after 7 earlier pages it is 7.
                    if (mLessonId == lessonBean.getLessonId()) {
                        mInitPageIndex = pageCount;
                    }
                    for (int x = 0;x < lessonBean.getPages().size();++x) {
                        pageCount++;
                        pageIndex++;
                        PageBean pageBean = lessonBean.getPages().get(x);
                        //unitId，unitName，lessonId，lessonName，需要单独set
                        pageBean.setUnitId(unitBean.getUnitId());
                        pageBean.setUnitName(unitBean.getUnitName());
                        pageBean.setLessonId(lessonBean.getLessonId());
                        pageBean.setLessonName(lessonBean.getLessonName());
                        pageBean.setPageIndex(pageIndex);
                        pageBean.setTotalOfPage(totalOfPage);
                        // The free flag comes from the unit, and the VIP flag comes from the whole
                        // response.
                        pageBean.setIsFree(unitBean.getIsFree());
                        pageBean.setIsVip(readingMachineDataBean.getIsVip());
                    }
                    mPages.addAll(lessonBean.getPages());
                }
            }

            // A book without pages shows a toast and closes the reader.
            if (mPages.size() <= 0) {
                ToastUtil.show(context,"当前课本无数据");
                finish();
                return;
            }
            mCataloguePopup.setUnitAndVip(readingMachineDataBean.getUnits(),readingMachineDataBean.getIsVip());
            mPagerAdapter.setData(mPages);
            vpReadingMachine.setCurrentItem(mInitPageIndex);
            // Also set directly, since onPageSelected may not run for the initial item.
            mCurrentPage = mPages.get(mInitPageIndex);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_BUY_VIP:
                if (resultCode==RESULT_OK) {
                    iPresenter.getReadingMachineBookData(mChild.getUserId(),mBookId);
                } else {
                    vpReadingMachine.setCurrentItem(0);
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void log(String msg) {
    }
}
