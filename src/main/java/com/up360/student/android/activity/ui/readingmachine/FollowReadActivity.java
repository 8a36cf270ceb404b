/*
 * Runs a follow-read drill: the student hears each sentence, records it, gets a score, and submits
 * the whole set at the end. Setup waits for microphone permission. Sentences come either from the
 * intent (revise mode, when no lesson id is given) or from the presenter by lesson id; missing
 * audio is then downloaded. next() draws one sentence at a time. Each recording is uploaded and
 * scored, and its score is saved per sentence. The shared state is mSentences and mSentenceIndex,
 * read and changed by the button handlers, the recorder callbacks and the presenter callbacks.
 * Scores whose save never came back are batch-saved when the student moves past the last sentence.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.ise.result.Result;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.MD5Util;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.AAutonomousStudyView;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.popup.BaseDownloadPopup;
import com.up360.student.android.activity.ui.PermissionBaseActivity;
import com.up360.student.android.activity.ui.english.AudioMarkingView;
import com.up360.student.android.activity.ui.english.EnglishEntity;
import com.up360.student.android.activity.ui.newvip.OpenVipPopWindow;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.bean.AudioBean;
import com.up360.student.android.bean.ChivoxResultBean;
import com.up360.student.android.bean.EnglishFollowReadSentenceBean;
import com.up360.student.android.bean.ExperienceVipBean;
import com.up360.student.android.bean.NVIPPayRemindBean;
import com.up360.student.android.bean.ReadTimeBean;
import com.up360.student.android.bean.ScoreArrBean;
import com.up360.student.android.bean.SingSoundResultBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.bean.WordTimeBean;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;
import com.up360.student.android.model.impl.AutonomousStudyModelImpl;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.MemoryCacheUtil;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPMediaPlayerManager;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

/**
 * 阅读机 - 跟读
 */
public class FollowReadActivity extends PermissionBaseActivity implements View.OnClickListener {

    /**
     * Root layout that also hosts the download popup and the marking overlay built in
     * addDownloadView and addAudioMarkingView.
     */
    @ViewInject(R.id.main_layout)
    private RelativeLayout rlMainLayout;
    @ViewInject(R.id.top_layout)
    private RelativeLayout rlTopLayout;
    @ViewInject(R.id.no_content_layout)
    private RelativeLayout rlNoContent;
    @ViewInject(R.id.restart_loading_layout)
    private RelativeLayout rlRestartLoading;
    @ViewInject(R.id.page_index)
    private TextView tvPageIndex;
    @ViewInject(R.id.score)
    private TextView tvScore;
    @ViewInject(R.id.sentence)
    private TextView tvSentence;
    /**
     * Wraps the sentence and score; setScrollViewHeight caps its height at mMaxHeight when the
     * text does not fit, and next() sets it back to wrap content.
     */
    @ViewInject(R.id.scrollview)
    private ScrollView svReadingContent;
    /**
     * Records and scores the current sentence. Its visibility also decides whether back() asks for
     * confirmation: it is made visible only once a non-empty sentence list is loaded.
     */
    @ViewInject(R.id.ctl_record)
    private AudioRecordView mAudioRecordView;
    @ViewInject(R.id.bottom_layout)
    private RelativeLayout rlBottomLayout;
    @ViewInject(R.id.left_btn)
    private TextView tvLeftBtn;
    @ViewInject(R.id.right_btn)
    private TextView tvRightBtn;
    @ViewInject(R.id.two_btn_layout)
    private LinearLayout llTwoBtnLayout;
    @ViewInject(R.id.big_btn)
    private TextView tvBigBtn;
    @ViewInject(R.id.restart_loading_back)
    private ImageView RestartLoadingBack;
    /**
     * Reward banner, animated in the first time a sentence scores 85 or more, and hidden again by
     * next() and by lower scores.
     */
    @ViewInject(R.id.reward_layout)
    private LinearLayout llReward;

    /**
     * One-time hint panel, shown after the first successful score save and closed by its close
     * button.
     */
    @ViewInject(R.id.hint_layout)
    private LinearLayout llHint;
    @ViewInject(R.id.close_hint)
    private ImageView ivCloseHint;
    @ViewInject(R.id.hint_english)
    private TextView tvHintEnglish;
    //规定积分按钮文字
    @ViewInject(R.id.integral_text)
    private TextView tvintegralText;

    /**
     * Vertical space left for the sentence and score: screen height minus the measured top bar,
     * bottom bar and record view.
     */
    private int mMaxHeight;
    /**
     * True once the scroll view has been capped. The layout listener sets it back to false while
     * it can still shrink the font, so the next layout pass checks the fit again.
     */
    private boolean mIsMaxH;
    /**
     * Created once and reused. next() restores its height to wrap content before it draws a new
     * sentence.
     */
    private RelativeLayout.LayoutParams mParams;
    private AudioMarkingView mAudioMarkingView;
    private AudioDownloadView mAudioDownloadView;
    @ViewInject(R.id.restart_loading)
    private TextView tvRestartLoading;
    @ViewInject(R.id.back)
    private View vBack;
    @ViewInject(R.id.no_content_back)
    private View vNoContentBack;

    private AutonomousStudyModelImpl iPresenter;
    private HomeworkPresenterImpl mHomeworkPresenter;
    /**
     * Request codes that onActivityResult uses to tell the score screen apart from the VIP
     * purchase screen.
     */
    private final int REQUEST_CODE_SCORE = 1;
    private final int REQUEST_BUY_VIP = 2;

    /**
     * Zero means no lesson was given, so the sentences must come in the intent and the screen runs
     * in revise mode.
     */
    long mLessonId;
    UserInfoBean mChild;
    /**
     * Compared with "SpokenEnglishReviseFragment" to choose the revise flag sent with each score
     * and the wording and result of the exit dialog.
     */
    private String mStatus;
    /**
     * Font bounds in sp. Type "1" items start at 40 and may shrink to 29; type "2" items start at
     * 32 and may shrink to 18.
     */
    private final int MIN_WORD_SIZE = 29;
    private final int MIN_SENTENCE_SIZE = 18;
    private final int MAX_WORD_SIZE = 40;
    private final int MAX_SENTENCE_SIZE = 32;

    /**
     * In revise mode a score on any sentence sets mCorrectFlag to FLAG_CORRECT. Submitting from
     * the last sentence is refused while it is still FLAG_NOT_CORRECT.
     */
    private final int FLAG_NOT_CORRECT = 0;
    private final int FLAG_CORRECT = 1;

    /**
     * Message codes handled in handleMessage, so that recorder callbacks reach the views through
     * the handler.
     */
    private final int MSG_SHOW_AUDIO_MARKING_VIEW = 1;
    private final int MSG_REFRESH_AUDIO_RECORD = 2;

    /**
     * The download popup is started only while the window has focus, so the list may wait until
     * onWindowFocusChanged.
     */
    private boolean isWindowFocus = false;
    private AnimationSet mAnimationSet;

    /**
     * Sentences of the drill, shared by all callbacks. mSentenceIndex is -1 until a sentence is
     * shown, and next() keeps it within 0..size-1.
     */
    ArrayList<WordBean> mSentences = new ArrayList<WordBean>();
    private int mSentenceIndex = -1;
    /**
     * Recording time limits in milliseconds handed to the record view: a base time plus a per-word
     * time. Both defaults are replaced from the cached read-time settings for the child's grade.
     */
    private int mBaseTime = 3000;
    private int mWordTime = 600;
    /**
     * Offset passed to every getOverall/getScore call when showing and saving scores. The
     * unadjusted score is saved alongside it as the original score.
     */
    private int mScoreAdjustment = 0;
    private int mCorrectFlag = FLAG_NOT_CORRECT;

