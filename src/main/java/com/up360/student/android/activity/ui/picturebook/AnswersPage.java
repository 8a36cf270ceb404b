/*
 * Shows a read-only review of picture-book exercises, one at a time, with the learner's choices
 * marked and the correct letters listed. start packs the exercises, the answers and a start index
 * into the Intent. initData copies these, marks every option whose seq appears among the matching
 * answer's strings, clamps the index, then renders with initView. The left and right buttons move
 * mIndex and render again. The image is loaded by MiLoadView, with LoadImageLayout acting as the
 * spinner and retry overlay.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;

public class AnswersPage extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back)
    private ImageView ivBack;
    @ViewInject(R.id.index)
    private TextView tvIndex;
    @ViewInject(R.id.exercise_name)
    private TextView tvExerciseName;
    @ViewInject(R.id.exercise_picture)
    private MiLoadView mlvExercisePicture;
    @ViewInject(R.id.options)
    private RecyclerView rvOptions;

    @ViewInject(R.id.left_btn)
    private TextView tvLeftBtn;
    @ViewInject(R.id.right_btn)
    private TextView tvRightBtn;

    @ViewInject(R.id.right_answer)
    private TextView tvRightAnswer;

    @ViewInject(R.id.exercise_picture_layout)
    RelativeLayout rlExercisePicture;

    @ViewInject(R.id.load_image)
    LoadImageLayout mLoadImg;

    /**
     * This list and mAnswers are parallel, so the same index refers to the same question.
     */
    private ArrayList<ExerciseBean> mExercises = new ArrayList<>();
    private OptionAdapter mAdapter;
    /**
     * The 0-based position of the exercise being shown.
     */
    private int mIndex = 0;
    private ArrayList<AnswerBean> mAnswers = new ArrayList<>();


    /**
     * 打开答案的页面
     */
    protected static void start(Context context, ArrayList<ExerciseBean> exercises,
                                ArrayList<AnswerBean> answers, int index) {
        // Both lists go in as Serializable extras and are read back with getSerializable in
        // initData.
        Intent intent = new Intent(context, AnswersPage.class);
        intent.putExtra("exercises", exercises);
        intent.putExtra("answers", answers);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_picturebook_answers);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void setListener() {
        tvLeftBtn.setOnClickListener(this);
        tvRightBtn.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ArrayList<ExerciseBean> exercises = (ArrayList<ExerciseBean>) bundle.getSerializable("exercises");
            if (exercises != null) {
                mExercises.clear();
                mExercises.addAll(exercises);
            }
            // finish only schedules the close, and the method keeps running. Later steps therefore
            // have to work with empty lists.
            if (mExercises.size() == 0)
                finish();

            ArrayList<AnswerBean> answers = (ArrayList<AnswerBean>) bundle.getSerializable("answers");
            if (answers != null) {
                mAnswers.clear();
                mAnswers.addAll(answers);
            }
            if (mAnswers.size() == 0)
                finish();

            int leng = 0;
            // Options are marked only when both lists have the same nonzero length. If they
            // differ, no option is marked.
            if (mExercises.size() == mAnswers.size() && mExercises.size() > 0) {
                leng = mExercises.size();
            }
            for (int i = 0; i < leng; i++) {
                ArrayList<OptionBean> options = mExercises.get(i).getAnswers();
                ArrayList<String> useranswer = mAnswers.get(i).getUserAnswer();
                for (int j = 0; j < options.size(); j++) {
                    int seq = options.get(j).getSeq();
                    for (int k = 0; k < useranswer.size(); k++) {
                        // The user answer strings are compared with the option seq in decimal. The
                        // break stops at the first match for each option.
                        if (useranswer.get(k).equals(String.valueOf(seq))) {
                            // This marks the option inside mExercises itself, which is how the
                            // adapter later learns about the selection.
                            mExercises.get(i).getAnswers().get(j).setSelectLocal(true);
                            break;
                        }
                    }
                }
            }
            mIndex = bundle.getInt("index");
            // An out-of-range index falls back to the first exercise. For example, index 5 with 3
            // exercises becomes 0.
            if (mIndex < 0 || mIndex > mExercises.size() - 1)
                mIndex = 0;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvOptions.setLayoutManager(layoutManager);
        mAdapter = new OptionAdapter(context, 2, widthScreen);
        rvOptions.setAdapter(mAdapter);

        initView();
    }

    private void initView() {
        // This guard also covers an empty mExercises, in which case nothing is rendered.
        if (mIndex >= 0 && mIndex < mExercises.size()) {
            // The counter shows, for example, "3/10" with the 3 in bold and large.
            tvIndex.setText(Html.fromHtml("<B><big>" + (mIndex + 1) + "</big></B>/" + mExercises.size()));
            tvExerciseName.setText((mIndex + 1) + ". " + mExercises.get(mIndex).getSummarize());

            if (!TextUtils.isEmpty(mExercises.get(mIndex).getImage())) {
                rlExercisePicture.setVisibility(View.VISIBLE);
                mLoadImg.setVisibility(View.VISIBLE);
                // The height is 60% of the screen width minus 30dp, and the width keeps the
                // image's aspect ratio. For example, a 990px available width gives a height of
                // 594, and an 800x600 image then gets a width of 800 × 594/600 = 792.
                int height = (int) ((widthScreen - DesUtils.dip2px(context, 30)) * 0.60f);
                int width = (int) (mExercises.get(mIndex).getImageWidth() * ((float) height / mExercises.get(mIndex).getImageHeight()));
                mLoadImg.setParams(width, height);
                // The spinner starts before loading. Completion hides it, while failure stops the
                // animation but keeps it visible so the user can retry.
                mLoadImg.startRotateAnimation();
                mlvExercisePicture.display(mExercises.get(mIndex).getImage());
                mlvExercisePicture.setVisibility(View.VISIBLE);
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
                        // mIndex is read when the retry happens, so the retry reloads the image of
                        // the exercise shown at that moment.
                        mlvExercisePicture.reDisplay(mExercises.get(mIndex).getImage());
                    }
                });
            } else {
                rlExercisePicture.setVisibility(View.GONE);
                mLoadImg.setVisibility(View.GONE);
                mlvExercisePicture.setVisibility(View.GONE);
            }
            // The options handed over carry the selection flags set in initData.
            mAdapter.setData(mExercises.get(mIndex).getAnswers());

            //正确答案
            String rightAnswer = "";
            // Correct options become letters by their position: 65 + i gives 'A' for i=0 and 'C'
            // for i=2. Two correct options give "A,C".
            for (int i = 0; i < mExercises.get(mIndex).getAnswers().size(); i++) {
                if (mExercises.get(mIndex).getAnswers().get(i).isCorrectAnswer()) {
                    if (!TextUtils.isEmpty(rightAnswer)) {
                        rightAnswer = rightAnswer + ",";
                    }
                    char a = (char) (65 + i);
                    rightAnswer = rightAnswer + new Character(a);
                }
            }

            tvRightAnswer.setText(rightAnswer);

            // Previous is hidden on the first exercise and Next on the last. With a single
            // exercise, both are hidden.
            if (mIndex == 0) {
                tvLeftBtn.setVisibility(View.GONE);
            } else {
                tvLeftBtn.setVisibility(View.VISIBLE);
            }

            if (mIndex == mExercises.size() - 1) {
                tvRightBtn.setVisibility(View.GONE);
            } else {
                tvRightBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                // The bounds are checked here as well as by the buttons' visibility, so mIndex
                // stays within mExercises.
                if (mIndex > 0) {
                    mIndex--;
                    initView();
                }
                break;
            case R.id.right_btn:
                if (mIndex < mExercises.size() - 1) {
                    mIndex++;
                    initView();
                }
                break;
            case R.id.back:
                finish();
                break;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
