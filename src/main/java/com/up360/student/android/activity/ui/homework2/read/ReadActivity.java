/*
 * Runs a Chinese reading-aloud assignment: it shows each page as text or as a picture, records the
 * student with a countdown, and passes the audio to a speech evaluator picked by channel. Each
 * result is colour-coded per character, and the audio and scores are uploaded page by page before
 * the whole assignment is submitted from the last page. The homework comes either from the
 * launching intent or from the presenter, and initPagesData must run before initPage, because it
 * fills mPages, sets mPageIndex and builds mSpeechEvaluatorManager. Most state is shared through
 * mPages[mPageIndex], bRecording and the mTotalSecond/mProgressSecond pair. Evaluator callbacks
 * write scores into the current page and queue ScoreCacheBeans, and the presenter callbacks in
 * iHomeworkView redraw the page and drop queued entries once the server has stored them.
 */
package com.up360.student.android.activity.ui.homework2.read;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.iflytek.ise.result.Result;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.util.MD5Util;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.PermissionBaseActivity;
import com.up360.student.android.activity.ui.english.AudioMarkingView;
import com.up360.student.android.activity.ui.english.EnglishEntity;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.activity.view.ScanScrollView;
import com.up360.student.android.bean.AudioBean;
import com.up360.student.android.bean.ChivoxResultBean;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.NormalBean;
import com.up360.student.android.bean.PageBean;
import com.up360.student.android.bean.ReadTimeBean;
import com.up360.student.android.bean.Reward;
import com.up360.student.android.bean.RulesBean;
import com.up360.student.android.bean.ScoreCacheBean;
import com.up360.student.android.bean.ScoreListCnBean;
import com.up360.student.android.bean.SingSoundResultBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.bean.WordTimeBean;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DateShowUtils;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.IflytekUtils;
import com.up360.student.android.utils.ImageUtils;
import com.up360.student.android.utils.MemoryCacheUtil;
import com.up360.student.android.utils.NoDoubleClickListener;
import com.up360.student.android.utils.PopupWindowUtils;
import com.up360.student.android.utils.RecordPermissionUtil;
import com.up360.student.android.utils.ScreenUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

/**
 * Taps on back, score, reread and next go through onClick below; the record button instead uses
 * noDoubleClickListener, which leads through the microphone permission to record().
 */
public class ReadActivity extends PermissionBaseActivity implements View.OnClickListener {
    /** 模块返回编号 */
    private int mResultCode;
    /**
     * Anchor view for the hint popups, the score popup and the AudioMarkingView.
     */
    @ViewInject(R.id.main_layout)
    private RelativeLayout rlMainLayout; 
    /**
     * Score-rule hint popup, built once in initHintPopupWindow and shown when the score badge is
     * tapped.
     */
    private PopupWindow mScorepopup;
    /** 返回键所在布局 */
    @ViewInject(R.id.back)
    private View vBack; 
    /** 页码文字 */
    @ViewInject(R.id.page_text)
    private TextView tvPage;
    /** 右侧题目分数显示文字 */
    @ViewInject(R.id.score_text)
    private TextView tvScore;
    /** 题目显示布局 */
    @ViewInject(R.id.picture)
    private ImageView mPicture;
    /**
     * Shows the page text, either plain or with per-character colour spans from colouring().
     */
    @ViewInject(R.id.text)
    private TextView mText;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle; // 标题
    /** 题干可滑动布局 */
    @ViewInject(R.id.scroll_layout)
    private ScanScrollView svScroll; 
    /** 翻页提示文字 */
    @ViewInject(R.id.page_prompt)
    private TextView tvPagePrompt;
    /** 录音布局 */
    @ViewInject(R.id.record_button_layout)
    private View vRecordButtonLayout; 
    /** 下一页提交按钮 */
    @ViewInject(R.id.next)
    private TextView tvNext; 
    /** 录音倒计时 */
    @ViewInject(R.id.count_down)
    private TextView tvCountDown; 
    /** 重读 */
    @ViewInject(R.id.reread)
    private TextView tvReread; 
    /** 录音结束后布局 */
    @ViewInject(R.id.record_finished_button_layout)
    private View vRecordFinishedBottonLayout; 
    /** 录音中动画 */
    @ViewInject(R.id.recording)
    private ImageView ivRecording;
    /**
     * Record button; its drawable switches between the static image and an AnimationDrawable while
     * recording.
     */
    @ViewInject(R.id.record)
    private ImageView ivRecord;
    /** 听录音 */
    @ViewInject(R.id.listen_record)
    private AudioPlayerButton apbListenRecord; 
    /** 顶部白色遮罩 */
    @ViewInject(R.id.translucent)
    private View vTranslucent;
    /** 作业异常布局 */
    @ViewInject(R.id.homework_exception_layout)
    private View mHomeworkExceptionLayout;

    /** 显示评分提示msg */
    private final int MSG_SHOW_AUDIO_MARKING_VIEW = 1;
    /** 评分结束msg */
    private final int MSG_MARK_FINISHED = 2;
    /** 停止录音msg */
    private final int MSG_STOP_RECORD = 3;

    /**
     * Stays -1 until initPagesData runs; every page access and every evaluator callback indexes
     * mPages with it, so it must be valid before initPage or record run.
     */
    private int mPageIndex = -1;
    /**
     * Copy of mPages.size() taken in initPagesData; used to decide between "next page" and
     * "submit".
     */
    private int mPageSize = 0;
    /** 所有作业页 */
    private ArrayList<PageBean> mPages = new ArrayList<PageBean>(); 

    /** 评分提示 */
    private AudioMarkingView mAudioMarkingView; 

    /**
     * Built in initData with iHomeworkView, so every network response comes back through that
     * anonymous class.
     */
    private HomeworkPresenterImpl homeworkPresenter;
    private HomeworkBean mHomework;
    /**
     * Reward from the latest save or submit response whose point value passed its check; its
     * points go into the result intent.
     */
    private Reward mReward;
    /** 孩子用户id，必传参数 */
    private long mStudentUserId;

    /**
     * 初始默认为0，每个字增加的时长
     */
    private float mWordTime = 0F;
    /**
     * 初始默认为0，基础时长
     */
    private float mBaseTime = 0F;
    /**
     * 浮动系数
     */
    private int mScoreAdjustment = 0;

    /**
     * True once the first-use hint has been shown; loaded from preferences in initData and checked
     * in onWindowFocusChanged.
     */
    private boolean mIsShow = true;

    /**
     * A value of 0 or more means the screen was opened on a single page: that page is shown, the
     * next/submit button is hidden, and the reread reset in initPagesData is skipped.
     */
    private int mInitPage = -1;
    /**
     * Together with mInitPage < 0, clears every page's earlier result; it is also sent to the
     * server as the "1"/"0" reread flag with each saved score.
     */
    private boolean bReread = false;

    /**
     * Chosen from UPUtility.getCnChannel() in initPagesData; start, stop, interrupt and setData
     * are all called on it.
     */
    private ISpeechEvaluatorManager mSpeechEvaluatorManager;

    /**
     * Set when a save or submit response carries reward points, so that back() adds the "point"
     * extra to the result.
     */
    private boolean mIsShowReward = false;

