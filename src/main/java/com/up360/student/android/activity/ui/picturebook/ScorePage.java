/*
 * Shows the score screen for a picture-book exercise round and decides which mode the caller
 * should run next. It opens in one of two ways. From an activity, it receives the exercises, the
 * answers and a submit result. From a fragment, it receives only a total score, a reward flag and
 * the ids, then fetches the exercises over the network and rebuilds the answers in the response
 * callback. initData reads the mode string mType, fills the score texts and the reward note, and
 * may rewrite mType; the two buttons then hand that mode back through setResult. A three-column
 * grid marks each answer right or wrong and opens AnswersPage at the tapped item.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.bean.ExerciseBean;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

public class ScorePage extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.score_layout)
    private View vScoreLayout;
    @ViewInject(R.id.answers_state)
    private RecyclerView rvAnswersState;
    @ViewInject(R.id.note)
    private TextView tvNote;
    @ViewInject(R.id.left_btn)
    private TextView tvLeftBtn;
    @ViewInject(R.id.right_btn)
    private TextView tvRightBtn;
    @ViewInject(R.id.total_score)
    private TextView tvTotalScore;
    @ViewInject(R.id.reward_note)
    private TextView tvRewardNote;
    @ViewInject(R.id.score_note)
    private TextView tvScoreNote;

    /**
     * Score passed by the fragment entry point; it is shown only in the network response callback,
     * because the activity entry point takes its score from mSubmitResult instead.
     */
    private int mTotalScore;
    /**
     * Exercises and answers are parallel lists, read by the grid adapter and handed whole to
     * AnswersPage; the response callback refills both, building one answer per exercise in the
     * same order.
     */
    private ArrayList<ExerciseBean> mExercises = new ArrayList<>();
    private ArrayList<AnswerBean> mAnswers = new ArrayList<>();
    private RequestMode mRequestMode;

    private AnswerStateAdapter mAdapter;

    /**
     * Mode string: "1", "2", "3" and "4" select the branches in initData, and after it runs the
     * value holds the mode that either button returns to the caller. It is overwritten from the
     * extras in initData.
     */
    private String mType = "1";
    private long mStudentUserId;
    private long mBookId;
    private SubmitResutBean mSubmitResult;
    /**
     * Read from the extras; when true the reward note is hidden whatever the reward flag of the
     * submit result.
     */
    private boolean bOverdue = false;

    /**
     * Entry point for a finished round: the lists and result go in as Serializable extras and are
     * read back with getSerializable in initData. The context must be an Activity, since it is
     * cast to start for a result.
     */
    public static void start(Context context, String type, ArrayList<ExerciseBean> exercises,
                             ArrayList<AnswerBean> answers, SubmitResutBean result, int requestcode, boolean overdue) {
        Intent intent = new Intent(context, ScorePage.class);
        intent.putExtra("type", type);
        intent.putExtra("exercises", exercises);
        intent.putExtra("answers", answers);
        intent.putExtra("result", result);
        intent.putExtra("overdue", overdue);
        ((Activity) context).startActivityForResult(intent, requestcode);
    }

    /**
     * Entry point that passes no lists and no submit result, so initData takes the branch that
     * requests the exercises for studentUserId and bookId.
     */
    public static void start(Fragment fragment, Context context, String type, int totalScore, String rewardFlag,
                             long studentUserId, long bookId, int requestcode) {
        Intent intent = new Intent(context, ScorePage.class);
        intent.putExtra("type", type);
        intent.putExtra("studentUserId", studentUserId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("totalScore", totalScore);
        intent.putExtra("rewardFlag", rewardFlag);
        fragment.startActivityForResult(intent, requestcode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_picturebook_scorepage);
        // Fills the @ViewInject fields, which stay null until this runs, so it must come after
        // setContentView and before init.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        setTitleText("成绩");
    }

    @Override
    protected void setListener() {
        tvLeftBtn.setOnClickListener(this);
        tvRightBtn.setOnClickListener(this);
    }

    /**
     * Logs each mode change before storing it, so the transition can be followed in the log.
     */
    private void setType(String t) {
        UPUtility.loge("dev_user", "ScorePage type " + mType + "->" + t);
        mType = t;
    }

    @Override
    protected void initData() {
        mRequestMode = new RequestMode(context, aResponseMode);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ArrayList<ExerciseBean> exercises = (ArrayList<ExerciseBean>) bundle.getSerializable
                    ("exercises");
            if (exercises != null) {
                mExercises.clear();
                mExercises.addAll(exercises);
            }
            ArrayList<AnswerBean> answers = (ArrayList<AnswerBean>) bundle.getSerializable
                    ("answers");
            if (answers != null) {
                mAnswers.clear();
                mAnswers.addAll(answers);
            }

            // A missing "type" extra leaves mType null, which matches no branch below, so no score
            // text is set and the mode is never rewritten.
            mType = bundle.getString("type");
            mSubmitResult = (SubmitResutBean) bundle.getSerializable("result");
            String rewardFlag = bundle.getString("rewardFlag");
            mTotalScore = bundle.getInt("totalScore");
            mStudentUserId = bundle.getLong("studentUserId");
            mBookId = bundle.getLong("bookId");
            bOverdue = bundle.getBoolean("overdue");

            // Example: a submit score of 100 shows the praise and switches to mode "3"; a score of
            // 80 with two answers flagged "0" shows "答错2题" and switches to mode "2", so the right
            // button asks to correct the wrong questions.
            if ("1".equals(mType)) {
                // 新做一遍
                vScoreLayout.setVisibility(View.VISIBLE);
                tvNote.setVisibility(View.INVISIBLE);
                int score = 0;
                if (mSubmitResult != null) {
                    score = mSubmitResult.getScore();
                }
                tvTotalScore.setText(score + "分");
                if (score == 100) {
                    tvRightBtn.setText("再做一遍");
                    tvScoreNote.setText("你太棒了！");
                    setType("3");
                } else {
                    tvRightBtn.setText("订正错题");
                    int wrongCount = 0;
                    // Only a flag of "0" counts as wrong here; answers with any other flag are not
                    // counted.
                    for (int i = 0; i < mAnswers.size(); i++) {
                        if ("0".equals(mAnswers.get(i).getResultFlag())) {
                            wrongCount++;
                        }
                    }
                    tvScoreNote.setText("答错" + wrongCount + "题，继续努力哦！");
                    setType("2");
                }
            }
            // 订正错题
            else if ("2".equals(mType)) {
                vScoreLayout.setVisibility(View.GONE);
                tvNote.setVisibility(View.VISIBLE);
                // Stops at the first answer flagged "0"; the wrong answers are counted only in the
                // else branch, so the full count runs only when it is shown.
                boolean bAllCorrect = true;
                int wrongCount = 0;
                for (int i = 0; i < mAnswers.size(); i++) {
                    if ("0".equals(mAnswers.get(i).getResultFlag())) {
                        bAllCorrect = false;
                        break;
                    }
                }
                // Once no answer is flagged "0" the mode moves to "3"; otherwise it stays "2" so
                // the next round corrects again.
                if (bAllCorrect) {
                    //订正完毕
                    tvRightBtn.setText("再做一遍");
                    tvNote.setText("已订正全部错题");
                    setType("3");
                } else {
                    // 未订正完
                    tvRightBtn.setText("订正错题");
                    for (int i = 0; i < mAnswers.size(); i++) {
                        if ("0".equals(mAnswers.get(i).getResultFlag())) {
                            wrongCount++;
                        }
                    }
                    tvNote.setText("还有" + wrongCount + "题未订正，继续努力哦！");
                    setType("2");
                }
            }
            // 再做一遍
            else if ("3".equals(mType)) {
                vScoreLayout.setVisibility(View.VISIBLE);
                tvRewardNote.setVisibility(View.GONE);
                int rightCount = 0;
                // Unlike the wrong counts above, only "1" counts as right here, so an answer with
                // any other flag adds to the wrong total shown below.
                for (int i = 0; i < mAnswers.size(); i++) {
                    if ("1".equals(mAnswers.get(i).getResultFlag())) {
                        rightCount++;
                    }
                }
                // The score is the percentage of right answers, truncated: 7 right of 9 gives 700
                // / 9.0 = 77.7, shown as 77. With no answers, 0 / 0.0f is NaN and the cast yields
                // 0.
                int score = (int) ((100 * rightCount) / (mAnswers.size() * 1.0f));
                tvTotalScore.setText(score + "分");
                if (score == 100) {
                    tvScoreNote.setText("你太棒了!");
                } else {
                    tvScoreNote.setText("答错" + (mAnswers.size() - rightCount) + "题, 继续努力哦!");
                }
                tvRightBtn.setText("再做一遍");
            } else if ("4".equals(mType)) {
                // 新做一遍
                vScoreLayout.setVisibility(View.VISIBLE);
                tvNote.setVisibility(View.INVISIBLE);
                // Mode "4" shows the submit score like mode "1", but it never rewrites the mode
                // and always offers another full round.
                int score = 0;
                if (mSubmitResult != null) {
                    score = mSubmitResult.getScore();
                }
                tvTotalScore.setText(score + "分");
                if (score == 100) {
                    tvRightBtn.setText("再做一遍");
                    tvScoreNote.setText("你太棒了！");
                } else {
                    tvRightBtn.setText("再做一遍");
                    int wrongCount = 0;
                    for (int i = 0; i < mAnswers.size(); i++) {
                        if ("0".equals(mAnswers.get(i).getResultFlag())) {
                            wrongCount++;
                        }
                    }
                    tvScoreNote.setText("答错" + wrongCount + "题，继续努力哦！");
                }
            }

            // Reward note: with a submit result it follows that result's flag unless the round is
            // overdue; without one it follows the rewardFlag extra and then requests the
            // exercises.
            String rewardString = "";
            if (mSubmitResult != null) {
                if (!bOverdue) {
                    // Flag "2" gives a two-line note: a 15dp red heading over the points in 22dp
                    // red. The points line is left out when getReward() is null.
                    if ("2".equals(mSubmitResult.getRewardFlag())) {
                        tvRewardNote.setVisibility(View.VISIBLE);
                        SpannableStringBuilder ssb = new SpannableStringBuilder("");
                        SpannableString content = new SpannableString("获得学习奖励");
                        // The span end of 6 is the length of the heading text, so size and colour
                        // cover all of it.
                        content.setSpan(new AbsoluteSizeSpan(15, true), 0,
                                6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        content.setSpan(new ForegroundColorSpan(0xffD55249), 0, 6,// 字体颜色
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.append(content);
                        ssb.append("\n");
                        if (mSubmitResult.getReward() != null) {
                            rewardString = mSubmitResult.getReward().getPoint() + "积分";
                            SpannableString content1 = new SpannableString(rewardString);
                            content1.setSpan(new AbsoluteSizeSpan(22, true), 0,
                                    rewardString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            content1.setSpan(new ForegroundColorSpan(0xffD55249), 0, rewardString.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.append(content1);
                        }
                        // Adds 8dp between the heading and the points line, keeping the normal
                        // line-height multiplier of 1.
                        tvRewardNote.setLineSpacing(TypedValue.applyDimension(TypedValue
                                .COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 1);
                        tvRewardNote.setText(ssb);
                        tvRewardNote.setBackgroundResource(R.drawable
                                .picturebook_scorepage_note_bg_yellow);
                    } else if ("0".equals(mSubmitResult.getRewardFlag())) {
                        tvRewardNote.setVisibility(View.VISIBLE);

                        // Reads mType after the branches above, so a round that came in as "1" has
                        // already become "2" or "3" and gets the correction hint; only mode "4"
                        // gets the full-score hint.
                        rewardString = "4".equals(mType) ? "满分才能获得学习奖励" : "全部订正才能获得学习奖励";
                        SpannableString content = new SpannableString(rewardString);
                        content.setSpan(new AbsoluteSizeSpan(15, true), 0,
                                rewardString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        content.setSpan(new ForegroundColorSpan(0xff666666), 0,
                                rewardString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvRewardNote.setText(content);
                        tvRewardNote.setBackgroundResource(R.drawable
                                .picturebook_scorepage_note_bg);
                    } else {
                        tvRewardNote.setVisibility(View.GONE);
                    }
                } else {
                    tvRewardNote.setVisibility(View.GONE);
                }
            } else {
                // On the fragment path only flag "0" shows a hint; otherwise the note keeps the
                // visibility it has in the layout.
                if ("0".equals(rewardFlag)) {
                    tvRewardNote.setVisibility(View.VISIBLE);
                    rewardString = "4".equals(mType) ? "满分才能获得学习奖励" : "全部订正才能获得学习奖励";
                    SpannableString content = new SpannableString(rewardString);
                    content.setSpan(new AbsoluteSizeSpan(15, true), 0,
                            rewardString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setSpan(new ForegroundColorSpan(0xff666666), 0,
                            rewardString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvRewardNote.setText(content);
                    tvRewardNote.setBackgroundResource(R.drawable
                            .picturebook_scorepage_note_bg);
                }
                // The answers are still empty at this point; the grid and the score note are
                // refreshed in onGetPictureBookSelfStudyExercises when the exercises arrive.
                mRequestMode.getPictureBookSelfStudyExercises(mStudentUserId, mBookId);
            }
        }

        // Built after the branches, so the adapter sees whatever mAnswers holds now; later refills
        // go through notifyDataSetChanged.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        rvAnswersState.setLayoutManager(layoutManager);
        mAdapter = new AnswerStateAdapter();
        rvAnswersState.setAdapter(mAdapter);

    }

    /**
     * The left button returns result code 2 and the right button code 3, each carrying the
     * possibly rewritten mType so the caller knows which mode to run next.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                Intent intent = new Intent();
                intent.putExtra("type", mType);
                setResult(2, intent);
                finish();
                break;
            case R.id.right_btn:
                Intent intent1 = new Intent();
                intent1.putExtra("type", mType);
                setResult(3, intent1);
                finish();
                break;
        }
    }

    /**
     * Returns false to report the message as not handled.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    class AnswerStateAdapter extends RecyclerView.Adapter<AnswerStateHolder> {

        @Override
        public AnswerStateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.item_ui_picturebook_scorepage_answerstate, null);
            return new AnswerStateHolder(view);
        }

        @Override
        public void onBindViewHolder(AnswerStateHolder holder, final int position) {
            // Shows the green tick only for flag "1"; every other flag, including null, shows the
            // red cross.
            if ("1".equals(mAnswers.get(position).getResultFlag())) {
                holder.state.setImageResource(R.drawable.right_green);
            } else {
                holder.state.setImageResource(R.drawable.wrong_red);
            }
            // Numbers the items from 1 rather than from the zero-based position.
            holder.seq.setText((position + 1) + "");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole lists and the index so AnswersPage can open at the tapped
                    // question.
                    AnswersPage.start(context, mExercises, mAnswers, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mAnswers.size();
        }
    }

    class AnswerStateHolder extends RecyclerView.ViewHolder {
        ImageView state;
        TextView seq;

        public AnswerStateHolder(View itemView) {
            super(itemView);
            state = (ImageView) itemView.findViewById(R.id.state);
            seq = (TextView) itemView.findViewById(R.id.seq);
        }
    }

    /**
     * Receives the exercises requested on the fragment path of initData.
     */
    private ResponseMode aResponseMode = new ResponseMode() {
        @Override
        public void onGetPictureBookSelfStudyExercises(PictureBookExercisesBean data) {
            if (data != null && data.getBookQuestions() != null) {
                mExercises.clear();
                mExercises.addAll(data.getBookQuestions());
                mAnswers.clear();
                // Builds one answer per exercise, copying its id and result flag and turning each
                // user answer entry into a string.
                for (int i = 0; i < mExercises.size(); i++) {
                    AnswerBean ab = new AnswerBean();
                    ab.setQuestionId(mExercises.get(i).getQuestionId());
                    ab.setResultFlag(mExercises.get(i).getResultFlag());
                    ArrayList<String> s = new ArrayList<>();
                    for (int j = 0; j < mExercises.get(i).getUserAnswer().size(); j++) {
                        s.add("" + mExercises.get(i).getUserAnswer().get(j));
                    }
                    ab.setUserAnswer(s);
                    // Marks an exercise right locally only when its flag is "1", the same rule the
                    // grid uses.
                    mExercises.get(i).setRightLocal("1".equals(ab.getResultFlag()));
                    mAnswers.add(ab);
                }

                vScoreLayout.setVisibility(View.VISIBLE);
                tvNote.setVisibility(View.INVISIBLE);
                // Shows the score passed in the extras rather than one computed from the answers;
                // the wrong count still comes from the rebuilt flags.
                tvTotalScore.setText(mTotalScore + "分");
                if (mTotalScore == 100) {
                    tvRightBtn.setText("再做一遍");
                    tvScoreNote.setText("你太棒了！");
                } else {
                    tvRightBtn.setText("再做一遍");
                    int wrongCount = 0;
                    for (int i = 0; i < mAnswers.size(); i++) {
                        if ("0".equals(mAnswers.get(i).getResultFlag())) {
                            wrongCount++;
                        }
                    }
                    tvScoreNote.setText("答错" + wrongCount + "题，继续努力哦！");
                }
                // The adapter was attached in initData before this data arrived, so it must be
                // told to redraw.
                mAdapter.notifyDataSetChanged();
            }
        }
    };
}
