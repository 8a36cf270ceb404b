/*
 * Acts on a system notice by opening a web page, an app module, a VIP purchase screen or a VIP
 * exercise offer, chosen by its system message type. check stores the students and URL in fields,
 * then either starts an activity directly or sends an asynchronous request. Module lookups go
 * through UserInfoPresenterImpl and come back in iUserInfoView, while the VIP exercise request
 * goes through RequestMode and comes back in aResponseMode. Those callbacks read the fields that
 * check set, so a second check before a reply arrives would change what the reply uses.
 */
package com.up360.student.android.activity.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.MaintenanceActivity;
import com.up360.student.android.activity.ui.hometoschool.VipTicketPopup;
import com.up360.student.android.activity.ui.newvip.VipMainActivity;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.bean.StudyModuleInfoBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.bean.VipTicketBean;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.DownloadApkInstallPopupUtil;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理 UP360 通知消息处理
 */
public class UP360NoticeManager {

    private Activity mActivity;
    private Context context;
    private SharedPreferencesUtils mSPU;
    /**
     * Holds the student id and module code of the latest VIP exercise request, so the popup shown
     * on the reply can use them.
     */
    private ClickCache mClickCache = new ClickCache();
    private UserInfoPresenterImpl mUserInfoPresenter;
    /**
     * Students of the latest notice, replaced only when check receives a non-null list.
     */
    private ArrayList<UserInfoBean> mStudents = new ArrayList<>();
    private View vMainLayout;
    /**
     * URL of the latest notice, read by check's web view branches and later by the module callback
     * when it opens a module.
     */
    private String mUrl = "";
    private VipTicketPopup mVipTicketPopup;

