/*
 * Shows how many uncorrected wrong questions a student has in each of four subjects, and opens the
 * list for the subject that is tapped. On start the screen reads the student id and asks
 * HomeworkPresenterImpl for the counts. mIHomeworkView then shows a row only for subjects present
 * in the reply. When a list screen returns RESULT_OK, the counts are requested again and RESULT_OK
 * is passed on to this screen's own caller.
 */
package com.up360.student.android.activity.ui.corrector2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.OperationUtil;

public class CorrectionWrongQuestionActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject (R.id.linear_chinese)
    private LinearLayout linearChinese;
    @ViewInject (R.id.linear_math)
    private LinearLayout linearMath;
    @ViewInject (R.id.linear_english)
    private LinearLayout linearEnglish;
    @ViewInject (R.id.linear_science)
    private LinearLayout linearScience;
    @ViewInject(R.id.tv_chinese)
    private TextView tvChinese;
    @ViewInject(R.id.tv_math)
    private TextView tvMath;
    @ViewInject(R.id.tv_english)
    private TextView tvEnglish;
    @ViewInject(R.id.tv_science)
    private TextView tvScience;
    private HomeworkPresenterImpl mHomeworkPresenter;

    /**
     * Set from the "studentUsrId" extra, with -1 as the getLongExtra default. If the extra is
     * absent it stays 0, and that value is still sent to the presenter.
     */
    private long studentUsrId;
    /**
     * Request code for MyWrongQuestionList. onActivityResult matches on it before refreshing.
     */
    private final int REQUEST_MY_WRONG_QUESTION_LIST = 0x001;


    /**
     * Reports an event with the caller's class name minus its first 34 characters, but only when
     * the name is longer than 34 characters. It then starts this screen for a result that goes
     * back to the calling activity.
     */
    public static void start(Activity activity, long studentUserId, int requestCode) {
        String uri = activity.getClass().getName();
        if (uri.length() > 34){
            OperationUtil.eventReport(activity, uri.substring(34), "ui.corrector2.subject_group", "studentUserId=" + studentUserId);
        }
        Intent intent = new Intent(activity, CorrectionWrongQuestionActivity.class);
        intent.putExtra("studentUsrId",studentUserId);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Same as the activity overload, except that the result goes back to the fragment. The context
     * is used to build the intent and report the event.
     */
    public static void start(Fragment fragment, Context context, long studentUserId, int requestCode) {
        String uri = fragment.getClass().getName();
        if (uri.length() > 34){
            OperationUtil.eventReport(context, uri.substring(34), "ui.corrector2.subject_group", "studentUserId=" + studentUserId);
        }
        Intent intent = new Intent(context, CorrectionWrongQuestionActivity.class);
        intent.putExtra("studentUsrId",studentUserId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correction_wrong_question);
        init();
    }

    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void setListener() {
        linearChinese.setOnClickListener(this);
        linearMath.setOnClickListener(this);
        linearEnglish.setOnClickListener(this);
        linearScience.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitleText("订正错题");
        if (getIntent().hasExtra("studentUsrId")) {
            studentUsrId = getIntent().getLongExtra("studentUsrId", -1);
        }
        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
        mHomeworkPresenter.getCorrectorWaitingErr(studentUsrId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    private IHomeworkView mIHomeworkView = new IHomeworkView() {

        @Override
        public void onGetCorrectorWaitingErr(WaitingErrBean waitingErrBean) {
            super.onGetCorrectorWaitingErr(waitingErrBean);
            // All rows are hidden first, so that on a refresh any subject missing from the reply
            // disappears. A null reply leaves all four rows hidden.
            linearChinese.setVisibility(View.GONE);
            linearMath.setVisibility(View.GONE);
            linearEnglish.setVisibility(View.GONE);
            linearScience.setVisibility(View.GONE);
            if (waitingErrBean != null) {
                // Subject ids "1" to "4" map to the Chinese, math, English and science rows; other
                // ids are ignored. Each shown row displays its unrevised count, for example 5
                // becomes "5题".
                for (int i = 0; i < waitingErrBean.getSubjects().size(); i++) {
                    WaitingErrBean.SubjectsBean subjectsBean=waitingErrBean.getSubjects().get(i);
                    //语文
                    if (subjectsBean.getSubjectId().equals("1")) {
                        linearChinese.setVisibility(View.VISIBLE);
                        tvChinese.setText(subjectsBean.getUnrevisedCount()+"题");
                    }else if (subjectsBean.getSubjectId().equals("2")) {
                        linearMath.setVisibility(View.VISIBLE);
                        tvMath.setText(subjectsBean.getUnrevisedCount()+"题");
                    }else if (subjectsBean.getSubjectId().equals("3")) {
                        linearEnglish.setVisibility(View.VISIBLE);
                        tvEnglish.setText(subjectsBean.getUnrevisedCount()+"题");
                    }else if (subjectsBean.getSubjectId().equals("4")) {
                        linearScience.setVisibility(View.VISIBLE);
                        tvScience.setText(subjectsBean.getUnrevisedCount()+"题");
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Records one analytics event per tap, before the branch on the tapped subject.
        MobclickAgent.onEvent(context, "EV_Corrector_Subject");
        switch (v.getId()) {
            case R.id.linear_chinese://语文
                // Each branch differs from the others only in the title and the subject id, which
                // match the row's mapping in onGetCorrectorWaitingErr. The remaining arguments are
                // the same in every branch.
                MyWrongQuestionList.start(this, "语文未订正错题", "2", "", "", "0-0", studentUsrId,"1",0L, "1", REQUEST_MY_WRONG_QUESTION_LIST);
                break;
            case R.id.linear_english://英语
                MyWrongQuestionList.start(this, "英语未订正错题", "2", "", "", "0-0", studentUsrId,"3",0L, "1", REQUEST_MY_WRONG_QUESTION_LIST);
                break;
            case R.id.linear_math://数学
                MyWrongQuestionList.start(this, "数学未订正错题", "2", "", "", "0-0", studentUsrId,"2",0L, "1", REQUEST_MY_WRONG_QUESTION_LIST);
                break;
            case R.id.linear_science://科学
                MyWrongQuestionList.start(this, "科学未订正错题", "2", "", "", "0-0", studentUsrId,"4",0L, "1", REQUEST_MY_WRONG_QUESTION_LIST);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results with other request codes or other result codes change nothing here.
        if (requestCode ==REQUEST_MY_WRONG_QUESTION_LIST &&resultCode==Activity.RESULT_OK){
            mHomeworkPresenter.getCorrectorWaitingErr(studentUsrId);
            setResult(RESULT_OK);
        }
    }
}
