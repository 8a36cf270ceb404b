/*
 * Runs a picture-book quiz one question at a time. The launch intent picks homework or self-study
 * mode, and initData loads questions through RequestMode. The response callbacks feed
 * setExercises, which resets local selections and shows the first question. Option taps go through
 * selectOption into each ExerciseBean's own options, and the right button either advances or, on
 * the last question, calls submit, which grades everything locally and posts score, time and
 * answers. A successful submit opens the score page, whose result decides whether this same
 * activity reloads questions, opens the book again or finishes.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.LoadImageLayout;
import com.up360.student.android.activity.view.MiLoadView;
import com.up360.student.android.bean.ExerciseBean;
import com.up360.student.android.bean.OptionBean;
import com.up360.student.android.bean.PictureBookBean;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 绘本练习：逐题作答，提交后进入成绩页。
 * type: 1 做作业, 2 订正错题, 3 再做一遍（作业练习）, 4 自主阅读练习
 */
public class DoExercise extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the score page and the book reader; onActivityResult routes on them.
     */
    private static final int REQ_SCORE = 1201;
    private static final int REQ_READ = 1202;

    @ViewInject(R.id.index)
    private TextView tvIndex;
    @ViewInject(R.id.exercise_name)
    private TextView tvExerciseName;
    @ViewInject(R.id.exercise_picture_layout)
    private RelativeLayout rlExercisePicture;
    @ViewInject(R.id.exercise_picture)
    private MiLoadView mlvExercisePicture;
    @ViewInject(R.id.load_image)
    private LoadImageLayout mLoadImg;
    @ViewInject(R.id.options)
    private RecyclerView rvOptions;
    @ViewInject(R.id.left_btn)
    private TextView tvLeftBtn;
    @ViewInject(R.id.right_btn)
    private TextView tvRightBtn;

    private RequestMode mRequestMode;
    private OptionAdapter mAdapter;
    /**
     * Questions in play, filtered in correction mode; mIndex points into this list and is only
     * meaningful while it is non-empty.
     */
    private ArrayList<ExerciseBean> mExercises = new ArrayList<>();
    /**
     * Rebuilt on each submit with one entry per question in mExercises order, then handed to the
     * score page.
     */
    private ArrayList<AnswerBean> mAnswers = new ArrayList<>();
    private int mIndex = 0;

    /**
     * One of the PictureBookUtils submit types; the score page may replace it, which changes which
     * questions load next.
     */
    private String mType;
    private long mHomeworkId;
    private long mBookId;
    private long mStudentUserId;
    private boolean bOverdue;
    private PictureBookBean mPictureBook;
    /**
     * Set when a question set is shown, so usedTime runs from the first question to submit,
     * including any back-and-forth navigation.
     */
    private long mStartTime;

    /**
     * 自主阅读的绘本练习
     */
    public static void start(Fragment fragment, Context context, PictureBookBean pictureBook, long studentUserId, int requestCode) {
        // Self-study passes the whole PictureBookBean so the book can be reopened from the score
        // page; the homework launchers carry only ids.
        Intent intent = new Intent(context, DoExercise.class);
        intent.putExtra("type", PictureBookUtils.SUBMIT_TYPE_SELF_STUDY);
        intent.putExtra("pictureBook", pictureBook);
        intent.putExtra("bookId", pictureBook.getBookId());
        intent.putExtra("studentUserId", studentUserId);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 绘本作业练习
     */
    public static void start(Fragment fragment, Context context, String type, long homeworkId, long bookId,
                             long studentUserId, int requestCode, boolean overdue) {
        fragment.startActivityForResult(getHomeworkIntent(context, type, homeworkId, bookId, studentUserId, overdue), requestCode);
    }

    /**
     * 绘本作业练习，context 须为 Activity
     */
    public static void start(Context context, String type, long homeworkId, long bookId,
                             long studentUserId, int requestCode, boolean overdue) {
        ((Activity) context).startActivityForResult(getHomeworkIntent(context, type, homeworkId, bookId, studentUserId, overdue), requestCode);
    }

    /**
     * Shared by both homework launchers; no "pictureBook" extra is set, so mPictureBook stays null
     * in these modes.
     */
    private static Intent getHomeworkIntent(Context context, String type, long homeworkId, long bookId,
                                            long studentUserId, boolean overdue) {
        Intent intent = new Intent(context, DoExercise.class);
        intent.putExtra("type", type);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("studentUserId", studentUserId);
        intent.putExtra("overdue", overdue);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_picturebook_do_exercise);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        setTitleText("绘本练习");
        rvOptions.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mAdapter = new OptionAdapter(context, OptionAdapter.MODE_DO, widthScreen);
        rvOptions.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        tvLeftBtn.setOnClickListener(this);
        tvRightBtn.setOnClickListener(this);
        // mAdapter is dereferenced here, so loadViewLayout must already have created it.
        mAdapter.setListener(new OptionAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View v, int pos) {
                selectOption(pos);
            }
        });
    }

    @Override
    protected void initData() {
        mRequestMode = new RequestMode(context, aResponseMode);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no mode or ids to request, so the screen closes at once.
        if (bundle == null) {
            finish();
            return;
        }
        mType = bundle.getString("type");
        // Self-study intents carry no homeworkId or overdue, so these read as 0 and false.
        mHomeworkId = bundle.getLong("homeworkId");
        mBookId = bundle.getLong("bookId");
        mStudentUserId = bundle.getLong("studentUserId");
        bOverdue = bundle.getBoolean("overdue");
        mPictureBook = (PictureBookBean) bundle.getSerializable("pictureBook");
        loadExercises();
    }

    private boolean isSelfStudy() {
        return PictureBookUtils.SUBMIT_TYPE_SELF_STUDY.equals(mType);
    }

    private void loadExercises() {
        // Both requests answer through aResponseMode, which routes either result to setExercises.
        if (isSelfStudy()) {
            mRequestMode.getPictureBookSelfStudyExercises(mStudentUserId, mBookId);
        } else {
            mRequestMode.getPictureBookHomeworkExercises(mHomeworkId, mStudentUserId, mBookId);
        }
    }

    /**
     * 订正时只做还没订正的错题，其余做全部题目；上次的选择清掉重新做
     */
    private void setExercises(PictureBookExercisesBean data) {
        if (data == null || data.getBookQuestions() == null) {
            ToastUtil.show(context, "获取练习失败");
            finish();
            return;
        }
        mExercises.clear();
        for (ExerciseBean exercise : data.getBookQuestions()) {
            // In correction mode only questions with resultFlag "0" and a userCorrectFlag other
            // than "1" are kept; for example, resultFlag "0" with userCorrectFlag "1" is skipped.
            if (PictureBookUtils.SUBMIT_TYPE_CORRECT.equals(mType)
                    && (!"0".equals(exercise.getResultFlag()) || "1".equals(exercise.getUserCorrectFlag()))) {
                continue;
            }
            // Local right and selection marks are cleared so that grading and hasSelected see only
            // choices made in this round.
            exercise.setRightLocal(false);
            if (exercise.getAnswers() != null) {
                for (OptionBean option : exercise.getAnswers()) {
                    option.setSelectLocal(false);
                }
            }
            mExercises.add(exercise);
        }
        // An empty list would break showExercise and the score division, so the screen finishes
        // here with RESULT_OK; in correction mode this means nothing is left to correct.
        if (mExercises.size() == 0) {
            ToastUtil.show(context, PictureBookUtils.SUBMIT_TYPE_CORRECT.equals(mType) ? "错题已全部订正" : "暂无练习");
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Every new set, including a reload from the score page, restarts at the first question.
        mIndex = 0;
        mStartTime = System.currentTimeMillis();
        showExercise();
    }

    private void showExercise() {
        ExerciseBean exercise = mExercises.get(mIndex);
        // Shows, for example, "3/10" with the current number bold and enlarged.
        tvIndex.setText(Html.fromHtml("<B><big>" + (mIndex + 1) + "</big></B>/" + mExercises.size()));
        tvExerciseName.setText((mIndex + 1) + ". " + exercise.getSummarize());
        if (!TextUtils.isEmpty(exercise.getImage())) {
            rlExercisePicture.setVisibility(View.VISIBLE);
            mLoadImg.setVisibility(View.VISIBLE);
            // Box height is 60% of (screen width minus 30dp), and width keeps the image's aspect
            // ratio; for example, 1080px minus 90px gives height 594, so an 800x600 image gets
            // width 792. Without a positive image height the box is square.
            int height = (int) ((widthScreen - DesUtils.dip2px(context, 30)) * 0.60f);
            int width = exercise.getImageHeight() > 0 ? (int) (exercise.getImageWidth() * ((float) height / exercise.getImageHeight())) : height;
            mLoadImg.setParams(width, height);
            // The spinner runs until the load callback hides it; on failure it stops but stays
            // visible, so its restart listener can retry.
            mLoadImg.startRotateAnimation();
            mlvExercisePicture.setVisibility(View.VISIBLE);
            mlvExercisePicture.display(exercise.getImage());
            mlvExercisePicture.setOnLoadCallBackListener(new MiLoadView.LoadCallBackListener() {
                @Override
                public void onLoadCompleted() {
                    mLoadImg.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed() {
                    mLoadImg.stopAnimation();
                    mLoadImg.setVisibility(View.VISIBLE);
                }
            });
            mLoadImg.setOnRestartLoadListener(new LoadImageLayout.RestartLoadListener() {
                @Override
                public void onRestartLoadListener() {
                    mLoadImg.startRotateAnimation();
                    // The image is read through mIndex at tap time, so a retry loads the picture
                    // of the question shown at that moment.
                    mlvExercisePicture.reDisplay(mExercises.get(mIndex).getImage());
                }
            });
        } else {
            rlExercisePicture.setVisibility(View.GONE);
            mLoadImg.setVisibility(View.GONE);
            mlvExercisePicture.setVisibility(View.GONE);
        }
        // The adapter gets the bean's own option list, so selections survive moving back and forth
        // between questions.
        mAdapter.setData(exercise.getAnswers());
        tvLeftBtn.setVisibility(mIndex == 0 ? View.INVISIBLE : View.VISIBLE);
        // On the last question the right button submits instead of advancing.
        tvRightBtn.setText(mIndex == mExercises.size() - 1 ? "提交" : "下一题");
    }

    /**
     * 单选题只留一个选项，不定项可多选
     */
    private void selectOption(int pos) {
        ArrayList<OptionBean> options = mExercises.get(mIndex).getAnswers();
        if (options == null || pos < 0 || pos >= options.size()) {
            return;
        }
        OptionBean option = options.get(pos);
        // questionType 1 is single choice: every option is rewritten so only pos stays selected,
        // and tapping B after A clears A. Other types toggle just the tapped option.
        if (mExercises.get(mIndex).getQuestionType() == 1) {
            for (int i = 0; i < options.size(); i++) {
                options.get(i).setSelectLocal(i == pos);
            }
            mAdapter.setData(options);
        } else {
            option.setSelectLocal(!option.isSelectLocal());
        }
    }

    /**
     * The right button moves on only when this finds at least one selected option.
     */
    private boolean hasSelected(ExerciseBean exercise) {
        if (exercise.getAnswers() != null) {
            for (OptionBean option : exercise.getAnswers()) {
                if (option.isSelectLocal()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 选中的正好是全部正确选项才算对
     */
    private void submit() {
        mAnswers.clear();
        int rightCount = 0;
        for (ExerciseBean exercise : mExercises) {
            AnswerBean answer = new AnswerBean();
            answer.setQuestionId(exercise.getQuestionId());
            ArrayList<String> userAnswer = new ArrayList<>();
            // A question counts as right only if every option's selected state matches its correct
            // flag. Picking a subset of the correct options, or an extra one, is wrong, and a
            // question with no options counts as right.
            boolean right = true;
            if (exercise.getAnswers() != null) {
                for (OptionBean option : exercise.getAnswers()) {
                    if (option.isSelectLocal()) {
                        // Answers are sent as option seq values, in option order.
                        userAnswer.add(String.valueOf(option.getSeq()));
                    }
                    if (option.isSelectLocal() != option.isCorrectAnswer()) {
                        right = false;
                    }
                }
            }
            exercise.setRightLocal(right);
            answer.setUserAnswer(userAnswer);
            answer.setResultFlag(right ? "1" : "0");
            if (right) {
                rightCount++;
            }
            mAnswers.add(answer);
        }
        // The percentage is an integer rounded down: 3 of 4 right gives 75, and 2 of 3 gives 66.
        // mExercises is non-empty here because setExercises finishes on an empty list.
        int score = 100 * rightCount / mExercises.size();
        // Whole seconds since the set was shown.
        int usedTime = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
        // Homework submission also sends mType, so the correction and redo modes use the same
        // call.
        if (isSelfStudy()) {
            mRequestMode.submitPictureBookExercises(mStudentUserId, mBookId, score, usedTime, mAnswers);
        } else {
            mRequestMode.submitPictureBookHomework(mType, mHomeworkId, mStudentUserId, score, usedTime, mAnswers);
        }
    }

    private void onSubmitted(SubmitResutBean result) {
        // On a null result the answers stay on screen and the user can press submit again.
        if (result == null) {
            ToastUtil.show(context, "提交失败，请重试");
            return;
        }
        // The caller gets RESULT_OK as soon as one submission succeeds, whatever happens later on
        // the score page.
        setResult(RESULT_OK);
        ScorePage.start(context, mType, mExercises, mAnswers, result, REQ_SCORE, bOverdue);
    }

    /**
     * Both exercise loads share one handler and both submits share another, so homework and
     * self-study differ only in which request is sent.
     */
    private ResponseMode aResponseMode = new ResponseMode() {
        @Override
        public void onGetPictureBookExercises(PictureBookExercisesBean bean) {
            setExercises(bean);
        }

        @Override
        public void onGetPictureBookSelfStudyExercises(PictureBookExercisesBean bean) {
            setExercises(bean);
        }

        @Override
        public void onSubmitPictureBookHomework(SubmitResutBean bean) {
            onSubmitted(bean);
        }

        @Override
        public void onSubmitPictureBookExercise(SubmitResutBean bean) {
            onSubmitted(bean);
        }
    };

    @Override
    public void onClick(View v) {
        // Ignores clicks that arrive before any questions have loaded.
        if (mExercises.size() == 0) {
            return;
        }
        switch (v.getId()) {
            case R.id.left_btn:
                if (mIndex > 0) {
                    mIndex--;
                    showExercise();
                }
                break;
            case R.id.right_btn:
                // The current question needs a choice before moving forward or submitting; going
                // back needs none.
                if (!hasSelected(mExercises.get(mIndex))) {
                    ToastUtil.show(context, "请选择答案");
                    return;
                }
                if (mIndex < mExercises.size() - 1) {
                    mIndex++;
                    showExercise();
                } else {
                    submit();
                }
                break;
        }
    }

    /**
     * 成绩页：右边按钮按返回的类型再做（订正或再做一遍），左边按钮重读绘本；直接返回就结束练习
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SCORE) {
            // The type from the score page is applied before branching, so resultCode 3 reloads
            // questions for the new mode, such as correction after homework.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("type"))) {
                mType = data.getStringExtra("type");
            }
            if (resultCode == 3) {
                loadExercises();
            } else if (resultCode == 2) {
                // Reading again needs the book bean in self-study and only ids in homework; a
                // self-study launch without a bean just closes.
                if (isSelfStudy() && mPictureBook != null) {
                    CheckPictureBookActivity.start(this, mPictureBook, mStudentUserId, REQ_READ, 3601, false);
                } else if (!isSelfStudy()) {
                    CheckPictureBookActivity.start(this, mHomeworkId, mBookId, mStudentUserId, REQ_READ, 3601, false);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (requestCode == REQ_READ) {
            // 读完点了去答题就接着练习，否则结束
            if (resultCode == RESULT_OK && data != null) {
                // Needs both RESULT_OK and a non-null intent; mType is unchanged, so the reload
                // repeats the mode the score page last set.
                loadExercises();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, so none is handled here.
        return false;
    }
}
