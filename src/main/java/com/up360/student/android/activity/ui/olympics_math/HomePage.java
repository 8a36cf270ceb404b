/*
 * Shows one child's progress in the olympic_math study module: a header with last study time,
 * finished lesson count and a quick link, four grade tabs (3 to 6), an award popup and a VIP
 * entry. onCreate reads the launch extras. Once a child is known, it shows a loading dialog and
 * asks the user-info presenter for the module status. That callback either opens the maintenance
 * screen or requests the report. The report callback fills the header and awards, then calls
 * switchChild, which discards the grade fragments and reselects a default grade. mChild,
 * mLastStudy, mDefaultGrade and isRedirect are shared across these steps and decide which fragment
 * is built and with which unit.
 */
package com.up360.student.android.activity.ui.olympics_math;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.MaintenanceActivity;
import com.up360.student.android.activity.ui.PrefacePop;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.activity.view.CustomDialog;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.activity.view.SelectChildPopupWindow;
import com.up360.student.android.bean.MathOlympiadReportBean;
import com.up360.student.android.bean.StatusBean;
import com.up360.student.android.bean.StudyModuleInfoBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Handles clicks itself for the grade tabs, gift area, child name, VIP entry and quick link, and
 * sends the tab ids on to switchBtn through onClick's default branch.
 */
