/*
 * Runs an oral-calculation homework: it loads questions, takes answers from an on-screen keypad,
 * grades each question locally, and submits each answer and then the final result. initData
 * fetches the homework detail, which leads to loadQuestions, then onGetOralCalcExerciseBook, then
 * getCalculationAnswerInfo. That last step opens either the resume popup or the requirement popup,
 * and both end in startAnswer. Each question becomes a list of Slot entries that keyListener
 * fills. confirm moves the cursor between slots or calls judgeQuestion, which submits that
 * question and advances or calls commit. The state index, slots, usedTime, isDoing and isTiming is
 * shared by the timer, the pause screen and the lifecycle callbacks.
 */
package com.up360.student.android.activity.ui.homework;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.homework3.mental.MentalErrorActivity;
import com.up360.student.android.activity.ui.homework3.mental.MentalParseUtils;
import com.up360.student.android.activity.ui.homework3.mental.MentalUtils;
import com.up360.student.android.activity.view.FractionErrorView;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.bean.CalculationAnswerInfoBean;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.OralCalcAnswerBean;
import com.up360.student.android.bean.OralCalcErrorBean;
import com.up360.student.android.bean.OralCalcExerciseBookBean;
import com.up360.student.android.bean.OralCalcQuestionBean;
import com.up360.student.android.bean.OralCalcQuestionItemBean;
import com.up360.student.android.bean.OralCalcQuestionItemObjectBean;
import com.up360.student.android.bean.UserAnswerBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.OralCalculaUtils;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;

/**
 * @类说明: 口算作业（练习、订正、再练一练）
 * homeworkType 0 做作业，1 订正错题，2 再练一练；题目来自服务器，倒计时从要求时间开始，
 * 每题答完即提交，全部答完后提交成绩并显示结果
 */
