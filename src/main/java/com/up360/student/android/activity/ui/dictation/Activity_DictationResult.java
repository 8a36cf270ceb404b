/*
 * Shows a student's dictation answers for checking, lets the checker flag questions as wrong and
 * recomputes the score, then submits the result when the screen is left. The caller passes a
 * Serializable Bean_Dictation and a student id through start. initData reads them, feeds the
 * adapter, works out a per-question deduction and may show a tip popup. Each toggle in the adapter
 * recomputes totalScore from the adapter's inspect list. The back arrow or back key sends
 * totalScore and that list to the presenter, whose onSubmitInspact callback sets RESULT_OK and
 * closes the screen, while a wake lock keeps the device awake in the foreground.
 */
package com.up360.student.android.activity.ui.dictation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.presenter.HomeworkPresenterImpl;

import java.util.List;

public class Activity_DictationResult extends BaseActivity implements View.OnClickListener {
    private static final String TITLE = "听写检查";

    private static final String DICTATION_BEAN = "dictation_bean";
    private static final String STUDENT_USR_ID = "student_usr_id";

    /**
     * Opens the screen for a result under request code 2118; the caller gets RESULT_OK only after
     * the presenter reports the submission through onSubmitInspact.
     */
    public static void start(Activity context, Bean_Dictation bean_dictation, long studentUserId) {
        Intent intent = new Intent(context, Activity_DictationResult.class);
        intent.putExtra(DICTATION_BEAN, bean_dictation);
        intent.putExtra(STUDENT_USR_ID, studentUserId);
        context.startActivityForResult(intent, 2118);
    }


    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    private Adapter_DictationRecyclerview mAdapter_dictationRecyclerview;
    @ViewInject(R.id.text_titlebar_dictation_title)
    private TextView mTitle;
    @ViewInject(R.id.img_titlebar_dictation_back)
    private ImageView img_back;
    @ViewInject(R.id.text_score)
    private TextView tvScore;
    private Bean_Dictation bean_dictation;
    private long studentUsrId;

    /**
     * Score sent on submit; it starts at 100, setPerScore replaces it with the stored student
     * score, and the first check toggle recomputes it from scratch.
     */
    private int totalScore = 100;
    private HomeworkPresenterImpl mHomeworkPresenter;
    /**
     * Points deducted per flagged question, 100 divided by the question count; it stays 0 when
     * there are no questions, so the score cannot drop.
     */
    private float scorePerQuestion;
    /**
     * Summed across all content groups in setPerScore, which runs once per screen, so the sum is
     * never reset.
     */
    private int totalCount = 0;
    private PopupWindow pop_point;
    private boolean isChanged = false;
    /**
     * 电源锁
     */
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Closing happens in this presenter callback rather than in submitResult, so the screen stays
     * open until the presenter answers.
     */
    private IHomeworkView mIHomeworkView = new IHomeworkView() {
        @Override
        public void onSubmitInspact(boolean show) {
            super.onSubmitInspact(show);
            setResult(RESULT_OK);
            setFinish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictation_result);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        // Created here because initData feeds this adapter, so this method must have run before
        // initData.
        mAdapter_dictationRecyclerview = new Adapter_DictationRecyclerview(context, Adapter_DictationRecyclerview.PageType.PAGE_TYPE_RESULT);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter_dictationRecyclerview.setEdit(true);
        mRecyclerView.setAdapter(mAdapter_dictationRecyclerview);
    }