    /**
     * Remote audio URLs, for the system reading or the user's earlier recording, whose local
     * copies are not yet registered in the audio database.
     */
    private ArrayList<String> mWaitDownloadlist = new ArrayList<String>();

    /**
     * Goes full screen and injects the views, then asks for the microphone. The rest of setup runs
     * from grantedMicrophonePermission, or the screen closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ui_readingmachine_followread);
        ViewUtils.inject(this);
        requestPermission();
    }

    /**
     * Gaining focus retries the download popup, because the download list can be filled before the
     * window is focused.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isWindowFocus = hasFocus;
        popupDownloadView();
    }

    /**
     * Starts downloading only if something is queued, the window is focused and the popup is not
     * already open. This guard makes the repeated calls from focus changes and data loads
     * harmless.
     */
    private void popupDownloadView() {
        if (mWaitDownloadlist.size() > 0 && isWindowFocus && !mAudioDownloadView.isShowing()) {
            mAudioDownloadView.start(mWaitDownloadlist, 0);
        }
    }

    @Override
    protected void loadViewLayout() {
        addDownloadView();
        addAudioMarkingView();
        initNVipPop();
    }

    /**
     * Wires the buttons, sets the sentence font, and installs the layout watcher and the recorder
     * callbacks.
     */
    @Override
    protected void setListener() {
        tvRestartLoading.setOnClickListener(this);
        RestartLoadingBack.setOnClickListener(this);
        vBack.setOnClickListener(this);
        vNoContentBack.setOnClickListener(this);

        tvLeftBtn.setOnClickListener(this);
        tvRightBtn.setOnClickListener(this);
        tvBigBtn.setOnClickListener(this);
        ivCloseHint.setOnClickListener(this);

        tvSentence.setTypeface(EnglishEntity.getNormalFont(context));
        // Shrinks long text step by step. If sentence plus score are taller than mMaxHeight, the
        // scroll view is capped and the font drops by 1 sp. Resetting mIsMaxH to false makes the
        // next layout pass measure again. Example: a type "2" sentence drawn at 32 sp and still
        // too tall goes 31, 30 and so on until it fits or reaches 18. At 18 mIsMaxH stays true and
        // shrinking stops.
        tvSentence.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!mIsMaxH && mSentences != null && mSentences.size() > mSentenceIndex) {
                    if (tvSentence.getMeasuredHeight() + tvScore.getMeasuredHeight() > mMaxHeight) {
                        setScrollViewHeight();
                        float textSize = tvSentence.getTextSize();
                        int sp = DesUtils.px2sp(context, textSize);
                        // Only types "1" and "2" are resized. For any other type mIsMaxH stays
                        // true after capping, so the text keeps its size and scrolls.
                        if ("1".equals(mSentences.get(mSentenceIndex).getType())) {
                            if (sp > MIN_WORD_SIZE) {
                                tvSentence.setTextSize(--sp);
                                mIsMaxH = false;
                            } else {
                                tvSentence.setTextSize(MIN_WORD_SIZE);
                            }
                        } else if ("2".equals(mSentences.get(mSentenceIndex).getType())) {
                            if (sp > MIN_SENTENCE_SIZE) {
                                tvSentence.setTextSize(--sp);
                                mIsMaxH = false;
                            } else {
                                tvSentence.setTextSize(MIN_SENTENCE_SIZE);
                            }
                        }
                        UPUtility.loge("sample_dev", "sp ============ " + sp);
                    }
                }
            }
        });

        mAudioRecordView.setListener(new AudioRecordView.Listener() {

            // Decides whether a record tap is handled here. It returns true, after asking the
            // server for the VIP pay reminder, only when isVip is empty or "0" and state is
            // neither "1" nor "2". Every other case, including isVip "1" and an index out of
            // range, returns false.
            @Override
            public boolean onRecordBtnClick() {
                if (mSentences != null && mSentenceIndex >= 0 && mSentenceIndex < mSentences.size()) {
                    if (TextUtils.isEmpty(mSentences.get(mSentenceIndex).getIsVip())) {
                        if ("2".equals(mSentences.get(mSentenceIndex).getState())) {
                            return false;
                        } else if ("1".equals(mSentences.get(mSentenceIndex).getState())) {
                            return false;
                        } else {
                            getVipOpenInfo();
                            return true;
                        }
                    } else if ("0".equals(mSentences.get(mSentenceIndex).getIsVip())) {
                        if ("2".equals(mSentences.get(mSentenceIndex).getState())) {
                            return false;
                        } else if ("1".equals(mSentences.get(mSentenceIndex).getState())) {
                            return false;
                        } else {
                            getVipOpenInfo();
                            return true;
                        }
                    } else if ("1".equals(mSentences.get(mSentenceIndex).getIsVip())) {
                        if ("2".equals(mSentences.get(mSentenceIndex).getState())) {
                            return false;
                        } else if ("1".equals(mSentences.get(mSentenceIndex).getState())) {
                            return false;
                        } else {
                            return false;
                        }
                    }
                }
                return false;
            }

            // Replaces the previous local recording: deletes its file and database row, then
            // points every sentence with the same id at the new file. The match uses contentListId
            // in revise mode and id otherwise, and the loop does not stop at the first match.
            @Override
            public void onRecordFinish(String fileName, WordBean sentence) {
                if (!TextUtils.isEmpty(sentence.getUserAudioMd5Local())) {
                    FileUtil.delFile(sentence.getUserAudioMd5Local());
                    EnglishSpeakDbHelper.getInstance(context).deleteAudioFile(sentence.getUserAudioMd5Local());
                }
                for (int i = 0; i < mSentences.size(); i++) {
                    if (isFromRevise) {
                        if (mSentences.get(i).getContentListId() == sentence.getContentListId()) {
                            mSentences.get(i).setUserAudioMd5LocalFull(EnglishEntity.getFullName(context, fileName));
                        }
                    } else {
                        if (mSentences.get(i).getId() == sentence.getId()) {
                            mSentences.get(i).setUserAudioMd5LocalFull(EnglishEntity.getFullName(context, fileName));
                        }
                    }
                }
                // The record view is refreshed through the handler, so handleMessage does it with
                // the full file path.
                Message msg = new Message();
                msg.what = MSG_REFRESH_AUDIO_RECORD;
                msg.obj = EnglishEntity.getDataFileDir(context) + fileName;
                handler.sendMessage(msg);

                // The upload name is built from "5", the user id, the sentence key and its
                // timestamp. onUploadAudio later recovers the sentence key from the returned URL
                // to find which sentence the upload belongs to.
                mHomeworkPresenter.uploadAudioFile(6, mChild.getUserId(),
                        EnglishEntity.getUploadAudioFile("5", String.valueOf(mChild.getUserId()), isFromRevise ? sentence.getContentListId() : Long.valueOf(sentence.getId()), sentence.getTimeStamp()),
                        "", EnglishEntity.getDataFileDir(context) + fileName /*filePath*/, false);
            }

            // Handles a result bean that has no separate timing. The UI work is posted to the main
            // thread, and the saved used time is always 0.
            @Override
            public void onMarkFinished(final ChivoxResultBean result, final WordBean sentence) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Error code and status sent with the score: "1" means a clean result with
                        // code "0", and "2" means a result carrying a tip id as the code. With no
                        // result from the engine nothing is sent and the user is asked to re-read.
                        String code = null;
                        String errorStatus = null;
                        if (result.getResult() == null) {
                            code = String.valueOf(result.getErrId());
                            errorStatus = "0";
                            ToastUtil.show(context, "评分异常，请重读");
                            mAudioMarkingView.dismiss();
                            return;
                        } else {
                            if (result.getResult().getInfo().getTipId() == 0) {
                                code = "0";
                                errorStatus = "1";
                            } else {
                                code = String.valueOf(result.getResult().getInfo().getTipId());
                                errorStatus = "2";
                            }
                        }

                        // Scores below 75 get the plum badge and 75 or more the green one. A score
                        // of 85 or more plays the reward only while rewardFlag is "0", then sets
                        // it and correct to "1". Example: a first 90 shows the reward; a later 90
                        // on the same sentence hides it.
                        if (result.getResult().getOverall(mScoreAdjustment) < 75) {
                            tvScore.setBackgroundResource(R.drawable.round_corner_plum_solid);
                        } else {
                            tvScore.setBackgroundResource(R.drawable.round_corner_green_stroke_radius20);

                            if (result.getResult().getOverall(mScoreAdjustment) >= 85
                                    && "0".equals(mSentences.get(mSentenceIndex).getRewardFlag())) {
                                mSentences.get(mSentenceIndex).setRewardFlag("1");
                                mSentences.get(mSentenceIndex).setCorrect("1");
                                llReward.setVisibility(View.VISIBLE);
                                llReward.startAnimation(mAnimationSet);
                            } else {
                                llReward.clearAnimation();
                                llReward.setVisibility(View.GONE);
                            }
                        }

                        tvScore.setText(String.valueOf(result.getResult().getOverall(mScoreAdjustment)));
                        tvScore.setVisibility(View.VISIBLE);

                        // The score record is kept on the sentence so that next() can batch-save
                        // it again if the single save below never reports back.
                        ScoreArrBean scoreArr = new ScoreArrBean();
                        scoreArr.setId(isFromRevise ? sentence.getContentListId() : Long.valueOf(sentence.getId()));
                        scoreArr.setModule(sentence.getModule());
                        scoreArr.setType(sentence.getType());
                        scoreArr.setAudioLength(result.getResult().getWavetime());
                        scoreArr.setAudioFile(EnglishEntity.getUploadAudioFile("5", String.valueOf(mChild.getUserId()), isFromRevise ? sentence.getContentListId() : Long.valueOf(sentence.getId()), sentence.getTimeStamp()));
                        scoreArr.setScore(result.getResult().getOverall(mScoreAdjustment));
                        scoreArr.setOriginalScore(result.getResult().getOverall());
                        scoreArr.setErrorCode(code);
                        scoreArr.setErrorStatus(errorStatus);
                        scoreArr.setScoreList(EnglishEntity.getChivoxScoreList(result, mScoreAdjustment));
                        scoreArr.setUsedTime(0);

                        // Marks the matching sentence as scored. submitScoreFailed stays true
                        // until onSaveSpokenEnglishScore clears it for that id. The word list and
                        // int score set here drive the word colours on the next redraw.
                        if (isFromRevise) {
                            mCorrectFlag = FLAG_CORRECT;
                            for (int i = 0; i < mSentences.size(); i++) {
                                if (mSentences.get(i).getContentListId() == sentence.getContentListId()) {
                                    mSentences.get(i).getScoreList().setWordList(EnglishEntity.getWordList(result, mScoreAdjustment));
                                    mSentences.get(i).setIntScore(result.getResult().getOverall(mScoreAdjustment));
                                    mSentences.get(i).setScoreArr(scoreArr);
                                    mSentences.get(i).setSubmitScoreFailed(true);
                                    break;
                                }
                            }
                        } else {
                            for (int i = 0; i < mSentences.size(); i++) {
                                if (mSentences.get(i).getId() == sentence.getId()) {
                                    mSentences.get(i).getScoreList().setWordList(EnglishEntity.getWordList(result, mScoreAdjustment));
                                    mSentences.get(i).setIntScore(result.getResult().getOverall(mScoreAdjustment));
                                    mSentences.get(i).setScoreArr(scoreArr);
                                    mSentences.get(i).setSubmitScoreFailed(true);
                                    break;
                                }
                            }
                        }
                        // Saves this one score right away. The revise flag is "1" only when the
                        // caller's status is the revise fragment.
                        iPresenter.SpokenEnglishSaveScore(mChild.getUserId(),
                                mLessonId,
                                sentence.getModule(),
                                sentence.getType(),
                                isFromRevise ? sentence.getContentListId() : Long.valueOf(sentence.getId()),
                                "SpokenEnglishReviseFragment".equals(mStatus) ? "1" : "0",
                                result.getResult().getWavetime(),
                                EnglishEntity.getUploadAudioFile("5", String.valueOf(mChild.getUserId()), isFromRevise ? sentence.getContentListId() : Long.valueOf(sentence.getId()), sentence.getTimeStamp()),
                                result.getResult().getOverall(mScoreAdjustment),
                                result.getResult().getOverall(),
                                code, errorStatus,
                                EnglishEntity.getChivoxScoreList(result, mScoreAdjustment), 0,
                                UPUtility.getEnChannel());

                        // The temporary recording in the record directory is removed once its
                        // score has been handled.
                        FileUtil.delFile(EnglishEntity.getRecordDir() + sentence.getTempAudioFileName());
                    }
                });
            }

            // Same flow as the overload above, for the other result bean. The marking time
            // reported by the engine is saved as the used time, cast to int.
            @Override
            public void onMarkFinished(final SingSoundResultBean result, final WordBean sentence, final long markUsedTime) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String code = null;
                        String errorStatus = null;
                        if (result.getResult() == null) {
                            code = String.valueOf(result.getErrId());
                            errorStatus = "0";
                            ToastUtil.show(context, "评分异常，请重读");
                            mAudioMarkingView.dismiss();
                            return;
                        } else {
                            if (result.getResult().getInfo().getTipId() == 0) {
                                code = "0";
                                errorStatus = "1";
                            } else {
                                code = String.valueOf(result.getResult().getInfo().getTipId());
                                errorStatus = "2";
                            }
                        }

                        if (result.getResult().getOverall(mScoreAdjustment) < 75) {
                            tvScore.setBackgroundResource(R.drawable.round_corner_plum_solid);
                        } else {
                            tvScore.setBackgroundResource(R.drawable.round_corner_green_stroke_radius20);

                            if (result.getResult().getOverall(mScoreAdjustment) >= 85
                                    && "0".equals(mSentences.get(mSentenceIndex).getRewardFlag())) {
                                mSentences.get(mSentenceIndex).setRewardFlag("1");
                                mSentences.get(mSentenceIndex).setCorrect("1");
                                llReward.setVisibility(View.VISIBLE);
                                llReward.startAnimation(mAnimationSet);
                            } else {
                                llReward.clearAnimation();
                                llReward.setVisibility(View.GONE);
                            }

                        }
                        tvScore.setText(String.valueOf(result.getResult().getOverall(mScoreAdjustment)));
                        tvScore.setVisibility(View.VISIBLE);

                        ScoreArrBean scoreArr = new ScoreArrBean();
                        scoreArr.setId(isFromRevise ? sentence.getContentListId() : Long.valueOf(sentence.getId()));
                        scoreArr.setModule(sentence.getModule());
                        scoreArr.setType(sentence.getType());
                        scoreArr.setAudioLength(result.getResult().getWavetime());
                        scoreArr.setAudioFile(EnglishEntity.getUploadAudioFile("5", String.valueOf(mChild.getUserId()), isFromRevise ? sentence.getContentListId() : Long.valueOf(sentence.getId()), sentence.getTimeStamp()));
                        scoreArr.setScore(result.getResult().getOverall(mScoreAdjustment));
                        scoreArr.setOriginalScore(result.getResult().getOverall());
                        scoreArr.setErrorCode(code);
                        scoreArr.setErrorStatus(errorStatus);
                        scoreArr.setScoreList(EnglishEntity.getSingSoundScoreList(result, mScoreAdjustment));
                        scoreArr.setUsedTime((int)markUsedTime);
                        if (isFromRevise) {
                            mCorrectFlag = FLAG_CORRECT;
                            for (int i = 0; i < mSentences.size(); i++) {
                                if (mSentences.get(i).getContentListId() == sentence.getContentListId()) {
                                    mSentences.get(i).getScoreList().setWordList(EnglishEntity.getWordList(result, mScoreAdjustment));
                                    mSentences.get(i).setIntScore(result.getResult().getOverall(mScoreAdjustment));
                                    mSentences.get(i).setScoreArr(scoreArr);
                                    mSentences.get(i).setSubmitScoreFailed(true);
                                    break;
                                }
                            }
                        } else {
                            for (int i = 0; i < mSentences.size(); i++) {
                                if (mSentences.get(i).getId() == sentence.getId()) {
                                    mSentences.get(i).getScoreList().setWordList(EnglishEntity.getWordList(result, mScoreAdjustment));
                                    mSentences.get(i).setIntScore(result.getResult().getOverall(mScoreAdjustment));
                                    mSentences.get(i).setScoreArr(scoreArr);
                                    mSentences.get(i).setSubmitScoreFailed(true);
                                    break;
                                }
                            }
                        }
                        iPresenter.SpokenEnglishSaveScore(mChild.getUserId(),
                                mLessonId,
                                sentence.getModule(),
                                sentence.getType(),
                                isFromRevise ? sentence.getContentListId() : Long.valueOf(sentence.getId()),
                                "SpokenEnglishReviseFragment".equals(mStatus) ? "1" : "0",
                                result.getResult().getWavetime(),
                                EnglishEntity.getUploadAudioFile("5", String.valueOf(mChild.getUserId()), isFromRevise ? sentence.getContentListId() : Long.valueOf(sentence.getId()), sentence.getTimeStamp()),
                                result.getResult().getOverall(mScoreAdjustment),
                                result.getResult().getOverall(),
                                code, errorStatus,
                                EnglishEntity.getSingSoundScoreList(result, mScoreAdjustment),
                                (int)markUsedTime, UPUtility.getEnChannel());


                        FileUtil.delFile(EnglishEntity.getRecordDir() + sentence.getTempAudioFileName());
                    }
                });
            }

            // Handles the Result type. An except_info of "0" is a clean result (code "0", status
            // "1"); any other value becomes the error code with status "2". The audio length comes
            // from the duration of the temporary file, not from the engine.
            @Override
            public void onMarkFinished(final Result result, final WordBean sentence, final long markUsedTime) {

                String code = null;
                String errorStatus = null;
                if ("0".equals(result.except_info)) {
                    code = "0";
                    errorStatus = "1";
                } else {
                    code = result.except_info;
                    errorStatus = "2";
                }

                // Same colour and reward thresholds as the other overloads: under 75 plum, 75 or
                // more green, 85 or more with rewardFlag "0" plays the reward once.
                if (result.getScore(mScoreAdjustment) < 75) {
                    tvScore.setBackgroundResource(R.drawable.round_corner_plum_solid);
                } else {
                    tvScore.setBackgroundResource(R.drawable.round_corner_green_stroke_radius20);

                    if (result.getScore(mScoreAdjustment) >= 85
                            && "0".equals(mSentences.get(mSentenceIndex).getRewardFlag())) {
                        mSentences.get(mSentenceIndex).setRewardFlag("1");
                        mSentences.get(mSentenceIndex).setCorrect("1");
                        llReward.setVisibility(View.VISIBLE);
                        llReward.startAnimation(mAnimationSet);
                    } else {
                        llReward.clearAnimation();
                        llReward.setVisibility(View.GONE);
                    }

                }

                tvScore.setText(String.valueOf(result.getScore(mScoreAdjustment)));
                tvScore.setVisibility(View.VISIBLE);

                ScoreArrBean scoreArr = new ScoreArrBean();
                scoreArr.setId(isFromRevise ? sentence.getContentListId() : Long.valueOf(sentence.getId()));
                scoreArr.setModule(sentence.getModule());
                scoreArr.setType(sentence.getType());
                // The temporary file has to exist here, since its duration is read for the length;
                // it is deleted only at the end of this method.
                scoreArr.setAudioLength(UPMediaPlayerManager.getDuration(context, EnglishEntity.getRecordDir() + sentence.getTempAudioFileName()));
                scoreArr.setAudioFile(EnglishEntity.getUploadAudioFile("5", String.valueOf(mChild.getUserId()), isFromRevise ? sentence.getContentListId() : Long.valueOf(sentence.getId()), sentence.getTimeStamp()));
                scoreArr.setScore(result.getScore(mScoreAdjustment));
                scoreArr.setOriginalScore(result.getScore());
                scoreArr.setErrorCode(code);
                scoreArr.setErrorStatus(errorStatus);
                scoreArr.setScoreList(EnglishEntity.getUploadScoreList(result, mScoreAdjustment));
                scoreArr.setUsedTime((int)markUsedTime);
                if (isFromRevise) {
                    mCorrectFlag = FLAG_CORRECT;
                    for (int i = 0; i < mSentences.size(); i++) {
                        if (mSentences.get(i).getContentListId() == sentence.getContentListId()) {
                            mSentences.get(i).getScoreList().setWordList(EnglishEntity.getWordList(result, mScoreAdjustment));
                            mSentences.get(i).setIntScore(result.getScore(mScoreAdjustment));
                            mSentences.get(i).setScoreArr(scoreArr);
                            mSentences.get(i).setSubmitScoreFailed(true);
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < mSentences.size(); i++) {
                        if (mSentences.get(i).getId() == sentence.getId()) {
                            mSentences.get(i).getScoreList().setWordList(EnglishEntity.getWordList(result, mScoreAdjustment));
                            mSentences.get(i).setIntScore(result.getScore(mScoreAdjustment));
                            mSentences.get(i).setScoreArr(scoreArr);
                            mSentences.get(i).setSubmitScoreFailed(true);
                            break;
                        }
                    }
                }
                iPresenter.SpokenEnglishSaveScore(mChild.getUserId(),
                        mLessonId,
                        sentence.getModule(),
                        sentence.getType(),
                        isFromRevise ? sentence.getContentListId() : Long.valueOf(sentence.getId()),
                        "SpokenEnglishReviseFragment".equals(mStatus) ? "1" : "0",
                        UPMediaPlayerManager.getDuration(context, EnglishEntity.getRecordDir() + sentence.getTempAudioFileName()),
                        EnglishEntity.getUploadAudioFile("5", String.valueOf(mChild.getUserId()), isFromRevise ? sentence.getContentListId() : Long.valueOf(sentence.getId()), sentence.getTimeStamp()),
                        result.getScore(mScoreAdjustment),
                        result.getScore(),
                        code, errorStatus,
                        EnglishEntity.getUploadScoreList(result, mScoreAdjustment),
                        (int)markUsedTime, UPUtility.getEnChannel());

                FileUtil.delFile(EnglishEntity.getRecordDir() + sentence.getTempAudioFileName());
            }

            @Override
            public void onAudioPlayBtnClick() {

            }

            // Goes through the handler so that handleMessage can skip showing the marking overlay
            // when the activity is already finishing.
            @Override
            public void onMarkStart() {
                handler.sendEmptyMessage(MSG_SHOW_AUDIO_MARKING_VIEW);
            }

            // Closes the marking overlay on a recorder error, on the main thread.
            @Override
            public void onError(String errorMsg, WordBean sentence) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAudioMarkingView.dismiss();
                    }
                });
            }
        });

    }

    private OpenVipPopWindow mOpenVipPopWindow;

    /**
     * Builds the VIP popup. Opening reports the buy event and starts the VIP screen; a trial is
     * counted against this lesson with source "english_click_read"; the membership option opens
     * the membership index.
     */
    private void initNVipPop() {
        mOpenVipPopWindow = new OpenVipPopWindow(context);
        mOpenVipPopWindow.setListener(new OpenVipPopWindow.openVipListener() {

            @Override
            public void onClickOpen(String pageName) {
                buyEventReport(pageName);
                startToVip(pageName);
            }

            @Override
            public void onVipTrial(String pageName) {
                submitVipCount(mChild.getUserId(), pageName, "english_click_read", "" + mLessonId);
            }

            @Override
            public void toMembership(String pageName) {
                IndexActivity.start(FollowReadActivity.this,mChild.getUserId(),false,-1);
            }
        });
        mOpenVipPopWindow.setCloseListener(new OpenVipPopWindow.onCloseListener() {
            @Override
            public void onClickClose() {

            }
        });
    }

    /**
     * Asks for the pay reminder. The answer arrives in onGetNVipPayRemind, which fills in and
     * shows the popup.
     */
    private void getVipOpenInfo() {
        mHomeworkPresenter.getNVIPPayRemind(mChild.getUserId(), "english_click_read");
    }

    /**
     * Starts the VIP screen for REQUEST_BUY_VIP, so that a RESULT_OK there reloads the lesson
     * content in onActivityResult.
     */
    private void startToVip(String pageName) {
        buyEventReport(pageName);
        VipOpenPrivilegeActivity.start(this, mChild.getUserId(), -1L, pageName, REQUEST_BUY_VIP);
    }

    private void submitVipCount(long userId, String pageName, String source, String objId) {
        mHomeworkPresenter.saveVipCount(userId, pageName, source, objId);
    }

    public void buyEventReport(String pageName) {
        mHomeworkPresenter.buyEventReport(mChild.getUserId(), pageName);
    }

    /**
     * Reads the intent and chooses the mode. Example: with no "lesson_id", getLong yields 0, so
     * the "sentences" list must be present. It is then shown at once in revise mode, starting at
     * "position" (default -1). With a lesson id the content is requested from the server instead,
     * and onGetSpokenEnglishLessonContent continues.
     */
    @Override
    protected void initData() {
        iPresenter = new AutonomousStudyModelImpl(context, autonomousStudyView);
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        ArrayList<WordBean> sentences = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mLessonId = bundle.getLong("lesson_id");
            mChild = (UserInfoBean) bundle.getSerializable("child");
            mStatus = bundle.getString("status");

            mSentenceIndex = bundle.getInt("position", -1);
            sentences = (ArrayList<WordBean>) bundle.getSerializable("sentences");
            bReread = bundle.getBoolean("reread");
        }
        mAudioRecordView.setWidthScreen(widthScreen);
        if (mLessonId == 0) {
            if (sentences == null || sentences.size() <= 0) {
                ToastUtil.show(context, "需要课程ID或跟读列表数据");
                // Without a lesson id or a list there is nothing to show, so the method stops
                // before the size measure, the read-time settings and the animation are set up.
                return;
            } else {
                mSentences.addAll(sentences);
                if (mSentences.size() > 0) {
                    rlNoContent.setVisibility(View.GONE);
                    mAudioRecordView.setVisibility(View.VISIBLE);
                } else {
                    rlNoContent.setVisibility(View.VISIBLE);
                }
                initDownloadList();
                setButtonStatus(mSentenceIndex);
                isFromRevise = true;
                //    规定这里的积分词语
                tvintegralText.setText("已纠正，积分");
            }
        } else {
            tvintegralText.setText("积分");
            iPresenter.getSpokenEnglishLessonContent(mLessonId, mChild.getUserId());
        }



        getMaxHeight();

        // Takes the timings for the child's grade from the cached settings, which are in seconds.
        // Example: baseTime 3 gives mBaseTime 3000 and word time 0.6 gives mWordTime 600. Only the
        // first entry whose grade matches is used.
        ReadTimeBean readTimeBean = MemoryCacheUtil.getEnglishSpeakReadTime(context);
        if (readTimeBean != null) {
            mBaseTime = (int)(readTimeBean.getReadTime().getBaseTime() * 1000);
            for (int i = 0; i < readTimeBean.getReadTime().getWordTime().size(); i++) {
                if (((WordTimeBean) readTimeBean.getReadTime().getWordTime().get(i)).getGrade().equals(MemoryCacheUtil.getGrade(context, mChild.getUserId()))) {
                    mWordTime = (int)(((WordTimeBean) readTimeBean.getReadTime().getWordTime().get(i)).getTime() * 1000);
                    mScoreAdjustment = ((WordTimeBean) readTimeBean.getReadTime().getWordTime().get(i)).getScoreAdjustment();
                    break;
                }
            }
        }

        // When score adjustment is turned off, any adjustment read above is discarded, so the
        // shown and saved scores equal the engine's scores.
        if (!UPUtility.isNeedScoreAdjustment()) {
            mScoreAdjustment = 0;
        }

        initAnimation();
    }

    /**
     * Builds the reward animation. The banner fades in while sliding up from half its own height
     * over 500 ms. One second after that ends, it fades out over 300 ms if still visible;
     * fillAfter keeps it transparent afterwards.
     */
    private void initAnimation() {
        final AlphaAnimation endAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        endAlphaAnimation.setDuration(300);
        endAlphaAnimation.setFillAfter(true);

        AlphaAnimation startAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        startAlphaAnimation.setDuration(500);
        startAlphaAnimation.setFillAfter(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);

        mAnimationSet = new AnimationSet(true);
        mAnimationSet.addAnimation(startAlphaAnimation);
        mAnimationSet.addAnimation(translateAnimation);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (llReward.getVisibility() == View.VISIBLE) {
                            llReward.startAnimation(endAlphaAnimation);
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Derives local file names and queues missing audio. The local name is the MD5 of the URL plus
     * its last four characters. Example: "…/a.mp3" becomes "<md5>.mp3"; a URL of four characters
     * or fewer gets no suffix. When nothing is queued, the current sentence (or the first, if
     * none) is shown at once; otherwise onDownloadFinish shows it.
     */
    private void initDownloadList() {
        if (mSentences != null) {
            mWaitDownloadlist.clear();
            String fileName, fileFullName;
            for (int i = 0; i < mSentences.size(); i++) {
                fileName = mSentences.get(i).getSysAudio();
                if (!TextUtils.isEmpty(fileName)) {
                    String lastFlags = fileName.length() > 4 ? fileName.substring(fileName.length() - 4) : "";
                    fileName = MD5Util.stringToMD5(fileName) + lastFlags;
                    mSentences.get(i).setSysAudioMd5Local(fileName);
                    fileFullName = EnglishEntity.getFullName(context, fileName);
                    mSentences.get(i).setSysAudioMd5LocalFull(fileFullName);
                    if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(fileName)) {
                        mWaitDownloadlist.add(mSentences.get(i).getSysAudio());
                    }
                }
                fileName = mSentences.get(i).getUserAudio();
                if (!TextUtils.isEmpty(fileName)) {
                    String lastFlags = fileName.length() > 4 ? fileName.substring(fileName.length() - 4) : "";
                    fileName = MD5Util.stringToMD5(fileName) + lastFlags;
                    mSentences.get(i).setUserAudioMd5Local(fileName);
                    fileFullName = EnglishEntity.getFullName(context, fileName);
                    mSentences.get(i).setUserAudioMd5LocalFull(fileFullName);
                    if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(fileName)) {
                        mWaitDownloadlist.add(mSentences.get(i).getUserAudio());
                    }
                }
            }
            if (mWaitDownloadlist.size() == 0 && mSentences.size() > 0) {
                if (mSentenceIndex < 0) {
                    mSentenceIndex = 0;
                }
                next(mSentenceIndex);
            }
        }
    }

    /**
     * measure(0, 0) passes an unspecified measure spec, so each view reports its natural height
     * even before the first layout pass.
     */
    private void getMaxHeight() {
        rlTopLayout.measure(0, 0);
        rlBottomLayout.measure(0, 0);
        mAudioRecordView.measure(0, 0);
        int topH = rlTopLayout.getMeasuredHeight();
        int bottomH = rlBottomLayout.getMeasuredHeight();
        int recordH = mAudioRecordView.getMeasuredHeight();
        mMaxHeight = heightScreen - topH - bottomH - recordH;
    }

    /**
     * Fixes the scroll view at mMaxHeight below the top bar and sets mIsMaxH, which stops further
     * checks until the font changes again.
     */
    private void setScrollViewHeight() {
        if (mParams == null) {
            mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mParams.height = mMaxHeight;
            mParams.addRule(RelativeLayout.BELOW, R.id.top_layout);
        }
        svReadingContent.setLayoutParams(mParams);
        mIsMaxH = true;
    }

    /**
     * Shows sentence index, or finishes the drill when index equals the list size. Any other index
     * only hides the reward. The reward is cleared and mIsMaxH reset first, so each sentence
     * starts uncapped.
     */
    private void next(final int index) {
        final int MODE_RESET = 0;
        mIsMaxH = false;
        llReward.clearAnimation();
        llReward.setVisibility(View.GONE);
        if (index >= 0 && index < mSentences.size()) {
            if (mParams != null) {
                mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                svReadingContent.setLayoutParams(mParams);
            }
            setIndexText(index + 1, mSentences.size());
            // The font is reset to its maximum for the type so that the layout watcher can shrink
            // it again to fit this sentence.
            if ("1".equals(mSentences.get(index).getType())) {
                tvSentence.setTextSize(MAX_WORD_SIZE);
            } else if ("2".equals(mSentences.get(index).getType())) {
                tvSentence.setTextSize(MAX_SENTENCE_SIZE);
            }
            tvSentence.setText(mSentences.get(index).getText());
            EnglishEntity.setWordTextColor(tvSentence, mSentences.get(index));
            mAudioRecordView.setData(mSentences.get(index), mBaseTime, MODE_RESET, mWordTime, mChild.getUserId());
            // The model audio plays automatically only when the sentence has no recording of the
            // student yet.
            if (TextUtils.isEmpty(mSentences.get(index).getUserAudio())) {
                mAudioRecordView.playSysAudio();
            }
            tvScore.setVisibility(View.INVISIBLE);
            // A score of 0 or more means the sentence is scored; reread sets scores to -1. Scored
            // sentences show their badge and turn the forward buttons from grey to orange.
            if (mSentences.get(index).getScore() >= 0) {
                if (mSentences.get(index).getScore() < 75) {
                    tvScore.setBackgroundResource(R.drawable.round_corner_plum_solid);
                } else {
                    tvScore.setBackgroundResource(R.drawable.round_corner_green_stroke_radius20);
                }
                tvScore.setText(String.valueOf(mSentences.get(index).getScore()));
                tvScore.setVisibility(View.VISIBLE);
                tvRightBtn.setBackgroundResource(R.drawable.round_corner_solid_fcb925_radius_30);
                tvBigBtn.setBackgroundResource(R.drawable.round_corner_solid_fcb925_radius_30);
            } else {
                tvScore.setVisibility(View.INVISIBLE);
                tvRightBtn.setBackgroundResource(R.drawable.round_corner_solid_cccccc_radius_30);
                tvBigBtn.setBackgroundResource(R.drawable.round_corner_solid_cccccc_radius_30);
            }
            setButtonStatus(index);
        } else if (index == mSentences.size()) {
            mSentenceIndex--;
            ArrayList<ScoreArrBean> scoreArrList = new ArrayList<ScoreArrBean>();
            int correctCount = 0;
            for (WordBean sentence : mSentences) {
                if (sentence.isSubmitScoreFailed()) {
                    scoreArrList.add(sentence.getScoreArr());
                }
                if ("1".equals(sentence.getCorrect())) {
                    correctCount++;
                }
            }

            // Pending scores are batch-saved first, and onGetReadingMachineBatchSaveScore then
            // leaves the screen. With nothing pending it leaves directly: revise mode returns the
            // corrected count, otherwise the score screen opens.
            if (scoreArrList.size() > 0) {
                if (isFromRevise) {
                    iPresenter.getReadingMachinesBatchSaveScore(mLessonId, mChild.getUserId(), "1", scoreArrList, UPUtility.getEnChannel());
                } else {
                    iPresenter.getReadingMachinesBatchSaveScore(mLessonId, mChild.getUserId(), "0", scoreArrList, UPUtility.getEnChannel());
                }
            } else {

                if (isFromRevise) {
                    Intent intent = new Intent();
                    intent.putExtra("correctCount", correctCount);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(context, ScoreActivity.class);
                    intent.putExtra("child", mChild);
                    intent.putExtra("lesson_id", mLessonId);
                    startActivityForResult(intent, REQUEST_CODE_SCORE);
                }
            }
        }
    }

    /**
     * Returns false for every message, including the two handled here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_AUDIO_MARKING_VIEW:
                UPUtility.loge("sample_dev", "isFinishing === " + isFinishing());
                if (!isFinishing()) {
                    mAudioMarkingView.showSelf();
                }
                break;
            case MSG_REFRESH_AUDIO_RECORD:
                mAudioRecordView.refreshLocalAudio((String) msg.obj);
                break;
        }
        return false;
    }

    /**
     * The first sentence shows only the large button; later ones show the pair, whose left button
     * goes back. The forward label reads submit on the last sentence and next page otherwise.
     * Example: with three sentences, index 2 shows the pair with submit; with one sentence, index
     * 0 shows the large button with submit.
     */
    private void setButtonStatus(int index) {
        if (index == 0) {
            tvBigBtn.setVisibility(View.VISIBLE);
            llTwoBtnLayout.setVisibility(View.GONE);
            if (index == mSentences.size() - 1) {
                tvBigBtn.setText("提交");
            } else if (index < mSentences.size() - 1) {
                tvBigBtn.setText("下一页");
            }
        } else {
            llTwoBtnLayout.setVisibility(View.VISIBLE);
            tvBigBtn.setVisibility(View.GONE);
            if (index == mSentences.size() - 1) {
                tvRightBtn.setText("提交");
            } else if (index < mSentences.size() - 1) {
                tvRightBtn.setText("下一页");
            }
        }
    }

    /**
     * Shows "current/total" with the current number in a 20 dip size. Example: index 3 of 10 gives
     * "3/10" with only "3" resized.
     */
    private void setIndexText(int index, int count) {
        String str = index + "/" + count;
        SpannableString spStr = new SpannableString(str);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20, true);
        spStr.setSpan(sizeSpan, 0, ("" + index).length(), 33);
        tvPageIndex.setText(spStr);
    }

    /**
     * Left goes back one sentence. Right and large move forward, but only after the current
     * sentence has an uploaded recording and a score of 0 or more. Playback is stopped before any
     * move.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.no_content_back:
            case R.id.restart_loading_back:
                back();
                break;
            case R.id.left_btn:
                mAudioRecordView.stopPlay();
                mSentenceIndex--;
                next(mSentenceIndex);
                break;
            case R.id.right_btn:
            case R.id.big_btn:
                mAudioRecordView.stopPlay();
                if (TextUtils.isEmpty(mSentences.get(mSentenceIndex).getUserAudio())) {
                    ToastUtil.show(context, "请先完成当前录音");
                    return;
                } else if (mSentences.get(mSentenceIndex).getScore() < 0) {
                    ToastUtil.show(context, "评分失败，请重录");
                    return;
                }
                if (isFromRevise) {
                    if (mSentenceIndex == mSentences.size() - 1) {
                        // mCorrectFlag holds only 0 or 1, so masking with FLAG_CORRECT gives 0
                        // until some sentence is scored in revise mode. Example: 0 & 1 = 0, so the
                        // submit is refused.
                        if ((mCorrectFlag & FLAG_CORRECT) == FLAG_NOT_CORRECT) {
                            ToastUtil.show(context, "还未纠正", 0);
                            return;
                        } else {
                            // Moving past the last index makes next() run the submission branch.
                            next(++mSentenceIndex);
                        }
                    } else {
                        next(++mSentenceIndex);
                    }
                } else {
                    next(++mSentenceIndex);
                }
                break;
            // Retry after a failed load; the result comes back in onGetSpokenEnglishLessonContent
            // or onSpokenEnglishLessonContentFail.
            case R.id.restart_loading:
                iPresenter.getSpokenEnglishLessonContent(mLessonId, mChild.getUserId());
                break;
            case R.id.close_hint:
                llHint.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The back key is routed to back(), which may ask for confirmation, and is reported as not
     * handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Closes at once when the record view is hidden, which happens while loading, after a failure
     * or with no content. Otherwise it stops playback and asks first. In revise status, confirming
     * returns the number of sentences marked correct.
     */
    private void back() {
        if (mAudioRecordView.getVisibility() != View.VISIBLE) {
            finish();
            return;
        } else {
            mAudioRecordView.stopPlay();
            PromptDialog.Builder builder = new PromptDialog.Builder(context);
            View view = inflater.inflate(R.layout.dialog_prompt_content, null);
            builder.setContentView(view);
            if ("SpokenEnglishReviseFragment".equals(mStatus)) {
                ((TextView) view.findViewById(R.id.msg)).setText("确定退出纠正？");
            } else {
                ((TextView) view.findViewById(R.id.msg)).setText("你还未完成，确定退出吗？");
            }
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if ("SpokenEnglishReviseFragment".equals(mStatus)) {
                        Intent intent = new Intent();
                        int correctCount = 0;
                        for (WordBean sentence : mSentences) {
                            if ("1".equals(sentence.getCorrect())) {
                                correctCount++;
                            }
                        }
                        intent.putExtra("correctCount", correctCount);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
            }, 2);
            builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, 1);
            PromptDialog promptDialog = builder.create();
            promptDialog.show();

            return;
        }
    }

    /**
     * The download popup ends in one of two ways. Finishing closes it, shows the current or first
     * sentence, and empties the queue so popupDownloadView will not reopen it. Cancelling closes
     * the whole screen.
     */
    private void addDownloadView() {
        mAudioDownloadView = new AudioDownloadView(context, rlMainLayout);
        mAudioDownloadView.setTitle("下载音频文件");
        mAudioDownloadView.setPopupDownloadListener(new BaseDownloadPopup.PopupDownloadListener() {

            @Override
            public void onDownloadFinish(int type) {
                if (mAudioDownloadView.isShowing()) {
                    mAudioDownloadView.close();
                    if (mSentences.size() > 0) {
                        if (mSentenceIndex < 0) {
                            mSentenceIndex = 0;
                        }
                        next(mSentenceIndex);
                    }
                }
                mWaitDownloadlist.clear();
            }

            @Override
            public void onCancel(int type) {
                finish();
            }
        });
    }

    /**
     * A marking timeout tells the student to read again and closes the overlay. The overlay starts
     * hidden and is shown from handleMessage.
     */
    private void addAudioMarkingView() {
        mAudioMarkingView = new AudioMarkingView(context, rlMainLayout);
        mAudioMarkingView.setListener(new AudioMarkingView.Listener() {
            @Override
            public void markingTimeout() {
                ToastUtil.show(context, "评分异常，请重读");
                mAudioMarkingView.dismiss();
            }

            @Override
            public void checkMarking() {
            }
        });
        mAudioMarkingView.dismiss();
    }

    /**
     * Receives lesson content, score saves and batch-save results from the study presenter.
     */
    private AAutonomousStudyView autonomousStudyView = new AAutonomousStudyView() {

        // Replaces the list with the loaded sentences. On reread every score is reset to -1 and
        // every recording and hint is cleared, so each sentence must be recorded again. Then
        // downloads are queued and started, and the buttons are set for the first sentence.
        @Override
        public void onGetSpokenEnglishLessonContent(ArrayList<WordBean> sentences) {
            rlRestartLoading.setVisibility(View.GONE);
            mSentences.clear();
            mSentences.addAll(sentences);
            if (mSentences.size() > 0) {
                rlNoContent.setVisibility(View.GONE);
                mAudioRecordView.setVisibility(View.VISIBLE);
            } else {
                rlNoContent.setVisibility(View.VISIBLE);
            }
            if (bReread) {
                for (int i = 0; i < mSentences.size(); i++) {
                    mSentences.get(i).setIntScore(-1);
                    mSentences.get(i).setUserAudio("");
                    mSentences.get(i).getScoreList().setIntScore(-1);
                    ArrayList<WordBean> wordScoreList = mSentences.get(i).getScoreList().getWordList();
                    for (int j = 0; j < wordScoreList.size(); j++) {
                        wordScoreList.get(j).setIntScore(-1);
                    }
                    mSentences.get(i).setHintMsg("");
                }
            }
            initDownloadList();
            popupDownloadView();
            setButtonStatus(0);
        }

        @Override
        public void onSpokenEnglishLessonContentFail() {
            rlRestartLoading.setVisibility(View.VISIBLE);
        }

        // Closes the marking overlay on a failed call so the student can try again.
        @Override
        public void onFail() {
            if (mAudioMarkingView.isShowing()) {
                mAudioMarkingView.dismiss();
            }
        }

        // Confirms one saved score. The sentence with that id (contentListId in revise mode) gets
        // its hint, and its pending flag is cleared so the final batch does not resend it. A
        // non-VIP sentence in state "1" moves to "0". The current sentence is then redrawn with
        // the new colours.
        @Override
        public void onSaveSpokenEnglishScore(EnglishFollowReadSentenceBean answerInfo) {

            for (int i = 0; i < mSentences.size(); i++) {
                if (isFromRevise) {
                    if (mSentences.get(i).getContentListId() == answerInfo.getId()) {
                        mSentences.get(i).setHintMsg(answerInfo.getHintMsg());
                        mSentences.get(i).setSubmitScoreFailed(false);
                        if (TextUtils.isEmpty(mSentences.get(i).getIsVip())) {
                            if ("1".equals(mSentences.get(i).getState())) {
                                mSentences.get(i).setState("0");
                            }
                        }
                        if ("0".equals(mSentences.get(i).getIsVip())) {
                            if ("1".equals(mSentences.get(i).getState())) {
                                mSentences.get(i).setState("0");
                            }
                        }
                        break;
                    }
                } else {
                    if (mSentences.get(i).getId() == answerInfo.getId()) {
                        mSentences.get(i).setHintMsg(answerInfo.getHintMsg());
                        mSentences.get(i).setSubmitScoreFailed(false);
                        if (TextUtils.isEmpty(mSentences.get(i).getIsVip())) {
                            if ("1".equals(mSentences.get(i).getState())) {
                                mSentences.get(i).setState("0");
                            }
                        }
                        if ("0".equals(mSentences.get(i).getIsVip())) {
                            if ("1".equals(mSentences.get(i).getState())) {
                                mSentences.get(i).setState("0");
                            }
                        }
                        break;
                    }
                }
            }

            tvSentence.setText(mSentences.get(mSentenceIndex).getText());
            EnglishEntity.setWordTextColor(tvSentence, mSentences.get(mSentenceIndex));
            mAudioRecordView.setData(mSentences.get(mSentenceIndex), mBaseTime, 0, mWordTime, mChild.getUserId());
            mAudioMarkingView.dismiss();
            setResult(RESULT_OK);

            // The hint appears only once per install: an empty preference value means not yet
            // shown, and the key is set right after.
            if (TextUtils.isEmpty(mSPU.getStringValues("reading_machine_follow"))) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llHint.setVisibility(View.VISIBLE);
                        tvHintEnglish.setText(Html.fromHtml("<font color=\"#ff683e\">Mr Jones.</font>This is Amy."
                                + "<font color=\"#ff6200\">She's</font> a new student."));
                        mSPU.putStringValues("reading_machine_follow", "1");
                    }
                });
            }
        }

        // After the batch save, revise mode returns the corrected count and closes, and normal
        // mode opens the score screen. Nothing happens if the activity is already finishing.
        @Override
        public void onGetReadingMachineBatchSaveScore() {
            if (!FollowReadActivity.this.isFinishing()) {
                if (isFromRevise) {
                    int correctCount = 0;
                    for (WordBean sentence : mSentences) {
                        if ("1".equals(sentence.getCorrect())) {
                            correctCount++;
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("correctCount", correctCount);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(context, ScoreActivity.class);
                    intent.putExtra("child", mChild);
                    intent.putExtra("lesson_id", mLessonId);
                    startActivityForResult(intent, REQUEST_CODE_SCORE);
                }
            }
        }

    };

    /**
     * Receives upload results and VIP information from the homework presenter.
     */
    private IHomeworkView aHomeworkView = new IHomeworkView() {

        // Links an upload back to its sentence through the id embedded in the URL. If the local
        // file is moved to the MD5-based name, the file is registered and the URL stored; the
        // stored URL is what lets the forward buttons proceed. If the move fails, the sentence
        // keeps its old paths, but the buttons still turn orange.
        @Override
        public void onUploadAudio(AudioBean audioBean) {
            UPUtility.loge("sample_dev", "reading machine upload:" + audioBean.getFullUrl());
            String fullUrl = audioBean.getFullUrl();
            UPUtility.loge("sample_dev", fullUrl);
            if (!TextUtils.isEmpty(fullUrl)) {
                String fileNameAndSuffix = EnglishEntity.getId(fullUrl);
                for (int i = 0; i < mSentences.size(); i++) {
                    if (isFromRevise ? mSentences.get(i).getContentListId() == Long.valueOf(fileNameAndSuffix)
                            : String.valueOf(mSentences.get(i).getId()).equals(fileNameAndSuffix)) {
                        String lastFlags = fullUrl.length() > 4 ? fullUrl.substring(fullUrl.length() - 4) : "";
                        String fileName = MD5Util.stringToMD5(fullUrl) + lastFlags;
                        String newFilePath = EnglishEntity.getFullName(context, fileName);
                        if (FileUtil.moveFile(mSentences.get(i).getUserAudioMd5LocalFull(), newFilePath)) {
                            EnglishSpeakDbHelper.getInstance(context).addAudioFile(fileName);
                            mSentences.get(i).setUserAudio(fullUrl);
                            mSentences.get(i).setUserAudioMd5Local(fileName);
                            mSentences.get(i).setUserAudioMd5LocalFull(newFilePath);
                        }
                        tvRightBtn.setBackgroundResource(R.drawable.round_corner_solid_fcb925_radius_30);
                        tvBigBtn.setBackgroundResource(R.drawable.round_corner_solid_fcb925_radius_30);
                        break;
                    }
                }
            }
        }

        // The left count and show-message values are set to 0 before the info is bound and the
        // popup is shown over the decor view.
        @Override
        public void onGetNVipPayRemind(NVIPPayRemindBean info) {
            super.onGetNVipPayRemind(info);
            if (info != null) {
                info.getLeftTimesInfo().setLeftCount(0);
                info.getLeftTimesInfo().setShowMessage(0);

                mOpenVipPopWindow.bindData(info);
                mOpenVipPopWindow.show(getWindow().getDecorView());
            }
        }

        // The popup is closed when the trial count reply reports zero or more remaining experience
        // times.
        @Override
        public void onSubmitVipCount(ExperienceVipBean experienceVipBean) {
            super.onSubmitVipCount(experienceVipBean);
            super.onSubmitVipCount(experienceVipBean);
            if (experienceVipBean != null) {
                if (experienceVipBean.getLeftExperienceTimes() >= 0) {
                    mOpenVipPopWindow.dismiss();
                }
            }
        }
    };

    /**
     * bReread makes the next content load wipe earlier results. isFromRevise selects contentListId
     * instead of id as each sentence's key throughout.
     */
    private boolean bReread = false;
    private boolean isFromRevise = false;

    /**
     * A result code of 1 from the score screen restarts the same lesson from the first sentence
     * with results wiped; any other code closes this screen with RESULT_OK. A successful VIP
     * purchase reloads the content.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SCORE) {
            if (resultCode == 1) {
                bReread = true;
                mSentenceIndex = 0;
                iPresenter.getSpokenEnglishLessonContent(mLessonId, mChild.getUserId());
                setButtonStatus(mSentenceIndex);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == REQUEST_BUY_VIP && resultCode == RESULT_OK) {
            iPresenter.getSpokenEnglishLessonContent(mLessonId, mChild.getUserId());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        mAudioRecordView.stopPlay();
        super.onBackPressed();
    }

    private void requestPermission() {
        microphoneTask();
    }

    /**
     * A state of 1 means the microphone was granted and setup continues; any other state closes
     * the screen.
     */
    @Override
    protected void grantedMicrophonePermission(int state) {
        super.grantedMicrophonePermission(state);
        if (state == 1) {
            init();
        } else {
            finish();
        }
    }
}
