/*
 * Routes a character homework to its next screen and reports back to whoever started it. initData
 * reads the two ids from the intent and asks HomeworkPresenterImpl for the homework. The view
 * callback either finishes on a null result or hands the bean to HomeworkJumpUtil with the four
 * request codes. onActivityResult then chains the steps and finishes: a finished study page starts
 * the exercise, a submitted exercise opens HomeworkDetail, and a closed detail page passes its
 * code up. mHomework and mPendingDetail are shared by the callback and onActivityResult, so an
 * exercise result that arrives before the homework is loaded is replayed once it is.
 */
package com.up360.student.android.activity.ui.character;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.homework.Homework;
import com.up360.student.android.activity.ui.homework3.HomeworkDetail;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;

/**
 * 生字作业中转页：读取作业后按状态跳转（学生字 -> 做练习 -> 作业详情，或直接打开详情），
 * 完成练习后以 RESULT_OK 返回给调用方以刷新列表。
 */
public class HomeworkTransActivity extends BaseActivity {

    /**
     * The four codes are passed to HomeworkJumpUtil and matched in onActivityResult, so they must
     * stay distinct.
     */
    private final int REQUEST_CODE_CHARACTER_STUDY = 1;
    private final int REQUEST_CODE_PINYIN_STUDY = 2;
    private final int REQUEST_CODE_HOMEWORK = 3;
    private final int REQUEST_CODE_DETAIL = 4;

    private long studentUserId;
    private long homeworkId;
    private HomeworkBean mHomework;
    private boolean mPendingDetail;
    private HomeworkPresenterImpl mHomeworkPresenter;

    public static void start(Activity activity, long studentUserId, long homeworkId, int requestCode) {
        // The result comes back to the calling activity under requestCode: RESULT_OK after a
        // submitted exercise, or the detail page's own code.
        activity.startActivityForResult(buildIntent(activity, studentUserId, homeworkId), requestCode);
    }

    public static void start(Fragment fragment, long studentUserId, long homeworkId, int requestCode) {
        // Starting from the fragment lets the result reach the fragment's onActivityResult and not
        // only the host activity's.
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), studentUserId, homeworkId), requestCode);
    }

    private static Intent buildIntent(Activity activity, long studentUserId, long homeworkId) {
        Intent intent = new Intent(activity, HomeworkTransActivity.class);
        // These extra keys must match the ones read in initData, where a missing extra is read as
        // 0.
        intent.putExtra("studentUserId", studentUserId);
        intent.putExtra("homeworkId", homeworkId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_homework_trans);
        init();
    }

    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        studentUserId = getIntent().getLongExtra("studentUserId", 0);
        homeworkId = getIntent().getLongExtra("homeworkId", 0);
        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
        // The result arrives in mIHomeworkView.onGetCharacterHomework; until then mHomework stays
        // null.
        mHomeworkPresenter.getCharacterHomework(homeworkId, studentUserId);
    }

    private IHomeworkView mIHomeworkView = new IHomeworkView() {
        @Override
        public void onGetCharacterHomework(HomeworkBean homeworkBean) {
            super.onGetCharacterHomework(homeworkBean);
            if (homeworkBean == null) {
                finish();
                return;
            }
            mHomework = homeworkBean;
            // Set when an exercise result came in while mHomework was still null. Replaying
            // onActivityResult here, with null data, opens the detail page using the freshly
            // loaded homework.
            if (mPendingDetail) {
                mPendingDetail = false;
                onActivityResult(REQUEST_CODE_HOMEWORK, RESULT_OK, null);
                return;
            }
            // With no pending result, HomeworkJumpUtil picks the first page for the homework's
            // state, and its result comes back to onActivityResult under one of these codes.
            HomeworkJumpUtil.jump2HomeworkPage(HomeworkTransActivity.this, mHomework, studentUserId,
                    REQUEST_CODE_CHARACTER_STUDY, REQUEST_CODE_PINYIN_STUDY, REQUEST_CODE_HOMEWORK,
                    REQUEST_CODE_DETAIL, mSPU, false);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHARACTER_STUDY || requestCode == REQUEST_CODE_PINYIN_STUDY) {
            if (resultCode == RESULT_OK) {
                // 生字学完，开始做练习
                HomeworkJumpUtil.toDoCharacterHomeWork(this, mHomework, studentUserId, REQUEST_CODE_HOMEWORK, mSPU);
            } else {
                // Leaving the study page without RESULT_OK ends the whole flow without setting a
                // result.
                finish();
            }
        } else if (requestCode == REQUEST_CODE_HOMEWORK) {
            // Only a success code is deferred; any other result with no homework loaded falls
            // through to finish().
            if (mHomework == null && (resultCode == RESULT_OK || resultCode == 2)) {
                // 页面重建后作业尚未重新读取，读取完成后再打开详情
                mPendingDetail = true;
                return;
            }
            // 练习提交后（RESULT_OK 或 2）打开作业详情
            if (resultCode == RESULT_OK || resultCode == 2) {
                Intent intent = new Intent(context, HomeworkDetail.class);
                intent.putExtra("homeworkId", mHomework.getHomeworkId());
                intent.putExtra("homeworkType", mHomework.getHomeworkType());
                if (Homework.STATUS_OVERTIME.equals(HomeworkJumpUtil.getHomeworkAppStatus(mHomework))) {
                    intent.putExtra("homework_app_status", Homework.STATUS_OVERTIME);
                } else {
                    intent.putExtra("homework_app_status", Homework.STATUS_FINISH_INTIME);
                }
                intent.putExtra("studentUserId", studentUserId);
                startActivity(intent);
                // RESULT_OK is set only on this path; a cancelled exercise finishes with no result
                // set.
                setResult(RESULT_OK);
            }
            finish();
        } else if (requestCode == REQUEST_CODE_DETAIL) {
            // The detail page's result code is passed through unchanged to the activity that
            // started this one.
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
