/*
 * Shows one student's result page for one homework and, while the homework is still open, hands
 * off to the screen where it is done. The extras carry either a whole HomeworkBean, which goes to
 * initPage at once, or an id and a type code that select a HomeworkPresenterImpl fetch. That
 * fetch's IHomeworkView callback stores the bean and calls initPage. initPage branches on type and
 * status to fill the views, choose the bottom buttons or start another activity. Child activities
 * answer in onActivityResult, which mostly refetches and so re-enters initPage, while mResultCode
 * decides what the caller receives when this screen closes.
 */
package com.up360.student.android.activity.ui.homework3;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.character.CharacterPinyinStudyActivity;
import com.up360.student.android.activity.ui.character.CharacterStudyActivity;
import com.up360.student.android.activity.ui.english.ContentSelectActivity;
import com.up360.student.android.activity.ui.homework.Homework;
import com.up360.student.android.activity.ui.homework.SHomeworkOralCalculationActivity;
import com.up360.student.android.activity.ui.homework2.microlecture.Homepage;
import com.up360.student.android.activity.ui.homework2.microlecture.VideoPlay;
import com.up360.student.android.activity.ui.homework2.read.ScoreActivity;
import com.up360.student.android.activity.ui.homework3.mental.MentalErrorActivity;
import com.up360.student.android.activity.ui.picturebook.CheckPictureBookActivity;
import com.up360.student.android.activity.ui.picturebook.DoExercise;
import com.up360.student.android.activity.ui.picturebook.WrongQuestionsActivity;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.bean.AdvertiseBean;
import com.up360.student.android.bean.CharacterDetailBean;
import com.up360.student.android.bean.HomeworkAdsBean;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.ScreenUtils;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Listens to its own clicks. setListener registers this activity on the bottom buttons, the
 * wrong-question, explanation and ranking rows and the medal, and onClick dispatches first on the
 * view id and then on the homework type code.
 */