    /**
     * Receives the module info requested in check for message types 3 and 9 and decides from its
     * status what to open.
     */
    private IUserInfoView iUserInfoView = new IUserInfoView() {

        @Override
        public void onGetIndexModuleInfo(StudyModuleInfoBean studyModule) {
            if (studyModule == null) {
                return;
            }

            // Status "0" shows the maintenance screen with the status only, and status "2" also
            // passes the module name. Any other status, including null, opens the module.
            if ("0".equals(studyModule.getStatus())) {
                Intent intent = new Intent(mActivity, MaintenanceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("status", "0");
                intent.putExtras(bundle);
                mActivity.startActivity(intent);

            } else if ("2".equals(studyModule.getStatus())) {
                Intent intent = new Intent(mActivity, MaintenanceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("moduleName", studyModule.getModuleName());
                bundle.putString("status", studyModule.getStatus());
                intent.putExtras(bundle);
                mActivity.startActivity(intent);

            } else {
                // The module opens only when at least one child is stored for the account.
                int studentSize = UPUtility.getChildrenInfo(mActivity).size();
                if (studentSize > 0) {
                    // The chosen student is the one whose uid equals the stored current home page
                    // student, otherwise the first one. Example: stored id 42 with uids [7, 42]
                    // gives 42, and stored id 5 gives 7. With no students the id stays 0.
                    long studentUserId = 0L;
                    if (mStudents.size() > 0) {
                        for (int i = 0; i < mStudents.size(); i++) {
                            if (mSPU.getLongValues("homepage_current_student_user_id") == mStudents.get(i).getUid()) {
                                studentUserId = mStudents.get(i).getUid();
                                break;
                            }
                        }
                        if (studentUserId == 0) {
                            studentUserId = mStudents.get(0).getUid();
                        }
                    }
                    // openModule calls needUpgrade when the module needs a newer app, and a
                    // download popup is then centered on the main layout.
                    UPUtility.openModule(mActivity, studyModule.getModuleCode(), studentUserId, mUrl, new UPUtility.Callback() {
                        @Override
                        public void needUpgrade() {
                            DownloadApkInstallPopupUtil downloadApkInstallPopupUtil = new DownloadApkInstallPopupUtil(mActivity, vMainLayout);
                            downloadApkInstallPopupUtil.showAtLocation(vMainLayout, Gravity.CENTER, 0, 0);
                        }
                    });
                }
            }

        }
    };

    /**
     * Field initializers, including iUserInfoView and aResponseMode, run before this body, so both
     * callbacks exist when the presenter and the request mode are built here.
     */
    public UP360NoticeManager(Activity context, View vMainLayout, SharedPreferencesUtils spu) {
        this.mActivity = context;
        this.context = context;
        this.mSPU = spu;
        this.vMainLayout = vMainLayout;
        this.mUserInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        mRequestMode = new RequestMode(context, aResponseMode);
        mVipTicketPopup = new VipTicketPopup(mActivity);
    }

    /**
     * students may be null, and then the earlier students stay. Branches that need a student
     * return early when the list is null or empty.
     */
    public void check(long noticeId, long businessId, String systemMsgType, String serviceCode, String moduleCode,
                      long moduleId, String url, String androidVersion, List<UserInfoBean> students) {
        UPUtility.loge("jimwind", "UNM: " + businessId + "/" + systemMsgType + "/" + serviceCode + "/" + moduleCode + "/" + moduleId);

        if (students != null) {
            mStudents.clear();
            mStudents.addAll(students);
        }

        mUrl = url;

        // Types "6" and "1" open the full-screen web view even when the URL is empty, while the
        // final else branch needs a URL.
        if ("6".equals(systemMsgType) || "1".equals(systemMsgType)) {
            // 自定义H5模块
            Class fullScreenWebViewClass = UPUtility.getFullScreenWebViewClass(mSPU);
            // getFullScreenWebViewClass may return null, and then nothing opens.
            if (fullScreenWebViewClass != null) {
                Intent intent = new Intent(mActivity, fullScreenWebViewClass);
                intent.putExtra("url", mUrl);
                mActivity.startActivity(intent);
            }

        } else if ("2".equals(systemMsgType)) {
            // 外部通用H5模块

        } else if ("3".equals(systemMsgType)) {
            // APP版本升级
            String versionCurrent = "";
            // needUpgrade starts false and is only set true when both version strings have exactly
            // three dot-separated parts.
            boolean needUpgrade = false;
            try {
                PackageInfo pkg = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
                versionCurrent = pkg.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(androidVersion) && !TextUtils.isEmpty(versionCurrent)) {
                String[] sources = androidVersion.split("\\.");
                String[] currents = versionCurrent.split("\\.");
                if (sources.length == 3 && currents.length == 3) {
                    needUpgrade = true;
                    // Parts are compared left to right. The first larger notice part clears
                    // needUpgrade, the first smaller one stops the loop with it still true, and
                    // equal versions keep it true. Example: notice "3.2.0" against app "3.1.9"
                    // clears it at the second part, while app "3.3.0" keeps it.
                    for (int i = 0; i < 3; i++) {
                        try {
                            if (Integer.valueOf(sources[i]) > Integer.valueOf(currents[i])) {
                                needUpgrade = false;
                                break;

                            } else if (Integer.valueOf(sources[i]) < Integer.valueOf(currents[i]))
                                break;
                        } catch (NumberFormatException e) {
                            // A part that is not an integer clears needUpgrade.
                            needUpgrade = false;
                            break;
                        }
                    }
                }
                // When needUpgrade is false, the maintenance screen opens with status "3" and the
                // method ends. If either version string is empty, this whole check is skipped.
                if (!needUpgrade) {
                    Intent intent = new Intent(mActivity, MaintenanceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("status", "3");
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                    return;
                }
            }

            // The module code is preferred and the numeric id is used only when the code is empty;
            // with neither, no request is sent.
            if (!TextUtils.isEmpty(moduleCode)) {
                mUserInfoPresenter.getStudyModuleInfo(moduleCode);
            } else if (moduleId != 0) {
                mUserInfoPresenter.getStudyModuleInfo(moduleId);
            }

        } else if ("4".equals(systemMsgType)) {
            // 打开VIP购买服务

            if (students == null || students.size() == 0) {
                UPUtility.loge("jimwind", "no students");
                return;
            }

            // Only the first student is used, and a uid of 0 shows a toast and stops.
            long studentUserId = students.get(0).getUid();
            if (studentUserId == 0) {
                ToastUtil.show(mActivity, "无孩子ID");
                return;
            }
            // Without a service code, the VIP main screen opens with all children if there are
            // any. With a service code, the purchase screen for that service opens directly.
            if (TextUtils.isEmpty(serviceCode)) {
                ArrayList<UserInfoBean> children = UPUtility.getChildrenInfo(mActivity);
                if (children != null && children.size() > 0) {
                    VipMainActivity.start(mActivity, children, students.get(0).getUid());
                }
            } else {
                VipOpenPrivilegeActivity.start(mActivity, studentUserId, -1, serviceCode, -1);
            }

        } else if ("7".equals(systemMsgType)) {// vip习题服务
            if (students == null || students.size() == 0) {
                return;
            }
            // The cache is filled before the request, so the reply handler shows the popup for
            // this student and module.
            mClickCache.studentUserId = students.get(0).getUid();
            mClickCache.moduleCode = moduleCode;
            mRequestMode.vipExerciseService(students.get(0).getUid(), businessId);
        } else if ("8".equals(systemMsgType)) {
            // 开通VIP服务
            if (students == null || students.size() == 0) {
                return;
            }
            // Type "8" follows the same steps as type "4".
            long studentUserId = students.get(0).getUid();
            if (studentUserId == 0) {
                ToastUtil.show(mActivity, "无孩子ID");
                return;
            }
            if (TextUtils.isEmpty(serviceCode)) {
                ArrayList<UserInfoBean> children = UPUtility.getChildrenInfo(mActivity);
                if (children != null && children.size() > 0) {
                    VipMainActivity.start(mActivity, children, students.get(0).getUid());
                }
            } else {
                VipOpenPrivilegeActivity.start(mActivity, studentUserId, -1, serviceCode, -1);
            }
        } else if ("9".equals(systemMsgType)) {//作文批改服务，跳转到创建批改
            if (!TextUtils.isEmpty(moduleCode)) {
                // The extra true argument is the only difference from the module lookup for type
                // 3.
                mUserInfoPresenter.getStudyModuleInfo(moduleCode, true);
            } else if (moduleId != 0) {
                mUserInfoPresenter.getStudyModuleInfo(moduleId, true);
            }

        } else {
            // UP360自定义消息
            Class fullScreenWebViewClass = UPUtility.getFullScreenWebViewClass(mSPU);
            // Any other type, including null, opens the web view only when a URL is present.
            if (fullScreenWebViewClass != null && !TextUtils.isEmpty(mUrl)) {
                Intent intent = new Intent(mActivity, fullScreenWebViewClass);
                intent.putExtra("url", mUrl);
                mActivity.startActivity(intent);
            }
        }
    }

    /********************************************* 在线习题服务 start ******************************************************/
    protected RequestMode mRequestMode;

    /**
     * Handles the VIP ticket that comes back from the exercise request. It fills the popup with
     * the cached module code and student, shows it centered on the main layout, and its openVip
     * callback opens the purchase screen for the chosen student and VIP type.
     */
    private ResponseMode aResponseMode = new ResponseMode() {
        @Override
        public void onVipExperienceService(VipTicketBean vipTicketBean) {
            mVipTicketPopup.setData(vipTicketBean, mClickCache.moduleCode, mClickCache.studentUserId);
            mVipTicketPopup.showAtLocation(vMainLayout, Gravity.CENTER, 0, 0);
            mVipTicketPopup.setCallback(new VipTicketPopup.Callback() {
                @Override
                public void openVip(long studentId, String vipType) {
                    VipOpenPrivilegeActivity.start(mActivity, studentId, -1, vipType, -1);
                }
            });
        }
    };

    /**
     * Package-level holder whose fields are written in check and read in aResponseMode.
     */
    class ClickCache {
        long studentUserId;
        String moduleCode;
    }
    /********************************************* 在线习题服务 end ******************************************************/
}
