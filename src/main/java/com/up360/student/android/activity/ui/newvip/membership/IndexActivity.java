/*
 * Runs a membership purchase screen for one student, chosen from the launch intent, the saved
 * homepage student, or a child picker when the account has several children. Loading is chained:
 * the privilege list fills the intro pictures and buy buttons, then requests the student's member
 * record, which fills the card. A buy tap stores the chosen service and fetches its detail; the
 * detail opens the pay popup, whose choice creates a server order. The order starts either an
 * Alipay payment on a worker thread, whose result returns through handleMessage and server
 * polling, or a WeChat request, whose success arrives as a broadcast. Every success path ends in
 * onSuccessBuy, which reloads the member record.
 */
package com.up360.student.android.activity.ui.newvip.membership;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.popup.MemberShipPayPopUpWindow;
import com.up360.student.android.activity.popup.NewPayPopUpWindow;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.CircleImageView;
import com.up360.student.android.activity.view.LocalImageView;
import com.up360.student.android.activity.view.SelectChildPopupWindow;
import com.up360.student.android.activity.wxapi.WXPayEntryActivity;
import com.up360.student.android.bean.AlipayResult;
import com.up360.student.android.bean.ExperienceVipBean;
import com.up360.student.android.bean.NVIPServiceDetailBean;
import com.up360.student.android.bean.StatusBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.bean.VipOrderBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.OnClickAgent;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Receives presenter callbacks through the two view objects at the bottom and Alipay results
 * through handleMessage, so all UI updates come back to this activity.
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener {

     //支付
    public static final String WX_PAY_SUCCESS = "wx_pay_success";

    /**
     * Created in initData; until then it is null, and isWXAppInstalledAndSupported then reports
     * false.
     */
    private IWXAPI api;
    @ViewInject(R.id.title_bar_text)
    private TextView tvTitle;
    @ViewInject(R.id.ll_child_name)
    private LinearLayout llChild;
    @ViewInject(R.id.tv_child_name)
    private TextView tvChildName;
    @ViewInject(R.id.pictures)
    private LinearLayout llPictures;
    @ViewInject(R.id.buy_1_layout)
    private View vBuy1Layout;
    @ViewInject(R.id.buy_1)
    private TextView tvBuy1;
    @ViewInject(R.id.buy_1_price)
    private TextView tvBuy1Price;
    @ViewInject(R.id.buy_2_layout)
    private View vBuy2Layout;
    @ViewInject(R.id.buy_2)
    private TextView tvBuy2;
    @ViewInject(R.id.buy_2_price)
    private TextView tvBuy2Price;
    @ViewInject(R.id.rl_member_ship_root)
    private RelativeLayout rlRoot;
    @ViewInject(R.id.civ_member_ship_card_head)
    private CircleImageView civCardHead;
    @ViewInject(R.id.tv_member_ship_card_name)
    private TextView tvCardName;
    @ViewInject(R.id.tv_member_ship_card_time)
    private TextView tvTime;
    @ViewInject(R.id.iv_member_ship_card_bg)
    private ImageView ivVipCardBg;

    private HomeworkPresenterImpl mHomeworkPresenter;

    /**
     * Set by the last tapped buy button before the service detail is requested, so the pay popup
     * and order creation always refer to that membership level.
     */
    private MemberPriviledgeListBean.MemberServiceBean currServiceList;
    /**
     * Assigned only when the detail has at least one sub type, and onPay reads its first sub type.
     */
    private NVIPServiceDetailBean serviceDetailBean;
    private MemberShipPayPopUpWindow payPopUpWindow;
    private ArrayList<UserInfoBean> studentInfos;
    private WXPayBroadcastReceiver wxPayReceiver;
    private UserInfoPresenterImpl userInfoPresenterImpl;
    /**
     * Student id shared by every presenter call; changing the child in the picker rewrites it
     * before the next load.
     */
    private long studentUsrId;
    /**
     * When false, the membership intro popup is never shown, even for a student whose member type
     * is 0.
     */
    private boolean isShowPop;
    private BitmapUtils headBitmapUtils;
    /**
     * Latest member record; the card tap opens the detail screen only when this lists more than
     * one privilege.
     */
    private MemberPersonBean mMemberInfo;
    private UserInfoBean currStudent;
    private MemberShipPopWindow memberShipPopWindow;
    private SelectChildPopupWindow mSCPW;

    /**
     * Reports a navigation event only when the caller's class name is longer than 34 characters,
     * sending the characters after the first 34, then starts this screen for a result with the
     * student id and popup flag as extras.
     */
    public static void start(Activity context, long studentUsrId, boolean isShowPop, int requestCode) {
        String className = context.getClass().getName();
        if (className.length() > 34) {
            className = className.substring(34);
            OperationUtil.eventReport(context, className, "ui.newvip.membership.Index", "studentUserId=" + studentUsrId);
        }

        Intent intent = new Intent(context, IndexActivity.class);
        intent.putExtra("is_show_member_pop", isShowPop);
        intent.putExtra("student_usr_id", studentUsrId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are injected before init() so the @ViewInject fields are set before any later
        // setup reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_newvip_membership_index);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        // Both popups are built here, so setListener and the presenter callbacks can assume they
        // exist; the pay popup is anchored on the root layout.
        payPopUpWindow = new MemberShipPayPopUpWindow(context, rlRoot);
        memberShipPopWindow = new MemberShipPopWindow(context);
        tvTitle.setText("橡兔会");
    }

    @Override
    protected void setListener() {
        llChild.setOnClickListener(this);
        ivVipCardBg.setOnClickListener(this);

        payPopUpWindow.setListener(new MemberShipPayPopUpWindow.Listener() {
            @Override
            public void onPay(String payWay) {
                // Pay way picks the order's pay type: "5" for WeChat, only after the app check
                // passes, and "1" for Alipay. The membership id goes in the serviceTypeId slot and
                // the first sub type's service type in the membershipType slot. The popup is
                // dismissed in every case, including an unknown pay way.
                if (NewPayPopUpWindow.SUPPORT_WECHAT.equals(payWay)) {
                    if (isWXAppInstalledAndSupported(api)) {
                        createOrder(serviceDetailBean.getServiceId(), currServiceList.getMembershipId(), serviceDetailBean.getSubTypes().get(0).getServiceType(), "5");
                    } else {
                        ToastUtil.show(context, "未安装微信");
                    }
                } else if (NewPayPopUpWindow.SUPPORT_ALIPAY.equals(payWay)) {
                    createOrder(serviceDetailBean.getServiceId(), currServiceList.getMembershipId(), serviceDetailBean.getSubTypes().get(0).getServiceType(), "1");
                }
                payPopUpWindow.dismiss();
            }
        });
    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("student_usr_id"))
            studentUsrId = intent.getLongExtra("student_usr_id", -1);

        if (studentUsrId <= 0) studentUsrId = mSPU.getLongValues("homepage_current_student_user_id");

        isShowPop = intent.getBooleanExtra("is_show_member_pop", false);

        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);//认识会员信息用
        studentInfos = UPUtility.getChildrenInfo(context);
        // The privilege list is requested here only when the id matches a known child; otherwise
        // loading waits for setStudentsPopWindow or the picker.
        if (studentUsrId > 0) {
            setCurrStudent();
            if (currStudent != null)
                mHomeworkPresenter.getMemberShipPrivilegeList(studentUsrId);
        }

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        headBitmapUtils = new BitmapUtils(context);
        headBitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);

        // May call finish() when there are no children, and with exactly one child it selects that
        // child and loads the list itself.
        setStudentsPopWindow();
        userInfoPresenterImpl = new UserInfoPresenterImpl(context, iUserInfoView);
        wxPayReceiver = new WXPayBroadcastReceiver();
        // Registered for the WeChat success action; onDestroy unregisters it.
        Utils.registeBroadcast(context, wxPayReceiver, WX_PAY_SUCCESS);
    }

    /**
     * Linear search for the first child whose user id equals studentUsrId; on a null list or no
     * match, currStudent keeps its previous value.
     */
    private void setCurrStudent() {
        if (studentInfos == null) return;
        int size = studentInfos.size();
        for (int i = 0; i < size; i++) {
            if (studentInfos.get(i).getUserId() == studentUsrId) {
                currStudent = studentInfos.get(i);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is ignored, so destroy always completes.
        try {
            if (null != wxPayReceiver)
                unregisterReceiver(wxPayReceiver);
        } catch (Exception e) {
        }
    }

    private void setStudentsPopWindow() {
        // Three cases: a null or empty child list closes the screen; exactly one child is selected
        // directly and the name row is hidden; two or more children get a picker, for example two
        // siblings show a two-entry list.
        if (studentInfos == null || studentInfos.size() <= 1) {
            if (studentInfos == null || studentInfos.size() != 1) {
                finish();
                return;
            }
            currStudent = studentInfos.get(0);
            studentUsrId = currStudent.getUserId();
            llChild.setVisibility(View.GONE);
            mHomeworkPresenter.getMemberShipPrivilegeList(studentUsrId);

        } else {
            mSCPW = new SelectChildPopupWindow(context);
            mSCPW.addChild(studentInfos);
            mSCPW.setOnItemClick(new SelectChildPopupWindow.Listener() {
                @Override
                public void onItemClick(int position) {
                    UserInfoBean temp = studentInfos.get(position);
                    // Re-picking the current child only refreshes the name; a different child
                    // replaces currStudent and studentUsrId and reloads the privilege list for
                    // that child.
                    if (currStudent == null || currStudent.getUserId() != temp.getUserId()) {
                        currStudent = temp;
                        studentUsrId = currStudent.getUserId();
                        mSCPW.setCloseImageviewVisibility(true);
                        mHomeworkPresenter.getMemberShipPrivilegeList(studentUsrId);
                    }
                    tvChildName.setText(currStudent.getRealName());
                }
            });
        }
        if (currStudent != null) {
            tvChildName.setText(currStudent.getRealName());
        }
    }

    /**
     * Shared one-shot flag: the automatic picker below and the intro popup in
     * onGetMemberShipPerson both require it and both clear it, so whichever appears first prevents
     * the other.
     */
    private boolean isFirst = true;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On first focus with several children but no student chosen, the picker opens at the top
        // without its close image, so the screen starts with a child choice.
        if (this.isFirst && currStudent == null && mSCPW != null) {
            if (studentInfos != null && studentInfos.size() > 1) {
                mSCPW.setCloseImageviewVisibility(false);
                mSCPW.showAtLocation(rlRoot, Gravity.TOP, 0, 0);
                isFirst = false;
            }
        }
    }

    private void sendWXPayReq(VipOrderBean bean) {
        // Copies the server-signed fields of the order into the WeChat request, and stores the
        // student id and order code in WXPayEntryActivity's static fields before sending, so the
        // result screen can read them when WeChat returns.
        final PayReq req = new PayReq();
        //PayReq一些配置
        api.registerApp("YOUR_WECHAT_APP_ID");
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = bean.getWxParamsAndsign().getPartnerId();
        req.prepayId = bean.getWxParamsAndsign().getPrepayId();
        req.nonceStr = bean.getWxParamsAndsign().getNonceStr();
        req.timeStamp = bean.getWxParamsAndsign().getTimeStamp();
        req.packageValue = bean.getWxParamsAndsign().getPackageValue();
        req.sign = bean.getWxParamsAndsign().getSign();
        //设置支付结果需要页面接收的参数
        WXPayEntryActivity.studentUserId = bean.getStudentUserId();
        WXPayEntryActivity.orderCode = bean.getOrderCode();
        api.sendReq(req);
    }

    private boolean isWXAppInstalledAndSupported(IWXAPI api) {
        if (api == null)
            return false;

        // Needs both an installed app and a reported support level at least this constant; a null
        // api returns false earlier.
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
                && api.getWXAppSupportAPI() >= 570425345;

        return sIsWXAppInstalledAndSupported;
    }

    /*创建订单*/
    private void createOrder(long serviceId, long serviceTypeId, String membershipType, String payType){
        // Always uses the current studentUsrId; the created order comes back in
        // onCreateMemberShipOrder.
        mHomeworkPresenter.createMemberShipOrder(studentUsrId, serviceId, serviceTypeId, membershipType, payType);
    }

    /**
     * Message codes: ALI_PAY_FLAG carries the Alipay result from the pay thread,
     * QUERY_CHARGE_RESULT is the delayed order poll.
     */
    private static final int ALI_PAY_FLAG = 1;
    private static final int QUERY_CHARGE_RESULT = 11;
    @Override
    public boolean handleMessage(Message msg) {
        // Always returns false. For Alipay, "9000" parses the result JSON for the out trade number
        // and starts server polling; a JSON parse failure only shows a toast. Other codes map to
        // toasts, and "6001" shows nothing.
        switch (msg.what){
            case ALI_PAY_FLAG:
                @SuppressWarnings("unchecked")
                Map<String, String> resultMap = (Map<String, String>) msg.obj;
                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultStatus = resultMap.get("resultStatus");
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    String alipayResultStr = resultMap.get("result");
                    try {
                        AlipayResult result = JSON.parseObject(alipayResultStr, AlipayResult.class);
                        String outTradeNo = result.getAlipay_trade_app_pay_response().getOut_trade_no();
                        startQueryOrder(outTradeNo);
                    } catch (JSONException e) {
                        ToastUtil.show(context, "支付宝返回值异常，请稍后查看购买结果");
                    }
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(context, "正在处理中", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        Toast.makeText(context, "订单支付失败", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "5000")) {
                        Toast.makeText(context, "重复请求", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 用户中途取消，不提示
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6004")) {
                        Toast.makeText(context, "支付处理中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "支付失败请重试", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case QUERY_CHARGE_RESULT:
                // Retry count for polling. For example: startQueryOrder sets 3 and queries once;
                // each reply other than "1" schedules this message 3 s later; retries take the
                // count 3, 2, 1 to 0, and the next non-"1" reply finds 0 and calls onSuccessBuy,
                // so at most four queries are made before the purchase is treated as successful.
                if (queryOrderTime > 0) {
                    queryOrderTime--;
                    queryOrder(currTradeId);
                } else {
                    onSuccessBuy();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Common end of the Alipay poll, the WeChat broadcast and a confirmed query; it only reloads
     * the member record, which redraws the card in onGetMemberShipPerson.
     */
    private void onSuccessBuy(){
        LogUtil.e("VIP", "已向服务端确认，支付成功！");
        mHomeworkPresenter.getMemberShipPerson(studentUsrId);
    }

    private String currTradeId;
    private int queryOrderTime = 3;
    /**
     * 开始查询订单，最多重查3次，之后按支付成功处理
     */
    private void startQueryOrder(String tradeId){
        // Each new trade resets the count to 3, so a second purchase gets the full number of
        // retries.
        currTradeId = tradeId;
        queryOrderTime = 3;
        queryOrder(tradeId);
    }

    /**
     * 查询订单接口，返回1代表已支付成功，更新会员信息；否则延迟后重查
     */
    private void queryOrder(String tradeId){
        // The result arrives in onQueryVipOrder, which either finishes or schedules the next poll.
        userInfoPresenterImpl.queryVipOrder(studentUsrId, tradeId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_member_ship_card_bg:
                // Opens the detail screen only with more than one privilege, the same case in
                // which onGetMemberShipPerson shows the arrow on the card.
                if (mMemberInfo != null && mMemberInfo.getPrivList() != null && mMemberInfo.getPrivList().size() > 1)
                    MemberInfoActivity.start(context, mMemberInfo, currStudent.getRealName());
                break;
            case R.id.ll_child_name:
                // With one child the row is hidden and this branch does nothing; with more, the
                // picker opens with its close image visible.
                if (studentInfos != null && studentInfos.size() > 1) {
                    mSCPW.setCloseImageviewVisibility(true);
                    mSCPW.showAtLocation(rlRoot, Gravity.TOP, 0, 0);
                }
                break;
            default:break;
        }
    }

    private class WXPayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the WX_PAY_SUCCESS action is handled; any other action delivered here is
            // ignored.
            if (intent.getAction().equals(WX_PAY_SUCCESS)) {
                onSuccessBuy();
            }
        }
    }

    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void onQueryVipOrder(StatusBean bean) {
            // Status "1" confirms payment; any other status waits 3 s and re-enters handleMessage
            // to spend one retry.
            if ("1".equals(bean.getStatus())){
                onSuccessBuy();
            } else {
                handler.sendEmptyMessageDelayed(QUERY_CHARGE_RESULT, 3000);
            }
        }
    };

    private IHomeworkView aHomeworkView = new IHomeworkView() {

        @Override
        public void onGetMemberShipPrivilegeList(MemberPriviledgeListBean bean) {
            super.onGetMemberShipPrivilegeList(bean);
            // Clears and rebuilds the intro pictures; only the first image gets the grade-based
            // background, one for grade 3 or below and another above.
            if (bean == null) return;
            llPictures.removeAllViews();
            int pBg = currStudent.getGrade() <= 3 ? R.drawable.vip_priviledge_123 : R.drawable.vip_priviledge_456;
            if (bean.getIntroImages() != null)
                for (int i = 0; i < bean.getIntroImages().size(); i++) {
                    LocalImageView localImage = new LocalImageView(context);
                    if (i == 0)
                        localImage.setData(bean.getIntroImages().get(i).getImage(), pBg);
                    else localImage.setData(bean.getIntroImages().get(i).getImage());
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) localImage.getLayoutParams();

                    if (linearLayoutParams == null)
                        linearLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                    linearLayoutParams.width = widthScreen;
                    // Height keeps the image's aspect ratio at full screen width; for example
                    // widthScreen 1080 with a 750×1500 image gives 1080 × 1500 / 750 = 2160.
                    linearLayoutParams.height = (int) ((float) widthScreen * (float) (bean.getIntroImages().get(i).getHeight()) / (float)bean.getIntroImages().get(i).getWidth());
                    localImage.setLayoutParams(linearLayoutParams);

                    llPictures.addView(localImage);
                }
            if (bean.getMembershipServiceList() != null)
                for (int i = 0; i < bean.getMembershipServiceList().size(); i++) {
                    final MemberPriviledgeListBean.MemberServiceBean temp = bean.getMembershipServiceList().get(i);
                    // Only levels 1 and 2 fill the two buy buttons; other levels are skipped.
                    // Prices of 1 or more are cut to an integer, so 99.9 shows "¥99", while 0.5
                    // shows "¥0.5". A click records the tapped service, then requests its detail;
                    // the returned string goes back to OnClickAgent.
                    if (temp.getMembershipLevel() == 1) {
                        tvBuy1.setText("开通学子会员");
                        if (temp.getPrice() >= 1f)
                            tvBuy1Price.setText("¥" + (int)temp.getPrice());
                        else tvBuy1Price.setText("¥" + temp.getPrice());
                        vBuy1Layout.setOnClickListener(new OnClickAgent(context, getClass().getName(), new OnClickAgent.OnClickListener() {
                            @Override
                            public String onClick(View view) {
                                OperationUtil.eventReport(context, "橡兔会买学子", "ui.newvip.membership.Index.xuezi", "studentId=" + studentUsrId);
                                currServiceList = temp;
                                mHomeworkPresenter.getNVIPServiceDetail(studentUsrId, temp.getVipPackageId(), "", "");
                                return "VipPackageId=" + temp.getVipPackageId();
                            }
                        }));
                    }else if (temp.getMembershipLevel() == 2) {
                        tvBuy2.setText("开通学仕会员");
                        if (temp.getPrice() >= 1f)
                            tvBuy2Price.setText("¥" + (int)temp.getPrice());
                        else tvBuy2Price.setText("¥" + temp.getPrice());
                        vBuy2Layout.setOnClickListener(new OnClickAgent(context, getClass().getName(), new OnClickAgent.OnClickListener() {
                            @Override
                            public String onClick(View view) {
                                OperationUtil.eventReport(context, "橡兔会买学仕", "ui.newvip.membership.Index.xueshi", "studentId=" + studentUsrId);
                                currServiceList = temp;
                                mHomeworkPresenter.getNVIPServiceDetail(studentUsrId, temp.getVipPackageId(), "", "");
                                return "VipPackageId=" + temp.getVipPackageId();
                            }
                        }));
                    }
                }

            // Member info is requested after the buttons get their default labels, so the renewal
            // labels set in onGetMemberShipPerson replace them.
            mHomeworkPresenter.getMemberShipPerson(studentUsrId);

        }


        @Override
        public void onGetMemberShipPerson(MemberPersonBean bean) {
            super.onGetMemberShipPerson(bean);
            if (bean == null) return;
            mMemberInfo = bean;
            // The intro popup appears at most once, only for member type 0 with isShowPop set, and
            // only if the child picker has not already used the isFirst flag.
            if (isFirst && bean.getType() == 0) {

                if (memberShipPopWindow != null && isShowPop) {
                    memberShipPopWindow.showAtLocation(rlRoot, Gravity.CENTER, 0, 0);
                    isFirst = false;
                }
            }
            headBitmapUtils.display(civCardHead, currStudent.getAvatar());
            if (currStudent.getClasses() != null && currStudent.getClasses().size() > 0)
                tvCardName.setText(currStudent.getRealName() + " (" + currStudent.getClasses().get(0).getClassName() + ")");
            else tvCardName.setText(currStudent.getRealName());
            // The arrow is cleared first so that a reload with fewer privileges does not keep it.
            tvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (bean.getPrivList() != null && bean.getPrivList().size() > 0) {
                // Level 1 relabels button 1 for renewal; level 2 relabels button 2 and records its
                // index, so a level-2 privilege chooses the second card style and expiry text,
                // otherwise the first entry is used.
                int i2 = -1;
                for (int i = 0; i < bean.getPrivList().size(); i++){
                    MemberPersonBean.PersonPrivilegeBean temp = bean.getPrivList().get(i);
                    if (temp.getMemberShipLevel() == 1) {
                        tvBuy1.setText("续费学子会员");
                    } else if (temp.getMemberShipLevel() == 2) {
                        tvBuy2.setText("续费学仕会员");
                        i2 = i;
                    }
                }

                MemberPersonBean.PersonPrivilegeBean t;
                if (i2 >= 0) {
                    t = bean.getPrivList().get(i2);
                    ivVipCardBg.setBackgroundResource(R.drawable.bg_vip_card_2);
                } else {
                    t = bean.getPrivList().get(0);
                    ivVipCardBg.setBackgroundResource(R.drawable.bg_vip_card_1);
                }
                // End time is reformatted from one TimeUtils format into another before display.
                tvTime.setText(t.getMemberShipName() + "将于" + TimeUtils.formatStringDate(TimeUtils.dateFormat, TimeUtils.dateFormat3, t.getEndTime()) + "到期");
                
                // More than one privilege adds the arrow, marking the card as a link to the detail
                // screen opened in onClick.
                if (bean.getPrivList().size() > 1)
                    tvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow_white, 0);
            } else {
                tvTime.setText("尚未开通会员");
                ivVipCardBg.setBackgroundResource(R.drawable.bg_vip_card_1);
            }
        }

        @Override
        public void onCreateMemberShipOrder(VipOrderBean bean) {
            super.onCreateMemberShipOrder(bean);
            if (bean == null) return;
            if (bean == null) return;
            // Alipay parameters take precedence over WeChat ones. payV2 blocks until payment ends,
            // so it runs on a new thread and posts its result map to the handler instead of
            // touching views.
            if (bean.getAliParamsAndsign() != null) {
                final String payInfo =  bean.getAliParamsAndsign();
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(IndexActivity.this);
                        Map<String, String> result = alipay.payV2(payInfo, true);

                        Message msg = new Message();
                        msg.what = ALI_PAY_FLAG;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else if (bean.getWxParamsAndsign() != null) {
                sendWXPayReq(bean);
            }
        }

        @Override
        public void onSubmitVipCount(ExperienceVipBean bean) {
            super.onSubmitVipCount(bean);
        }

        @Override
        public void onGetNVipServiceDetail(NVIPServiceDetailBean bean) {
            super.onGetNVipServiceDetail(bean);
            // Ignores details without sub types; otherwise the popup gets the tapped service's
            // name with a one-year suffix, its price and discount price, the student's name and
            // the allowed payments.
            if (bean == null || bean.getSubTypes() == null || bean.getSubTypes().size() == 0) return;
            serviceDetailBean = bean;
            payPopUpWindow.setData(currServiceList.getMembershipName() + " 1年", currServiceList.getPrice(), currStudent.getRealName(), currServiceList.getDiscountPrice(), serviceDetailBean.getPayments());
            payPopUpWindow.showSelf();
        }
    };

}