public class HomeworkDetail extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.main_layout)
    private RelativeLayout vMainLayout;
    @ViewInject(R.id.ad)
    private AdvertiseView mAdView;
    @ViewInject(R.id.ad_type2_layout)
    private View vAdViewExLayout;
    @ViewInject(R.id.ad_type2)
    private AdvertiseViewEx mAdViewEx;
    @ViewInject(R.id.ad_type2_title)
    private TextView tvAdExTitle;
    @ViewInject(R.id.full_marks_medal)
    private View vFullMarksMedal;
    @ViewInject(R.id.prompt_layout)
    private View mPromptLayout;
    @ViewInject(R.id.homework_exception_layout)
    private View mHomeworkExceptionLayout;
    @ViewInject(R.id.homework_exception_notice)
    private TextView mHomeworkExceptionNoticeText;
    @ViewInject(R.id.homework_detail_layout)
    private View mHomeworkDetailLayout;

    @ViewInject(R.id.time_view)
    private HDTopTimeView mTopTimeView;
    @ViewInject(R.id.score_view)
    private HDScoreView mScoreView;
    @ViewInject(R.id.iv_complete)
    private ImageView ivComplete;
    @ViewInject(R.id.rl_have_exercise)
    private RelativeLayout rlHaveExercise;
    @ViewInject(R.id.coloured_ribbon)
    private ImageView ivColouredRibbon;
    @ViewInject(R.id.overtime_finished)
    private ImageView ivOvertimeFinished;
    @ViewInject(R.id.standarded_icon)
    private ImageView ivStandardedIcon;

    @ViewInject(R.id.ll_homework_wrong)
    private View vHomeworkWrong;
    @ViewInject(R.id.tv_homework_wrong)
    private TextView tvHomeworkWrong;
    @ViewInject(R.id.ll_teacher_explain)
    private View vTeacherExplain;
    @ViewInject(R.id.tv_teacher_explain)
    private TextView tvTeacherExplain;
    @ViewInject(R.id.ll_teacher_comment)
    private View vTeacherComment;
    @ViewInject(R.id.teacher_comment)
    private HDTeacherCommentView mTeacherComment;
    @ViewInject(R.id.ll_homework_ranking)
    private View vHomeworkRanking;
    @ViewInject(R.id.tv_homework_ranking)
    private TextView tvHomeworkRanking;
    @ViewInject(R.id.share_picture)
    private SharePictureView mSharePicture;
    @ViewInject(R.id.one_btn_layout)
    private View vOneBtnLayout;
    @ViewInject(R.id.bottom_btn)
    private TextView mBottomBtn;
    @ViewInject(R.id.two_btn_layout)
    private View vTwoBtnLayout;
    @ViewInject(R.id.bottom_btn_1)
    private TextView mBottomBtn1;
    @ViewInject(R.id.bottom_btn_2)
    private TextView mBottomBtn2;
    @ViewInject(R.id.page_cover)
    private View vPageCover;
    @ViewInject(R.id.do_homework)
    private TextView mDoHomeworkBtn;

    /**
     * The homework being shown, null until it arrives in the extras or from a presenter callback.
     * Each homework callback replaces it with a freshly fetched bean before calling initPage. Most
     * click and result handlers dereference it without a null check, so they rely on a bean having
     * been loaded first.
     */
    private HomeworkBean mHomework;
    /**
     * Taken from the extras when no bean was passed, or copied from the bean in initData. Several
     * refetches in onActivityResult, and the explanation and mental-error launches, use this id
     * rather than the bean's.
     */
    private long mHomeworkId;
    private long studentUserId;
    private HomeworkPresenterImpl mHomeworkPresenter;
    /**
     * When true, initPage stops at the exception layout and shows no result data or buttons.
     */
    private boolean mIsInClass;
    /**
     * Sends the full-marks share-data request; the answer comes back through aResponseMode at the
     * end of the class.
     */
    private RequestMode mRequestMode;
    private FullMarksPopup mFullMarksPopup;

    private final String KEY_SP = "activity.ui.homework3.getfullmarks.";
    /**
     * Preference key for the ids of homework whose full-marks popup was already shown. initData
     * appends the student id to the prefix, so for student 42 the key is the prefix followed by 42
     * and each child on the device keeps a separate list. Without extras it stays equal to the
     * bare prefix.
     */
    private String KEY_SP_STUDENT = "activity.ui.homework3.getfullmarks.";
    private PromptPopupWindow pwPrompt;
    /**
     * Read from the extras. When it is set on the id-only path, initData opens only the reading
     * score screen, for type "4", and loads nothing itself until that screen returns.
     */
    private boolean bRedirect;
    /**
     * Request codes for startActivityForResult. onActivityResult matches on them to decide whether
     * to refetch, chain to the next screen or close. Each value must stay distinct from the
     * others.
     */
    private final int REQUEST_CODE_TONGBU = 1;
    private final int REQUEST_CODE_KOUYV = 3;
    private final int REQUEST_CODE_KOUSUAN = 5;
    private final int REQUEST_CODE_LANGDU = 6;
    private final int REQUEST_CODE_LANGDU_REDIRECT = 7;
    private final int REQUEST_PICTURE_BOOK_CORRECT = 8;
    private final int REQUEST_VIEW_PICTURE_BOOK = 9;
    private final int REQUEST_CODE_PICTURE_BOOK_DO_EXERCISE = 10;
    private final int REQUEST_CODE_CHARACTER_STUDY = 11;
    private final int REQUEST_CODE_CHARACTER_HOMEWORK = 12;
    private final int REQUEST_CODE_MICROLECTURE = 13;
    private final int REQUEST_CODE_MICROLECTURE_VIEW = 14;
    private final int REQUEST_CODE_CHARACTER_PINYIN_STUDY = 15;
    private final int REQUEST_CODE_CHARACTER_PINYIN_HOMEWORK = 16;

    /**
     * Button labels that double as state. onClick compares the bottom buttons' current text
     * against these to choose between correcting and practising. setTwoButton's layout listener
     * shows the prompt bubble only when the left button reads TXT_PRACTICE. Changing a text
     * therefore changes behaviour, not only wording.
     */
    private final String TXT_PRACTICE = "再练练";
    private final String TXT_PRACTICE_WITH_NOTE = "再练练（不记录成绩）";
    private final String TXT_CORRECT_WRONG = "订正错题";
    /**
     * Completion state forwarded to SHomeworkOralCalculationActivity and, as a test for "2", to
     * DoExercise. initData overwrites this default with the extra, which is null when the caller
     * put none. initPage derives a value only in that null case.
     */
    private String mHomeworkAppStatus = "0";
    /**
     * Exercise mode DoExercise gets when the picture-book preview returns RESULT_OK. initPage sets
     * "2" when uncorrected wrong answers remain and "3" otherwise, the same values onClick passes
     * for correcting and for practising.
     */
    private String mPictureBookDoExerciseType = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_homework3_homeworkdetail);
        // Injection fills every @ViewInject field from the layout just set. It has to follow
        // setContentView and come before init(), so that anything init() runs sees non-null view
        // fields.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        // Only creates the full-marks popup; aResponseMode shows it later.
        addFullMarksView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // initPage hands the teacher comment view the teacher's audio and its length; calling
        // stop() here halts it whenever the activity leaves the foreground.
        mTeacherComment.stop();
    }

    @Override
    protected void setListener() {
        mDoHomeworkBtn.setOnClickListener(this);
        mBottomBtn.setOnClickListener(this);
        mBottomBtn1.setOnClickListener(this);
        mBottomBtn2.setOnClickListener(this);
        vTeacherExplain.setOnClickListener(this);
        vHomeworkWrong.setOnClickListener(this);
        vHomeworkRanking.setOnClickListener(this);
        vFullMarksMedal.setOnClickListener(this);
        // The ribbon appears only after the score animation ends and reports a full score, so it
        // follows the animation rather than the score string that fullmarks tests.
        mScoreView.setListener(new HDScoreView.Listener() {
            @Override
            public void onAnimationEnd(boolean isFull) {
                if (isFull) {
                    ivColouredRibbon.setVisibility(View.VISIBLE);

                    // 设置缩放动画
                    Animation animation = AnimationUtils.loadAnimation(
                            context, R.anim.anim_scale_h3_getfullmarks);
                    ivColouredRibbon.startAnimation(animation);
                }
            }
        });
        // Created once and reused by every setTwoButton call. The layout listener there
        // dereferences it, so it has to exist before two buttons are laid out.
        pwPrompt = new PromptPopupWindow(context);

        // Routes a tapped banner ad after reporting the event. Push type "1" opens the ad's module
        // by code when its URL is empty and a web view otherwise. Push type "2" opens a module
        // detail built from the ad's grade, term, book, unit, lesson and experience fields. Any
        // other push type opens nothing.
        mAdView.setCallback(new AdvertiseView.Callback() {
            @Override
            public void onAdvertiseClick(AdvertiseBean advertiseBean) {
                OperationUtil.eventReport(context, "练习详情_广告位", "event_homework_detail_advertise",
                        "advertiseId=" + advertiseBean.getAdvertiseId());
                String url = advertiseBean.getUrl();
                if ("1".equals(advertiseBean.getPushType())) {
                    if (TextUtils.isEmpty(url)) {
                        UPUtility.openModule(HomeworkDetail.this, advertiseBean.getModuleCode(), studentUserId);
                    } else {
                        UPUtility.openWebview(HomeworkDetail.this,
                                advertiseBean.getUrl(),
                                advertiseBean.getName(),
                                advertiseBean.getParams());
                    }
                }
                // 模块实验
                else if ("2".equals(advertiseBean.getPushType())) {
                    UPUtility.openModuleDetail(HomeworkDetail.this,
                            advertiseBean.getModuleCode(),
                            studentUserId,
                            advertiseBean.getGrade(),
                            advertiseBean.getTerm(),
                            advertiseBean.getBookId(),
                            advertiseBean.getUnitId(),
                            advertiseBean.getLessonId(),
                            advertiseBean.getExperienceId(),
                            false);
                }
            }
        });
        // Same routing as the banner callback above, used for display mode 2, except that no event
        // report is sent.
        mAdViewEx.setCallback(new AdvertiseViewEx.Callback() {

            @Override
            public void onAdClick(AdvertiseBean advertiseBean) {
                String url = advertiseBean.getUrl();
                if ("1".equals(advertiseBean.getPushType())) {
                    if (TextUtils.isEmpty(url)) {
                        UPUtility.openModule(HomeworkDetail.this, advertiseBean.getModuleCode(), studentUserId);
                    } else {
                        UPUtility.openWebview(HomeworkDetail.this,
                                advertiseBean.getUrl(),
                                advertiseBean.getName(),
                                advertiseBean.getParams());
                    }
                }
                // 模块实验
                else if ("2".equals(advertiseBean.getPushType())) {
                    UPUtility.openModuleDetail(HomeworkDetail.this,
                            advertiseBean.getModuleCode(),
                            studentUserId,
                            advertiseBean.getGrade(),
                            advertiseBean.getTerm(),
                            advertiseBean.getBookId(),
                            advertiseBean.getUnitId(),
                            advertiseBean.getLessonId(),
                            advertiseBean.getExperienceId(),
                            false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Both callbacks are instance fields declared at the end of the class. Field initializers
        // run when the activity is constructed, so they are already non-null here.
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        mRequestMode = new RequestMode(context, aResponseMode);
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is fetched and initPage never runs, so the page stays as laid
        // out.
        if (bundle != null) {
            studentUserId = bundle.getLong("studentUserId");
            KEY_SP_STUDENT = KEY_SP + studentUserId;
            // getString returns null when the key is absent, and that is the case in which
            // initPage derives the status itself.
            mHomeworkAppStatus = bundle.getString("homework_app_status");
            mHomework = (HomeworkBean) bundle.getSerializable("homework");
            mIsInClass = bundle.getBoolean("isInClass");
            bRedirect = bundle.getBoolean("redirect");

            // Finds the matching child account to put its avatar and name on the share picture; if
            // no child matches, setUserInfo is not called.
            ArrayList<UserInfoBean> users = UPUtility.getChildrenInfo(context);
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).getUserId() == studentUserId) {
                    mSharePicture.setUserInfo(users.get(i).getAvatar(), users.get(i).getRealName());
                    break;
                }
            }

            // Id-only path: the bean must be fetched, and the type extra picks the presenter call
            // that does it.
            if (null == mHomework) {
                mHomeworkId = bundle.getLong("homeworkId");
                String type = bundle.getString("homeworkType");
                // A redirect never fetches here. For type "4" it opens ScoreActivity with the id
                // and the point extra, 0 when absent, and clears the flag. For any other type it
                // simply returns and the page stays unloaded.
                if (bRedirect) {
                    if ("4".equals(type)) { // 朗读
                        Intent intent = new Intent(context, ScoreActivity.class);
                        intent.putExtra("homeworkId", mHomeworkId);
                        intent.putExtra("studentUserId", studentUserId);
                        intent.putExtra("point", bundle.getInt("point", 0));
                        startActivityForResult(intent, REQUEST_CODE_LANGDU_REDIRECT);
                        bRedirect = false;
                    }
                    return;
                }
                // With id 0, or a type code not listed below, nothing is requested and initPage is
                // never reached. Each branch returns because the matching IHomeworkView callback
                // calls initPage once the response arrives.
                if (0 != mHomeworkId) {
                    // 同步习题
                    if ("1".equals(type)) {
                        mHomeworkPresenter.getHomeworkFinishDetail(studentUserId, mHomeworkId);
                        return;
                    }
                    // 口语评测
                    else if ("2".equals(type)) {
                        mHomeworkPresenter.getHomeworkSpokenEnglishDetail(2, studentUserId, mHomeworkId, null, null, 0);
                        return;
                    }
                    // 朗读
                    else if ("4".equals(type)) {
                        mHomeworkPresenter.getReadHomeworkDetail(mHomeworkId, studentUserId);
                        return;
                    }
                    // 口算
                    else if ("5".equals(type)) {
                        mHomeworkPresenter.getHomeworkOralCalculationDetail(mHomeworkId, studentUserId);
                        return;
                    }
                    // 课本涂鸦
                    else if ("6".equals(type)) {
                        mHomeworkPresenter.getPictureBookHomeworkDetail(mHomeworkId, studentUserId);
                        return;
                    }
                    // 生字
                    else if ("7".equals(type)) {
                        mHomeworkPresenter.getCharacterHomework(mHomeworkId, studentUserId);
                        return;
                    }
                    // 微课
                    else if ("8".equals(type)) {
                        mHomeworkPresenter.getMicrolectureHomework(mHomeworkId, studentUserId);
                        return;
                    }
                }
            } else {
                // Full-bean path: the page is built at once from the serialized bean, and later
                // refetches may replace it.
                mHomeworkId = mHomework.getHomeworkId();
                initPage();
            }
        }
    }

    /**
     * Builds the page from mHomework, or starts another activity instead. Every homework callback
     * re-enters it, so it can run several times on one screen. Most visibilities are set on each
     * pass, but the ranking row and teacher comment are only ever made visible.
     */
    private void initPage() {
        // This is the only place that hides the cover. Until a bean reaches initPage the cover
        // stays as laid out, and onActivityResult shows it again just before a delayed close.
        vPageCover.setVisibility(View.GONE);
        mTopTimeView.setData(mHomework.getStartTime(), mHomework.getEndTime(), mHomework.getCompleteTime());
        setTitleText("");

        // Homework id 0, a homework status of "2" or an in-class launch all stop at the exception
        // layout. This reads getHomeworkStatus, a different field from the getStatus that decides
        // completion below.
        if (mHomework.getHomeworkId() == 0 || "2".equals(mHomework.getHomeworkStatus()) || mIsInClass) {
            mHomeworkExceptionLayout.setVisibility(View.VISIBLE);
            return;
        }

        // Both times pass through TimeUtils.getLongDate so they compare as numbers, using the
        // bean's sysTime rather than the device clock. For example, a start time an hour after
        // sysTime shows the postponed-start notice and returns before ads, scores or buttons are
        // set.
        long mHomeworkStartTime = TimeUtils.getLongDate(mHomework.getStartTime());
        long mSysTime = TimeUtils.getLongDate(mHomework.getSysTime());
        if (mHomeworkStartTime > mSysTime) {
            mHomeworkExceptionLayout.setVisibility(View.VISIBLE);
            mHomeworkExceptionNoticeText.setText(Html.fromHtml("老师修改了练习时间<br /><small><font color=\"#ff9500\">延至" + mHomework.getStartTime() + "开始</small></font>"));
            mHomeworkExceptionNoticeText.setVisibility(View.VISIBLE);
            return;
        }
        // 练习详情的广告位
        mHomeworkPresenter.getHomeworkAds(mHomework.getHomeworkId(), studentUserId);

        // 完成状态
        if (mHomeworkAppStatus == null) {
            // Runs only when the extra was absent. Status "0" before the end time gives "0", and
            // status "0" at or after the end time gives "2"; for example, an end of 10:00 with a
            // sysTime of 11:00 gives "2". Statuses "1" and "2" are copied, and any other status
            // leaves it null.
            if ("0".equals(mHomework.getStatus())) {
                long mHomeworkEndTime = TimeUtils.getLongDate(mHomework.getEndTime());
                if (mHomeworkEndTime > mSysTime) {
                    mHomeworkAppStatus = "0";
                } else {
                    mHomeworkAppStatus = "2";
                }
            } else if ("1".equals(mHomework.getStatus())) {
                mHomeworkAppStatus = "1";
            } else if ("2".equals(mHomework.getStatus())) {
                mHomeworkAppStatus = "2";
            }
        }

        // 已完成时显示分数
        if ("1".equals(mHomework.getStatus())
                || "2".equals(mHomework.getStatus())) {
            mScoreView.setVisibility(View.VISIBLE);
        }

        // Statuses "1" and "2" reveal the score view, and status "2" also shows the
        // overtime-finished mark. The score itself is filled only in the type branches below.
        if ("2".equals(mHomework.getStatus())) {
            ivOvertimeFinished.setVisibility(View.VISIBLE);
        } else {
            ivOvertimeFinished.setVisibility(View.GONE);
        }

        // 置顶名称
        setTitleText(Homework.getTypeName(mHomework.getHomeworkType()) + mHomework.getHomeworkName());

        // 同步习题
        if ("1".equals(mHomework.getHomeworkType())) {
            // Type "1" at status "0" opens the web view class chosen by Homework in answer mode
            // under REQUEST_CODE_TONGBU, and the detail layout stays hidden. If no class is
            // returned, nothing opens.
            if ("0".equals(mHomework.getStatus())) {
                Class<?> cls = Homework.getHomeworkWebViewClass(mSPU, context);
                if (cls != null) {
                    Intent intent = new Intent(context, cls);
                    intent.putExtra("studentUserId", studentUserId);
                    intent.putExtra("homework", mHomework);
                    intent.putExtra("module", "homework");
                    intent.putExtra("type", "answer");
                    intent.putExtra("isQuestionBoard", true);
                    startActivityForResult(intent, REQUEST_CODE_TONGBU);
                }
            } else {
                mHomeworkDetailLayout.setVisibility(View.VISIBLE);

                // A missing or non-numeric score falls back to 0 here instead of throwing.
                int scoreInt = 0;
                try {
                    scoreInt = Integer.valueOf(mHomework.getScore());
                } catch (NumberFormatException ex) {
                }
                mScoreView.setData(100, scoreInt, (int)mHomework.getUsedTime() * 1000);
                mTopTimeView.setData(mHomework.getStartTime(), mHomework.getEndTime(), mHomework.getCompleteTime());
                if (1 == mHomework.getShow_order_flag()) {
                    vHomeworkRanking.setVisibility(View.VISIBLE);
                }
                tvHomeworkRanking.setText("第" + mHomework.getRank() + "名");
                // The wrong-question row shows only when errors exist. With 5 errors and 2 revised
                // it shows 5 plus a red note that 3 are uncorrected. When revisedErrorCnt is at or
                // above errorCnt it shows 5 as corrected. The types "8", "7", "5" and "6" branches
                // repeat this text logic.
                if (mHomework.getErrorCnt()>0) {
                    vHomeworkWrong.setVisibility(View.VISIBLE);
                    if (mHomework.getErrorCnt() > mHomework.getRevisedErrorCnt()) {
                        tvHomeworkWrong.setText(Html.fromHtml("<font color=\"#333333\">" + mHomework.getErrorCnt() + "题</font><font color=\"#fc6156\">(" + (mHomework.getErrorCnt() - mHomework.getRevisedErrorCnt()) + "题未订正)</font>"));
                    } else {
                         tvHomeworkWrong.setText(Html.fromHtml("<font color=\"#333333\">" + mHomework.getErrorCnt() + "题(已订正)</font>"));
                    }
                } else { // 练习没有错题按钮就不显示
                    vHomeworkWrong.setVisibility(View.GONE);
                }
                if (mHomework.getExplainCount() > 0) {
                    vTeacherExplain.setVisibility(View.VISIBLE);
                    tvTeacherExplain.setText(mHomework.getExplainCount() + "题");
                } else {
                    vTeacherExplain.setVisibility(View.GONE);
                }
                // 满分
                fullmarks(mHomework);
                // Uncorrected errors put the correction label on the single button; otherwise it
                // gets the practice-without-record label. onClick's type "1" branch repeats the
                // same test when the button is pressed, so label and action agree.
                if (mHomework.getErrorCnt() > 0
                        && mHomework.getErrorCnt() > mHomework.getRevisedErrorCnt()) {
                    setButton(TXT_CORRECT_WRONG);
                } else {
                    setButton(TXT_PRACTICE_WITH_NOTE);
                }
            }
        }
        // 微课
        else if ("8".equals(mHomework.getHomeworkType())) {
            // Type "8" at status "0" goes straight to Homepage under
            // REQUEST_CODE_MICROLECTURE_VIEW, and onActivityResult closes this screen unless that
            // screen returns RESULT_OK.
            if ("0".equals(mHomework.getStatus())) {
                Homepage.start(this, mHomework, studentUserId, REQUEST_CODE_MICROLECTURE_VIEW);
            } else {
                mHomeworkDetailLayout.setVisibility(View.VISIBLE);
                mTopTimeView.setData(mHomework.getStartTime(), mHomework.getEndTime(), mHomework.getCompleteTime());
                if (1 == mHomework.getShow_order_flag()) {
                    vHomeworkRanking.setVisibility(View.VISIBLE);
                }
                // 没有习题时只显示完成图标
                if (CollectionUtils.sizeIsEmpty(mHomework.getQuestionIds())) {
                    // A lesson without questions has no score. The score block is made INVISIBLE,
                    // which keeps its space in the layout, and only the completion icon shows. In
                    // this case fullmarks is not called and the ranking text is not set.
                    rlHaveExercise.setVisibility(View.INVISIBLE);
                    ivComplete.setVisibility(View.VISIBLE);
                } else {
                    rlHaveExercise.setVisibility(View.VISIBLE);
                    ivComplete.setVisibility(View.INVISIBLE);
                    mScoreView.setData(100, Integer.valueOf(mHomework.getScore()), (int)mHomework.getUsedTime());
                    fullmarks(mHomework);
                    tvHomeworkRanking.setText("第" + mHomework.getRank() + "名");
                }

                if (mHomework.getErrorCnt() > 0) {
                    vHomeworkWrong.setVisibility(View.VISIBLE);
                    if (mHomework.getErrorCnt() > mHomework.getRevisedErrorCnt()) {
                        tvHomeworkWrong.setText(Html.fromHtml("<font color=\"#333333\">" + mHomework.getErrorCnt() + "题</font><font color=\"#fc6156\">(" + (mHomework.getErrorCnt() - mHomework.getRevisedErrorCnt()) + "题未订正)</font>"));
                    } else {
                        tvHomeworkWrong.setText(Html.fromHtml("<font color=\"#333333\">" + mHomework.getErrorCnt() + "题(已订正)</font>"));
                    }
                } else { // 练习没有错题按钮就不显示
                    vHomeworkWrong.setVisibility(View.GONE);
                }
                if (mHomework.getExplainCount() > 0) {
                    vTeacherExplain.setVisibility(View.VISIBLE);
                    tvTeacherExplain.setText(mHomework.getExplainCount() + "题");
                } else {
                    vTeacherExplain.setVisibility(View.GONE);
                }

                // Two buttons: the left one corrects or practises, and the right one replays the
                // video through bottom_btn_2.
                if (mHomework.getErrorCnt() > 0 && mHomework.getErrorCnt() > mHomework.getRevisedErrorCnt()) {
                    setTwoButton(TXT_CORRECT_WRONG, "观看视频");
                } else {
                    setTwoButton(TXT_PRACTICE, "观看视频");
                }
            }
        }
        // 生字
        else if ("7".equals(mHomework.getHomeworkType())) {
            if ("0".equals(mHomework.getStatus())) {
                // This returns the lessonWordId of the first word whose learned flag is "0", or -1
                // when every word is learned or the list is empty. A missing or empty list is
                // loaded again from the id; otherwise, for -1 the dialog offers the choice
                // between practising and studying again.
                long lessonWordId = checkIsFinish(mHomework);
                if (mHomework.getWords() == null || mHomework.getWords().size() == 0) {
                    mHomeworkPresenter.getCharacterHomework(mHomeworkId, studentUserId);
                } else if (lessonWordId < 0) {
                    showCharacterDialog(mHomework);
                } else {
                    // Word type 1 opens CharacterStudyActivity at the first unlearned word. Any
                    // other word type opens CharacterPinyinStudyActivity with the lesson id and
                    // getPinyinStudyStatus's map, which is null unless the word type is 2. On
                    // RESULT_OK, either study screen leads to the exercise through
                    // onActivityResult.
                    if (1 == mHomework.getWordType()) {
                       CharacterStudyActivity.start(this, studentUserId, lessonWordId, 2, mHomework.getHomeworkId(), mHomework.getWords(), REQUEST_CODE_CHARACTER_STUDY);
                    } else {
                        CharacterPinyinStudyActivity.start(this, studentUserId, mHomework.getLessonId(), mHomeworkId, REQUEST_CODE_CHARACTER_PINYIN_STUDY, 273, -1L, getPinyinStudyStatus());
                    }
                }

            } else {
                // A finished type "7" shows score, ranking and wrong questions. Its right button
                // offers studying the words again, and onClick starts that from the first word in
                // the list.
                mHomeworkDetailLayout.setVisibility(View.VISIBLE);
                mScoreView.setData(100, Integer.valueOf(mHomework.getScore()), (int)mHomework.getUsedTime());
                mTopTimeView.setData(mHomework.getStartTime(), mHomework.getEndTime(), mHomework.getCompleteTime());
                if (1 == mHomework.getShow_order_flag()) {
                    vHomeworkRanking.setVisibility(View.VISIBLE);
                }
                tvHomeworkRanking.setText("第" + mHomework.getRank() + "名");
                if (mHomework.getErrorCnt() > 0) {
                    vHomeworkWrong.setVisibility(View.VISIBLE);
                    if (mHomework.getErrorCnt() > mHomework.getRevisedErrorCnt()) {
                        tvHomeworkWrong.setText(Html
                                .fromHtml("<font color=\"#333333\">"
                                        + mHomework.getErrorCnt()
                                        + "题</font><font color=\"#fc6156\">("
                                        + (mHomework.getErrorCnt() - mHomework.getRevisedErrorCnt())
                                        + "题未订正)</font>"));
                    } else {
                        tvHomeworkWrong.setText(Html.fromHtml("<font color=\"#333333\">" + mHomework.getErrorCnt() + "题(已订正)</font>"));
                    }
                } else { // 练习没有错题按钮就不显示
                    vHomeworkWrong.setVisibility(View.GONE);
                }
                // 满分
                fullmarks(mHomework);
                if (mHomework.getErrorCnt() > 0
                        && mHomework.getErrorCnt() > mHomework.getRevisedErrorCnt()) {
                    setTwoButton(TXT_CORRECT_WRONG, "学习生字");
                } else {
                    setTwoButton(TXT_PRACTICE, "学习生字");
                }
            }
        } else if ("1".equals(mHomework.getStatus())
                || "2".equals(mHomework.getStatus())) {
            // Types "2", "4", "5" and "6" fill the page only at statuses "1" and "2". At status
            // "0" they get the title and ads, but the detail layout stays hidden and no button is
            // set. A finished homework with any other type code shows the detail layout and time
            // view with nothing else filled.
            mHomeworkDetailLayout.setVisibility(View.VISIBLE);
            mPromptLayout.setVisibility(View.GONE);
            mTopTimeView.setData(mHomework.getStartTime(), mHomework.getEndTime(), mHomework.getCompleteTime());
            // 朗读
            if ("4".equals(mHomework.getHomeworkType())) {
                // The score text prefers the teacher's score and falls back to the student's when
                // the teacher's is empty.
                String teacherScore = "0";
                if (!TextUtils.isEmpty(mHomework.getTeacherScore()))
                    teacherScore = mHomework.getTeacherScore();
                else
                    teacherScore = mHomework.getScore();
                // The number also prefers the teacher's integer unless it is 0, so a teacher score
                // of exactly 0 never overrides the student's. It is then multiplied by 25 and
                // passed as setData's third argument; a score of 3 becomes 75.
                int score = 0;
                if (0 != mHomework.getTeacherScoreInt())
                    score = mHomework.getTeacherScoreInt();
                else
                    score = mHomework.getScoreInt();

                score *= 25;
                mScoreView.setData(100, teacherScore, score);
                if (1 == mHomework.getShow_order_flag()) {
                    vHomeworkRanking.setVisibility(View.VISIBLE);
                }
                tvHomeworkRanking.setText("第" + mHomework.getRank() + "名");
                // 语音点评
                if (!TextUtils.isEmpty(mHomework.getTeacherScoreText()) || !TextUtils.isEmpty(mHomework.getTeacherAudio())) {
                    vTeacherComment.setVisibility(View.VISIBLE);
                    // Width is the screen width less 60 density-independent pixels; on a
                    // 1080-pixel screen at density 3 that is 1080 minus 180, which gives 900. The
                    // comment block appears when either the text or the audio is present.
                    mTeacherComment.setTeacherComment(mHomework.getTeacherScoreText(),
                            2,
                            (int)(widthScreen - 60 * density),
                            mHomework.getTeacherAudio(),
                            mHomework.getTeacherAudioLength());
                }
                setButton("查看");
            }
            // 口语评测
            else if ("2".equals(mHomework.getHomeworkType())) {
                // The spoken type passes its overall value through the two-argument setData;
                // Integer.valueOf throws NumberFormatException when overall is not numeric.
                mScoreView.setData(100, Integer.valueOf(mHomework.getOverall()));
                if (1 == mHomework.getShow_order_flag()) {
                    vHomeworkRanking.setVisibility(View.VISIBLE);
                }
                tvHomeworkRanking.setText("第" + mHomework.getRank() + "名");
                // 语音点评
                if (!TextUtils.isEmpty(mHomework.getTeacherScoreText()) || !TextUtils.isEmpty(mHomework.getTeacherAudio())) {
                    vTeacherComment.setVisibility(View.VISIBLE);
                    mTeacherComment.setTeacherComment(mHomework.getTeacherScoreText(),
                            2,
                            (int)(widthScreen - 60 * density),
                            mHomework.getTeacherAudio(),
                            mHomework.getTeacherAudioLength());
                }
                setButton("查看");
            }
            // 口算
            else if ("5".equals(mHomework.getHomeworkType())) {
                // Shows the met or not-met badge from isUpLevel; only the type "5" branch sets
                // this badge.
                ivStandardedIcon.setVisibility(View.VISIBLE);
                if (mHomework.isUpLevel()) {
                    ivStandardedIcon.setImageResource(R.drawable.h3_standarded);
                } else {
                    ivStandardedIcon.setImageResource(R.drawable.h3_unstandard);
                }
                mScoreView.setData(100, Integer.valueOf(mHomework.getScore()), (int)mHomework.getUsedTime() * 1000);
                if (1 == mHomework.getShow_order_flag()) {
                    vHomeworkRanking.setVisibility(View.VISIBLE);
                }
                tvHomeworkRanking.setText("第" + mHomework.getRank() + "名");
                if (mHomework.getErrorCnt() > 0) {
                    vHomeworkWrong.setVisibility(View.VISIBLE);
                    if (mHomework.getErrorCnt() > mHomework.getRevisedErrorCnt()) {
                        tvHomeworkWrong.setText(Html
                                .fromHtml("<font color=\"#333333\">"
                                        + mHomework.getErrorCnt()
                                        + "题</font><font color=\"#fc6156\">("
                                        + (mHomework.getErrorCnt() - mHomework.getRevisedErrorCnt())
                                        + "题未订正)</font>"));
                    } else {
                        tvHomeworkWrong.setText(Html.fromHtml("<font color=\"#333333\">"+mHomework.getErrorCnt()+"题(已订正)</font>"));
                    }
                } else { // 练习没有错题按钮就不显示
                    vHomeworkWrong.setVisibility(View.GONE);
                }
                // 满分
                fullmarks(mHomework);
                if (mHomework.getErrorCnt() > 0 && mHomework.getErrorCnt() > mHomework.getRevisedErrorCnt()) {
                    setButton(TXT_CORRECT_WRONG);
                } else {
                    setButton(TXT_PRACTICE_WITH_NOTE);
                }
            }
            // 课本涂鸦
            else if ("6".equals(mHomework.getHomeworkType())) {
                mScoreView.setData(100, Integer.valueOf(mHomework.getScore()), (int)mHomework.getUsedTime());
                if (1 == mHomework.getShow_order_flag()) {
                    vHomeworkRanking.setVisibility(View.VISIBLE);
                }
                tvHomeworkRanking.setText("第" + mHomework.getRank() + "名");
                if (mHomework.getErrorCnt() > 0) {
                    vHomeworkWrong.setVisibility(View.VISIBLE);
                    if (mHomework.getErrorCnt() > mHomework.getRevisedErrorCnt()) {
                        tvHomeworkWrong.setText(Html
                                .fromHtml("<font color=\"#333333\">"
                                        + mHomework.getErrorCnt()
                                        + "题</font><font color=\"#fc6156\">("
                                        + (mHomework.getErrorCnt() - mHomework.getRevisedErrorCnt())
                                        + "题未订正)</font>"));
                    } else {
                        tvHomeworkWrong.setText(Html.fromHtml("<font color=\"#333333\">" + mHomework.getErrorCnt() + "题(已订正)</font>"));
                    }
                } else { // 练习没有错题按钮就不显示
                    vHomeworkWrong.setVisibility(View.GONE);
                }
                // 满分
                fullmarks(mHomework);
                // Besides the labels, this records which DoExercise mode the picture-book preview
                // leads to when it returns RESULT_OK.
                if (mHomework.getErrorCnt() > 0 && mHomework.getErrorCnt() > mHomework.getRevisedErrorCnt()) {
                    setTwoButton(TXT_CORRECT_WRONG, "再读一遍");
                    mPictureBookDoExerciseType = "2";
                } else {
                    setTwoButton(TXT_PRACTICE, "再读一遍");
                    mPictureBookDoExerciseType = "3";
                }
            }
        }
    }

    /**
     * Shows the single bottom button with the given label and hides the pair. onClick reads this
     * label back for type "5".
     */
    private void setButton(String text) {
        mBottomBtn.setText(text);
        vOneBtnLayout.setVisibility(View.VISIBLE);
        vTwoBtnLayout.setVisibility(View.GONE);
    }

    /**
     * 设置俩按钮，并显示提示气泡
     */
    private void setTwoButton(String left, String right) {
        mBottomBtn1.setText(left);
        mBottomBtn2.setText(right);
        vOneBtnLayout.setVisibility(View.GONE);
        vTwoBtnLayout.setVisibility(View.VISIBLE);
        // The listener fires after the next layout pass, when the button has a position to anchor
        // to. It removes itself first, so it runs once for each setTwoButton call, and repeated
        // initPage passes each add their own.
        mBottomBtn1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBottomBtn1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (TXT_PRACTICE.equals(mBottomBtn1.getText())) {
                    pwPrompt.setData("");
                    if (!isFinishing()) {
                        // Places the bubble 83 density-independent pixels higher than its default
                        // spot below the button. The isFinishing check avoids showing a window
                        // over a closing activity.
                        pwPrompt.showAsDropDown(mBottomBtn1, 0, -(int)(83 * density));
                        // Dismisses the bubble after five seconds, unless it is already closed or
                        // the activity is finishing.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing() && pwPrompt.isShowing()) {
                                    pwPrompt.dismiss();
                                }
                            }
                        }, 5000);
                    }
                }
            }
        });
    }

    /**
     * Only the exact string "100" counts as full marks. The medal shows on every pass, but the
     * share-data request, and with it the automatic popup, fires only while this homework id is
     * missing from the student's stored list. aResponseMode adds the id after showing the popup.
     */
    private void fullmarks(HomeworkBean bean) {
        if ("100".equals(bean.getScore())) {
            vFullMarksMedal.setVisibility(View.VISIBLE);

            boolean isExisted = false;
            ArrayList<Integer> ids = mSPU.getArrayListValues(KEY_SP_STUDENT);
            for (int i=0; i<ids.size(); i++) {
                // The stored Integer is unboxed and widened to long to compare with the bean's
                // long id.
                if (ids.get(i) == bean.getHomeworkId()) {
                    isExisted = true;
                    break;
                }
            }
            if (!isExisted) {
                mRequestMode.getFullMarksShareData(bean.getHomeworkId(), studentUserId);
            }
        } else {
            vFullMarksMedal.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // bottom_btn and bottom_btn_1 share one case, so the single button and the left button of
        // the pair behave alike and the type code picks the target. When Homework returns no web
        // view class, the web-based branches do nothing.
        switch (v.getId()) {
            // 再练练
            case R.id.bottom_btn:
            case R.id.bottom_btn_1: {
                if ("1".equals(mHomework.getHomeworkType())) {
                    Class<?> cls = Homework.getHomeworkWebViewClass(mSPU, context);
                    if (cls != null) {
                        Intent intent = new Intent(context, cls);
                        intent.putExtra("studentUserId", studentUserId);
                        intent.putExtra("homework", mHomework);
                        intent.putExtra("module", "homework");
                        intent.putExtra("isQuestionBoard", true);
                        // Correcting uses startActivityForResult, so the page refetches when it
                        // returns. Practising uses plain startActivity, so nothing here refreshes
                        // after a practice run.
                        if (mHomework.getErrorCnt() > 0
                                && (mHomework.getErrorCnt() - mHomework.getRevisedErrorCnt()) > 0) {
                            intent.putExtra("type", "correct");
                            startActivityForResult(intent, REQUEST_CODE_TONGBU);
                        } else {
                            intent.putExtra("type", "practice");
                            startActivity(intent);
                        }
                    }
                }
                // 微课
                else if ("8".equals(mHomework.getHomeworkType())) {
                    Class<?> cls = Homework.getHomeworkWebViewClass(mSPU, context);
                    if (cls != null) {
                        Intent intent = new Intent(context, cls);
                        intent.putExtra("studentUserId", studentUserId);
                        intent.putExtra("homework", mHomework);
                        intent.putExtra("module", "microlecture");
                        intent.putExtra("isQuestionBoard", true);
                        if (mHomework.getErrorCnt() > 0 && (mHomework.getErrorCnt() - mHomework.getRevisedErrorCnt()) > 0) {
                            intent.putExtra("type", "correct");
                            startActivityForResult(intent, REQUEST_CODE_MICROLECTURE);
                        } else {
                            intent.putExtra("type", "practice");
                            startActivity(intent);
                        }
                    }
                }
                // 口语评测
                else if ("2".equals(mHomework.getHomeworkType())) {
                    Intent intent = new Intent(context, ContentSelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("studentUserId", studentUserId);
                    bundle.putSerializable("homework", mHomework);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_KOUYV);
                }
                // 朗读
                else if ("4".equals(mHomework.getHomeworkType())) {
                    Intent intent = new Intent(context, ScoreActivity.class);
                    intent.putExtra("homeworkId", mHomework.getHomeworkId());
                    intent.putExtra("studentUserId", studentUserId);
                    startActivityForResult(intent, REQUEST_CODE_LANGDU);
                }
                // 口算
                else if ("5".equals(mHomework.getHomeworkType())) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(context, SHomeworkOralCalculationActivity.class);
                    bundle.putString("mHomeworkAppStatus", mHomeworkAppStatus);
                    bundle.putSerializable("homework", mHomework);
                    bundle.putLong("studentUserId", studentUserId);
                    // The oral-calculation screen takes its mode from the single button's label: 1
                    // for correcting and 2 for practising. Any other label leaves the homeworkType
                    // extra out.
                    if (TXT_CORRECT_WRONG.equals(mBottomBtn.getText().toString())) {
                        bundle.putInt("homeworkType", 1);
                    } else if (TXT_PRACTICE_WITH_NOTE.equals(mBottomBtn.getText().toString())) {
                        bundle.putInt("homeworkType", 2);
                    }
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_KOUSUAN);
                }
                // 课本涂鸦
                else if ("6".equals(mHomework.getHomeworkType())) {
                    // Type "6" reads the left button of the pair, which setTwoButton labelled.
                    // Correcting reports back under REQUEST_PICTURE_BOOK_CORRECT, while practising
                    // passes -1 in the request-code position.
                    if (TXT_CORRECT_WRONG.equals(mBottomBtn1.getText().toString())) {
                        DoExercise.start(context, "2", mHomework.getHomeworkId(), mHomework.getBookId(), studentUserId, REQUEST_PICTURE_BOOK_CORRECT, "2".equals(mHomeworkAppStatus));
                    } else if (TXT_PRACTICE.equals(mBottomBtn1.getText().toString())) {
                        DoExercise.start(context, "3", mHomework.getHomeworkId(), mHomework.getBookId(), studentUserId, -1, "2".equals(mHomeworkAppStatus));
                    }
                }
                // 生字
                else if ("7".equals(mHomework.getHomeworkType())) {
                    Class<?> cls = Homework.getHomeworkWebViewClass(mSPU, context);
                    if (cls != null) {
                        Intent intent = new Intent(context, cls);
                        intent.putExtra("studentUserId", studentUserId);
                        intent.putExtra("homework", mHomework);
                        intent.putExtra("module", "chinese-word");
                        intent.putExtra("isQuestionBoard", true);
                        if (mHomework.getErrorCnt() > 0
                                && (mHomework.getErrorCnt() - mHomework.getRevisedErrorCnt()) > 0) {
                            intent.putExtra("type", "correct");
                            startActivityForResult(intent, REQUEST_CODE_CHARACTER_HOMEWORK);
                        } else {
                            intent.putExtra("type", "practice");
                            startActivity(intent);
                        }
                    }
                }
            }
                break;
            case R.id.bottom_btn_2: {
                // 课本图片预览
                if ("6".equals(mHomework.getHomeworkType())) {
                    // First of two steps: when the picture-book preview returns RESULT_OK,
                    // onActivityResult starts DoExercise in the mode stored in
                    // mPictureBookDoExerciseType.
                    CheckPictureBookActivity.start(this, mHomework.getHomeworkId(), mHomework.getBookId(),
                            studentUserId, REQUEST_VIEW_PICTURE_BOOK, 3601, false);
                }
                // 看微课
                else if ("8".equals(mHomework.getHomeworkType())) {
                    // Plays the micro-lecture's video URL with -1 as the last argument;
                    // getMicrolecture() is dereferenced directly, so a type "8" bean must carry
                    // one.
                    VideoPlay.start(this, mHomework.getMicrolecture().getVideoUrl(), -1);
                } else if ("7".equals(mHomework.getHomeworkType())) {
                    if (1 == mHomework.getWordType()) {
                        // Restarts study from the first word in the list, so the words list must
                        // not be empty here.
                        CharacterStudyActivity.start(this, studentUserId,
                                mHomework.getWords().get(0).getLessonWordId(),
                                2,
                                mHomework.getHomeworkId(),
                                mHomework.getWords(),
                                REQUEST_CODE_CHARACTER_STUDY);
                    } else {
                        CharacterPinyinStudyActivity.start(this, studentUserId, mHomework.getLessonId(), mHomeworkId, REQUEST_CODE_CHARACTER_PINYIN_STUDY, 273, -1L, getPinyinStudyStatus());
                    }
                }
            }
                break;
            // 满分
            case R.id.full_marks_medal:
                // Unlike fullmarks, a medal tap requests share data without checking the stored
                // list, so the popup can be reopened any number of times; aResponseMode does not
                // store an id twice.
                mRequestMode.getFullMarksShareData(mHomework.getHomeworkId(), studentUserId);
                break;
            // 排名
            case R.id.ll_homework_ranking:
                HomeworkRankActivity.start(this, studentUserId, mHomework.getClassId(), mHomework.getHomeworkId(), mHomework.getHomeworkType());
                break;
            // 错题
            case R.id.ll_homework_wrong:
                // Types "1" and "8" open the error book. Type "7" repeats the bottom button's
                // choice between correcting and practising. Type "5" opens MentalErrorActivity
                // under REQUEST_CODE_KOUSUAN, so a RESULT_OK refetches. Type "6" opens
                // WrongQuestionsActivity without asking for a result.
                if ("1".equals(mHomework.getHomeworkType())) {
                    Class<?> cls = Homework.getHomeworkWebViewClass(mSPU, context);
                    if (cls != null) {
                        Intent intent = new Intent(context, cls);
                        intent.putExtra("studentUserId", studentUserId);
                        intent.putExtra("homework", mHomework);
                        intent.putExtra("module", "homework");
                        intent.putExtra("type", "error-book");
                        intent.putExtra("isQuestionBoard", true);
                        startActivity(intent);
                    }
                }
                // 微课
                else if ("8".equals(mHomework.getHomeworkType())) {
                    Class<?> cls = Homework.getHomeworkWebViewClass(mSPU, context);
                    if (cls != null) {
                        Intent intent = new Intent(context, cls);
                        intent.putExtra("studentUserId", studentUserId);
                        intent.putExtra("homework", mHomework);
                        intent.putExtra("module", "microlecture");
                        intent.putExtra("type", "error-book");
                        intent.putExtra("isQuestionBoard", true);
                        startActivity(intent);
                    }
                } else if ("7".equals(mHomework.getHomeworkType())) {
                    Class<?> cls = Homework.getHomeworkWebViewClass(mSPU, context);
                    if (cls != null) {
                        Intent intent = new Intent(context, cls);
                        intent.putExtra("studentUserId", studentUserId);
                        intent.putExtra("homework", mHomework);
                        intent.putExtra("module", "chinese-word");
                        intent.putExtra("isQuestionBoard", true);
                        if (mHomework.getErrorCnt() > 0
                                && (mHomework.getErrorCnt() - mHomework.getRevisedErrorCnt()) > 0) {
                            intent.putExtra("type", "correct");
                            startActivityForResult(intent, REQUEST_CODE_CHARACTER_HOMEWORK);
                        } else {
                            intent.putExtra("type", "practice");
                            startActivity(intent);
                        }
                    }
                }
                // 口算
                else if ("5".equals(mHomework.getHomeworkType())) {
                    MentalErrorActivity.start(this, studentUserId, mHomeworkId, null, REQUEST_CODE_KOUSUAN);
                }
                // 课本涂鸦
                else if ("6".equals(mHomework.getHomeworkType())) {
                    WrongQuestionsActivity.start(this, studentUserId, mHomeworkId);
                }
                break;
            // 老师讲解
            case R.id.ll_teacher_explain:
                TeacherExplainActivity.start(context, mHomeworkId);
                break;
            default:
                break;
        }
    }

    /**
     * Shown when no word is left unlearned. The negative button goes to the exercise and the
     * positive one restarts study; both dismiss the dialog after starting the next screen.
     */
    private void showCharacterDialog(final HomeworkBean homworkBean) {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View confirmView = View.inflate(context, R.layout.dialog_prompt_content_20_25, null);
        TextView msg = (TextView) confirmView.findViewById(R.id.msg);
        msg.setText("你已学过本课内容，是否开始练习？");
        builder.setContentView(confirmView);
        builder.setNegativeButton("做练习", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                toDoCharacterHomeWork();
                dialogInterface.dismiss();
            }
        }, 1);
        builder.setPositiveButton("学习生字", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The word type comes from mHomework and the words from the parameter; initPage
                // passes mHomework itself, so both refer to the same bean.
                if (1 == mHomework.getWordType()) {
                    CharacterStudyActivity.start(HomeworkDetail.this,
                            studentUserId,
                            homworkBean.getWords().get(0).getLessonWordId(),
                            2,
                            homworkBean.getHomeworkId(),
                            homworkBean.getWords(),
                            REQUEST_CODE_CHARACTER_STUDY);
                } else {
                    CharacterPinyinStudyActivity.start(HomeworkDetail.this,
                            studentUserId, mHomework.getLessonId(),
                            mHomeworkId, REQUEST_CODE_CHARACTER_PINYIN_STUDY,
                            273,
                            -1L,
                            getPinyinStudyStatus());
                }
                dialogInterface.dismiss();
            }
        }, 2);
        builder.create().show();
    }

    /**
     * Opens the word exercise in the web view, in answer mode at status "0" and practice mode
     * otherwise. It always uses REQUEST_CODE_CHARACTER_HOMEWORK, so a return with code 2 or
     * RESULT_OK refetches the homework whichever mode ran.
     */
    private void toDoCharacterHomeWork() {
        Class<?> cls = Homework.getHomeworkWebViewClass(mSPU, context);
        if (cls != null) {
            Intent intent = new Intent(context, cls);
            intent.putExtra("studentUserId", studentUserId);
            intent.putExtra("homework", mHomework);
            intent.putExtra("module", "chinese-word");
            intent.putExtra("isQuestionBoard", true);
            if ("0".equals(mHomework.getStatus())) {
                intent.putExtra("type", "answer");
            } else {
                intent.putExtra("type", "practice");
            }
            startActivityForResult(intent, REQUEST_CODE_CHARACTER_HOMEWORK);
        }
    }

    /**
     * Gives -1 for a null or empty list. For flags "1", "0", "0" it returns the second word's id.
     * Any flag other than "0", null included, counts as learned.
     */
    private long checkIsFinish(HomeworkBean homworkBean) {
        if (homworkBean.getWords() == null || homworkBean.getWords().size() == 0) {
            return -1;
        }
        int size = homworkBean.getWords().size();
        for (int i=0; i<size; i++) {
            if ("0".equals(homworkBean.getWords().get(i).getLearned())) {
                return homworkBean.getWords().get(i).getLessonWordId();
            }
        }
        return -1;
    }

    /**
     * Builds a map from lessonWordId to learned flag for CharacterPinyinStudyActivity, only for
     * word type 2 with a non-empty list. Otherwise it returns null, which callers pass on
     * unchanged. If two words share an id, the later word's flag wins.
     */
    private HashMap<Long, String> getPinyinStudyStatus() {
        if (mHomework.getWordType() == 2 && mHomework.getWords() != null && mHomework.getWords().size() != 0) {
            HashMap<Long, String> status = new HashMap<>();
            int size = mHomework.getWords().size();
            for (int i = 0; i < size; i++) {
                CharacterDetailBean bean = mHomework.getWords().get(i);
                status.put(bean.getLessonWordId(), bean.getLearned());
            }
            return status;
        }
        return null;
    }

    @Override
    public void backBtnOnclick(View view) {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Result handed to the caller on close. It starts at 0, the value of RESULT_CANCELED, and
     * onActivityResult raises it to RESULT_OK after a child reports a change. The reading redirect
     * copies the child's code unchanged.
     */
    private int mResultCode;
    private void back() {
        // The toolbar back button and the system back key both come here, so every back-driven
        // close sets the result. The finish calls in onActivityResult close without passing
        // through here.
        setResult(mResultCode);
        finish();
    }

    /**
     * 初始化满分弹框
     */
    private void addFullMarksView() {
        mFullMarksPopup = new FullMarksPopup(context);
    }

    /**
     * Routes each child result by request code. In most branches, code 2 or RESULT_OK means the
     * child changed the homework: mResultCode is raised and a refetch re-enters initPage through
     * the presenter callback. Another code while the homework is still at status "0" usually means
     * the student left without finishing, and this screen closes too rather than show an empty
     * page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 同步习题
        if (requestCode == REQUEST_CODE_TONGBU) {
            // Code 2 always marks the caller for a refresh and hides the prompt layout. It
            // refetches by the bean's id when a bean is loaded, or else by the stored id if that
            // is non-zero.
            if (2 == resultCode) {
                mResultCode = RESULT_OK;
                if (mHomework != null) {
                    mHomeworkPresenter.getHomeworkFinishDetail(studentUserId, mHomework.getHomeworkId());
                } else if (0 != mHomeworkId) {
                    mHomeworkPresenter.getHomeworkFinishDetail(studentUserId, mHomeworkId);
                }
                mPromptLayout.setVisibility(View.GONE);
            } else if (RESULT_OK == resultCode) {
                // RESULT_OK marks the caller only when a bean is already loaded, then refetches
                // the same way as code 2.
                if (mHomework != null) {
                    mResultCode = RESULT_OK;
                }
                if (mHomework != null) {
                    mHomeworkPresenter.getHomeworkFinishDetail(studentUserId, mHomework.getHomeworkId());
                } else if (0 != mHomeworkId) {
                    mHomeworkPresenter.getHomeworkFinishDetail(studentUserId, mHomeworkId);
                }
            } else {
                // Any other code: with no bean the screen closes at once. With a bean still at
                // status "0", the cover goes up and the screen closes after 500 ms, so the empty
                // page stays hidden in between. A finished bean keeps the page open.
                if (mHomework == null) {
                    Log.e("devlog", "XWalkView exception and close");
                    this.finish();
                } else {
                    if ("0".equals(mHomework.getStatus())) {
                        vPageCover.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    }
                }
            }
        } else if (REQUEST_CODE_CHARACTER_HOMEWORK == requestCode) {
            // Word-exercise results follow the same three-way pattern, refetching through
            // getCharacterHomework.
            if (2 == resultCode) {
                mResultCode = RESULT_OK;
                if (mHomework != null) {
                    mHomeworkPresenter.getCharacterHomework(mHomework.getHomeworkId(), studentUserId);
                } else {
                    mHomeworkPresenter.getCharacterHomework(mHomeworkId, studentUserId);
                }
                mPromptLayout.setVisibility(View.GONE);
            } else if (RESULT_OK == resultCode) {
                if (mHomework != null) {
                    mResultCode = RESULT_OK;
                }
                mHomeworkPresenter.getCharacterHomework(mHomeworkId, studentUserId);
            } else {
                if (mHomework == null) {
                    Log.e("devlog", "XWalkView exception and close");
                    this.finish();
                } else {
                    if ("0".equals(mHomework.getStatus())) {
                        this.finish();
                    }
                }
            }
        } else if (REQUEST_CODE_CHARACTER_STUDY == requestCode) {
            // A study screen returning RESULT_OK leads straight to the exercise. Leaving study
            // closes this screen when no bean is loaded or the bean is still at status "0".
            if (RESULT_OK == resultCode) {
                toDoCharacterHomeWork();
            } else {
                if (mHomework == null) {
                    Log.e("devlog", "XWalkView exception and close");
                    this.finish();
                } else {
                    if ("0".equals(mHomework.getStatus())) {
                        this.finish();
                    }
                }
            }
        } else if (REQUEST_CODE_MICROLECTURE == requestCode) {
            // Correcting a micro-lecture reports back here and refetches the micro-lecture
            // homework in the same way.
            if (2 == resultCode) {
                mResultCode = RESULT_OK;
                if (mHomework != null) {
                    mHomeworkPresenter.getMicrolectureHomework(mHomework.getHomeworkId(), studentUserId);
                } else {
                    mHomeworkPresenter.getMicrolectureHomework(mHomeworkId, studentUserId);
                }
                mPromptLayout.setVisibility(View.GONE);
            } else if (RESULT_OK == resultCode) {
                if (mHomework != null) {
                    mResultCode = RESULT_OK;
                }
                mHomeworkPresenter.getMicrolectureHomework(mHomeworkId, studentUserId);
            } else {
                if (mHomework == null) {
                    Log.e("devlog", "XWalkView exception and close");
                    this.finish();
                } else {
                    if ("0".equals(mHomework.getStatus())) {
                        this.finish();
                    }
                }
            }
        }  else if (REQUEST_CODE_CHARACTER_STUDY == requestCode) {
            if (RESULT_OK == resultCode) {
                toDoCharacterHomeWork();
            }
        } else if (REQUEST_CODE_CHARACTER_PINYIN_HOMEWORK == requestCode) {
            // Same handling as the word exercise above; both refetch through getCharacterHomework.
            if (2 == resultCode) {
                mResultCode = RESULT_OK;
                if (mHomework != null) {
                    mHomeworkPresenter.getCharacterHomework(mHomework.getHomeworkId(), studentUserId);
                } else {
                    mHomeworkPresenter.getCharacterHomework(mHomeworkId, studentUserId);
                }
                mPromptLayout.setVisibility(View.GONE);
            } else if (RESULT_OK == resultCode) {
                if (mHomework != null) {
                    mResultCode = RESULT_OK;
                }
                mHomeworkPresenter.getCharacterHomework(mHomeworkId, studentUserId);
            } else {
                if (mHomework == null) {
                    Log.e("devlog", "XWalkView exception and close");
                    this.finish();
                } else {
                    if ("0".equals(mHomework.getStatus())) {
                        this.finish();
                    }
                }
            }
        } else if (REQUEST_CODE_CHARACTER_PINYIN_STUDY == requestCode) {
            // Pinyin study leads to the exercise on RESULT_OK. Otherwise the screen closes only
            // when no bean is loaded, so an unfinished homework keeps this page open.
            if (RESULT_OK == resultCode) {
                toDoCharacterHomeWork();
            } else {
                if (mHomework == null) {
                    Log.e("devlog", "XWalkView exception and close");
                    this.finish();
                }
            }

        } else if (REQUEST_CODE_LANGDU == requestCode) {
            // Reading, oral calculation and picture-book correction refetch only on RESULT_OK;
            // other codes leave the page and mResultCode as they are.
            if (RESULT_OK == resultCode) {
                mResultCode = RESULT_OK;
                mHomeworkPresenter.getReadHomeworkDetail(mHomeworkId, studentUserId);
            }
        } else if (REQUEST_CODE_LANGDU_REDIRECT == requestCode) {
            // After the redirect, the child's result code passes through unchanged and the reading
            // detail is fetched whatever the code. This fetch is what finally builds the page on
            // the redirect path.
            mResultCode = resultCode;
            mHomeworkPresenter.getReadHomeworkDetail(mHomeworkId, studentUserId);
        } else if (REQUEST_CODE_KOUSUAN == requestCode) {
            if (RESULT_OK == resultCode) {
                mResultCode = RESULT_OK;
                mHomeworkPresenter.getHomeworkOralCalculationDetail(mHomeworkId, studentUserId);
            }
        } else if (REQUEST_PICTURE_BOOK_CORRECT == requestCode) {
            if (RESULT_OK == resultCode) {
                mResultCode = RESULT_OK;
                mHomeworkPresenter.getPictureBookHomeworkDetail(mHomeworkId, studentUserId);
            }
        } else if (REQUEST_VIEW_PICTURE_BOOK == requestCode) {
            // Second step of the picture-book preview. The mode chosen in initPage goes to
            // DoExercise, and its RESULT_OK refetches through the next branch without changing
            // mResultCode.
            if (RESULT_OK == resultCode) {
                DoExercise.start(context, mPictureBookDoExerciseType,
                        mHomework.getHomeworkId(), mHomework.getBookId(),
                        studentUserId, REQUEST_CODE_PICTURE_BOOK_DO_EXERCISE,
                        "2".equals(mHomeworkAppStatus));
            }
        } else if (REQUEST_CODE_PICTURE_BOOK_DO_EXERCISE == requestCode) {
            if (RESULT_OK == resultCode) {
                mHomeworkPresenter.getPictureBookHomeworkDetail(mHomeworkId, studentUserId);
            }
        } else if (REQUEST_CODE_MICROLECTURE_VIEW == requestCode) {
            // Return from the micro-lecture viewer that initPage opened. RESULT_OK marks the
            // caller and refetches; any other code closes this screen at once.
            if (RESULT_OK == resultCode) {
                mResultCode = RESULT_OK;
                mHomeworkPresenter.getMicrolectureHomework(mHomeworkId, studentUserId);
            } else {
                finish();
            }
        }
    }

    /**
     * No messages are handled here; returning false reports each message as not consumed.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    /**
     * Presenter callbacks. The homework ones ignore a null bean, replace mHomework and call
     * initPage, so a fetch that returns a homework still at status "0" opens its working screen
     * again.
     */
    private IHomeworkView aHomeworkView = new IHomeworkView() {

        @Override
        public void setHomeworkFinishDetail(HomeworkBean homeworkBean) {
            if (homeworkBean == null) {
                return;
            }
            mHomework = homeworkBean;
            initPage();
        }

        @Override
        public void setHomeworkSpokenDetail(HomeworkBean homeworkBean) {
            if (homeworkBean == null) {
                return;
            }
            mHomework = homeworkBean;
            // Passes the bean's channel and conf to UPUtility.setEnChannel before the page is
            // built; the reading callback below does the same with setCnChannel.
            UPUtility.setEnChannel(homeworkBean.getChannel(),
                    homeworkBean.getConf(), "HomeworkDetailActivity");
            initPage();
        }

        @Override
        public void onGetReadHomework(HomeworkBean homeworkBean) {
            if (homeworkBean == null) {
                return;
            }
            mHomework = homeworkBean;
            // Copies the teacher's real name into the bean's realName before initPage runs.
            mHomework.setRealName(mHomework.getTeacherRealName());
            UPUtility.setCnChannel(homeworkBean.getChannel(),
                    homeworkBean.getConf(), "HomeworkDetailActivity");
            initPage();
        }

        @Override
        public void setHomeworkOralCalculationDetailSuccess(
                HomeworkBean homeworkBean) {
            if (homeworkBean == null) {
                return;
            }
            mHomework = homeworkBean;
            // Sets the single button from the uncorrected-error test before initPage, which makes
            // the same choice again for a finished type "5" bean.
            if (mHomework.getErrorCnt() > 0
                    && (mHomework.getErrorCnt() - mHomework.getRevisedErrorCnt()) > 0) {
                setButton(TXT_CORRECT_WRONG);
            } else {
                setButton(TXT_PRACTICE_WITH_NOTE);
            }
            initPage();
        }

        @Override
        public void onGetPictureBookHomeworkDetail(HomeworkBean homeworkBean) {
            if (homeworkBean == null) {
                return;
            }
            mHomework = homeworkBean;
            initPage();
        }

        @Override
        public void onGetCharacterHomework(HomeworkBean homeworkBean) {
            super.onGetCharacterHomework(homeworkBean);
            // Also drops a bean with no words, which keeps the previous bean. This stops a loop in
            // which initPage, seeing an empty list at status "0", would fetch again and come back
            // here.
            if (homeworkBean == null || homeworkBean.getWords() == null || homeworkBean.getWords().size() == 0) {
                return;
            }
            mHomework = homeworkBean;
            initPage();
        }

        @Override
        public void onGetMicrolectureHomework(HomeworkBean homeworkBean) {
            if (homeworkBean == null) {
                return;
            }
            mHomework = homeworkBean;
            initPage();
        }

        @Override
        public void onGetHomeworkAds(HomeworkAdsBean bean) {

            // An empty or missing ad list hides both ad views. Display mode 1 fills the banner
            // with the list, 710, 160 and the screen width. Mode 2 fills the second view, and any
            // other mode leaves both visibilities unchanged.
            if (bean.getAdvertises() == null
                    || bean.getAdvertises().size() == 0) {
                mAdView.setVisibility(View.GONE);
                vAdViewExLayout.setVisibility(View.GONE);
                return;
            }
            if (bean.getDisplayMode() == 1) {
                mAdView.setVisibility(View.VISIBLE);
                mAdView.setData(bean.getAdvertises(), 710, 160, widthScreen, true);
            } else if (2 == bean.getDisplayMode()) {
                vAdViewExLayout.setVisibility(View.VISIBLE);
                mAdViewEx.setData(bean.getAdvertises());
            }
        }
    };

    /**
     * Answer to getFullMarksShareData, which either fullmarks or a medal tap can trigger.
     */
    private ResponseMode aResponseMode = new ResponseMode() {
        @Override
        public void onGetFullMarksShareData(final int jumpType, int integralCur,
                                            int integralCnt, int classRank) {
            // The share picture is updated before the lifecycle checks, so it gets the data even
            // when the popup cannot be shown.
            mSharePicture.setShareInfo(integralCur, integralCnt, classRank);

            // Activity.isDestroyed exists only from API 17, hence the version check; on API 16
            // only isFinishing guards the popup.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                if (isDestroyed()) {
                    return;
                }
            }
            if (isFinishing()) {
                return;
            }

            mFullMarksPopup.setData(jumpType, mSharePicture);
            // Anchored at the bottom of the main layout and raised by the navigation bar height so
            // it sits above the system buttons.
            mFullMarksPopup.showAtLocation(vMainLayout,
                    Gravity.BOTTOM, 0, ScreenUtils.getNavigationBarHeight(context));

            // Records this homework in the student's list so fullmarks does not request the popup
            // again on its own. An id already present is not added twice, and the id is stored
            // narrowed to int.
            boolean isExisted = false;
            ArrayList<Integer> ids = mSPU.getArrayListValues(KEY_SP_STUDENT);

            for (int i=0; i<ids.size(); i++) {
                if (ids.get(i) == mHomework.getHomeworkId()) {
                    isExisted = true;
                    break;
                }
            }
            if (!isExisted) {
                ids.add((int)mHomework.getHomeworkId());
                mSPU.putArrayListValues(KEY_SP_STUDENT, ids);
            }
        }
    };
}