    /**
     * Keeps the screen bright while recording: acquired after the evaluator starts, and released
     * at mark start, on interrupt, on a too-short stop and in onPause.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_h2_read_read);
        // Views are injected before init() so the annotated fields are bound before any setup
        // runs.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        // The marking overlay is built here and hidden until an evaluator reports that marking has
        // started.
        addAudioMarkingView();
    }

    @Override
    protected void setListener() {
        tvReread.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        // The record button goes through NoDoubleClickListener so rapid taps do not toggle
        // recording twice.
        ivRecord.setOnClickListener(noDoubleClickListener);
        vBack.setOnClickListener(this);
        tvScore.setOnClickListener(this);

        // The white top mask hides only when the text is scrolled to the bottom and shows again at
        // the top or in between.
        svScroll.setScanScrollChangedListener(new ScanScrollView.ISmartScrollChangedListener() {
            @Override
            public void onScrolledToBottom() {
                vTranslucent.setVisibility(View.GONE);
            }

            @Override
            public void onScrolledToTop() {
                vTranslucent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrolledToCenter() {
                vTranslucent.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData() {

        homeworkPresenter = new HomeworkPresenterImpl(context, iHomeworkView);
        // Image loader for picture pages, with placeholder and failure images; displayCallback
        // lets a failed load be retried with a tap.
        mParagraphBitmapUtils = new BitmapUtils(this);
        mParagraphBitmapUtils.configDefaultLoadingImage(R.drawable.loading_list_item);
        mParagraphBitmapUtils.configDefaultLoadFailedImage(R.drawable.loading_failed_list_item);

        // With no extras, nothing is loaded and no page is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mHomework = (HomeworkBean)bundle.getSerializable("homework");
            mStudentUserId = bundle.getLong("studentUserId");
            mInitPage = bundle.getInt("page", -1);
            bReread = bundle.getBoolean("reread", false);
            UPUtility.loge("readdev", "initPage " + mInitPage);

            // The homework either comes in the intent and is laid out at once, or is fetched by
            // id; in that case onGetReadHomework lays it out when the response arrives.
            if (mHomework != null) {
                // A negative "page" extra means a full run starting at page 0.
                initPagesData(mInitPage >= 0 ? mInitPage : 0);
                initPage();
            } else {
                long homeworkId = bundle.getLong("homeworkId");
                homeworkPresenter.getReadHomeworkDetail(homeworkId, mStudentUserId);
            }
        }

        // Defaults to false, so on first use onWindowFocusChanged will show the reading hint.
        mIsShow = mSPU.getBooleanValues("homework_read_activity_hint", false);

        PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; it is taken in record() once the evaluator has started.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "readhomework");

        initHintPopupWindow();

        //得到语文年级

        String grade = "1";

        // Uses the grade of the first class of the child whose id matches mStudentUserId, and
        // stops at the first match.
        ArrayList<UserInfoBean> children = UPUtility.getChildrenInfo(context);
        for (UserInfoBean student: children) {
            if (student.getUserId() == mStudentUserId) {
                if (student.getClasses() != null && student.getClasses().size() > 0) {
                    grade = student.getClasses().get(0).getGrade();
                }
                break;
            }

        }
        ReadTimeBean readTimeBean =MemoryCacheUtil.getChineseReadingReadTime(context);


        // The recording budget is baseTime plus wordTime for each counted character; see record().
        mBaseTime = readTimeBean.getReadTime().getBaseTime();
        // Takes the first grade entry that matches; if none matches, mWordTime and
        // mScoreAdjustment stay 0 and the budget is the base time alone, but never below 10
        // seconds.
        for (WordTimeBean wordTimeBean: readTimeBean.getReadTime().getWordTime()) {
            if (wordTimeBean.getGrade().equals(grade)) {
                mWordTime = wordTimeBean.getTime();
                mScoreAdjustment = wordTimeBean.getScoreAdjustment();
                break;
            }

        }

    }

    /**
     * Builds the score-hint popup once; its close button dismisses it.
     */
    private void initHintPopupWindow() {
        mScorepopup = PopupWindowUtils.getDefaultAnimationPopup(0xE5FFFFFF);
        View hintView = inflater.inflate(R.layout.popup_ui_rh_scorehint, null);
        hintView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing a popup while the activity is finishing is avoided, so the close tap
                // does nothing then.
                if (!isFinishing()) {
                    if (mScorepopup.isShowing()) {
                        mScorepopup.dismiss();
                    }
                }
            }
        });
        mScorepopup.setContentView(hintView);
    }

    /**
     * Sets the score badge from the homework's score rule; if the homework has no rule, the badge
     * is left as it was.
     */
    private void setScore(int score) {
        UPUtility.loge("readdev", "average score " + score);
        if (mHomework.getScoreRule() != null) {
            tvScore.setVisibility(View.VISIBLE);
            RulesBean ruleBean = mHomework.getScoreRule().getRules(score);
            // Flag "0" shows the matching rule's text; flag "1" shows the number, so a score of 85
            // reads "85分"; any other flag, or no matching rule, hides the badge.
            if ("0".equals(mHomework.getScoreRule().getCentesimalFlag())) {
                if (ruleBean != null) {
                    tvScore.setVisibility(View.VISIBLE);
                    tvScore.setText(ruleBean.getScoreText());
                    // Score levels "1" and "2" get the orange background and every other level
                    // gets green.
                    if ("1".equals(ruleBean.getScoreLevel())
                            || "2".equals(ruleBean.getScoreLevel())) {
                        tvScore.setBackgroundResource(R.drawable.rh_score_orange);
                    } else {
                        tvScore.setBackgroundResource(R.drawable.rh_score_green);
                    }
                } else {
                    tvScore.setText("");
                    tvScore.setVisibility(View.GONE);
                }
            } else if ("1".equals(mHomework.getScoreRule().getCentesimalFlag())) {
                tvScore.setVisibility(View.VISIBLE);
                tvScore.setText(String.valueOf(score) + "分");
                if (ruleBean != null) {
                    if ("1".equals(ruleBean.getScoreLevel())
                            || "2".equals(ruleBean.getScoreLevel())) {
                        tvScore.setBackgroundResource(R.drawable.rh_score_orange);
                    } else {
                        tvScore.setBackgroundResource(R.drawable.rh_score_green);
                    }
                } else {
                    tvScore.setText("");
                    tvScore.setVisibility(View.GONE);
                }
            } else {
                tvScore.setText("");
                tvScore.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Shows the reading hint only when it has not been shown yet and the record layout is on
        // screen, then stores the flag so it appears once.
        if (!mIsShow && vRecordButtonLayout.getVisibility() == View.VISIBLE) {
            final PopupWindow popup = PopupWindowUtils.getDefaultAnimationPopup();
            final View view = inflater.inflate(R.layout.popup_ui_homework2_read_hint, null);
            popup.setContentView(view);
            popup.showAtLocation(rlMainLayout, Gravity.BOTTOM, 0, ScreenUtils.getNavigationBarHeight(context));
            mIsShow = true;
            mSPU.putBooleanValues("homework_read_activity_hint", true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
        }
    }

    /**
     * Score record built by the latest mark callback; the same values are sent to
     * saveReadHomeworkScore.
     */
    private ScoreCacheBean currentScoreCacheBean;
    /**
     * Scores that are marked but not yet confirmed; onSaveReadHomeworkScore removes entries by
     * split index, and whatever is left is sent with submitReadHomework.
     */
    private ArrayList<ScoreCacheBean> mScoreCacheList = new ArrayList<ScoreCacheBean>();

    private void initPagesData(int position) {
        // Cleared first so that a second call does not duplicate pages.
        mPages.clear();
        for (int i = 0; i < mHomework.getPageList().size(); i++) {
            mPages.add(mHomework.getPageList().get(i));
        }
        // When the content type is "2" and there is one content entry per page, each page takes
        // its picture from contentList; otherwise pages keep their own image field.
        if ("2".equals(mHomework.getContentType()) && mHomework.getContentList().size() == mHomework.getPageList().size()) {
            int pageSize = mHomework.getPageList().size();

            for (int i = 0; i < pageSize; i++) {
                mPages.get(i).setImage(mHomework.getContentList().get(i).getImage());
            }
        }

        // A full reread wipes audio, length, score list and score, so every page starts
        // unrecorded; a single-page reread keeps the others.
        if (bReread && mInitPage < 0) {
            for (int i = 0; i < mPages.size(); i++) {
                mPages.get(i).setUserAudioLength(0);
                mPages.get(i).setUserAudio("");
                mPages.get(i).setScoreList("");
                mPages.get(i).setUserScore(-1);
            }
        }

        mPageIndex = position;
        mPageSize = mPages.size();
        // Poetry pages centre the text block horizontally; colouring and initPage also drop the
        // indentation for poetry.
        if ("1".equals(mHomework.getPoetryFlag())) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mText.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mText.setLayoutParams(params);
        }
        UPUtility.loge("readdev", "mPageIndex/mPageSize " + mPageIndex + "/" + mPageSize);
        // Channel "2" uses SpeechEvaluatorManager, "4" ChivoxManager, and "3" or any other value
        // SingSoundManager; the evaluator and its callback are set up again on each call.
        if ("2".equals(UPUtility.getCnChannel())) {
            mSpeechEvaluatorManager = new SpeechEvaluatorManager(context);
        } else if ("3".equals(UPUtility.getCnChannel())) {
            mSpeechEvaluatorManager = SingSoundManager.getInstance(context);
        } else if ("4".equals(UPUtility.getCnChannel())) {
            mSpeechEvaluatorManager = ChivoxManager.getInstance(context);
        } else {
            mSpeechEvaluatorManager = SingSoundManager.getInstance(context);
        }
        // All callbacks read and write mPages[mPageIndex], so they assume the page has not changed
        // between record() and the callback.
        mSpeechEvaluatorManager.setCallback(new ISpeechEvaluatorCallback() {

            // Marking has begun, so recording is over: the overlay is shown through the handler,
            // the animation stops and the wake lock is let go.
            @Override
            public void onMarkStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(MSG_SHOW_AUDIO_MARKING_VIEW);
                        stopRecordAnim();

                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                    }
                });

            }

            // Starts the countdown by posting recordThread; audio type "2" posts directly, while
            // other types first hop to the UI thread.
            @Override
            public void onStart(String audioType) {
                if ("2".equals(audioType)) {
                    recordHandler.post(recordThread);
                    startRecordAnim();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recordHandler.post(recordThread);
                            startRecordAnim();
                        }
                    });
                }
            }

            // Clears the page score, hides the overlay and resets the record state.
            @Override
            public void onError(String errorCode, PageBean pageBean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mPages.get(mPageIndex).setUserScore(-1);
                        mAudioMarkingView.dismiss();
                        handler.sendEmptyMessage(MSG_STOP_RECORD);
                        //评分错误，录音时长大于3秒 保存到服务器
                        if ((mTotalSecond - mProgressSecond) > 3) {
                            homeworkPresenter.saveReadHomeworkScore(mHomework.getHomeworkId(), mStudentUserId, mPageIndex, "", 0, 0, 0,
                                    "0", errorCode, "", "0", UPUtility.getCnChannel());
                        }

                    }
                });

            }

            @Override
            public void onVolumeChanged(float volume) {
            }

            // Clears the score and resets the record state without saving anything.
            @Override
            public void onInterrupt() {
                mPages.get(mPageIndex).setUserScore(-1);
                mAudioMarkingView.dismiss();
                handler.sendEmptyMessage(MSG_STOP_RECORD);
            }

            @Override
            public void onNormalException() {
                mPages.get(mPageIndex).setUserScore(-1);
                mAudioMarkingView.dismiss();
                handler.sendEmptyMessage(MSG_STOP_RECORD);
            }

            // Clears the score and resets the record state; a toast appears only for message code
            // 0xFF01 after more than 3 seconds of recording.
            @Override
            public void onNormalException(final Message msg) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mPages.get(mPageIndex).setUserScore(-1);
                        mAudioMarkingView.dismiss();
                        handler.sendEmptyMessage(MSG_STOP_RECORD);
                        //评分错误，录音时长大于3秒时提示
                        if (msg != null && msg.what == 0xFF01 && (mTotalSecond - mProgressSecond) > 3) {
                            // Between 4 and 9 elapsed seconds a fixed "no audio detected" toast is
                            // shown, and from 10 seconds on the message's own text is shown.
                            if ((mTotalSecond - mProgressSecond) < 10) {
                                ToastUtil.show(context, "未检测到音频，评分停止");
                            } else {
                                ToastUtil.show(context, String.valueOf(msg.obj));
                            }
                        }
                    }
                });

            }

            // Uploads the local recording under a server key built from homeworkId * 100 + page
            // index (homework 123, page 2 gives 12302) plus the page timestamp.
            @Override
            public void onRecordFinish(final String fileName, final PageBean pageBean) {

                String uploadAudioPath = EnglishEntity.getReadUploadAudioFile(String.valueOf(mStudentUserId),
                        mHomework.getHomeworkId() * 100L + mPageIndex, pageBean.getTimeStamp());
                homeworkPresenter.uploadAudioFile(5, mStudentUserId, uploadAudioPath, "", IflytekUtils.getDataFileDir(context) + fileName, false);
                // The page keeps the local path and its upload key until onUploadAudio matches the
                // key and swaps in the remote URL.
                mPages.get(mPageIndex).setUserAudio(IflytekUtils.getDataFileDir(context) + fileName);
                mPages.get(mPageIndex).setUploadPath(uploadAudioPath);
                handler.sendEmptyMessage(MSG_STOP_RECORD);
            }

            // errorStatus is 1 when except_info is "0" and 2 otherwise; both the adjusted and the
            // raw score are saved.
            @Override
            public void onMarkFinished(Result result, final PageBean pageBean, final long duration) {
                int errorStatus = "0".equals(result.except_info) ? 1 : 2;

                // The page shows the adjusted score, and its score list drives colouring once the
                // save response arrives.
                mPages.get(mPageIndex).setUserScore(result.getScoreCn(mScoreAdjustment));
                mPages.get(mPageIndex).setScoreList(ReadEntity.getIflytekScoreList(result, mScoreAdjustment));

                // The cached entry repeats what is sent to the server, so that submit can resend
                // it if no save response removes it.
                currentScoreCacheBean = new ScoreCacheBean();
                currentScoreCacheBean.setSplitIndex(mPageIndex);
                currentScoreCacheBean.setAudioFile(EnglishEntity.getReadUploadAudioFile(String.valueOf(mStudentUserId),
                        mHomework.getHomeworkId() * 100L + mPageIndex, pageBean.getTimeStamp()));
                currentScoreCacheBean.setAudioLength(mPages.get(mPageIndex).getUserAudioLength());
                currentScoreCacheBean.setScore(result.getScoreCn(mScoreAdjustment));
                currentScoreCacheBean.setOriginalScore(result.getScoreCn());
                currentScoreCacheBean.setErrorStatus(String.valueOf(errorStatus));
                currentScoreCacheBean.setErrorCode(result.except_info);
                currentScoreCacheBean.setScoreList(mPages.get(mPageIndex).getScoreList());

                mScoreCacheList.add(currentScoreCacheBean);

                homeworkPresenter.saveReadHomeworkScore(mHomework.getHomeworkId(), mStudentUserId, mPageIndex,
                        EnglishEntity.getReadUploadAudioFile(String.valueOf(mStudentUserId),
                                mHomework.getHomeworkId() * 100L + mPageIndex, pageBean.getTimeStamp()), mPages.get(mPageIndex).getUserAudioLength(),
                        result.getScoreCn(mScoreAdjustment), result.getScoreCn(), String.valueOf(errorStatus), result.except_info,
                        mPages.get(mPageIndex).getScoreList(), bReread ? "1" : "0", UPUtility.getCnChannel());

                // Marks that something changed, so back() reports result code 1.
                mResultCode = 1;
            }

            // A null result means a failed evaluation: status "0" with the evaluator's error id is
            // saved, and nothing is cached or coloured.
            @Override
            public void onMarkFinished(final SingSoundResultBean result, final PageBean pageBean, final long duration) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String errorStatus;
                        String errorCode = "";
                        if (result.getResult() == null) {
                            errorCode = String.valueOf(result.getErrId());
                            errorStatus = "0";
                            mPages.get(mPageIndex).setUserScore(-1);
                            homeworkPresenter.saveReadHomeworkScore(mHomework.getHomeworkId(), mStudentUserId, mPageIndex, "", 0, 0, 0,
                                    errorStatus, errorCode, "", bReread ? "1" : "0", UPUtility.getCnChannel());
                            return;
                        } else if (result.getResult().getInfo().getTipId() == 0) {
                            errorStatus = "1";
                            errorCode = "0";
                        } else {
                            errorCode = String.valueOf(result.getResult().getInfo().getTipId());
                            errorStatus = "2";
                        }

                        // A null result has already been saved and returned in the branch above,
                        // so getResult() is non-null here.
                        mPages.get(mPageIndex).setUserScore(result.getResult().getOverall());
                        // The page holds the raw overall score, while the cached and saved score
                        // use the adjusted value.
                        mPages.get(mPageIndex).setScoreList(ReadEntity.getSingSoundScoreList(result, mScoreAdjustment));

                        currentScoreCacheBean = new ScoreCacheBean();
                        currentScoreCacheBean.setSplitIndex(mPageIndex);
                        currentScoreCacheBean.setAudioFile(EnglishEntity.getReadUploadAudioFile(String.valueOf(mStudentUserId),
                                mHomework.getHomeworkId() * 100L + mPageIndex, pageBean.getTimeStamp()));
                        // The audio length comes from the evaluator's wavetime, not from the page.
                        currentScoreCacheBean.setAudioLength(result.getResult().getWavetime());
                        currentScoreCacheBean.setScore(result.getResult().getOverall(mScoreAdjustment));
                        currentScoreCacheBean.setOriginalScore(result.getResult().getOverall());
                        currentScoreCacheBean.setErrorStatus(errorStatus);
                        currentScoreCacheBean.setErrorCode(String.valueOf(result.getResult().getInfo().getTipId()));
                        currentScoreCacheBean.setScoreList(mPages.get(mPageIndex).getScoreList());

                        mScoreCacheList.add(currentScoreCacheBean);

                        homeworkPresenter.saveReadHomeworkScore(mHomework.getHomeworkId(), mStudentUserId, mPageIndex,
                                EnglishEntity.getReadUploadAudioFile(String.valueOf(mStudentUserId),
                                        mHomework.getHomeworkId() * 100L + mPageIndex, pageBean.getTimeStamp()), result.getResult().getWavetime(),
                                result.getResult().getOverall(mScoreAdjustment), result.getResult().getOverall(),
                                errorStatus, errorCode, mPages.get(mPageIndex).getScoreList(),
                                bReread ? "1" : "0", UPUtility.getCnChannel());
                        mResultCode = 1;

                    }
                });
            }

            // Same flow as the overload above: a null result saves an empty failure record, and
            // otherwise the score is cached and saved with tip id 0 as success.
            @Override
            public void onMarkFinished(final ChivoxResultBean result, final PageBean pageBean, final long duration) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String errorStatus;
                        String errorCode = "";
                        if (result.getResult() == null) {
                            errorCode = String.valueOf(result.getErrId());
                            errorStatus = "0";
                            mPages.get(mPageIndex).setUserScore(-1);
                            homeworkPresenter.saveReadHomeworkScore(mHomework.getHomeworkId(), mStudentUserId, mPageIndex, "", 0, 0, 0,
                                    errorStatus, errorCode, "", bReread ? "1" : "0", UPUtility.getCnChannel());
                            return;
                        } else if (result.getResult().getInfo().getTipId() == 0) {
                            errorStatus = "1";
                            errorCode = "0";
                        } else {
                            errorCode = String.valueOf(result.getResult().getInfo().getTipId());
                            errorStatus = "2";
                        }

                        // The page holds the raw overall score; the adjusted value goes into the
                        // cache and the save request.
                        mPages.get(mPageIndex).setUserScore(result.getResult().getOverall());
                        mPages.get(mPageIndex).setScoreList(ReadEntity.getChivoxScoreList(result, mScoreAdjustment));

                        currentScoreCacheBean = new ScoreCacheBean();
                        currentScoreCacheBean.setSplitIndex(mPageIndex);
                        currentScoreCacheBean.setAudioFile(EnglishEntity.getReadUploadAudioFile(String.valueOf(mStudentUserId),
                                mHomework.getHomeworkId() * 100L + mPageIndex, pageBean.getTimeStamp()));
                        currentScoreCacheBean.setAudioLength(result.getResult().getWavetime());
                        currentScoreCacheBean.setScore(result.getResult().getOverall(mScoreAdjustment));
                        currentScoreCacheBean.setOriginalScore(result.getResult().getOverall());
                        currentScoreCacheBean.setErrorStatus(errorStatus);
                        currentScoreCacheBean.setErrorCode(String.valueOf(result.getResult().getInfo().getTipId()));
                        currentScoreCacheBean.setScoreList(mPages.get(mPageIndex).getScoreList());

                        mScoreCacheList.add(currentScoreCacheBean);

                        homeworkPresenter.saveReadHomeworkScore(mHomework.getHomeworkId(), mStudentUserId, mPageIndex,
                                EnglishEntity.getReadUploadAudioFile(String.valueOf(mStudentUserId),
                                        mHomework.getHomeworkId() * 100L + mPageIndex, pageBean.getTimeStamp()), result.getResult().getWavetime(),
                                result.getResult().getOverall(mScoreAdjustment), result.getResult().getOverall(),
                                errorStatus, errorCode, mPages.get(mPageIndex).getScoreList(),
                                bReread ? "1" : "0", UPUtility.getCnChannel());
                        mResultCode = 1;
                    }
                });
            }
        });
    }

    /**
     * Runs the once-a-second countdown ticks of recordThread.
     */
    private Handler recordHandler = new Handler();

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_AUDIO_MARKING_VIEW:
                if (!isFinishing()) {
                    mAudioMarkingView.showSelf();
                }
                break;
            // Clears bRecording, empties the countdown and restores the record button.
            case MSG_STOP_RECORD:
                setRecording(false);
                break;
            // Sent after a save response, so the page is recoloured from its new score list.
            case MSG_MARK_FINISHED:
                colouring();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: // 顶部返回按钮
                back();
                break;
            case R.id.score_text:
                // Opens the score-rule explanation from the bottom, above the navigation bar.
                mScorepopup.showAtLocation(rlMainLayout, Gravity.BOTTOM, 0, ScreenUtils.getNavigationBarHeight(context));
                break;
            // Asks before rerecording; the positive button is labelled "cancel" and only closes
            // the dialog, and the negative "reread" button does the work.
            case R.id.reread:
                // 重录音
                apbListenRecord.stop();
                PromptDialog.Builder dialogRecord = new PromptDialog.Builder(context);
                View layoutRecord = inflater.inflate(R.layout.dialog_prompt_content_35_36, null);
                dialogRecord.setContentView(layoutRecord);
                ((TextView)layoutRecord.findViewById(R.id.msg)).setText("你确定要重读吗？重读不保留成绩");
                dialogRecord.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, 2);
                dialogRecord.setNegativeButton("重读", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Below API 23 the record permission is probed directly and a dialog is
                        // shown if it is missing; on newer versions this check is skipped.
                        if (Build.VERSION.SDK_INT < 23 && ! RecordPermissionUtil.checkAudioRecordPermission(context)) {
                            UPUtility.showRecordPermissionDialog(context);
                        } else {
                            if (mPages.size() > mPageIndex) {
                                String audioFile = mPages.get(mPageIndex).getUserAudio();
                                // The cached copy is named by the MD5 of the audio path plus its
                                // last 4 characters, so a URL ending ".mp3" maps to md5 + ".mp3",
                                // the same naming as in onUploadAudio.
                                if (!TextUtils.isEmpty(audioFile) && audioFile.length() > 4) {
                                    String postfix = audioFile.substring(audioFile.length() - 4);
                                    String md5AudioFile = MD5Util.stringToMD5(audioFile) + postfix;
                                    EnglishSpeakDbHelper.getInstance(context).deleteAudioFile(md5AudioFile);
                                    FileUtil.delFile(IflytekUtils.getDataFileDir(context) + md5AudioFile);
                                }

                                // The page is reset, redrawn as unrecorded, and recording starts
                                // at once.
                                mPages.get(mPageIndex).setUserAudio("");
                                mPages.get(mPageIndex).setScoreList("");
                                mPages.get(mPageIndex).setUserScore(-1);
                                initPage();
                                record();
                            }
                            dialog.dismiss();
                        }
                    }
                }, 1);
                dialogRecord.create().show();
                break;
            case R.id.next:
                apbListenRecord.stop();
                // Moves to the next page until the last one; with 3 pages, index 0 and 1 advance
                // and index 2 submits the scores still queued in mScoreCacheList.
                if (mPageIndex < mPageSize - 1) {
                    // 下一页
                    mPageIndex += 1;
                    initPage();
                } else {
                    // 提交
                    homeworkPresenter.submitReadHomework(mHomework.getHomeworkId(), mStudentUserId, mScoreCacheList,
                            UPUtility.getCnChannel());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the current page: a stored score list shows coloured text, otherwise a picture page
     * shows its image and a text page shows plain text; the common UI is reset at the end.
     */
    private void initPage() {
        if (!TextUtils.isEmpty(mPages.get(mPageIndex).getImage())) {
            tvTitle.setVisibility(View.GONE);
            // A page with a positive score but no score list gets one built from its filtered text
            // and that score before it is drawn.
            if (TextUtils.isEmpty(mPages.get(mPageIndex).getScoreList())) {
                if (mPages.get(mPageIndex).getUserScore() > 0) {
                    mPages.get(mPageIndex)
                            .setScoreList(ReadEntity.getScoreList(mPages.get(mPageIndex).getFilterTextList(), mPages.get(mPageIndex).getUserScore()));
                }
                if (!TextUtils.isEmpty(mPages.get(mPageIndex).getScoreList())) {
                    tvScore.setVisibility(View.VISIBLE);
                    setScore(mPages.get(mPageIndex).getUserScore());
                    // colouring
                    mPicture.setVisibility(View.GONE);
                    mText.setVisibility(View.VISIBLE);
                    colouring();
                } else {
                    mParagraphBitmapUtils.display(mPicture, mPages.get(mPageIndex).getImage(),
                            displayCallback);
                    tvScore.setVisibility(View.GONE);
                    mPicture.setVisibility(View.VISIBLE);
                    mText.setVisibility(View.GONE);
                }
            } else {
                tvScore.setVisibility(View.VISIBLE);
                setScore(mPages.get(mPageIndex).getUserScore());
                // colouring
                mPicture.setVisibility(View.GONE);
                mText.setVisibility(View.VISIBLE);
                colouring();
            }
        } else {
            // Text pages follow the same rule: a stored or built score list means coloured text
            // and a visible badge, otherwise plain text with no badge.
            if (TextUtils.isEmpty(mPages.get(mPageIndex).getScoreList())) {
                if (mPages.get(mPageIndex).getUserScore() > 0) {
                    mPages.get(mPageIndex)
                            .setScoreList(ReadEntity.getScoreList(mPages.get(mPageIndex).getFilterTextList(), mPages.get(mPageIndex).getUserScore()));
                }
                if (!TextUtils.isEmpty(mPages.get(mPageIndex).getScoreList())) {
                    tvScore.setVisibility(View.VISIBLE);
                    setScore(mPages.get(mPageIndex).getUserScore());
                    colouring();
                } else {
                    //小标题处理
                    if (mHomework.getShowTitleFlag() == 1 && mPageIndex == 0) {
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(mPages.get(mPageIndex).getTextList().get(0));
                    } else {
                        tvTitle.setVisibility(View.GONE);
                    }
                    String text = "";
                    for (int i = 0; i < mPages.get(mPageIndex).getTextList().size(); i++) {
                        if (mHomework.getShowTitleFlag() == 1 && mPageIndex == 0 && i == 0) {
                            continue;
                        }
                        String textLine = mPages.get(mPageIndex).getTextList().get(i);
                        // The same replacements are made in colouring(), so characters line up in
                        // both renderings; each carriage return becomes a newline followed by an
                        // indent.
                        textLine = textLine.replaceAll("——", "──").replaceAll("\\r", "\n　　");
                        // Non-poetry lines get a two-character full-width indent, and every line
                        // ends with a newline.
                        text = text + ("1".equals(mHomework.getPoetryFlag()) ? "" : "　　") + textLine + "\n";
                    }
                    mText.setText(text);
                    tvScore.setVisibility(View.GONE);
                }
            } else {
                tvScore.setVisibility(View.VISIBLE);
                setScore(mPages.get(mPageIndex).getUserScore());
                colouring();
            }
            mPicture.setVisibility(View.GONE);
            mText.setVisibility(View.VISIBLE);
        }
        setPageText();
        tvCountDown.setText("");

        // Each page starts scrolled to the top with the mask showing.
        svScroll.scrollTo(0, 0);
        svScroll.initFirst();
        vTranslucent.setVisibility(View.VISIBLE);//默认显示顶部白色遮挡
        
        // The listen button plays this page's audio, which is a local path or, after upload, the
        // remote URL.
        apbListenRecord.setData(mPages.get(mPageIndex).getUserAudio());
        switchButtonLayout();
        ivRecord.setVisibility(View.VISIBLE);
    }

    /**
     * Writes "page/total" with the page number in 20dp, so index 2 of 10 shows a large "3"
     * followed by "/10".
     */
    private void setPageText() {
        SpannableString mPageText = new SpannableString((mPageIndex + 1) + "/" + mPageSize);
        mPageText.setSpan(new AbsoluteSizeSpan(20, true), 0, String.valueOf(mPageIndex + 1).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPage.setText(mPageText);
    }

    /**
     * mTotalSecond is the recording budget in seconds and mProgressSecond the seconds left; their
     * difference is the elapsed time used for the 3- and 10-second thresholds.
     */
    private int mTotalSecond = 0;
    private int mProgressSecond = 0;

    /**
     * Toggles recording: when idle it works out the budget and starts the evaluator, and when
     * recording it stops or interrupts depending on the elapsed time.
     */
    private void record() {
        UPUtility.loge("readdev", "bRecording ? " + bRecording);
        UPUtility.loge("readdev", "record() " + mProgressSecond + "/" + mTotalSecond);
        if (!bRecording) {
            setRecording(true);
            // Strips punctuation and whitespace before counting; \p{Punct} in Java matches ASCII
            // punctuation only, so full-width marks still count.
            String justWords = mPages.get(mPageIndex).getFilterTextListString().replaceAll("[\\p{Punct}\\p{Space}]+", "");
            UPUtility.loge("readdev", "just words:[" + justWords.length() + "]" + justWords);
            UPUtility.loge("readdev", "baseTime/wordTime " + mBaseTime + "/" + mWordTime);
            // The result is truncated to an int; a base of 5, a word time of 0.5 and 40 characters
            // give 5 + 20 = 25 seconds.
            mTotalSecond = (int)(mBaseTime + mWordTime * justWords.length());
            if (mTotalSecond < 10) { // 录音最小时间10s
                mTotalSecond = 10;
            }
            // 600 * 500 - 2000 is 298000, so a budget above it is set to exactly that value.
            if (mTotalSecond > (600 * 500 - 2000)) { // 录音时长上限
                mTotalSecond = 298000;
            }
            // The countdown starts full, so the elapsed time begins at 0.
            mProgressSecond = mTotalSecond;

            // The evaluator starts and the wake lock is taken only when setData accepts the page.
            if (this.mSpeechEvaluatorManager.setData(mPages.get(mPageIndex))) {
                this.mSpeechEvaluatorManager.start();
                wakeLock.acquire();
            }

        } else {
            // With 3 or fewer seconds elapsed the take is discarded by interrupt; otherwise stop()
            // ends it and marking follows through the callbacks.
            if ((mTotalSecond - mProgressSecond) <= 3) {
                ToastUtil.show(context, "录音时间过短");
                this.mSpeechEvaluatorManager.interrupt();
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } else {
                this.mSpeechEvaluatorManager.stop();
            }
            // In both branches the record state resets right away, without waiting for the
            // evaluator.
            handler.sendEmptyMessage(MSG_STOP_RECORD);
        }
    }

    private boolean bRecording = false;
    /**
     * Each run takes one second off and reschedules itself while time remains; at zero it stops
     * the evaluator, so a 10-second budget ends after ten ticks, and clearing bRecording ends the
     * chain at the next run.
     */
    private Runnable recordThread = new Runnable() {
        @Override
        public void run() {
            if (bRecording) {
                mProgressSecond--;
                if (mProgressSecond > 0) {
                    recordHandler.postDelayed(recordThread, 1000);
                    // Only the remaining time is shown, formatted by DateShowUtils.
                    tvCountDown.setText("倒计时  " + DateShowUtils.showCountDown(mProgressSecond));
                } else {
                    // 倒计时结束，停止录音
                    mSpeechEvaluatorManager.stop();
                    tvCountDown.setText("");
                }
            } else {
                tvCountDown.setText("");
            }
        }
    };

    /**
     * Only stopping changes the UI; the start animation is driven by onStart.
     */
    private void setRecording(boolean b) {
        bRecording = b;
        if (!bRecording) {
            tvCountDown.setText("");
            stopRecordAnim();
        }
    }

    /**
     * Colours the page text from its score-list JSON; if the list is empty or fails to parse, the
     * plain text is shown instead.
     */
    private void colouring() {
        ScoreListCnBean scoreList = null;
        if (!TextUtils.isEmpty(mPages.get(mPageIndex).getScoreList())) {
            try {
                scoreList = JSON.parseObject(mPages.get(mPageIndex).getScoreList(), ScoreListCnBean.class);
            } catch (JSONException e) {
                UPUtility.loge("readdev", "coloring failed: " + mPages.get(mPageIndex).getScoreList());
            }

        }

        // Builds the same text as initPage, except that the last line has no trailing newline and
        // a title line stays in, to be split off below.
        ArrayList<String> parts = mPages.get(mPageIndex).getTextList();
        String text = "";
        for (int i = 0; i < parts.size(); i++) {
            String textLine = parts.get(i);
            textLine = textLine.replaceAll("——", "──").replaceAll("\\r", "\n　　");
            if (i != parts.size() - 1) {
                text = text + ("1".equals(mHomework.getPoetryFlag()) ? "" : "　　") + textLine + "\n";
            } else {
                text = text + ("1".equals(mHomework.getPoetryFlag()) ? "" : "　　") + textLine;
            }
        }
        if (scoreList == null) {
            mText.setText(text);
            return;
        }

        mText.setVisibility(View.VISIBLE);
        mPicture.setVisibility(View.GONE);

        SpannableStringBuilder builderText = new SpannableStringBuilder(text);
        // startSpan is a forward-only cursor into the text and lastSpan the last matched position,
        // so each scored character matches the next equal character after the one before it.
        int startSpan = 0, lastSpan = 0;
        // With no score rule, or no rule covering a score, the character is coloured dark grey.
        for (int i = 0; i < scoreList.getResult().getDetails().size(); i++) {
            // Each detail's score picks a rule, and the rule's level picks the colour for all its
            // characters.
            int grade = Integer.valueOf(scoreList.getResult().getDetails().get(i).getScore());
            RulesBean ruleBean = mHomework.getScoreRule() != null ? mHomework.getScoreRule().getRules(grade) : null;
            String word = scoreList.getResult().getDetails().get(i).getText();
            if (TextUtils.isEmpty(word)) {
                UPUtility.loge("readdev", "colouring text is null");
                continue;
            }
            for (int j = 0; j < word.length(); j++) {
                String textWord = word.substring(j, j + 1);
                boolean matched = false;
                for (; startSpan < text.length(); startSpan++) {
                    String textWordEquals = text.substring(startSpan, startSpan + 1);
                    if (textWordEquals.equals(textWord)) {
                        if (ruleBean != null && "1".equals(ruleBean.getScoreLevel())) { // 红色
                            builderText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF334E")), startSpan,
                                    startSpan + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else if (ruleBean != null && "2".equals(ruleBean.getScoreLevel())) { // 橙色
                            builderText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6200")), startSpan,
                                    startSpan + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else if (ruleBean != null && "3".equals(ruleBean.getScoreLevel())) { // 黄色
                            builderText.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB000")), startSpan,
                                    startSpan + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        } else { // 黑色
                            builderText.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), startSpan,
                                    startSpan + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                        lastSpan = startSpan;
                        startSpan += 1;
                        matched = true;
                        break;
                    }
                }
                // Without this rewind, one unmatched character would push the cursor to the end
                // and leave the rest of the page uncoloured.
                if (!matched) {
                    // 未找到匹配的字，回到上次匹配的位置
                    startSpan = lastSpan;
                }
            }
        }
        //判断设置标题
        if (mHomework.getShowTitleFlag() == 1 && mPageIndex == 0) {
            tvTitle.setVisibility(View.VISIBLE);
            // A newline at index 0, or none at all, leaves the whole coloured text in the body.
            if (text.indexOf("\n") > 0) {

                CharSequence title = builderText.subSequence(0, text.indexOf("\n"));

                tvTitle.setText(title.subSequence(title.length() - parts.get(0).trim().length(), title.length()));

                mText.setText(builderText.subSequence(text.indexOf("\n") + 1, builderText.length()));
            } else {
                mText.setText(builderText);
            }
        } else {
            tvTitle.setVisibility(View.GONE);
            mText.setText(builderText);
        }
    }

    /**
     * The overlay is built hidden; a marking timeout just dismisses it.
     */
    private void addAudioMarkingView() {
        mAudioMarkingView = new AudioMarkingView(context, rlMainLayout);
        mAudioMarkingView.setListener(new AudioMarkingView.Listener() {

            @Override
            public void markingTimeout() {
                mAudioMarkingView.dismiss();
            }

            @Override
            public void checkMarking() {

            }
        });
        mAudioMarkingView.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always handled by back(), so the activity never closes without a dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows an exit dialog; when recording, confirming interrupts the evaluator and lets go of the
     * wake lock first, and in both cases the result carries "point" if a reward was received.
     */
    private void back() {
        if (bRecording) {
            PromptDialog.Builder dialog = new PromptDialog.Builder(context);
            View layout = inflater.inflate(R.layout.dialog_prompt_content_35_36, null);
            dialog.setContentView(layout);
            ((TextView)layout.findViewById(R.id.msg)).setText("录音中，确认退出吗？");
            dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, 2);
            dialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mSpeechEvaluatorManager.interrupt();
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    if (mIsShowReward) {
                        mIsShowReward = false;
                        Intent data = new Intent();
                        data.putExtra("point", mReward.getPoint());
                        setResult(mResultCode, data);
                    } else {
                        setResult(mResultCode);
                    }
                    dialog.dismiss();
                    finish();
                }
            }, 1);
            dialog.create().show();
        } else {
            // When not recording, the positive "exit" button leaves and the negative button keeps
            // reading.
            PromptDialog.Builder dialog = new PromptDialog.Builder(context);
            View layout = inflater.inflate(R.layout.dialog_prompt_content_35_36, null);
            dialog.setContentView(layout);
            ((TextView)layout.findViewById(R.id.msg)).setText("你未完成朗读，是否继续？");
            dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mIsShowReward) {
                        mIsShowReward = false;
                        Intent data = new Intent();
                        data.putExtra("point", mReward.getPoint());
                        setResult(mResultCode, data);
                    } else {
                        setResult(mResultCode);
                    }
                    finish();
                }
            }, 2);
            dialog.setNegativeButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, 1);
            dialog.create().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // Going to the background ends the recording: with more than 10 seconds elapsed it is
        // stopped so marking still runs, and otherwise it is interrupted and dropped.
        apbListenRecord.stop();
        if (bRecording) {
            if ((mTotalSecond - mProgressSecond) > 10) { // 录音时长超过10秒 评分
                this.mSpeechEvaluatorManager.stop();
            } else {
                this.mSpeechEvaluatorManager.interrupt();
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
            stopRecordAnim();
            // Cleared directly, so the next countdown tick sees it false and stops rescheduling.
            bRecording = false;
        }
        super.onPause();
    }

    public BitmapUtils mParagraphBitmapUtils;

    private IHomeworkView iHomeworkView = new IHomeworkView() {

        // Result 1 finishes with RESULT_OK, adding "point" from this response's reward or from an
        // earlier one; result 2 shows the server message; any other result does nothing.
        @Override
        public void onSubmitReadHomework(NormalBean normalBean) {

            if (normalBean.getResult() == 1) {
                if (normalBean.getReward() != null && normalBean.getReward().getPoint() > 0) {
                    mIsShowReward = true;
                    mReward = normalBean.getReward();
                    Intent data = new Intent();
                    data.putExtra("point", mReward.getPoint());
                    setResult(Activity.RESULT_OK, data);
                } else {
                    if (mIsShowReward) {
                        if (mReward != null && mReward.getPoint() > 0) {
                            Intent data = new Intent();
                            data.putExtra("point", mReward.getPoint());
                            setResult(Activity.RESULT_OK, data);
                        } else {
                            setResult(Activity.RESULT_OK);
                        }
                    } else {
                        setResult(Activity.RESULT_OK);
                    }
                }
                finish();
            } else if (normalBean.getResult() == 2) {
                ToastUtil.show(context, normalBean.getMsg());
            }

        }

        @Override
        public void onGetReadHomework(HomeworkBean homeworkBean) {
            // Status "-1" shows the exception layout and loads no pages.
            if ("-1".equals(homeworkBean.getHomeworkStatus())) {
                mHomeworkExceptionLayout.setVisibility(View.VISIBLE);
            } else {
                mHomework = homeworkBean;
                //设置版本信息
                UPUtility.setCnChannel(homeworkBean.getChannel(), homeworkBean.getConf(), "read/ReadActivity");

                initPagesData(mInitPage >= 0 ? mInitPage : 0);
                initPage();
                //有录音之后不再提示
                if (!mSPU.getBooleanValues("homework_read_activity_hint", false)) {
                    if (TextUtils.isEmpty(mPages.get(mPageIndex).getUserAudio())){
                        mIsShow = true;
                        final PopupWindow popup = PopupWindowUtils.getDefaultAnimationPopup();
                        final View view = inflater.inflate(R.layout.popup_ui_homework2_read_hint, null);
                        popup.setContentView(view);
                        popup.showAtLocation(rlMainLayout, Gravity.BOTTOM, 0,
                                ScreenUtils.getNavigationBarHeight(context));
                        mSPU.putBooleanValues("homework_read_activity_hint", true);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dismiss();
                            }
                        });
                    } else {
                        mIsShow = false;
                    }
                }
            }
        }

        @Override
        public void onUploadAudio(AudioBean audioBean) {
            String postfix = "";
            if (!TextUtils.isEmpty(audioBean.getFullUrl()) && audioBean.getFullUrl().length() > 4) {
                postfix = audioBean.getFullUrl().substring(audioBean.getFullUrl().length() - 4);
            }
            String md5AudioFile = MD5Util.stringToMD5(audioBean.getFullUrl()) + postfix;
            for (int i = 0; i < mPages.size(); i++) {
                // Pages are matched on the upload key set in onRecordFinish, and only the first
                // match is updated.
                if (audioBean.getUrl().equals(mPages.get(i).getUploadPath())) {
                    if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(md5AudioFile)) {
                        EnglishSpeakDbHelper.getInstance(context).addAudioFile(md5AudioFile); // 上传成功后添加到音频列表
                    }
                    FileUtil.moveFile(mPages.get(i).getUserAudio(), IflytekUtils.getDataFileDir(context) + md5AudioFile);
                    mPages.get(i).setUserAudio(audioBean.getFullUrl());
                    apbListenRecord.setData(mPages.get(i).getUserAudio());
                    break;
                }
            }

            mResultCode = 1;
        }

        @Override
        public void onSaveReadHomeworkScore(NormalBean normalBean) {

            mAudioMarkingView.dismiss();
            setScore(mPages.get(mPageIndex).getUserScore());
            switchButtonLayout();

            handler.sendEmptyMessage(MSG_MARK_FINISHED);

            if (normalBean != null) {
                //根据splitIndex 移除scoreCacheList
                for (int i = 0; i < mScoreCacheList.size(); i++) {
                    if (normalBean.getSplitIndex() == mScoreCacheList.get(i).getSplitIndex()) {
                        mScoreCacheList.remove(i);
                        break;
                    }
                }

                if (!TextUtils.isEmpty(normalBean.getHintMsg())) {
                    ToastUtil.show(context, normalBean.getHintMsg());
                }

                // Any non-zero point value is kept here, while onSubmitReadHomework accepts only
                // positive ones.
                if (normalBean.getReward() != null && normalBean.getReward().getPoint() != 0) {
                    mIsShowReward = true;
                    mReward = normalBean.getReward();
                }
            }

        }

    };

    /**
     * Starts the spinner and swaps the record button to its animation drawable, which must be in
     * place before the cast.
     */
    private void startRecordAnim() {
        ivRecording.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        ivRecording.startAnimation(operatingAnim);
        ivRecord.setImageResource(R.drawable.anim_rh_record);
        ((AnimationDrawable)ivRecord.getDrawable()).start();
    }

    /**
     * Stops both animations and restores the static record image.
     */
    private void stopRecordAnim() {
        ivRecording.clearAnimation();
        ivRecording.setVisibility(View.INVISIBLE);
        // 这里要先判断首先判断drawable的类型，不能直接转换
        Drawable drawable = ivRecord.getDrawable();
        if (!BitmapDrawable.class.isInstance(drawable) && AnimationDrawable.class.isInstance(drawable)) {
            AnimationDrawable mAnimationDrawable = (AnimationDrawable)drawable;
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }
        }
        ivRecord.setImageResource(R.drawable.rh_page_record);

    }

    /**
     * A page with a score list shows the finished layout (reread, listen, next), and a page
     * without one shows the record layout.
     */
    private void switchButtonLayout() {
        if (TextUtils.isEmpty(mPages.get(mPageIndex).getScoreList())) {
            vRecordFinishedBottonLayout.setVisibility(View.GONE);
            vRecordButtonLayout.setVisibility(View.VISIBLE);
            stopRecordAnim();
        } else {
            vRecordFinishedBottonLayout.setVisibility(View.VISIBLE);
            vRecordButtonLayout.setVisibility(View.GONE);
        }

        if (mPageIndex < mPageSize - 1) {
            tvNext.setText("下一页");
        } else {
            tvNext.setText("提交");
        }

        // In single-page mode the next/submit button is hidden.
        if (mInitPage >= 0) {
            tvNext.setVisibility(View.GONE);
        } else {
            tvNext.setVisibility(View.VISIBLE);
        }

        //显示翻页剩余页码提示
        if (vRecordFinishedBottonLayout.getVisibility() == View.VISIBLE && tvNext.getVisibility() == View.VISIBLE
                && mPageIndex < mPageSize - 1) {
            tvPagePrompt.setText("还有" + (mPageSize - mPageIndex - 1) + "页未读");
            tvPagePrompt.setVisibility(View.VISIBLE);
            Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.slight_shake);
            tvPagePrompt.startAnimation(operatingAnim);
        } else {
            tvPagePrompt.setVisibility(View.GONE);
        }

        //设置默认顶部白色透明遮罩
        svScroll.scrollTo(0, 0);
        svScroll.initFirst();
        vTranslucent.setVisibility(View.VISIBLE);
    }

    /**
     * The record button asks for the microphone first; recording starts in
     * grantedMicrophonePermission.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        protected void onNoDoubleClick(View view) {
            switch (view.getId()) {
                case R.id.record:
                    requestPermission();
                    break;
            }
        }
    };

    /**
     * A loaded picture is scaled to its aspect ratio and made unclickable; a failed load makes the
     * view clickable so a tap retries the same URI.
     */
    BitmapLoadCallBack<ImageView> displayCallback = new BitmapLoadCallBack<ImageView>() {
        @Override
        public void onLoadCompleted(final ImageView container, String uri, Bitmap bitmap,
                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
            ImageUtils.setImageEqualRatio(context, container, bitmap);
            container.setOnClickListener(null);
        }

        @Override
        public void onLoadFailed(final ImageView container, final String uri, Drawable drawable) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mParagraphBitmapUtils.display(container, uri,
                            displayCallback);
                }
            });
        }
    };

    private void requestPermission() {
        microphoneTask();

    }

    @Override
    protected void grantedMicrophonePermission(int requestCode) {
        super.grantedMicrophonePermission(requestCode);

        // Request code 1 starts or stops recording through record(); any other code shows the
        // "permission needed" toast.
        if (requestCode == 1) {
            UPUtility.loge("readdev", "R.id.record");
            record();
        } else {
            ToastUtil.show(context, "需要录音权限才能进行朗读，请设置后重试");
        }
    }
}
