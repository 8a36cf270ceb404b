/*
 * Routes one incoming notice to the screen or handler that fits its notice type, using the
 * activity, main layout view and shared preferences given once at construction. checkNotice first
 * broadcasts a notice refresh action. When the open type is 1 it then opens a notice list
 * activity; otherwise it marks the notice read after a two-second delay and hands the notice's
 * fields to UP360NoticeManager, HomeworkNoticeManager or StudyStatusManager. The student list
 * arrives as a JSON string on the notice and is parsed with fastjson into UserInfoBean objects
 * before any per-student handling.
 */
package com.up360.student.android.activity.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.up360.student.android.activity.ui.hometoschool.HomeworkNoticesActivity;
import com.up360.student.android.activity.ui.hometoschool.NoticesActivity;
import com.up360.student.android.activity.ui.hometoschool.StudyStatusNoticesActivity;
import com.up360.student.android.bean.NoticeObjectBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.dbcache.NoticeDBHelper;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.UPUtility;

import java.util.List;

public class NoticeManager {
    private Activity mActivity;
    private View vMainLayout;

    private SharedPreferencesUtils mSPU;

    /**
     * The activity is used to start screens and send broadcasts; the view and preferences are only
     * passed on to the sub-managers built for each notice.
     */
    public NoticeManager(Activity context, View vMainLayout, SharedPreferencesUtils spu) {
        this.mActivity = context;
        this.mSPU = spu;
        this.vMainLayout = vMainLayout;
    }

    /**
     * A null notice is ignored. Types other than 1, 2, 3 and 5 match no case, so nothing is sent
     * or opened for them.
     */
    public void checkNotice(final NoticeObjectBean notice) {
        if (notice == null) {
            return;
        }

        UPUtility.loge("jimwind", "NM:" + notice.getNoticeId() + "/" + notice.getNoticeType() + "/" + notice.getSystemMsgType());

        switch (notice.getNoticeType()) {
            // For type 1 the refresh broadcast goes out first, so a listening notice list can
            // reload before the notice is acted on.
            case 1:
                // up360 notice

                Intent intent1 = new Intent("com.up360.student.intent.action.notice_refresh");
                mActivity.sendBroadcast(intent1);

                // Open type 1 shows the notice list for type 1, flagged as coming from a push; any
                // other open type acts on the notice directly.
                if (1 == notice.getOpenType()) {
                    Intent intent = new Intent(mActivity, NoticesActivity.class);
                    intent.putExtra("noticeType", 1);
                    intent.putExtra("push", true);
                    mActivity.startActivity(intent);
                } else {
                    // The read mark is posted with a 2000 ms delay and is scheduled before the
                    // students are parsed, so for type 1 it happens even when the student list is
                    // empty or missing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NoticeDBHelper.install(mActivity).setNoticeRead(notice.getNoticeId());
                        }
                    }, 2000);

                    // The parsed list is passed on as it is, possibly empty or null;
                    // UP360NoticeManager copies it only when it is not null.
                    final List<UserInfoBean> students = JSON.parseArray(notice.getStudentInfo(), UserInfoBean.class);
                    UP360NoticeManager up360NoticeManager = new UP360NoticeManager(mActivity, vMainLayout, mSPU);
                    up360NoticeManager.check(notice.getNoticeId(), notice.getBusinessId(), notice.getSystemMsgType(),
                            notice.getServiceCode(), notice.getModuleCode(), notice.getModuleId(),
                            notice.getUrl(), notice.getAndroidVersion(), students);
                }

                break;

            case 2:
                // class notice

                Intent intent3 = new Intent("com.up360.student.intent.action.notice_refresh");
                mActivity.sendBroadcast(intent3);

                // A class notice acts only when the open type is 1; otherwise the broadcast is its
                // only effect and it is not marked read here.
                if (1 == notice.getOpenType()) {
                    Intent intent = new Intent(mActivity, NoticesActivity.class);
                    intent.putExtra("noticeType", 2);
                    intent.putExtra("push", true);
                    mActivity.startActivity(intent);
                }

                break;

            case 3:
                // class homework

                Intent intent4 = new Intent("com.up360.student.intent.action.notice_refresh");
                mActivity.sendBroadcast(intent4);
                // Homework notices also send a homework refresh broadcast, so homework lists
                // update together with the notice list.
                Intent intent = new Intent("com.up360.student.intent.action.homework_refresh");
                mActivity.sendBroadcast(intent);

                if (1 == notice.getOpenType()) {
                    Intent intent2 = new Intent(mActivity, HomeworkNoticesActivity.class);
                    intent2.putExtra("push", true);
                    mActivity.startActivity(intent2);
                } else {
                    final List<UserInfoBean> students = JSON.parseArray(notice.getStudentInfo(), UserInfoBean.class);
                    // Without at least one student the method returns before the read mark is
                    // scheduled, so the notice stays unread.
                    if (null == students || 0 == students.size()) {
                        return;
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NoticeDBHelper.install(mActivity).setNoticeRead(notice.getNoticeId());
                        }
                    }, 2000);

                    // Only the first student is used, taken by uid, together with the notice's
                    // business id, homework type and subtype.
                    long studentUserId = students.get(0).getUid();
                    HomeworkNoticeManager homeworkNoticeManager = new HomeworkNoticeManager(mActivity, vMainLayout, mSPU);
                    homeworkNoticeManager.check(notice.getBusinessId(), studentUserId,
                            notice.getHomeworkType(), notice.getNoticeSubType());
                }

                break;

            case 5:
                // study status
                Intent intent6 = new Intent("com.up360.student.intent.action.notice_refresh");
                mActivity.sendBroadcast(intent6);

                // Opening the list ends the method right away, so the student parsing and the read
                // mark below are skipped.
                if (1 == notice.getOpenType()) {
                    Intent intent7 = new Intent(mActivity, StudyStatusNoticesActivity.class);
                    intent7.putExtra("push", true);
                    mActivity.startActivity(intent7);
                    return;
                }


                final List<UserInfoBean> students = JSON.parseArray(notice.getStudentInfo(), UserInfoBean.class);
                if (null == students || 0 == students.size()) {
                    return;
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NoticeDBHelper.install(mActivity).setNoticeRead(notice.getNoticeId());
                    }
                }, 2000);

                StudyStatusManager studyStatusManager = new StudyStatusManager(mActivity, mSPU);
                // The subject is filled for two subtypes only: for 56 it comes from the first
                // student, and for 53 from the notice itself. Every other subtype passes an empty
                // string.
                String subject = "";
                if (notice.getNoticeSubType() == 56) {
                    //错题讲解
                    subject = students.get(0).getSubject();
                } else if (notice.getNoticeSubType() == 53) {
                    subject = notice.getSubject();
                }
                // Unlike the homework case, the student id here comes from getUserId, not getUid.
                studyStatusManager.check(notice.getNoticeSubType(), notice.getBusinessId(), notice.getHomeworkType(), subject, students.get(0).getUserId());
                break;
        }
    }
}