public class HomePage
        extends BaseActivity
        implements View.OnClickListener  {

    /*奥数详情页*/
    public static final int REQUEST_CODE_DETAIL = 1;
    /* 开通vip*/
    public static final int REQUEST_CODE_BUY_VIP = 2;

    /*初始年级*/
    private String mRedirectGrade;
    /*初始课程单元ID*/
    private long mRedirectUnitId;
    /*初始课程ID*/
    private long mRedirectLessonId;

    /*选择孩子*/
    private ArrayList<UserInfoBean> mChildren;
    /**
     * Created in setListener only when more than one child was passed in, and null otherwise; most
     * uses check it for null before showing it.
     */
    private SelectChildPopupWindow mSCPW;

    /*页面对应孩子*/
    private UserInfoBean mChild;

    /*是否初始跳转划页面*/
    private boolean isRedirect = false;


    /*所有视图*/
    @ViewInject(R.id.main_layout)
    private View mMainLayout;

    /*年级导航*/
    @ViewInject(R.id.tab3)
    private TextView mTab3Text;
    /**
     * Each grade tab's getLeft() is the target offset for the indicator animation in tabGrade.
     */
    @ViewInject(R.id.tab4)
    private TextView mTab4Text;
    @ViewInject(R.id.tab5)
    private TextView mTab5Text;
    @ViewInject(R.id.tab6)
    private TextView mTab6Text;
    /**
     * Its width is set to a quarter of the screen in initTabView, and tabBarImgAnimation slides it
     * under the selected tab.
     */
    @ViewInject(R.id.indicator_image)
    private ImageView mIndicatorImage;
    /*导航位移*/
    private int mCurIndicatorLeft = 0;
    /*导航下标*/
    private int mIndicatorWidth;

    /*上次学习时间*/
    @ViewInject(R.id.last_study_time)
    private TextView mLastStudyTimeText;
    /*已学完课程*/
    @ViewInject(R.id.finished_lesson_cnt)
    private TextView mFinishedLessonCntText;
    /*最近学习课程*/
    @ViewInject(R.id.quick_link)
    private TextView mQuickLinkText;

    /*年级tab*/
    private TabFragment mGrade3Fragment;
    /**
     * Each grade fragment stays null until its tab is first selected. switchChild removes and
     * nulls all of them so they are rebuilt with the current child and last-study data.
     */
    private TabFragment mGrade4Fragment;
    private TabFragment mGrade5Fragment;
    private TabFragment mGrade6Fragment;

    /*礼物*/
    @ViewInject(R.id.gift_count)
    private TextView mGiftCountText;
    /**
     * Tapping this area opens the award popup; the count badge next to it is shown only while
     * unclaimed awards exist.
     */
    @ViewInject(R.id.gift_layout)
    private View mGiftLayout;

    /*默认显示年级*/
    String mDefaultGrade = "3";

    /*上次学习记录*/
    MathOlympiadReportBean.StudyLessonBean mLastStudy;
    /*快速连接记录*/
    MathOlympiadReportBean.StudyLessonBean mQuickLink;

    /*礼物*/
    private ArrayList<String> mAwards = new ArrayList<String>();
    /**
     * Descriptions shown in the award popup in mode 2, which is used when there is nothing to
     * claim or after a successful claim.
     */
    private ArrayList<String> mAwardDes = new ArrayList<String>();
    /**
     * Its listener claims the awards for the current child on state 1 and only dismisses on state
     * 2; other states are ignored.
     */
    private AwardPopupWindow mAwardPopup;

    /*说明*/
    private IntroducePopupWindow mIntroducePopup;

    /**
     * Module code sent with the status request and compared with the response's module code. It is
     * also the suffix of the preface preference key and is passed to the VIP screen and the event
     * report.
     */
    private final String OLYMPIC_MATH = "olympic_math";

    /**
     * Loading dialog shown before the module status request and dismissed when the report arrives.
     */
    private CustomDialog mDialog;

    /**
     * Both presenters are created in setListener and deliver their results to the aHomeworkView
     * and iUserInfoView callbacks below.
     */
    private HomeworkPresenterImpl mHomeworkPresenter;
    private UserInfoPresenterImpl mUserInfoPresenter;

    /**
     * Preface popup shown over the page on entry when the stored flag allows it; otherwise it is
     * hidden in onCreate.
     */
    @ViewInject(R.id.preface)
    private PrefacePop mPrefacePop;

    // 当前页面activity
    private Activity activity;

    /**
     * VIP entry; tapping it reports an event and opens the VIP purchase screen for the current
     * child.
     */
    @ViewInject(R.id.ll_olympics_vip)
    private LinearLayout llVip;

    @ViewInject(R.id.iv_olympics_vip)
    private ImageView ivVip;

    @ViewInject(R.id.tv_olympics_vip)
    private TextView tvVip;

    /**
     * Tapping the name block opens the child selector; setListener hides the block when fewer than
     * two children were passed.
     */
    @ViewInject(R.id.ll_olympics_name)
    private LinearLayout llName;

    @ViewInject(R.id.tv_olympics_name)
    private TextView tvName;

    /**
     * Divider next to the name, hidden together with it.
     */
    @ViewInject(R.id.v_olympics_line)
    private View vLine;

    /**
     * Starts this page with "redirect" set to true, so the first grade tab built after the report
     * loads also opens DetailPage for lessonId. The extra keys here must match the ones onCreate
     * reads.
     */
    public static void redirect(Context context, ArrayList<UserInfoBean> children,
                                UserInfoBean child, String grade,
                                long unitId, long lessonId,
                                boolean isShow) {
        Intent intent = new Intent(context, HomePage.class);
        intent.putExtra("children", children);
        intent.putExtra("child", child);
        intent.putExtra("redirect", true);
        intent.putExtra("grade", grade);
        intent.putExtra("unit_id", unitId);
        intent.putExtra("lesson_id", lessonId);
        intent.putExtra("isShowPreface", isShow);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ViewUtils.inject, which fills the @ViewInject fields from
        // it; before injection those fields are null.
        setContentView(R.layout.activity_ui_olympics_math_homepage);
        ViewUtils.inject(this);

        Bundle bundle = this.getIntent().getExtras();
        // Defaults to true when the extra is absent, so only callers that pass false suppress the
        // preface.
        boolean isShowPreface = getIntent().getBooleanExtra("isShowPreface", true);
        if (!isShowPreface) mPrefacePop.hide();
        // Without extras, the children list and child stay null, isRedirect stays false and the
        // redirect ids stay 0.
        if (bundle != null) {
            mChildren = (ArrayList<UserInfoBean>) bundle.getSerializable("children");

            mChild = (UserInfoBean) bundle.getSerializable("child");

            isRedirect = bundle.getBoolean("redirect");

            mRedirectGrade = bundle.getString("grade");
            mRedirectUnitId = bundle.getLong("unit_id");
            mRedirectLessonId = bundle.getLong("lesson_id");
        }

        // Kept so the anonymous preface callback can pass this activity to
        // VipOpenPrivilegeActivity.start, since `this` there would be the callback.
        activity = this;

        init();

        // With a child known at launch, loading starts now; otherwise onWindowFocusChanged picks a
        // child first.
        if (mChild != null) {
            tvName.setText(mChild.getRealName() + " ");
            mDialog.show();
            mUserInfoPresenter.getStudyModuleInfo(OLYMPIC_MATH);
        }

        // 优先前置弹窗
        String isFirst = mSPU.getStringValues("prefaceInfo_" + OLYMPIC_MATH);
        // The preface opens only when the stored flag for "prefaceInfo_olympic_math" is "1", the
        // launch allows it and a child is known; in every other case it is hidden.
        if (!TextUtils.isEmpty(isFirst) && isFirst.equals("1") && isShowPreface && mChild != null) {
            initPreface();
        } else {
            mPrefacePop.hide();
        }
    }

    /**
     * Runs on every focus change. While no child is chosen and the selector exists, it reopens the
     * selector without its close button and returns, so the user must pick before anything loads.
     * With no selector and exactly one child, that child is taken and the load starts.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && mChild == null && mSCPW != null) {
            mSCPW.setCloseImageviewVisibility(false);
            mSCPW.showAtLocation(mMainLayout, Gravity.TOP, 0, 0);
            return;
        }
        if (hasFocus && mChild == null && mChildren != null && mChildren.size() == 1) {
            mChild = mChildren.get(0);
            tvName.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            mDialog.show();
            mUserInfoPresenter.getStudyModuleInfo(OLYMPIC_MATH);
        }
    }

    /**
     * Expects mChild to be set, which the caller checks. changeChild swaps the child and reloads
     * the module status without showing the loading dialog; closeActivity finishes this page.
     */
    private void initPreface() {
        mPrefacePop.bindData(mChild.getUserId(), OLYMPIC_MATH);
        mPrefacePop.setCallBack(new PrefacePop.CallBack() {
            @Override
            public void closeActivity() {
                finish();
            }

            @Override
            public void ToVip() {
                // 开通会员
                reportEvent();
                VipOpenPrivilegeActivity.start(activity, mChild.getUserId(), -1, OLYMPIC_MATH, REQUEST_CODE_BUY_VIP);
            }

            @Override
            public void changeChild(UserInfoBean child) {
                // 切换孩子
                mChild = child;
                tvName.setText(mChild.getRealName() + " ");
                mSCPW.setCloseImageviewVisibility(true);
                mUserInfoPresenter.getStudyModuleInfo(OLYMPIC_MATH);
            }
        });
        mPrefacePop.show(mMainLayout);
    }

    public void showIntroduce() {
        mIntroducePopup.showAtLocation(mMainLayout, Gravity.TOP, 0, 0);
    }


    /**
     * Waits 500 ms on the base handler before opening DetailPage for the redirect lesson, and uses
     * startActivityForResult so that returning from it can refresh the report. mChild is read when
     * the runnable runs, not when it is posted.
     */
    private void redirect() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, DetailPage.class);
                Bundle bundle = new Bundle();
                bundle.putLong("lessonId", mRedirectLessonId);
                bundle.putLong("studentUserId", mChild.getUserId());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
            }
        }, 500);
    }

    /**
     * 选中状态显示Fragment
     */
    private void tabGrade(String grade) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transition = fm.beginTransaction();

        hideFragment(transition);
        if (mGrade3Fragment == null && "3".equals(grade)) {
            // While isRedirect is set, the first fragment created takes mDefaultGrade (which
            // switchChild set from the redirect grade) and the redirect unit and lesson. The flag
            // is then cleared, so DetailPage opens only once.
            if (isRedirect) {
                mGrade3Fragment = TabFragment.newInstance(mChild, mDefaultGrade,
                        mRedirectUnitId, mRedirectLessonId);
                redirect();
                isRedirect = false;
            } else {
                // The last-study unit is passed only to the default grade's tab. Example: with
                // mDefaultGrade "4" and a last study in unit 12, tab 4 gets 12 and tabs 3, 5 and 6
                // get 0.
                mGrade3Fragment = TabFragment.newInstance(mChild, "3",
                        "3".equals(mDefaultGrade)
                                && mLastStudy != null ? mLastStudy.getUnitId() :
                                0);
            }

            transition.add(R.id.main_fragment, mGrade3Fragment);
        }

        if (mGrade4Fragment == null && "4".equals(grade)) {
            if (isRedirect) {
                mGrade4Fragment = TabFragment.newInstance(mChild, mDefaultGrade,
                        mRedirectUnitId, mRedirectLessonId);
                redirect();
                isRedirect = false;
            } else {
                mGrade4Fragment = TabFragment.newInstance(mChild, "4",
                        "4".equals(mDefaultGrade) && mLastStudy != null
                                ? mLastStudy.getUnitId() :
                                0);
            }

            transition.add(R.id.main_fragment, mGrade4Fragment);
        }

        if (mGrade5Fragment == null && "5".equals(grade)) {
            if (isRedirect) {
                mGrade5Fragment = TabFragment.newInstance(mChild, mDefaultGrade,
                        mRedirectUnitId, mRedirectLessonId);
                redirect();
                isRedirect = false;
            } else {
                mGrade5Fragment = TabFragment.newInstance(mChild, "5",
                        "5".equals(mDefaultGrade) && mLastStudy != null
                                ? mLastStudy.getUnitId() :
                                0);
            }

            transition.add(R.id.main_fragment, mGrade5Fragment);
        }

        if (mGrade6Fragment == null && "6".equals(grade)) {
            if (isRedirect) {
                mGrade6Fragment = TabFragment.newInstance(mChild, mDefaultGrade,
                        mRedirectUnitId, mRedirectLessonId);
                redirect();
                isRedirect = false;
            } else {
                mGrade6Fragment = TabFragment.newInstance(mChild, "6",
                        "6".equals(mDefaultGrade) && mLastStudy != null
                                ? mLastStudy.getUnitId() :
                                0);
            }

            transition.add(R.id.main_fragment, mGrade6Fragment);
        }
        // Colours are ARGB ints: green for the selected tab and grey for the rest.
        int stageSelectedColor = 0xff47cf5b;
        int stageUnSelectedColor = 0xff666666;
        mTab3Text.setTextColor("3".equals(grade) ? stageSelectedColor : stageUnSelectedColor);
        mTab4Text.setTextColor("4".equals(grade) ? stageSelectedColor : stageUnSelectedColor);
        mTab5Text.setTextColor("5".equals(grade) ? stageSelectedColor : stageUnSelectedColor);
        mTab6Text.setTextColor("6".equals(grade) ? stageSelectedColor : stageUnSelectedColor);

        // A grade outside "3" to "6" matches none of these branches, so every fragment stays
        // hidden and the indicator does not move.
        if ("3".equals(grade)) {
            transition.show(mGrade3Fragment);
            // getLeft() is the tab's x position within its parent, and it is 0 before layout has
            // run.
            tabBarImgAnimation(mTab3Text.getLeft());
        } else if ("4".equals(grade)) {
            transition.show(mGrade4Fragment);
            tabBarImgAnimation(mTab4Text.getLeft());
        } else if ("5".equals(grade)) {
            transition.show(mGrade5Fragment);
            tabBarImgAnimation(mTab5Text.getLeft());
        } else if ("6".equals(grade)) {
            transition.show(mGrade6Fragment);
            tabBarImgAnimation(mTab6Text.getLeft());
        }

        transition.commit();
    }

    /**
     * Slides the indicator linearly over 100 ms from the last target to the new one. Example: with
     * a 1080 px screen, moving from tab 3 at 0 to tab 4 at 270 animates 0 to 270.
     */
    private void tabBarImgAnimation(int newtabLeft) {
        final int from = mCurIndicatorLeft;
        final int to = newtabLeft;
        TranslateAnimation animation = new TranslateAnimation(from, to, 0.0F, 0.0F);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100L);
        // fillAfter keeps the image at the end position without changing its layout, so
        // mCurIndicatorLeft has to record where it visibly is for the next animation to start
        // there.
        animation.setFillAfter(true);
        mIndicatorImage.startAnimation(animation);
        mCurIndicatorLeft = newtabLeft;
    }

    /**
     * Hides every grade fragment that has been created, so the following show() leaves exactly one
     * visible.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (mGrade3Fragment != null) {
            transaction.hide(mGrade3Fragment);
        }
        if (mGrade4Fragment != null) {
            transaction.hide(mGrade4Fragment);
        }
        if (mGrade5Fragment != null) {
            transaction.hide(mGrade5Fragment);
        }
        if (mGrade6Fragment != null) {
            transaction.hide(mGrade6Fragment);
        }
    }

    @Override
    protected void initData() {
    }


    /**
     * Sizes the indicator and builds the loading dialog, the award popup and the introduction
     * popup.
     */
    @Override
    protected void loadViewLayout() {
        initTabView();
        mDialog = new CustomDialog.Builder(context).createLoadingDialog("数据加载中");

        mAwardPopup = new AwardPopupWindow(context);
        mAwardPopup.setListener(new AwardPopupWindow.IListener() {
            @Override
            public void onClick(int state) {
                if (state == 1) {
                    mHomeworkPresenter.getMathOlympiadReward(mChild.getUserId());
                    mAwardPopup.dismiss();
                } else if (state == 2) {
                    mAwardPopup.dismiss();
                }
            }
        });
        mIntroducePopup = new IntroducePopupWindow(context);

    }

    /**
     * Registers the click handlers and creates both presenters. It then builds the child selector
     * only when more than one child was passed in; with one or none, the name block and divider
     * are hidden.
     */
    @Override
    protected void setListener() {
        mTab3Text.setOnClickListener(this);
        mTab4Text.setOnClickListener(this);
        mTab5Text.setOnClickListener(this);
        mTab6Text.setOnClickListener(this);
        mGiftLayout.setOnClickListener(this);
        llName.setOnClickListener(this);
        llVip.setOnClickListener(this);

        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        mUserInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);

        if (mChildren != null && mChildren.size() > 1) {
            tvName.setVisibility(View.VISIBLE);
            tvName.setTextSize(15);
            mSCPW = new SelectChildPopupWindow(context);
            mSCPW.addChild(mChildren);
            mSCPW.setOnItemClick(new SelectChildPopupWindow.Listener() {
                @Override
                public void onItemClick(int position) {
                    // Setting a new child here leads, through the status and report callbacks, to
                    // switchChild rebuilding all grade tabs for that child.
                    if (mChildren != null && mChildren.size() > 1) {
                        mChild = mChildren.get(position);
                        tvName.setText(mChild.getRealName() + " ");
                        mSCPW.setCloseImageviewVisibility(true);
                        mDialog.show();
                        mUserInfoPresenter.getStudyModuleInfo(OLYMPIC_MATH);
                    }
                }
            });
        } else {
            llName.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        }
        // The base class's right title button also opens the child selector, when there is one.
        getTabRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSCPW != null) {
                    mSCPW.showAtLocation(mMainLayout, Gravity.TOP, 0, 0);
                }
            }
        });

    }

    /**
     * No messages are handled here; returning false leaves them unconsumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Status "0" means the module is unavailable. The maintenance screen gets the module name and
     * status, and this page finishes. Any other status requests the report for the current child,
     * but only when the response belongs to olympic_math.
     */
    private IUserInfoView iUserInfoView = new IUserInfoView() {

        @Override
        public void onGetIndexModuleInfo(StudyModuleInfoBean studyModuleInfoBean) {
            if ("0".equals(studyModuleInfoBean.getStatus())) {
                Intent intent = new Intent(context, MaintenanceActivity.class);
                Bundle b = new Bundle();
                b.putString("moduleName", studyModuleInfoBean.getModuleName());
                b.putString("status", studyModuleInfoBean.getStatus());
                intent.putExtras(b);
                startActivity(intent);
                finish();
            } else if (OLYMPIC_MATH.equals(studyModuleInfoBean.getModuleCode())) {
                mHomeworkPresenter.getMathOlympiadReport(mChild.getUserId());
            }
        }
    };

    /**
     * The quick_link case is reachable only after the report callback attached this listener,
     * which it does only when mQuickLink has a lesson name.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_link:
                Intent intent = new Intent(context, DetailPage.class);
                Bundle bundle = new Bundle();
                bundle.putLong("lessonId", mQuickLink.getLessonId());
                bundle.putLong("studentUserId", mChild.getUserId());
                intent.putExtras(bundle);
                // Started without a result, so unlike redirect() returning from this detail page
                // does not refresh the report.
                context.startActivity(intent);
                break;
            case R.id.gift_layout:
                mAwardPopup.showAtLocation(mMainLayout, Gravity.TOP, 0, 0);
                break;
            case R.id.ll_olympics_vip:
                reportEvent();
                // Uses mChild, so this relies on a child having been chosen before the VIP entry
                // is tapped.
                VipOpenPrivilegeActivity.start(activity, mChild.getUserId(), -1, OLYMPIC_MATH, REQUEST_CODE_BUY_VIP);
                break;
            case R.id.ll_olympics_name:
                if (mSCPW != null) {
                    mSCPW.showAtLocation(mMainLayout, Gravity.TOP, 0, 0);
                }
                break;
            default:
                switchBtn(v.getId());
                break;
        }
    }

    /**
     * Records a tap on the VIP entry in the page header, tagged with the module code.
     */
    private void reportEvent() {
        OperationUtil.eventReport(context, "奥数详首页_头部", "event_olympics_vip", OLYMPIC_MATH);
    }

    /**
     * 设置TabBar样式
     */
    private void initTabView() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        mIndicatorWidth = (displayMetrics.widthPixels / 4);
        ViewGroup.LayoutParams para;
        para = mIndicatorImage.getLayoutParams();
        para.width = mIndicatorWidth;
        mIndicatorImage.setLayoutParams(para);
    }

    /**
     * Removes every grade fragment so each tab is rebuilt with fresh data, then chooses the grade
     * to open. The order is the redirect grade first, then the last-study grade, then the child's
     * own grade.
     */
    private void switchChild() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transition = fm.beginTransaction();

        hideFragment(transition);

        if (mGrade3Fragment != null) {
            transition.remove(mGrade3Fragment);
            mGrade3Fragment = null;
        }

        if (mGrade4Fragment != null) {
            transition.remove(mGrade4Fragment);
            mGrade4Fragment = null;
        }

        if (mGrade5Fragment != null) {
            transition.remove(mGrade5Fragment);
            mGrade5Fragment = null;
        }

        if (mGrade6Fragment != null) {
            transition.remove(mGrade6Fragment);
            mGrade6Fragment = null;
        }

        // The removals are committed first; tabGrade then adds the new fragment in its own
        // transaction, committed after this one.
        transition.commit();

        if (isRedirect) {
            mDefaultGrade = mRedirectGrade;
        } else {
            if (mLastStudy == null) {
                // A grade of 0, 1 or 2 maps to "3", the lowest tab; any other grade is used as is.
                // Example: grade 5 gives "5", and grade 7 gives "7", which selects no tab.
                if (mChild.getGrade() == 0) {
                    mDefaultGrade = "3";
                } else {
                    if (1 == mChild.getGrade() || 2 == mChild.getGrade()) {
                        mDefaultGrade = "3";
                    } else {
                        mDefaultGrade = String.valueOf(mChild.getGrade());
                    }
                }
            } else {
                mDefaultGrade = mLastStudy.getGrade();
            }
        }

        tabGrade(mDefaultGrade);
    }

    /**
     * Maps the four tab view ids to their grade strings; other ids do nothing.
     */
    private void switchBtn(int id) {
        switch (id) {
            case R.id.tab3:
                tabGrade("3");
                break;
            case R.id.tab4:
                tabGrade("4");
                break;
            case R.id.tab5:
                tabGrade("5");
                break;
            case R.id.tab6:
                tabGrade("6");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit prompt and is consumed here; other keys go on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showPromptDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only DetailPage results are handled. A result of RESULT_OK or 2 reloads the report, which
     * also rebuilds the grade tabs through switchChild.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DETAIL) {
            if (resultCode == RESULT_OK || resultCode == 2) {
                mHomeworkPresenter.getMathOlympiadReport(mChild.getUserId());
            }
        }
    }

    /**
     * Asks before leaving the page. The left button dismisses the dialog and the right one
     * finishes the activity. The dialog is not shown if the activity is finishing or already
     * destroyed.
     */
    private void showPromptDialog() {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setMessage("\n确定退出《数学思维课》吗？\n");
        builder.setPositiveButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, 2);
        builder.setNegativeButton("退出",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, 1);
        PromptDialog myDialog = builder.create();
        if (context.isFinishing()) {
            return;
        } else {
            // isDestroyed() exists only from API 17, the first level above JELLY_BEAN, so older
            // devices skip that check.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                if (context.isDestroyed()) {
                    return;
                }
            }
        }
        myDialog.show();
    }

    /**
     * Only "1" shows the opened state; any other value, including null, shows not opened.
     */
    public void setVipInfo(String isVip) {
        if ("1".equals(isVip)) {
            ivVip.setImageResource(R.drawable.icon_character_vip_have);
            tvVip.setText("已开通");
        } else {
            ivVip.setImageResource(R.drawable.icon_character_vip_un);
            tvVip.setText("未开通");
        }
    }

    /**
     * Receives the report and award-claim results for the current child.
     */
    private IHomeworkView aHomeworkView = new IHomeworkView() {
        @Override
        public void onGetMathOlympiadReport(MathOlympiadReportBean mathOlympiadReportBean) {
            if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();

            // An empty or null last study time shows a placeholder meaning not studied yet.
            if (!TextUtils.isEmpty(mathOlympiadReportBean.getLastStudyTimeStr())) {
                mLastStudyTimeText.setText(mathOlympiadReportBean.getLastStudyTimeStr());
            } else {
                mLastStudyTimeText.setText("还未学习");
            }
            // Renders the finished count in a highlight colour followed by the lesson unit.
            // Example: 7 becomes a coloured "7" and then the unit.
            mFinishedLessonCntText.setText(Html.fromHtml("<font color=\"#ffcb3c\">"
                    + String.valueOf(mathOlympiadReportBean.getFinishedLessonCnt()) + "</font>&nbsp;课"));

            mLastStudy = mathOlympiadReportBean.getLastStudy();
            mQuickLink = mathOlympiadReportBean.getQuickLink();
            // The quick link is clickable and shows an arrow only when it has a lesson name.
            // Otherwise its text, listener and arrow are all cleared, so onClick never reads a
            // missing mQuickLink.
            if (mQuickLink != null && !TextUtils.isEmpty(mQuickLink.getLessonName())) {
                mQuickLinkText.setText(Html.fromHtml("<font color=\"#2a2a2a\">"
                        + mQuickLink.getLessonName() + "</font>"));
                mQuickLinkText.setOnClickListener(HomePage.this);
                mQuickLinkText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable
                        .right_arrow, 0);
            } else {
                mQuickLinkText.setText("");
                mQuickLinkText.setOnClickListener(null);
                mQuickLinkText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // The lists are replaced in place because the popup was given them by reference. With
            // no awards, the popup shows the descriptions in mode 2 and the badge is hidden.
            // Otherwise it shows the awards in mode 1 and the badge shows their count, for example
            // 3.
            mAwards.clear();
            mAwards.addAll(mathOlympiadReportBean.getAwards());
            mAwardDes.clear();
            mAwardDes.addAll(mathOlympiadReportBean.getAwardDes());
            if (mAwards.size() == 0) {
                mAwardPopup.setData(mAwardDes, 2);
                mGiftCountText.setVisibility(View.GONE);
            } else {
                mAwardPopup.setData(mAwards, 1);
                mGiftCountText.setText(String.valueOf(mAwards.size()));
                mGiftCountText.setVisibility(View.VISIBLE);
            }
            // Runs last so that the mLastStudy just stored here decides the default grade and the
            // unit passed to the tabs.
            switchChild();
        }

        // Status "1" clears the claimed awards, switches the popup to descriptions and hides the
        // badge; status "0" shows a failure toast. Other statuses are ignored.
        @Override
        public void onGetMathOlympiadAward(StatusBean statusBean) {
            if ("1".equals(statusBean.getStatus())) {
                mAwards.clear();
                mAwardPopup.setData(mAwardDes, 2);
                ToastUtil.show(context, "领取成功");
                mGiftCountText.setVisibility(View.GONE);
            } else if ("0".equals(statusBean.getStatus())){
                ToastUtil.show(context, "领取失败");
            }
        }
    };
}
