/*
 * Shows a student's wrong oral-calculation questions for one homework and sends the student on to
 * correct them. The list comes from one of two sources. If OralCalcErrorBean items are passed in
 * the intent, MentalParseUtils.changePreErrorQuestions converts them and every one counts as
 * uncorrected. If none are passed, the list is fetched through the presenter, whose callback
 * counts entries with correctFlag "0". Both paths fill the header count and the
 * MentalErrorAdapter. The correct button either returns RESULT_OK to the caller (for a passed-in
 * list) or opens the oral-calculation homework screen, then reloads the list when that screen
 * reports RESULT_OK.
 */
package com.up360.student.android.activity.ui.homework3.mental;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.homework.SHomeworkOralCalculationActivity;
import com.up360.student.android.activity.view.RoundAngleTextView;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.MentalExerciseQuestionBean;
import com.up360.student.android.bean.MentalQuestionsListBean;
import com.up360.student.android.bean.OralCalcErrorBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class MentalErrorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the revision screen. onActivityResult does not check it, so any RESULT_OK
     * reply triggers a reload.
     */
    private static final int REQ_REVISE = 1444;

    /**
     * Intent extra keys shared by start and initData. The presence of HOMEWORK_ID is what initData
     * treats as a valid launch.
     */
    private static final String HOMEWORK_ID = "homework_id";
    private static final String STUDENT_USR_ID = "student_usr_id";
    private static final String ERROR_LIST = "error_list";

    /**
     * Passed unchanged as the "mHomeworkAppStatus" extra when the revision screen is opened.
     */
    private String mHomeworkAppStatus = "1";
    private long studentUsrId, homeworkId;
    /**
     * Non-null only when the list arrived through the intent. onClick uses that to decide whether
     * revision is handed back to the caller.
     */
    private ArrayList<OralCalcErrorBean> errorBeans;

    @ViewInject(R.id.title_bar_back_btn)
    private Button btnBack;
    @ViewInject(R.id.title_bar_text)
    private TextView tvTitle;
    @ViewInject(R.id.ll_memtal_error_action)
    private LinearLayout llAction;
    @ViewInject(R.id.tv_mental_error_count)
    private TextView tvCount;
    @ViewInject(R.id.rv_mental_error)
    private RecyclerView rvError;
    @ViewInject(R.id.ratv_mental_error_correct)
    private RoundAngleTextView ratvCorrect;

    private HomeworkPresenterImpl mHomeworkPresenter;

    private MentalErrorAdapter errorAdapter;

    /**
     * Launches the screen for a result. The list is optional: when it is null, the ERROR_LIST
     * extra is left out and the screen loads the errors through the presenter instead. The caller
     * gets RESULT_OK either when the student chooses to correct a passed-in list, or after a
     * revision started from here succeeds.
     */
    public static void start(Activity activity,long studentUsrId, long homeworkId, ArrayList<OralCalcErrorBean> list, int requestCode) {
        Intent intent = new Intent(activity, MentalErrorActivity.class);
        intent.putExtra(STUDENT_USR_ID, studentUsrId);
        intent.putExtra(HOMEWORK_ID, homeworkId);
        if(list != null) {
            intent.putExtra(ERROR_LIST, list);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_mental_error);

        // Fills the @ViewInject fields, so it has to run before any code that reads btnBack,
        // tvTitle, rvError or the other injected views.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        tvTitle.setText("我的错题");
        // The adapter is created here and is used by both setErrorList and the presenter callback,
        // so it must exist before any data is bound.
        errorAdapter = new MentalErrorAdapter(context);
        rvError.setLayoutManager(new LinearLayoutManager(context));
        rvError.setItemAnimator(new DefaultItemAnimator());
        rvError.setNestedScrollingEnabled(false);
        rvError.setAdapter(errorAdapter);
    }

    @Override
    protected void setListener() {
        btnBack.setOnClickListener(this);
        ratvCorrect.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without a homework id there is nothing to load, so the screen closes. start always adds
        // this extra.
        if (!intent.hasExtra(HOMEWORK_ID)) {
            finish();
            return;
        }

        // Missing ids fall back to -1. The student id is not checked before use.
        studentUsrId = intent.getLongExtra(STUDENT_USR_ID, -1L);
        homeworkId = intent.getLongExtra(HOMEWORK_ID, -1L);

        // The presenter is created before either branch, because getErrorList needs it in the else
        // path.
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        if(intent.hasExtra(ERROR_LIST)) {
            errorBeans = (ArrayList<OralCalcErrorBean>) intent.getSerializableExtra(ERROR_LIST);
            setErrorList(errorBeans);
        } else {
            getErrorList();
        }
    }

    private void setErrorList(ArrayList<OralCalcErrorBean> list) {
        // A null or empty list closes the screen at once instead of showing an empty page.
        if(list == null || list.size() == 0) {
            finish();
            return;
        }

        int size = list.size();
        // Every passed-in item counts as uncorrected, so both numbers equal the size. For 3 items
        // the header reads 共3题 (3题未订正), with the second 3 shown in red through Html.fromHtml.
        String msg = "共" + size + "题 (<font color=\"#fc6156\">" + size + "</font>题未订正)";
        llAction.setVisibility(View.VISIBLE);
        tvCount.setText(Html.fromHtml(msg));
        rvError.setVisibility(View.VISIBLE);
        // Items whose answer id and question id differ are dropped during conversion, so fewer
        // rows than the header count can appear.
        errorAdapter.bindData(MentalParseUtils.changePreErrorQuestions(list));
    }

    private void getErrorList() {
        // The call returns at once. The result arrives later in
        // aHomeworkView.onGetMentalErrorList.
        mHomeworkPresenter.getMentalErrorList(studentUsrId, homeworkId);
    }

    /**
     * Presenter callback. Only onGetMentalErrorList is overridden here, so this screen reacts to
     * nothing else the presenter reports.
     */
    private IHomeworkView aHomeworkView = new IHomeworkView() {

        @Override
        public void onGetMentalErrorList(MentalQuestionsListBean questionsListBean) {
            super.onGetMentalErrorList(questionsListBean);

            // A null result leaves the current header, action bar and list exactly as they were.
            if(questionsListBean == null) {
                return;
            }

            // With no questions, the list is hidden, but the header text and action bar keep
            // whatever state they had before.
            if( questionsListBean.getQuestions() == null || questionsListBean.getQuestions().size() == 0){
                rvError.setVisibility(View.GONE);
                return;
            }
            int size = questionsListBean.getQuestions().size();
            int uncorrectedCount = getUnCorrectedCount(questionsListBean.getQuestions());
            String msg;
            // Example: 5 questions, 2 of them flagged "0", give 共5题 (2题未订正) with the action bar
            // shown. When all are corrected, the text becomes 已全部订正 and the bar is hidden, since
            // nothing is left to revise.
            if (uncorrectedCount == 0) {
                msg = "共" + size + "题 (已全部订正)";
                llAction.setVisibility(View.GONE);
            } else {
                msg = "共" + size + "题 (<font color=\"#fc6156\">" + uncorrectedCount + "</font>题未订正)";
                llAction.setVisibility(View.VISIBLE);
            }

            tvCount.setText(Html.fromHtml(msg));
            rvError.setVisibility(View.VISIBLE);
            errorAdapter.bindData(MentalParseUtils.parseMentalQuestions4Error(questionsListBean.getQuestions()));
        }
    };

    /**
     * 未订正题数
     */
    private int getUnCorrectedCount(List<MentalExerciseQuestionBean> questions) {
        // Counts only entries whose correctFlag is exactly "0". Any other value, null included, is
        // treated as corrected.
        int sum = 0;
        int size = questions.size();
        for (int i = 0; i < size; i++) {
            if ("0".equals(questions.get(i).getCorrectFlag())) {
                sum ++;
            }
        }
        return sum;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
            case R.id.ratv_mental_error_correct:
                //去订正

                //口算订正作业
                if(errorBeans != null) {
                    // When the errors were passed in, revision is left to the caller: this screen
                    // only reports RESULT_OK and closes without opening anything.
                    setResult(RESULT_OK);
                    finish();
                    return;
                }

                // Only the homework id is set on the bean. The revision screen receives it along
                // with the student id, the status string and homeworkType 1.
                HomeworkBean homeworkBean = new HomeworkBean();
                homeworkBean.setHomeworkId(homeworkId);

                Intent intent = new Intent(context, SHomeworkOralCalculationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("mHomeworkAppStatus", mHomeworkAppStatus);
                bundle.putSerializable("homework", homeworkBean);
                bundle.putLong("studentUserId", studentUsrId);
                bundle.putInt("homeworkType", 1);
                intent.putExtras(bundle);
                // Started for a result so that a successful revision can refresh this list in
                // onActivityResult.
                startActivityForResult(intent, REQ_REVISE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful revision, the list is fetched again, which also recounts the
        // corrections. This screen's own result becomes RESULT_OK so its caller learns something
        // changed.
        if (resultCode == Activity.RESULT_OK) {
            getErrorList();
            setResult(RESULT_OK);
        }
    }
}
