/*
 * Turns a homework notification into the right screen. check() first confirms the student id
 * belongs to one of the account's children. Then, by homework type, it either shows an upgrade
 * popup when that module needs one or asks HomeworkPresenterImpl for the homework's details. Each
 * detail callback in aHomeworkView feeds redirect(), which checks the homework status, class
 * membership and start time. It then opens the error screen, a single homework's detail or the
 * child's homework list. check stores the student id, type and subType in fields that redirect
 * reads later, so they always describe the latest check call.
 */
package com.up360.student.android.activity.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.hometoschool.HomeworkErrorActivity;
import com.up360.student.android.activity.ui.homework2.HomeworkListActivity;
import com.up360.student.android.activity.ui.homework3.HomeworkDetail;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DownloadApkInstallPopupUtil;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

/**
 * 不同作业的提醒，在该类中实现
 */
public class HomeworkNoticeManager {
    private Activity mActivity;
    private Context context;
    private SharedPreferencesUtils mSPU;
    //主界面布局
    private View vMainLayout;
    //学生用户id，在通知中传过来的
    private long mStudentUserId;
    //作业类型
    private String mHomeworkType;
    //通知里的subType
    private int mNoticeSubType = 31;

    /**
     * aHomeworkView is a field initializer, so it is set before the constructor body passes it to
     * the presenter.
     */
    private HomeworkPresenterImpl mHomeworkPresenter;

    public HomeworkNoticeManager(Activity activity, View vMainLayout, SharedPreferencesUtils sharedPreferencesUtils) {
        this.mActivity = activity;
        this.context = activity;
        this.mSPU = sharedPreferencesUtils;
        this.vMainLayout = vMainLayout;

        mHomeworkPresenter = new HomeworkPresenterImpl(activity, aHomeworkView);
    }

