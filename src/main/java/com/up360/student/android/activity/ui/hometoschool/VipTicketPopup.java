/*
 * Shows a full-screen dimmed popup with a VIP ticket's images, status text and one action button.
 * setData must be called before the button is used, because it supplies the ticket, the module
 * code and the student id that the button reads. For ticket status 1 or 3, the button asks the
 * presenter for module info. The answer arrives in iUserInfoView, which opens a maintenance
 * screen, a web page, the dubbing screen or a module via UPUtility, and then dismisses the popup.
 * For status 4, the button hands the student id and module code to the registered Callback, and
 * the close icon simply dismisses.
 */
package com.up360.student.android.activity.ui.hometoschool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.MaintenanceActivity;
import com.up360.student.android.activity.ui.h5.fullscreen.WebViewActivity;
import com.up360.student.android.activity.ui.singsound.Dubbing;
import com.up360.student.android.activity.view.RoundAngleImageViewEx;
import com.up360.student.android.bean.StudyModuleInfoBean;
import com.up360.student.android.bean.VipTicketBean;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.UPUtility;

public class VipTicketPopup extends PopupWindow {

    private Activity mActivity;
    public BitmapUtils bitmapUtils;

    private View mPopupView,vVipPopBg;
    private RoundAngleImageViewEx raiveVip;
    private TextView mBtn,tvNote,tvExpireDate;
    private ImageView btnClose;

    private VipTicketBean vipTicketBean;
    private String moduleCode;
    private long studentUserId;
    private UserInfoPresenterImpl mUserInfoPresenter;
    /**
     * Checks run in this order: status "0" opens maintenance, module type "2" opens a web view,
     * module code "voice_actor" opens Dubbing, and anything else goes to UPUtility.openModule. A
     * null bean leaves the popup open.
     */
    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void onGetIndexModuleInfo(StudyModuleInfoBean bean) {
            if (bean != null){
                if ("0".equals(bean.getStatus())) {
                    Intent intent = new Intent(mActivity, MaintenanceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("moduleName", bean.getModuleName());
                    bundle.putString("status", bean.getStatus());
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                    dismiss();
                } else {
                    if ("2".equals(bean.getModuleType())) {
                        Intent intent = new Intent(mActivity, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bean.getModuleName());
                        String url = bean.getUrl();
                        String params = bean.getParams();
                        // Builds the query from "key:value" pairs. Example: "a:1,b:2" gives
                        // url?a=1&b=2. Pairs without exactly one colon, such as "c" or "d:1:2",
                        // are skipped, so if every pair is skipped the URL ends with a bare "?".
                        if (!TextUtils.isEmpty(params)) {
                            String[] strs = params.split(",");
                            url = url + "?";
                            for (String str : strs) {
                                String[] strsTemp = str.split(":");
                                if (strsTemp.length == 2) {
                                    url += (url.endsWith("?") ? "" : "&") + strsTemp[0] + "=" +strsTemp[1];
                                }
                            }
                        }
                        bundle.putString("url", url);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                        dismiss();
                    } else {
                        if ("voice_actor".equals(bean.getModuleCode())) {
                            Intent intent = new Intent(mActivity, Dubbing.class);
                            intent.putExtra("studentUserId", studentUserId);
                            mActivity.startActivity(intent);
                        } else {
                            UPUtility.openModule(mActivity, bean.getModuleCode(), studentUserId);
                        }
                        dismiss();
                    }


                }

            }
        }
    };

    /**
     * The views and listeners are built at once, so setData can be called right after
     * construction.
     */
    public VipTicketPopup(Activity activity) {
        this.mActivity = activity;
        bitmapUtils = new BitmapUtils(activity);
        init();
    }

    private void init() {
        mPopupView = View.inflate(mActivity, R.layout.popup_vip_ticket, null);

        vVipPopBg = mPopupView.findViewById(R.id.vip_pop_bg);
        raiveVip = (RoundAngleImageViewEx) mPopupView.findViewById(R.id.iv_vip_pop_img);
        mBtn = (TextView) mPopupView.findViewById(R.id.tv_vip_pop_btn);
        tvNote = (TextView) mPopupView.findViewById(R.id.tv_vip_pop_name);
        tvExpireDate = (TextView) mPopupView.findViewById(R.id.tv_vip_pop_valid);
        btnClose = (ImageView) mPopupView.findViewById(R.id.iv_vip_pop_close);

        // The popup covers the whole screen over a semi-transparent black backdrop and takes
        // focus, so touches and Back go to it.
        setContentView(mPopupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.select_popup_animation);
        setBackgroundDrawable(new ColorDrawable(0xB2000000));
        setFocusable(true);

        // The presenter reports results to iUserInfoView, which is why the button only requests
        // data and does not navigate itself.
        mUserInfoPresenter = new UserInfoPresenterImpl(mActivity, iUserInfoView);

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null ticket, a status other than 1, 3 or 4, or status 4 with no callback set
                // makes the click do nothing.
                if (vipTicketBean != null){
                    if (1 == vipTicketBean.getStatus()){ // 开始学习
                        mUserInfoPresenter.getStudyModuleInfo(moduleCode);
                    }else if (3 == vipTicketBean.getStatus()){ // 开始学习
                        mUserInfoPresenter.getStudyModuleInfo(moduleCode);
                    }else if (4 == vipTicketBean.getStatus()){ // 开通特权
                        if (mCallback != null){
                            mCallback.openVip(studentUserId,moduleCode);
                        }
                    }
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * The fields are stored even when the ticket is null, but the views change only for statuses
     * 1, 3 and 4. For any other status, the text from an earlier call stays on screen.
     */
    public void setData(VipTicketBean vipTicketBean, String moduleCode,long studentUserId){
        this.vipTicketBean = vipTicketBean;
        this.moduleCode = moduleCode;
        this.studentUserId = studentUserId;

        if (vipTicketBean != null){
            bitmapUtils.display(raiveVip, vipTicketBean.getIconImage());
            bitmapUtils.display(vVipPopBg,vipTicketBean.getBgImage());
            if (1 == vipTicketBean.getStatus()){ // 开始学习
                // Example: 7 experience days gives "恭喜你获得7天特权", followed by the expiry date line.
                tvNote.setText("恭喜你获得"+vipTicketBean.getExperienceDays()+"天特权");
                tvExpireDate.setText("有效期至："+ vipTicketBean.getExpireDate());
                mBtn.setText("开始学习");
            }else if (3 == vipTicketBean.getStatus()){ // 开始学习
                tvNote.setText("你在"+ vipTicketBean.getActiveDate()+"使用了特权券");
                tvExpireDate.setText("有效期至："+ vipTicketBean.getExpireDate());
                mBtn.setText("开始学习");
            }else if (4 == vipTicketBean.getStatus()){ // 开通特权
                tvNote.setText("免费特权已到期");
                tvExpireDate.setText("开通特权学习所有内容");
                mBtn.setText("开通特权");
            }
        }
    }

    // 回调业务
    public interface Callback{
        /**
         * Receives the student id and module code last given to setData.
         */
        void openVip(long studentUserId,String moduleCode);
    }
    /**
     * May stay null, and the status 4 click checks for that before calling it.
     */
    private Callback mCallback;
    public void setCallback(Callback callback){
        this.mCallback = callback;
    }

}