public class SHomeworkOralCalculationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult matches for the pause page and the wrong-question page.
     */
    private static final int REQ_PAUSE = 1101;
    private static final int REQ_ERROR = 1102;

    @ViewInject(R.id.btn_oc_back)
    private TextView btnBack;
    @ViewInject(R.id.tv_oc_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_oc_time)
    private TextView tvTime;
    @ViewInject(R.id.tv_oc_pause)
    private TextView tvPause;
    @ViewInject(R.id.tv_oc_progress)
    private TextView tvProgress;
    @ViewInject(R.id.ll_oc_question)
    private LinearLayout llQuestion;
    @ViewInject(R.id.ll_oc_keyboard)
    private LinearLayout llKeyboard;
    @ViewInject(R.id.oc_require_view)
    private SOralCalcPopupRequireView requireView;
    @ViewInject(R.id.oc_pause_view)
    private SOralCalcPopupPauseView pauseView;
    @ViewInject(R.id.oc_score_view)
    private SOralCalcPopupScoreView scoreView;

    private HomeworkPresenterImpl mHomeworkPresenter;
    /**
     * Starts as the object passed in the Intent. It is replaced by the fetched detail, which
     * supplies the required time, the required score and the result fields.
     */
    private HomeworkBean mHomework;
    private long studentUserId;
    private long homeworkId;
    private String mHomeworkAppStatus;
    private int homeworkType;

    private ArrayList<OralCalcQuestionBean> questions = new ArrayList<>();
    /**
     * Parallel to questions: entry i holds the parsed display items of question i.
     */
    private ArrayList<ArrayList<OralCalcQuestionItemBean>> parsedQuestions = new ArrayList<>();
    //本次答题记录
    private ArrayList<OralCalcAnswerBean> answers = new ArrayList<>();
    /**
     * Holds only the questions that were not fully right during this run.
     */
    private ArrayList<OralCalcErrorBean> errorBeans = new ArrayList<>();
    /**
     * Number of fully right questions this run. Scores are computed from it.
     */
    private int rightCount;
    //本次从第几题开始（继续上次的练习时不为0）
    private int startIndex;
    /**
     * Position of the question currently shown in questions and parsedQuestions.
     */
    private int index;
    /**
     * Seconds used, counted up once per second. The display shows requireTime minus this value.
     */
    private int usedTime;
    /**
     * True from startAnswer until commit. While it is true, key presses, back and pause act on the
     * exercise.
     */
    private boolean isDoing;
    /**
     * Guards startTimer, so that only one timeRunnable is ever scheduled.
     */
    private boolean isTiming;
    /**
     * Set by onPause and consumed by onResume to open the pause page after a return from the
     * background.
     */
    private boolean needPauseScreen;
    /**
     * Set after the final submit, so that the next detail result shows the score instead of
     * loading questions again.
     */
    private boolean isCommitted;

    //当前题的填写位置
    private ArrayList<Slot> slots = new ArrayList<>();
    /**
     * Index into slots where the keypad writes, shown with a trailing "_" cursor.
     */
    private int slotIndex;
    /**
     * One view per parsed item of the current question, in the same order.
     */
    private ArrayList<FractionErrorView> itemViews = new ArrayList<>();

    /**
     * 一个填写位置：题目第item项，part 0 填空，1 分子，2 分母
     */
    private static class Slot {
        int item;
        int part;
        /**
         * Typed text. keyListener caps it at 8 characters.
         */
        StringBuilder text = new StringBuilder();

        Slot(int item, int part) {
            this.item = item;
            this.part = part;
        }
    }

    /**
     * Adds one second to usedTime, updates the countdown and reposts itself. It stops only when
     * stopTimer removes it.
     */
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            usedTime++;
            setTimeTxt();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_homework_oral_calculation);
        init();
    }

    @Override
    protected void loadViewLayout() {
        // All three popups start hidden. The data callbacks decide which one to show.
        requireView.setVisibility(View.GONE);
        pauseView.setVisibility(View.GONE);
        scoreView.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        btnBack.setOnClickListener(this);
        tvPause.setOnClickListener(this);
        // Every TextView inside the keyboard, at any depth, becomes a key.
        setKeyListener(llKeyboard);
        requireView.setListener(new SOralCalcPopupRequireView.Listener() {
            @Override
            public void onStart() {
                requireView.setVisibility(View.GONE);
                startAnswer();
            }
        });
        pauseView.setListener(new SOralCalcPopupPauseView.Listener() {
            @Override
            public void onContinue(CalculationAnswerInfoBean answerInfoBean) {
                pauseView.setVisibility(View.GONE);
                // Resumes where the last run stopped. Example: 20 questions with 5 remaining gives
                // startIndex 15.
                startIndex = questions.size() - answerInfoBean.getRemainQuestion();
                // Example: a required time of 120 with 90 remaining gives 30 seconds already used.
                usedTime = getUsedTimeByRemain(answerInfoBean.getRemainTime());
                startAnswer();
            }

            @Override
            public void onRestart() {
                // onRestartCalculation handles the result.
                mHomeworkPresenter.restartCalculationAnswer(homeworkId, studentUserId);
            }
        });
        scoreView.setListener(new SOralCalcPopupScoreView.Listener() {
            @Override
            public void onBackListener() {
                finish();
            }

            @Override
            public void onReviseListener(int position) {
                // 0再练一次 1订正
                loadQuestions(position == 0 ? 2 : 1);
            }
        });
        scoreView.setOnErrorListener(new SOralCalcPopupScoreView.OnErrorListener() {
            @Override
            public void setErrorListener() {
                // 本次答完全部题目时错题在本地，否则从服务器取
                MentalErrorActivity.start(context, studentUserId, homeworkId,
                        startIndex == 0 ? errorBeans : null, REQ_ERROR);
            }
        });
    }

    @Override
    protected void initData() {
        mHomeworkPresenter = new HomeworkPresenterImpl(context, iHomeworkView);
        Bundle bundle = getIntent().getExtras();
        // Without a HomeworkBean extra there is nothing to run, so the activity closes.
        if (bundle == null || !(bundle.getSerializable("homework") instanceof HomeworkBean)) {
            finish();
            return;
        }
        mHomework = (HomeworkBean) bundle.getSerializable("homework");
        homeworkId = mHomework.getHomeworkId();
        studentUserId = bundle.getLong("studentUserId");
        mHomeworkAppStatus = bundle.getString("mHomeworkAppStatus");
        // Defaults to 0, normal homework, when the extra is missing.
        homeworkType = bundle.getInt("homeworkType", 0);
        // Draws the countdown from the required time already in the passed bean, before the detail
        // arrives.
        setTimeTxt();
        // 列表只带作业id，先取作业详情（要求时间、分数）
        mHomeworkPresenter.getHomeworkOralCalculationDetail(homeworkId, studentUserId);
    }

    private IHomeworkView iHomeworkView = new IHomeworkView() {

        // Called both on first load and after the final submit. isCommitted decides whether it
        // shows the score or loads questions.
        @Override
        public void setHomeworkOralCalculationDetailSuccess(HomeworkBean bean) {
            if (bean == null) {
                return;
            }
            mHomework = bean;
            if (!TextUtils.isEmpty(bean.getHomeworkName())) {
                tvTitle.setText(bean.getHomeworkName());
            }
            if (isCommitted) {
                showServerScore();
            } else {
                loadQuestions(homeworkType);
            }
        }

        @Override
        public void onGetHomeworkDetailFailed() {
            // After a submit, a failed refresh leaves the screen open instead of closing it.
            if (!isCommitted) {
                finish();
            }
        }

        @Override
        public void onGetOralCalcExerciseBook(OralCalcExerciseBookBean bean) {
            // No questions, or none to revise for type 1: show a toast and close.
            if (bean == null || bean.getQuestions() == null || bean.getQuestions().size() == 0) {
                ToastUtil.show(context, homeworkType == 1 ? "没有需要订正的错题" : "暂无题目");
                finish();
                return;
            }
            setQuestions(bean.getQuestions());
            // 查询上次是否有未完成的练习
            mHomeworkPresenter.getCalculationAnswerInfo(homeworkId, studentUserId);
        }

        @Override
        public void onGetCalculationAnswerInfo(CalculationAnswerInfoBean bean) {
            // Ignores a late answer-info reply once answering has already started.
            if (isDoing) {
                return;
            }
            // Offers to resume only after partial progress, meaning 0 < remain < total. Example:
            // with 10 questions, remain 10 (nothing answered) or 0 goes to the requirement popup,
            // and remain 4 shows the resume popup.
            if (bean != null && bean.getRemainQuestion() > 0 && bean.getRemainQuestion() < questions.size()) {
                pauseView.setTimeAndScore(mHomework.getRequireTime(), mHomework.getRequireScore(), questions.size(), bean);
                pauseView.setVisibility(View.VISIBLE);
            } else {
                showRequire();
            }
        }

        @Override
        public void onRestartCalculation(boolean isSuccess) {
            if (isSuccess) {
                pauseView.setVisibility(View.GONE);
                showRequire();
            } else {
                ToastUtil.show(context, "重新开始失败，请稍后再试");
            }
        }

        @Override
        public void onSubmitSingleCalculation(boolean isSubmit) {
        }

        @Override
        public void onOralCalcHomeworkCommitSuccess() {
            // Must be set before the detail is fetched again, so that the success callback takes
            // the score branch.
            isCommitted = true;
            setResult(RESULT_OK);
            // Practice-again results stay local. Homework and revision results are read back from
            // the server.
            if (homeworkType == 2) {
                showLocalScore();
            } else {
                // 成绩以服务器为准（可能含上次未完成时答的题）
                mHomeworkPresenter.getHomeworkOralCalculationDetail(homeworkId, studentUserId);
            }
        }
    };

    /**
     * 取题：0 作业题目，1 未订正的错题，2 再练一练
     */
    private void loadQuestions(int type) {
        // Also reached from the score popup and from the wrong-question page. It clears
        // isCommitted so the next detail or questions reply starts a fresh run.
        homeworkType = type;
        isCommitted = false;
        scoreView.setVisibility(View.GONE);
        mHomeworkPresenter.getOralCalcExerciseBook(String.valueOf(homeworkType), homeworkId, studentUserId);
    }

    /**
     * Each question's content is JSON. It is parsed into OralCalcQuestionBean and its data is
     * parsed into display items, keeping the same index as questions. All per-run counters are
     * reset here.
     */
    private void setQuestions(ArrayList<OralCalcQuestionBean> list) {
        questions = list;
        parsedQuestions.clear();
        for (int i = 0; i < questions.size(); i++) {
            OralCalcQuestionBean content = JSON.parseObject(questions.get(i).getContent(), OralCalcQuestionBean.class);
            parsedQuestions.add(MentalParseUtils.parseContent(content.getData()));
        }
        answers.clear();
        errorBeans.clear();
        rightCount = 0;
        startIndex = 0;
        usedTime = 0;
        setTimeTxt();
    }

    /**
     * Always starts from the first question with zero time used. The question count is passed as
     * the revise count only for type 1.
     */
    private void showRequire() {
        startIndex = 0;
        usedTime = 0;
        setTimeTxt();
        requireView.setTimeAndScore(mHomework.getRequireTime(), mHomework.getRequireScore(), String.valueOf(homeworkType),
                homeworkType == 1 ? questions.size() : 0, questions.size());
        requireView.setVisibility(View.VISIBLE);
    }

    private void startAnswer() {
        isDoing = true;
        // Clamps startIndex into range. Example: startIndex 25 with 20 questions gives 19.
        index = Math.max(0, Math.min(startIndex, questions.size() - 1));
        showQuestion();
        startTimer();
    }

    /**
     * Without the isTiming guard, a second call would schedule another runnable and time would run
     * twice as fast.
     */
    private void startTimer() {
        if (!isTiming) {
            isTiming = true;
            handler.postDelayed(timeRunnable, 1000);
        }
    }

    private void stopTimer() {
        isTiming = false;
        handler.removeCallbacks(timeRunnable);
    }

    /**
     * 倒计时：剩余 = 要求时间 - 已用时间，到0后停在0（超时未达标）
     */
    private void setTimeTxt() {
        // Example: required 120 and used 75 shows 00:45. Used 130 shows 00:00. With no homework
        // bean the display also shows 00:00.
        int requireTime = mHomework == null ? 0 : mHomework.getRequireTime();
        int remain = Math.max(0, requireTime - usedTime);
        tvTime.setText(String.format("%02d:%02d", remain / 60, remain % 60));
    }

    /**
     * Clamped at 0, so a remaining time larger than the requirement gives 0 used.
     */
    private int getUsedTimeByRemain(int remainTime) {
        return Math.max(0, mHomework.getRequireTime() - remainTime);
    }

    /**
     * Expects secToTime to return two space-separated fields and treats the first as minutes. A
     * minute field of "0" shows seconds only.
     */
    private String getTimeTxt(long time) {
        String[] strings = OralCalculaUtils.secToTime((int) time).split(" ");
        if ("0".equals(strings[0])) {
            return strings[1] + "秒";
        }
        return strings[0] + "分" + strings[1] + "秒";
    }

    /**
     * 显示第index题，找出填写位置
     */
    private void showQuestion() {
        // Builds the input slots. Shown-text items and items without an answer are skipped. A
        // fraction (type 0) gets a numerator slot for pos 1, a denominator slot for pos 2, both in
        // that order for pos 3, and none for pos 0. Any other type gets one slot with part 0.
        ArrayList<OralCalcQuestionItemBean> items = parsedQuestions.get(index);
        slots.clear();
        slotIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            OralCalcQuestionItemObjectBean object = items.get(i).getItemObject();
            if (items.get(i).isShowText() || object == null || TextUtils.isEmpty(object.getAnswer())) {
                continue;
            }
            if (object.getType() == 0) {
                if (object.getPos() == 1 || object.getPos() == 3) {
                    slots.add(new Slot(i, 1));
                }
                if (object.getPos() == 2 || object.getPos() == 3) {
                    slots.add(new Slot(i, 2));
                }
            } else {
                slots.add(new Slot(i, 0));
            }
        }
        // One view is made per item, including fixed text. The height is 60 dip when any item is a
        // fraction and 28 dip otherwise.
        llQuestion.removeAllViews();
        itemViews.clear();
        boolean hasFraction = MentalUtils.checkHasFraction(items);
        for (int i = 0; i < items.size(); i++) {
            FractionErrorView view = new FractionErrorView(context);
            view.setMinimumHeight(DesUtils.dip2px(context, hasFraction ? 60 : 28));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            llQuestion.addView(view, params);
            itemViews.add(view);
        }
        // Progress is 1-based, for example "16/20" at index 15.
        tvProgress.setText((index + 1) + "/" + questions.size());
        refreshQuestion();
    }

    /**
     * Returns null when the part is not an input slot, so the caller shows the given value
     * instead.
     */
    private String getSlotText(int item, int part) {
        for (int i = 0; i < slots.size(); i++) {
            Slot slot = slots.get(i);
            if (slot.item == item && slot.part == part) {
                // 当前填写位置后加光标
                return i == slotIndex ? slot.text + "_" : slot.text.toString();
            }
        }
        return null;
    }

    /**
     * Redraws every item from scratch after each key press, which keeps the views in line with the
     * slot text.
     */
    private void refreshQuestion() {
        ArrayList<OralCalcQuestionItemBean> items = parsedQuestions.get(index);
        for (int i = 0; i < items.size(); i++) {
            OralCalcQuestionItemBean item = items.get(i);
            FractionErrorView view = itemViews.get(i);
            view.clean();
            view.setLeftRightPadding(item.isShowLeftSpace(), item.isShowRightSpace());
            OralCalcQuestionItemObjectBean object = item.getItemObject();
            if (item.isShowText() || object == null) {
                view.setCenterLine(item.getItemText());
                view.setIsFraction(false);
            } else if (object.getType() == 0) {
                // A fraction value is "numerator&denominator". Example: with "3&4" and pos 2, the
                // numerator shows 3 and the denominator shows the typed text. A value without
                // exactly one "&" shows blanks.
                String[] bar = String.valueOf(object.getValue()).split("&");
                String numerator = getSlotText(i, 1);
                String denominator = getSlotText(i, 2);
                if (numerator == null) {
                    numerator = bar.length == 2 ? bar[0] : "";
                }
                if (denominator == null) {
                    denominator = bar.length == 2 ? bar[1] : "";
                }
                view.setNumeratorDenominator(numerator, denominator);
                view.setIsFraction(true);
                // Highlights the input part given by pos, or nothing when the item has no answer.
                view.setTwoBackground(TextUtils.isEmpty(object.getAnswer()) ? 0 : object.getPos());
            } else {
                String text = getSlotText(i, 0);
                if (text == null) {
                    view.setCenterLine(object.getValue());
                    // Background 1 marks a given value and background 2 marks an input slot.
                    view.setCenterBackground(1);
                } else {
                    view.setCenterLine(text);
                    view.setCenterBackground(2);
                }
                view.setIsFraction(false);
            }
        }
    }

    private void setKeyListener(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setKeyListener((ViewGroup) child);
            } else if (child instanceof TextView) {
                child.setOnClickListener(keyListener);
            }
        }
    }

    private final View.OnClickListener keyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Keys do nothing outside answering or when the question has no slots.
            if (!isDoing || slots.size() == 0) {
                return;
            }
            String key = ((TextView) v).getText().toString();
            Slot slot = slots.get(slotIndex);
            // Delete removes the last character. On an empty slot it only moves the cursor back
            // one slot and does not delete there.
            if (getString(R.string.oc_key_delete).equals(key)) {
                if (slot.text.length() > 0) {
                    slot.text.deleteCharAt(slot.text.length() - 1);
                } else if (slotIndex > 0) {
                    slotIndex--;
                }
            } else if (getString(R.string.oc_key_ok).equals(key)) {
                confirm();
                return;
            } else if (slot.text.length() < 8) {
                slot.text.append(key);
            }
            refreshQuestion();
        }
    };

    /**
     * 确定：还有没填的位置就跳过去，全部填完则判题
     */
    private void confirm() {
        // Scans the slots cyclically, starting after the cursor and ending on the cursor itself (i
        // = size), for an empty slot. Example: 3 slots with the cursor at 1 and slot 2 empty moves
        // the cursor to 2. An empty current slot gives a prompt instead. When every slot is
        // filled, the question is judged.
        for (int i = 1; i <= slots.size(); i++) {
            int next = (slotIndex + i) % slots.size();
            if (slots.get(next).text.length() == 0) {
                if (slots.get(slotIndex).text.length() == 0) {
                    ToastUtil.show(context, "请填写答案");
                    return;
                }
                slotIndex = next;
                refreshQuestion();
                return;
            }
        }
        judgeQuestion();
    }

    /**
     * Grades input slots only: pos-3 fractions are compared as "numerator,denominator" and other
     * slots by their single text. Each compare is exact string equality against the trimmed
     * answer. Result 1 means all right, 2 means some right and 3 means none right, so 2 blanks
     * with 1 right gives 2. With no graded items, right and size are both 0, so the result is 1.
     */
    private void judgeQuestion() {
        ArrayList<OralCalcQuestionItemBean> items = parsedQuestions.get(index);
        ArrayList<UserAnswerBean> userAnswers = new ArrayList<>();
        int right = 0;
        for (int i = 0; i < items.size(); i++) {
            OralCalcQuestionItemObjectBean object = items.get(i).getItemObject();
            if (items.get(i).isShowText() || object == null || TextUtils.isEmpty(object.getAnswer())) {
                continue;
            }
            if (object.getType() == 0 && object.getPos() == 0) {
                continue;
            }
            String value;
            if (object.getType() == 0 && object.getPos() == 3) {
                value = getInput(i, 1) + "," + getInput(i, 2);
            } else if (object.getType() == 0) {
                value = getInput(i, object.getPos());
            } else {
                value = getInput(i, 0);
            }
            UserAnswerBean userAnswer = new UserAnswerBean();
            userAnswer.setVal(value);
            userAnswers.add(userAnswer);
            if (value.equals(object.getAnswer().trim())) {
                right++;
            }
        }
        OralCalcQuestionBean question = questions.get(index);
        OralCalcAnswerBean answer = new OralCalcAnswerBean();
        answer.setQuestionId(question.getQuestionId());
        answer.setUserAnswer(userAnswers);
        // 1:全对 2:部分对 3:全错
        if (right == userAnswers.size()) {
            answer.setResult(1);
            rightCount++;
        } else if (right > 0) {
            answer.setResult(2);
        } else {
            answer.setResult(3);
        }
        answers.add(answer);
        if (answer.getResult() != 1) {
            OralCalcErrorBean errorBean = new OralCalcErrorBean();
            errorBean.setErrorQuestions(question);
            errorBean.setErrorAnswer(answer);
            errorBeans.add(errorBean);
        }
        // Each answer is saved at once with the time used and the 1-based progress, which lets a
        // later run resume through getCalculationAnswerInfo.
        mHomeworkPresenter.submitCalculationSingle(String.valueOf(homeworkType), homeworkId, studentUserId,
                usedTime, index + 1, answer);
        if (index + 1 < questions.size()) {
            index++;
            showQuestion();
        } else {
            commit();
        }
    }

    /**
     * Returns "" when the slot does not exist, so a missing part never matches.
     */
    private String getInput(int item, int part) {
        for (Slot slot : slots) {
            if (slot.item == item && slot.part == part) {
                return slot.text.toString().trim();
            }
        }
        return "";
    }

    /**
     * Score is the rounded percentage of fully right questions. Example: 7 of 9 is 77.8, which
     * gives 78.
     */
    private void commit() {
        isDoing = false;
        stopTimer();
        int score = Math.round(rightCount * 100f / questions.size());
        mHomeworkPresenter.submitOralCalcHomework(String.valueOf(homeworkType), homeworkId, studentUserId, score,
                usedTime, mHomework.getLevel(), answers);
    }

    /**
     * 再练一练的成绩（不记入作业）
     */
    private void showLocalScore() {
        int score = Math.round(rightCount * 100f / questions.size());
        // The target is reached only when the score meets the requirement and the time is within
        // it.
        String reach = score >= mHomework.getRequireScore() && usedTime <= mHomework.getRequireTime() ? "1" : "0";
        scoreView.setAll(String.valueOf(score), getTimeTxt(usedTime), questions.size(), errorBeans.size(), reach,
                String.valueOf(homeworkType), scoreView.FLAG_TWIN);
        scoreView.setVisibility(View.VISIBLE);
    }

    /**
     * 作业、订正的结果，取自提交后的作业详情
     */
    private void showServerScore() {
        if (homeworkType == 1) {
            // Revision shows the total wrong count and how many remain unrevised, with no score or
            // time.
            scoreView.setAll("", "", mHomework.getErrorCnt(), mHomework.getErrorCnt() - mHomework.getRevisedErrorCnt(), "",
                    String.valueOf(homeworkType), scoreView.FLAG_ONLY);
        } else {
            int score = 0;
            try {
                // The server score is text. "85.5" becomes 85 by truncation. If it cannot be
                // parsed, the locally computed score is used.
                score = (int) Float.parseFloat(mHomework.getScore());
            } catch (Exception e) {
                score = Math.round(rightCount * 100f / questions.size());
            }
            String reach = score >= mHomework.getRequireScore() && mHomework.getUsedTime() <= mHomework.getRequireTime() ? "1" : "0";
            scoreView.setAll(String.valueOf(score), getTimeTxt(mHomework.getUsedTime()), questions.size(), mHomework.getErrorCnt(),
                    reach, String.valueOf(homeworkType), scoreView.FLAG_TWIN);
        }
        scoreView.setVisibility(View.VISIBLE);
    }

    /**
     * 暂停：停止计时，打开暂停页
     */
    private void pause(boolean isShowEye) {
        // Example: 20 questions at index 15 passes 5 remaining.
        stopTimer();
        int remainTime = Math.max(0, mHomework.getRequireTime() - usedTime);
        SHomeworkOralculationPauseActivity.start(context, studentUserId, homeworkId, questions.size() - index, remainTime,
                isShowEye, REQ_PAUSE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 切到后台时停止计时，回来后进暂停页
        if (isDoing && isTiming) {
            stopTimer();
            needPauseScreen = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needPauseScreen) {
            needPauseScreen = false;
            pause(false);
        }
    }

    @Override
    protected void onEyeshield() {
        // During timed answering, the eye-rest event opens the pause page with its eye flag set.
        if (isDoing && isTiming) {
            pause(true);
        } else {
            super.onEyeshield();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the self-posting runnable, so it stops once the activity is destroyed.
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While answering, back pauses. With a popup showing, it asks for confirmation. Otherwise
        // it closes.
        if (isDoing) {
            pause(false);
        } else if (requireView.getVisibility() == View.VISIBLE || pauseView.getVisibility() == View.VISIBLE) {
            backHint();
        } else {
            finish();
        }
    }

    private void backHint() {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setMessage("你未完成练习，是否继续？");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }, 2);
        builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, 1);
        PromptDialog dialog = builder.create();
        builder.setMessageColor("#ff333333");
        // Showing a dialog on a finishing activity is skipped.
        if (!context.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_PAUSE) {
            if (resultCode == Activity.RESULT_OK) {
                // 继续：服务器记录的用时比本地多时以服务器为准（服务器只在每题提交时记用时，不多给时间）
                if (data != null && data.getSerializableExtra("data_answered_info") instanceof CalculationAnswerInfoBean) {
                    CalculationAnswerInfoBean info = (CalculationAnswerInfoBean) data.getSerializableExtra("data_answered_info");
                    usedTime = Math.max(usedTime, getUsedTimeByRemain(info.getRemainTime()));
                    setTimeTxt();
                }
                // The timer restarts only if the run is still in progress.
                if (isDoing) {
                    startTimer();
                }
            } else {
                // 退出练习，进度已逐题保存
                finish();
            }
        } else if (requestCode == REQ_ERROR) {
            if (resultCode == Activity.RESULT_OK) {
                // 错题页点了去订正
                loadQuestions(1);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_oc_back:
                onBackPressed();
                break;
            case R.id.tv_oc_pause:
                // The pause button acts only while answering.
                if (isDoing) {
                    pause(false);
                }
                break;
            default:
                break;
        }
    }
}