    /**
     * 各功能入口
     * 步骤1：检测是否是自己的孩子-是自己的孩子
     * 步骤2：检测是否需要升级模块-没升级
     * 步骤3：检测作业状态-作业状态是有效
     * 步骤4：检测是否在班级-在自己孩子的班级中
     * 步骤5：检测作业是否已开始-未开始则进入提示界面，否则进入新的界面
     * @param homeworkId   作业id
     * @param studentUserId 学生id
     * @param homeworkType  作业类型
     * @param subType  通知的subType
     */
    public void check(long homeworkId, long studentUserId, String homeworkType, int subType) {
        // These are stored because redirect runs later, inside a presenter callback, and reads
        // them from the fields.
        mStudentUserId = studentUserId;
        mHomeworkType = homeworkType;
        mNoticeSubType = subType;

        // A null children list counts as not my child. An empty list leaves isMyChild true. A
        // non-empty list needs a userId equal to studentUserId. For example, children with ids [5,
        // 9] and a student id of 7 give false.
        boolean isMyChild = true;
        ArrayList<UserInfoBean> students = UPUtility.getChildrenInfo(mActivity);
        if (students != null) {
            if (students.size() > 0) {
                isMyChild = false;
                for (UserInfoBean userInfoBean : students) {
                    if (userInfoBean.getUserId() == studentUserId) {
                        isMyChild = true;
                        break;
                    }
                }
            }
        } else {
            isMyChild = false;
        }
        if (isMyChild) {
            // 检测是否需要升级，各个模块升级都是独立出来的
            if ("1".equals(mHomeworkType)) {
                if (UPUtility.isNeedUpgrade("hw_sync", context)) {
                    // When an upgrade is needed, a download popup is centred on the main layout
                    // and no detail request is made, so redirect never runs for this notice.
                    new DownloadApkInstallPopupUtil(context, vMainLayout).showAtLocation(
                            vMainLayout,
                            Gravity.CENTER, 0, 0);
                } else {
                    mHomeworkPresenter.getHomeworkFinishDetail(mStudentUserId, homeworkId);
                }
            } else if ("99".equals(mHomeworkType)) {
                if (UPUtility.isNeedUpgrade("hw_off", context)) {
                    new DownloadApkInstallPopupUtil(context, vMainLayout).showAtLocation(
                            vMainLayout,
                            Gravity.CENTER, 0, 0);
                } else {
                    mHomeworkPresenter.getHomeworkOfflineDetail(homeworkId, mStudentUserId);
                }
            } else if ("2".equals(mHomeworkType)) {
                if (UPUtility.isNeedUpgrade("hw_en", context)) {
                    new DownloadApkInstallPopupUtil(context, vMainLayout).showAtLocation(
                            vMainLayout,
                            Gravity.CENTER, 0, 0);
                } else {
                    mHomeworkPresenter.getHomeworkSpokenEnglishDetail(2,mStudentUserId, homeworkId, null, null,0);
                }
            } else if ("4".equals(mHomeworkType)) {
                if (UPUtility.isNeedUpgrade("hw_read", context)) {
                    new DownloadApkInstallPopupUtil(context, vMainLayout).showAtLocation(
                            vMainLayout,
                            Gravity.CENTER, 0, 0);
                } else {
                    mHomeworkPresenter.getReadHomeworkDetail(homeworkId, mStudentUserId);
                }
            } else if ("5".equals(mHomeworkType)){
                // 口算作业
                if (UPUtility.isNeedUpgrade("hw_calc", context)) {
                    new DownloadApkInstallPopupUtil(context, vMainLayout).showAtLocation(
                            vMainLayout,
                            Gravity.CENTER, 0, 0);
                } else {
                    mHomeworkPresenter.getHomeworkOralCalculationDetail(homeworkId,mStudentUserId);
                }
            } else if ("6".equals(mHomeworkType)){
                // 绘本作业
                if (UPUtility.isNeedUpgrade("hw_pic_book", context)) {
                    new DownloadApkInstallPopupUtil(context, vMainLayout).showAtLocation(
                            vMainLayout,
                            Gravity.CENTER, 0, 0);
                } else {
                    mHomeworkPresenter.getPictureBookHomeworkDetail(homeworkId,mStudentUserId);
                }
            } else if ("7".equals(mHomeworkType)){
                // 汉字作业
                if (UPUtility.isNeedUpgrade("hw_ch_word", context)) {
                    new DownloadApkInstallPopupUtil(context, vMainLayout).showAtLocation(
                            vMainLayout,
                            Gravity.CENTER, 0, 0);
                } else {
                    mHomeworkPresenter.getCharacterHomework(homeworkId,mStudentUserId);
                }
            } else if ("8".equals(mHomeworkType)){
                // 微课作业
                if (UPUtility.isNeedUpgrade("hw_ch_word", context)) {
                    new DownloadApkInstallPopupUtil(context, vMainLayout).showAtLocation(
                            vMainLayout,
                            Gravity.CENTER, 0, 0);
                } else {
                    mHomeworkPresenter.getMicrolectureHomework(homeworkId,mStudentUserId);
                }
            }
        } else {
            // Only the isMyChild flag, here always false, is passed to the error screen.
            Intent intent = new Intent(mActivity, HomeworkErrorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isMyChild", isMyChild);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }

    }

    /**
     * 判断所传递过来的学生，在不在该班级中
     */
    private boolean isInClass(HomeworkBean homeworkBean){
        // Every child whose id matches is examined, since the outer loop does not stop early. The
        // result is true if any of that child's classes has the homework's classId. Children with
        // a null or empty class list never match.
        boolean isInClass = false;
        ArrayList<UserInfoBean> students = UPUtility.getChildrenInfo(context);
        for (int i = 0; i < students.size(); i++) {
            if (mStudentUserId == students.get(i).getUserId()) {
                ArrayList<ClassBean> classes = students.get(i).getClasses();
                if (classes != null && classes.size() > 0) {
                    for (ClassBean classBean : classes) {
                        // 判断该班级依次跟所有的班级匹配，是否匹配
                        if (classBean.getClassId() == homeworkBean.getClassId()) {
                            isInClass = true;
                            break;
                        }
                    }
                }
            }
        }
        return isInClass;
    }

    private void redirect(HomeworkBean homeworkBean) {
        if (homeworkBean == null) {
            return;
        }
        // Only status "1" goes on. Any other status opens the error screen with no extras.
        if ("1".equals(homeworkBean.getHomeworkStatus())) {
            ArrayList<UserInfoBean> students = UPUtility.getChildrenInfo(context);
            // 判断是否在该班级中
            if (isInClass(homeworkBean)) {
                // 获取系统时间，跟作业开始时间比较
                if (TimeUtils.getLongDate(homeworkBean.getStartTime()) > TimeUtils
                        .getLongDate(homeworkBean.getSysTime())) {
                    Intent intent = new Intent(context, HomeworkErrorActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("startTime", homeworkBean.getStartTime());
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } else {
                    // If the children list is null here, nothing is opened.
                    if (students != null) {
                        // subType 34 opens a single homework's detail with its id, type, status
                        // and the student id. Any other subType opens the homework list for the
                        // matching child, and nothing opens when no child matches.
                        if(mNoticeSubType == 34){
                            Intent intent = new Intent(context, HomeworkDetail.class);
                            intent.putExtra("homeworkId", homeworkBean.getHomeworkId());
                            intent.putExtra("homeworkType", homeworkBean.getHomeworkType());
                            intent.putExtra("homework_app_status", homeworkBean.getStatus());
                            intent.putExtra("studentUserId", mStudentUserId);
                            mActivity.startActivity(intent);
                        } else {
                            for (UserInfoBean userInfoBean : students) {
                                if (userInfoBean.getUserId() == mStudentUserId) {
                                    HomeworkListActivity.start(mActivity, userInfoBean);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                Intent intent = new Intent(context, HomeworkErrorActivity.class);
                Bundle bundle = new Bundle();
                // Reaching this branch means isInClass returned false, so the extra is false. The
                // loop has no break, so if several children matched, the last match's realName
                // would win.
                bundle.putBoolean("isInClass", isInClass(homeworkBean));
                for (UserInfoBean userInfoBean : students) {
                    if (userInfoBean.getUserId() == mStudentUserId) {
                        bundle.putString("realName", userInfoBean.getRealName());
                    }
                }
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context, HomeworkErrorActivity.class);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Results from every presenter request made in check arrive here. Each one ends in redirect,
     * which returns at once on a null bean.
     */
    private IHomeworkView aHomeworkView = new IHomeworkView() {
        @Override
        public void setHomeworkSpokenDetail(HomeworkBean homeworkBean) {
            if (homeworkBean == null) {
                return;
            }
            // The spoken-English and reading callbacks first check for a null bean, because they
            // read its channel and conf before redirecting.
            UPUtility.setEnChannel(homeworkBean.getChannel(),homeworkBean.getConf(),"HomeworkNoticesItemFragment");
            redirect(homeworkBean);
        }

        @Override
        public void onGetHomeworkOfflineDetailSuccess(HomeworkBean homeworkBean) {
            redirect(homeworkBean);
        }

        @Override
        public void onGetReadHomework(HomeworkBean homeworkBean) {
            if (homeworkBean == null) {
                return;
            }
            UPUtility.setCnChannel(homeworkBean.getChannel(), homeworkBean.getConf(), "HomeworkNoticesItemFragment");
            redirect(homeworkBean);
        }

        @Override
        public void setHomeworkFinishDetail(HomeworkBean homeworkBean) {
            redirect(homeworkBean);
        }

        @Override
        public void setHomeworkOralCalculationDetailSuccess(HomeworkBean homework) {
            redirect(homework);
        }

        @Override
        public void onGetPictureBookHomeworkDetail(HomeworkBean homeworkBean) {
            redirect(homeworkBean);
        }

        @Override
        public void onGetCharacterHomework(HomeworkBean homeworkBean) {
            redirect(homeworkBean);
        }

        @Override
        public void onGetMicrolectureHomework(HomeworkBean homeworkBean) {
            redirect(homeworkBean);
        }

    };

}
