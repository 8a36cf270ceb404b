/*
 * Opens the screen that matches a study status notice subtype for one student. The caller builds
 * it with an activity and shared preferences and then calls check, where each subtype from 51 to
 * 58 has its own branch. Where a homework screen is opened, the business id goes in as the
 * homework id.
 */
package com.up360.student.android.activity.notice;

import android.app.Activity;
import android.content.Intent;

import com.up360.student.android.activity.ui.corrector2.CorrectorIndexActivity;
import com.up360.student.android.activity.ui.corrector2.MyWrongQuestionIndex;
import com.up360.student.android.activity.ui.homework.Homework;
import com.up360.student.android.activity.ui.homework3.HomeworkDetail;
import com.up360.student.android.activity.ui.homework3.HomeworkDetailOffline;
import com.up360.student.android.activity.ui.homework3.report.ReportIndexActivity;
import com.up360.student.android.activity.ui.readingmachine.Homepage;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

public class StudyStatusManager {

    private Activity mActivity;
    private SharedPreferencesUtils mSPU;


    public StudyStatusManager(Activity activity, SharedPreferencesUtils spu) {
        this.mActivity = activity;
        this.mSPU = spu;
    }


    /**
     * noticeSubType selects the branch, and an unknown subtype starts nothing.
     */
    public void check(int noticeSubType, long businessId, String homeworkType, String subject, long studentUserId) {

        // Subtype 51 opens Homepage with all children from UPUtility, the student id and the
        // goto_revise flag set.
        if (noticeSubType == 51) {
            Intent intent = new Intent(mActivity, Homepage.class);
            intent.putExtra("children", UPUtility.getChildrenInfo(mActivity));
            intent.putExtra("studentUserId", studentUserId);
            intent.putExtra("goto_revise", true);
            mActivity.startActivity(intent);
        } else if (noticeSubType == 52) {
            // A homework type of "99" selects the offline detail screen, which gets no homework
            // type extra; any other value, including null, opens the online detail.
            if ("99".equals(homeworkType)) {
                //离线作业
                Intent intent = new Intent(mActivity, HomeworkDetailOffline.class);
                intent.putExtra("homeworkId", businessId);
                intent.putExtra("studentUserId", studentUserId);
                mActivity.startActivity(intent);
            } else {
                //在线作业
                Intent intent = new Intent(mActivity, HomeworkDetail.class);
                intent.putExtra("homeworkId", businessId);
                intent.putExtra("homeworkType", homeworkType);
                intent.putExtra("studentUserId", studentUserId);
                mActivity.startActivity(intent);
            }

        } else if (noticeSubType == 53) {
            // The web view class depends on preferences, and when Homework returns null nothing
            // opens. The bean carries only the subject and the homework id.
            HomeworkBean homeworkBean = new HomeworkBean();
            homeworkBean.setSubject(subject);
            homeworkBean.setHomeworkId(businessId);
            Class homeworkWebViewClass = null;
            homeworkWebViewClass = Homework.getHomeworkWebViewClass(mSPU, mActivity);
            if (homeworkWebViewClass != null) {
                Intent intent = new Intent(mActivity, homeworkWebViewClass);
                intent.putExtra("studentUserId", studentUserId);
                intent.putExtra("homework", homeworkBean);
                intent.putExtra("module", "wrong_expound");
                intent.putExtra("isQuestionBoard", true);
                mActivity.startActivity(intent);
            }

        } else if (noticeSubType == 54) {
            //报告
            ArrayList<UserInfoBean> children = UPUtility.getChildrenInfo(mActivity);
            UserInfoBean info = null;
            // The child whose user id equals studentUserId is looked up. If none matches, info
            // stays null and the report screen is still started with null.
            for (int i = 0; i < children.size(); i++) {
                if (studentUserId == children.get(i).getUserId()) {
                    info = children.get(i);
                    break;
                }
            }
            ReportIndexActivity.start(mActivity, null, info);

        } else if (noticeSubType == 55) {
            //打开作业
            Intent intent = new Intent(mActivity, HomeworkDetail.class);
            // Subtype 55 always opens the online detail, even for a "99" homework type, unlike
            // subtype 52.
            intent.putExtra("homeworkId", businessId);
            intent.putExtra("homeworkType", homeworkType);
            intent.putExtra("studentUserId", studentUserId);
            mActivity.startActivity(intent);

        } else if (noticeSubType == 56) {
            //错题讲解

        } else if (noticeSubType == 57) {
            //错题收藏
            MyWrongQuestionIndex.start(mActivity, studentUserId, "", -1);

        } else if (noticeSubType == 58) {
            //打开改课
            ArrayList<UserInfoBean> children = UPUtility.getChildrenInfo(mActivity);
            UserInfoBean info = null;
            // This is the same lookup as for reports, so the corrector screen may get null when no
            // child matches.
            for (int i = 0; i < children.size(); i++) {
                if (studentUserId == children.get(i).getUserId()) {
                    info = children.get(i);
                    break;
                }
            }
            CorrectorIndexActivity.start(mActivity, info);
        }
    }
}
