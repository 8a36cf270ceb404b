/*
 * Lists the questions a student got wrong in a picture-book homework. start puts the student and
 * homework ids into the intent. initData sets up the list and adapter, then sends the request. The
 * response callback counts the uncorrected questions for the title, marks every option the student
 * chose, and replaces the shared mExercises list that the adapter reads. Each row shows the
 * numbered question, an optional picture, a nested option list, the correction status and, once
 * corrected, the letter of the correct option.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.MiLoadView;
import com.up360.student.android.bean.ExerciseBean;
import com.up360.student.android.bean.OptionBean;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;

public class WrongQuestionsActivity extends BaseActivity {

    @ViewInject(R.id.exercises)
    private RecyclerView rvExercise;
    @ViewInject(R.id.title)
    private TextView tvTitle;

    private RequestMode mReq;

    /**
     * Backs ExerciseAdapter. It is filled only by the response callback, which replaces its
     * contents wholesale.
     */
    private ArrayList<ExerciseBean> mExercises = new ArrayList<>();
    private ExerciseAdapter mAdapter;

    private ResponseMode mResponseMode = new ResponseMode(){
        @Override
        public void onGetPictureBookStudentDetail(PictureBookStudentDetailBean bean) {
            if (bean != null && bean.getQuestions() != null) {
                if (bean.getQuestions().size() != 0) {

                    // A flag of "1" counts as corrected. For example, 5 questions with 2 flagged
                    // "1" leave 3 uncorrected, and the title reads "共5题(3题未订正)" with "3题" in red.
                    int correctCount = 0;
                    for (int i = 0; i < bean.getQuestions().size(); ++i) {
                        if ("1".equals(bean.getQuestions().get(i).getUserCorrectFlag())) { // 1：是，0：否
                            correctCount++;
                        }
                    }
                    int unCorrect = bean.getQuestions().size() - correctCount;
                    if (unCorrect > 0) {
                        // Html.fromHtml is used only to colour the uncorrected count red.
                        tvTitle.setText(Html.fromHtml("共" + bean.getQuestions().size() + "题(<font color=\"#fc6156\">" + unCorrect + "题</font>未订正)"));
                    } else {
                        tvTitle.setText("共" + bean.getQuestions().size() + "题，已全部订正");
                    }

                    // 学生答案
                    for (int i = 0; i < bean.getQuestions().size(); ++i) {
                        ArrayList<OptionBean> options = bean.getQuestions().get(i).getAnswers();
                        ArrayList<Integer> handIn = bean.getQuestions().get(i).getUserAnswer();
                        // Assumes each question has a non-null option list. When the student's
                        // answer list is null, the options' flags are left as they came.
                        for (OptionBean option : options) {
                            if (handIn != null) {
                                // An option counts as the student's answer when its seq appears in
                                // the submitted seq list.
                                if (handIn.contains(option.getSeq())) {
                                    option.setStudentAnswer(true);
                                } else {
                                    option.setStudentAnswer(false);
                                }
                            }
                        }

                    }
                }
                // Runs even when the question list is empty, which clears the rows; the title is
                // then left unchanged.
                mExercises.clear();
                mExercises.addAll(bean.getQuestions());
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The ids are stored under the keys that initData reads back.
     */
    public static void start(Activity activity, long studentUserId, long homeworkId){
        Intent intent = new Intent(activity, WrongQuestionsActivity.class);
        intent.putExtra("studentUserId",studentUserId);
        intent.putExtra("homeworkId", homeworkId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_picturebook_wrong_questions);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadViewLayout() {
        setTitleText("我的错题");
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvExercise.setLayoutManager(layoutManager);
        // The adapter is attached before the request goes out, so the callback always has an
        // adapter to notify.
        mAdapter = new ExerciseAdapter();
        rvExercise.setAdapter(mAdapter);

        mReq = new RequestMode(context, mResponseMode);
        Bundle bundle = getIntent().getExtras();
        // With no extras, no request is sent and the list stays empty.
        if(bundle != null){
            long studentId = bundle.getLong("studentUserId");
            long homeworkId = bundle.getLong("homeworkId");
            // Arguments go in the order homework id, then student id.
            mReq.getPictureBookWrongQuestions(homeworkId,studentId);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    class ExerciseAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(context, R.layout.item_ui_picturebook_exercise, null);
            // Each row gets its own OptionAdapter, sized to the screen width less 30 dp.
            int width = widthScreen - DesUtils.dip2px(context, 30);
            OptionAdapter optionAdapter = new OptionAdapter(context, 3, width);
            ViewHolder viewHolder = new ViewHolder(itemView, optionAdapter);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Holders are recycled, so the row's option adapter is given this exercise's options
            // on every bind.
            ExerciseBean exercise = mExercises.get(position);

            ((OptionAdapter) holder.options.getAdapter()).setData(exercise.getAnswers());

            // Numbering starts at 1, so position 0 shows as "1、" followed by the summary.
            holder.name.setText((position + 1) + "、" + exercise.getSummarize());
            if (!TextUtils.isEmpty(exercise.getImage())) {
                holder.picture.display(exercise.getImage());
                holder.exercisePictureLayout.setVisibility(View.VISIBLE);
            } else {
                holder.exercisePictureLayout.setVisibility(View.GONE);
            }

            // The first row hides its top section; every later row shows it.
            if (position == 0) {
                holder.topLayout.setVisibility(View.GONE);
            } else {
                holder.topLayout.setVisibility(View.VISIBLE);
            }

            // Only "0" means uncorrected. Any other value, including null, shows the row as
            // corrected.
            if ("0".equals(exercise.getUserCorrectFlag())) {  // 未订正
                holder.correct.setText("未订正");
                holder.correct.setTextColor(0xFFFC6156);
                // INVISIBLE rather than GONE keeps the row's height the same as a corrected row.
                holder.answerLayout.setVisibility(View.INVISIBLE);
            } else { // 已订正
                holder.correct.setText("已订正");
                holder.correct.setTextColor(0xFF47CF5B);
                holder.answerLayout.setVisibility(View.VISIBLE);
                ArrayList<OptionBean> data = exercise.getAnswers();
                if (data != null) {
                    for (int j = 0; j < data.size(); ++j) {
                        if (data.get(j).getCorrectFlag() == 1) {
                            // 65 is 'A', so the first option flagged correct at index 2 shows "C".
                            // If no option has flag 1, the answer text is not set here.
                            Character character = (char)(65 + j);
                            holder.answer.setText(String.valueOf(character));
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return mExercises.size();
        }
    }

    // 缓存类
    class ViewHolder extends RecyclerView.ViewHolder {

        View topLayout;
        TextView name;
        View exercisePictureLayout;
        MiLoadView picture;
        RecyclerView options;
        View answerLayout;
        TextView answer;
        TextView correct;

        public ViewHolder(View itemView, OptionAdapter adapter) {
            super(itemView);
            // Each holder needs its own LayoutManager, because one cannot be shared between
            // RecyclerViews.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            topLayout = itemView.findViewById(R.id.top_layout);
            name = itemView.findViewById(R.id.exercise_name);
            exercisePictureLayout = itemView.findViewById(R.id.exercise_picture_layout);
            picture = itemView.findViewById(R.id.exercise_picture);
            options = itemView.findViewById(R.id.options);
            answerLayout = itemView.findViewById(R.id.true_answer_layout);
            answer = itemView.findViewById(R.id.answer);
            correct = itemView.findViewById(R.id.correct);
            options.setLayoutManager(layoutManager);
            options.setAdapter(adapter);
        }
    }

}