    /**
     * Builds the full-screen tip popup and hooks the adapter's check listener; the listener reads
     * scorePerQuestion, so initData calls this after setPerScore.
     */
    private void initPop() {
        pop_point = new PopupWindow();
        pop_point.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop_point.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View contentview = LayoutInflater.from(context).inflate(R.layout.view_pop_dictation_result, null);
        contentview.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_point.dismiss();
            }
        });
        pop_point.setContentView(contentview);

        mAdapter_dictationRecyclerview.setItemListenner(new Adapter_DictationRecyclerview.ItemListenner() {
            @Override
            public void onItemCheck(Bean_Dictation.ContentsBean.QuestionsBean  questionBean, boolean checked) {
                isChanged = true;
                List<Bean_Submit> inspactList = mAdapter_dictationRecyclerview.getInspactList();
                if (inspactList == null && inspactList.size() <= 0) {
                    tvScore.setText("100");
                    return;
                }
                // The score is recomputed from the full list size on every toggle, not adjusted
                // step by step; e.g. 8 questions give 12.5 each, and 3 flagged give 100 - 37.5 =
                // 62.5, which the int cast truncates to 62.
                int count = inspactList.size();
                // An empty list restores the full 100, ignoring the stored score loaded in
                // setPerScore.
                if (count == 0) {
                    totalScore = 100;
                    tvScore.setText("100");
                } else {
                    totalScore = (int) (100 - scorePerQuestion * count);
                    tvScore.setText("" + totalScore);
                }

            }
        });
    }

    @Override
    protected void setListener() {
        mTitle.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTitle.setText(TITLE);
        Intent intent = getIntent();
        if (intent.hasExtra(DICTATION_BEAN)) {
            bean_dictation = (Bean_Dictation) intent.getSerializableExtra(DICTATION_BEAN);
            studentUsrId = intent.getLongExtra(STUDENT_USR_ID, -1);
        } else {
            finish();
        }
        mAdapter_dictationRecyclerview.setDomain(bean_dictation.getDomain());
        mAdapter_dictationRecyclerview.setImageLine(bean_dictation.getImageLine());
        mAdapter_dictationRecyclerview.setStudentStatus(bean_dictation.getStudentStatus());
        mAdapter_dictationRecyclerview.bindDatas(bean_dictation.getContents());
        setPerScore();
        initPop();
        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
        //是否需要展示听写检查提示
        if (bean_dictation.getStudentPointStatus() != null && bean_dictation.getStudentPointStatus().getStatus() != 1) {
            // Posted so the popup is shown after the RecyclerView is attached to a window, since
            // showAtLocation needs the anchor's window token.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    pop_point.showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
                }
            });
        }
        //唤起电源锁，防止休眠
        powerManager = (PowerManager) context.getSystemService(context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps both the screen and the CPU on while the screen is in the foreground;
        // onPause releases it and onResume takes it again.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "dictationresult");
        wakeLock.acquire();

    }

    private void setPerScore() {
        // Counts questions over every content group, skipping null groups and groups without a
        // question list.
        if (bean_dictation != null && bean_dictation.getContents().size() > 0) {
            int size = bean_dictation.getContents().size();
            for (int i = 0; i < size; i++) {
                if (bean_dictation.getContents().get(i) == null || bean_dictation.getContents().get(i).getQuestions() == null) {
                    continue;
                }
                totalCount += bean_dictation.getContents().get(i).getQuestions().size();
            }
            if (totalCount > 0) {
                scorePerQuestion = 100 / (float) totalCount;
            }
        }
        // The shown score comes from the saved student score, not from the deduction, until a
        // question is toggled.
        totalScore = bean_dictation.getStudentScore();
        tvScore.setText(bean_dictation.getStudentScore() + "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdapter_dictationRecyclerview.stop();
        // The isHeld checks keep release from being called on a lock that is not held, which the
        // reference-counted wake lock rejects with an exception.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter_dictationRecyclerview.release();
        if(wakeLock.isHeld()){
            wakeLock.release();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false so no message is treated as handled here.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; the title also has this listener but matches no case.
        switch (v.getId()) {

            case R.id.img_titlebar_dictation_back:
                submitResult();
                break;
        }

    }

    //提交结果
    private void submitResult() {
        List<Bean_Submit> inspactList = mAdapter_dictationRecyclerview.getInspactList();
        // Sends the current totalScore with the adapter's flagged list; nothing closes here, that
        // waits for onSubmitInspact.
        mHomeworkPresenter.submitInspact(studentUsrId, bean_dictation.getLessonId(), totalScore, inspactList);
    }

    private void setFinish() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // A back press first dismisses the tip popup; only a later one submits.
        if (pop_point != null && pop_point.isShowing()) {
            pop_point.dismiss();
        } else {
            submitResult();
        }
    }
}
