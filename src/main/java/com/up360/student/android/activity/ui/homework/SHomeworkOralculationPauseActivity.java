/*
 * Pause screen for an oral calculation exercise: it is launched for a result with the student,
 * homework, remaining count and time, and shows what is left as "N题 / time". On creation it asks
 * the presenter for the latest answer info; the callback replaces the counts from the intent and
 * keeps the bean, which the continue button returns to the caller. The exit button asks for
 * confirmation in a dialog, and the back key does nothing, so leaving goes through one of the two
 * buttons.
 */
package com.up360.student.android.activity.ui.homework;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.bean.CalculationAnswerInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.UPUtility;

/**
 * @类说明: 口算练习暂停页
 */
public class SHomeworkOralculationPauseActivity extends BaseActivity implements View.OnClickListener {
    private static final String STUDENT_USR_ID = "student_usr_id";
    private static final String HOMEWORK_ID = "homework_id";
    private static final String TOTAL_COUNT = "total_count";
    private static final String TOTAL_TIME = "total_time";
    private static final String EYESHIELD = "eyeshield";
    @ViewInject(R.id.tv_calculation_pause_surplus)
    private TextView tvSurpluse;
    @ViewInject(R.id.tv_calculation_pause_continue)
    private TextView tvContinue;
    @ViewInject(R.id.tv_calculation_pause_exit)
    private TextView tvExit;

    private long studentUsrId;
    private long homeworkId;
    private int totalCount;
    private int totalTime;
    private HomeworkPresenterImpl homeworkPresenter;
    private CalculationAnswerInfoBean answeredInfo;

    /**
     * A null response keeps the intent's count and time and leaves answeredInfo null; a non-null
     * one overwrites both and is kept for the continue result.
     */
    private IHomeworkView iHomeworkView = new IHomeworkView() {
        @Override
        public void onGetCalculationAnswerInfo(CalculationAnswerInfoBean homeworkInfoBean) {
            super.onGetCalculationAnswerInfo(homeworkInfoBean);
            if (homeworkInfoBean == null) {
                setSurplusTxt();
            } else {
                answeredInfo = homeworkInfoBean;
                totalCount = homeworkInfoBean.getRemainQuestion();
                totalTime = homeworkInfoBean.getRemainTime();
                setSurplusTxt();
            }
        }
    };

    /**
     * The caller receives the outcome in onActivityResult under requestCode; isShowEye decides
     * whether an eyeshield dialog is shown on arrival.
     */
    public static void start(Activity activity, long studentId, long homeworkId, int totalCount, int totalTime, boolean isShowEye,
                             int requestCode) {
        Intent intent = new Intent(activity, SHomeworkOralculationPauseActivity.class);
        intent.putExtra(STUDENT_USR_ID, studentId);
        intent.putExtra(HOMEWORK_ID, homeworkId);
        intent.putExtra(TOTAL_COUNT, totalCount);
        intent.putExtra(TOTAL_TIME, totalTime);
        intent.putExtra(EYESHIELD, isShowEye);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_homework_calculation_pause);
        // Injection looks up the @ViewInject views, so it needs the content view set first.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {
        tvContinue.setOnClickListener(this);
        tvExit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        this.homeworkPresenter = new HomeworkPresenterImpl(context, iHomeworkView);
        Intent intent = getIntent();
        // An intent without the student id ends the screen at once; otherwise missing ids default
        // to -1 and count and time to 0 before the request is made.
        if(intent.hasExtra(STUDENT_USR_ID)) {
            studentUsrId = intent.getLongExtra(STUDENT_USR_ID, -1);
            homeworkId = intent.getLongExtra(HOMEWORK_ID, -1);
            totalCount = intent.getIntExtra(TOTAL_COUNT, 0);
            totalTime = intent.getIntExtra(TOTAL_TIME, 0);
            homeworkPresenter.getCalculationAnswerInfo(homeworkId, studentUsrId);
            if (intent.getBooleanExtra(EYESHIELD, false))
                UPUtility.showEyeshieldDialog(context, false);
        }else {
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Formats the remaining count and seconds; for example 8 questions and 3725 seconds give hours
     * 1, (3725 - 3600) / 60 = 2 minutes and 3725 % 60 = 5 seconds, so "8题 / 1小时2分5秒", while 125
     * seconds give "2分5秒" and 59 give "59秒".
     */
    private void setSurplusTxt() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(totalCount + "题 / ");
        if (totalTime < 60) {
            stringBuilder.append(totalTime + "秒");
        } else if (totalTime < 3600) {
            stringBuilder.append((totalTime / 60) + "分" + (totalTime % 60) + "秒");
        } else {
            int hours = totalTime / 3600;
            stringBuilder.append((hours) + "小时" + ((totalTime - hours * 3600) / 60) + "分" + (totalTime % 60) + "秒");
        }
        tvSurpluse.setText(stringBuilder);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * The "退出" button ends the screen without setting a result, leaving the default canceled one,
     * while "继续" ends it with RESULT_OK and no data, unlike the main continue button, which also
     * returns answeredInfo.
     */
    private void backHint() {
        final PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setMessage("你未完成练习，是否继续？");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        },2);
        builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(Activity.RESULT_OK);
                finish();
            }
        },1);
        PromptDialog dialog = builder.create();
        builder.setMessageColor("#ff333333");
        // isDestroyed exists only from API 17, hence the version guard; showing on a destroyed or
        // finishing activity is skipped so the dialog never attaches to a dead window.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (context.isDestroyed()) {
                return;
            }
        }
        if (context.isFinishing()) {
            return;
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_calculation_pause_continue:
                // answeredInfo is still null here if no response has arrived or the response was
                // null, so the caller may receive a null extra.
                Intent intent = new Intent();
                intent.putExtra("data_answered_info",answeredInfo);
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
            case R.id.tv_calculation_pause_exit:
                backHint();
                break;
            default:
                break;
        }
    }
}
