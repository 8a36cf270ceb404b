/*
 * Runs the screen where the user picks a child, a price tier and coupons for a VIP service, then
 * pays through WeChat or Alipay. initData reads the intent extras and asks the homework presenter
 * for the service detail, and the detail callback fills the child list, the price lists and the
 * intro tabs, then starts a price calculation. Every change of selection goes through
 * calculationPrice. Its callback updates the coupon row and the pay button, and opens the payment
 * popup when the pay button asked for it. Alipay results come back through the handler and are
 * confirmed by polling the order. WeChat success arrives as a broadcast, and both paths end in
 * onSuccessBuy.
 */
package com.up360.student.android.activity.ui.newvip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alipay.sdk.app.PayTask;
import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.popup.NewPayPopUpWindow;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.activity.view.SpaceItemDecoration4Vip;
import com.up360.student.android.activity.wxapi.WXPayEntryActivity;
import com.up360.student.android.bean.AlipayResult;
import com.up360.student.android.bean.Image4SizeBean;
import com.up360.student.android.bean.IntroImageBean;
import com.up360.student.android.bean.NVIPCalculationBean;
import com.up360.student.android.bean.NVIPServiceDetailBean;
import com.up360.student.android.bean.StatusBean;
import com.up360.student.android.bean.VipOrderBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VipOpenPrivilegeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the result screen opened by onSuccessBuy; onActivityResult forwards that
     * screen's result to this activity's caller and finishes.
     */
    public static final int REQUEST_PAY_RESULT = 1212;
    /**
     * Broadcast action that WXPayBroadcastReceiver listens for; receiving it counts as a completed
     * purchase with no order polling.
     */
    public static final String WX_PAY_SUCCESS = "wx_pay_success";
    /**
     * Used both to create the IWXAPI in initData and as the appId of every WeChat PayReq, so the
     * two always match.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    @ViewInject(R.id.ll_title_vip_normal_back)
    private LinearLayout llBack;
    @ViewInject(R.id.tv_title_vip_normal_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_vip_open_privilege_charge)
    private TextView tvCharge;
    @ViewInject(R.id.ll_vip_open_privilege_coupon)
    private LinearLayout llCoupon;
    @ViewInject(R.id.ll_vip_open_privilege_tocoupon)
    private LinearLayout llToCoupon;
    @ViewInject(R.id.ll_vip_open_privilege_coupon_line)
    private View vCouponLine;
    @ViewInject(R.id.tv_vip_open_privilege_coupon)
    private TextView tvCouponAmount;
    @ViewInject(R.id.ll_vip_normal_name)
    private LinearLayout llName;
    @ViewInject(R.id.tv_vip_open_membership)
    private TextView tvMembership;
    @ViewInject(R.id.tv_vip_open_privilege_tag)
    private TextView tvTag;
    @ViewInject(R.id.img_vip_bg)
    private ImageView vipBg;
    @ViewInject(R.id.rv_vip_open_privilege_usr)
    private RecyclerView rvUsr;
    @ViewInject(R.id.rv_vip_open_privilege_price)
    private RecyclerView rvPrice;
    @ViewInject(R.id.rv_vip_open_privilege_price_meal)
    private RecyclerView rvMealPrice;
    private UsrAdapter usrAdapter;
    private ChargePriceAdapter priceAdapter;
    private ChargePrice4MealAdapter mealAdapter;
    @ViewInject(R.id.rl_vip_open_privilege_root)
    private RelativeLayout rlRoot;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.tablayout)
    private TabLayout tablayout;
    @ViewInject(R.id.img_introduce_top)
    private ImageView imgIntroduceTop;
    private ViewpagerAdapter mViewpagerAdapter;
    private List<Fragment> mFragments;
    private PopupWindow popIntroduce;
    private List<String> tabTitles;
    /**
     * Filled in loadViewLayout from the default display width.
     */
    int widthScreen = 0;
    /**
     * Starts as the intent extra but is replaced whenever setChildInfos or a child tap picks a
     * different child, so later requests follow the selected child.
     */
    private long studentUsrId;
    private String serviceCode;
    /**
     * Starts from the intent but is overwritten with the id from each loaded service detail, so
     * requests after the first load use the server's id.
     */
    private long serviceId;
    private IWXAPI api;
    private NewPayPopUpWindow payPopUpWindow;
    private HomeworkPresenterImpl mHomeworkPresenter;
    private UserInfoPresenterImpl userInfoPresenterImpl;
    private NVIPServiceDetailBean serviceDetailBean;
    private NVIPCalculationBean calculationBean;
    /**
     * The tier being priced or paid for; calculationPrice refreshes it from the price list first
     * and falls back to the meal list.
     */
    private NVIPServiceDetailBean.ServiceSubtypeBean selectedPayBean;
    /**
     * Coupon ids sent with price calculations and orders. It is filled from the coupon picker
     * result and replaced by the server's chosen ids whenever a calculation reports a discount.
     */
    private ArrayList<Long> couponList;
    private WXPayBroadcastReceiver wxPayReceiver;
    private String packageType;
    /**
     * The child the order is for; its user id is used for orders, coupon lookups and order
     * polling.
     */
    private NVIPServiceDetailBean.ChildVipBean selectedChild;
    private String currStudentName;
    private Activity activity;
    private int selectCouponFlag = 0;// 0 无 1 手动选择
    /**
     * Set by calculationPrice and used up by the next calculation callback, so the payment popup
     * only opens after a fresh price with the current coupons.
     */
    private boolean isShowPayDialog = false;
    /**
     * Trade number of the Alipay order being confirmed; each polling retry reuses it.
     */
    private String currTradeId;
    /**
     * Retries left after the first order query. startQueryOrder resets it to 3, and handleMessage
     * counts it down.
     */
    private int queryOrderTime = 3;
    /**
     * When true, orders and calculations use the selected tier's package id instead of serviceId,
     * and titles use the package name.
     */
    private boolean isMeal = false;
    private final int ALI_PAY_FLAG = 1;
    private final int QUERY_CHARGE_RESULT = 11;

    /**
     * Opens this screen for a result after logging an entry event. The three extras written here
     * are the keys initData reads back.
     */
    public static void start(Activity activity, long studentUsrId, long serviceId, String serviceCode, int requestCode) {
        String className = activity.getClass().getName();
        // The event label is the caller's class name without its first 34 characters, so the event
        // is only reported when the name is longer than that.
        if (className.length() > 34) {
            OperationUtil.eventReport(activity, className.substring(34), "ui.newvip.open_privilege", "studentUserId=" + studentUsrId);
        }
        Intent intent = new Intent(activity, VipOpenPrivilegeActivity.class);
        intent.putExtra("service_code", serviceCode);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("student_usr_id", studentUsrId);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ViewUtils.inject fills the @ViewInject fields, so it has to run before any code that
        // reads those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_open_privilege);
        ViewUtils.inject(this);
        init();
        activity = this;
    }

    @Override
    protected void loadViewLayout() {
        // The name row is always hidden on this screen; the child list in rvUsr takes its place.
        llName.setVisibility(View.GONE);
        tvTitle.setText("开通学习特权");
        usrAdapter = new UsrAdapter(context);
        priceAdapter = new ChargePriceAdapter(context);
        mealAdapter = new ChargePrice4MealAdapter(context);
        // The child list scrolls sideways, with a 15dp gap set through SpaceItemDecoration4Vip.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rvUsr.setLayoutManager(manager);
        rvUsr.setItemAnimator(new DefaultItemAnimator());
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        widthScreen = wm.getDefaultDisplay().getWidth();
        SpaceItemDecoration4Vip dividerItemDecoration = new SpaceItemDecoration4Vip(0, DesUtils.dip2px(context, 15), 0, 0);
        rvUsr.addItemDecoration(dividerItemDecoration);

        // Nested scrolling is off for both price lists so they do not scroll on their own inside
        // the enclosing layout.
        rvPrice.setLayoutManager(new LinearLayoutManager(context));
        rvPrice.setItemAnimator(new DefaultItemAnimator());
        rvPrice.setNestedScrollingEnabled(false);

        rvUsr.setAdapter(usrAdapter);
        rvPrice.setAdapter(priceAdapter);

        rvMealPrice.setLayoutManager(new LinearLayoutManager(context));
        rvMealPrice.setItemAnimator(new DefaultItemAnimator());
        rvMealPrice.setNestedScrollingEnabled(false);
        rvMealPrice.setAdapter(mealAdapter);

        // The payment popup is anchored to the root layout and set up once; showPayDialog refills
        // its content each time.
        payPopUpWindow = new NewPayPopUpWindow(context, rlRoot);
    }

    @Override
    protected void setListener() {
        llBack.setOnClickListener(this);
        tvMembership.setOnClickListener(this);
        tvCharge.setOnClickListener(this);
        llCoupon.setOnClickListener(this);
        llToCoupon.setOnClickListener(this);

        // The popup reports the chosen channel. WeChat is only used when the app is installed and
        // new enough, and the WeChat and Alipay paths pass "5" and "1" as the pay type to
        // createNVIPOrder.
        payPopUpWindow.setListener(new NewPayPopUpWindow.Listener() {
            @Override
            public void onPay(String type) {
                if (NewPayPopUpWindow.SUPPORT_WECHAT.equals(type)) {
                    if (isWXAppInstalledAndSupported(api)) {
                        if (selectedPayBean != null && serviceDetailBean != null) {
                            // The order uses the selected tier's package id when isMeal is set,
                            // otherwise the service id, together with the current coupon list.
                            mHomeworkPresenter.createNVIPOrder(selectedChild.getUserId()
                                    , isMeal ? selectedPayBean.getPackageId() : serviceId, selectedPayBean.getServiceType(), "5",couponList);
                        }
                    } else {
                        ToastUtil.show(context, "未安装微信");
                    }
                } else if (NewPayPopUpWindow.SUPPORT_ALIPAY.equals(type)) {
                    if (selectedPayBean != null && serviceDetailBean != null) {
                        mHomeworkPresenter.createNVIPOrder(selectedChild.getUserId()
                                , isMeal ? selectedPayBean.getPackageId() : serviceId, selectedPayBean.getServiceType(), "1",couponList);
                    }
                }
                // The event and the dismiss run for any channel, including when no order was sent.
                reportEvent("VIP开通特权_弹框的确认支付", "event_open_privilege_charge", "serviceId=" + serviceDetailBean.getServiceId() + "&serviceCode=" + serviceDetailBean.getServiceCode());
                payPopUpWindow.dismiss();
            }
        });
        usrAdapter.setListener(new UsrAdapter.usrSelecteListener() {
            @Override
            public void onSelectUsr(NVIPServiceDetailBean.ChildVipBean selectedBean) {
                reportEvent("VIP开通特权_选择孩子", "event_open_privilege_select_child", "serviceId=" + serviceDetailBean.getServiceId() + "&serviceCode=" + serviceDetailBean.getServiceCode());
                selectedChild = selectedBean;
                studentUsrId = selectedChild.getUserId();
                selectCouponFlag = 0;//孩子切换了无论如何都要把优惠券modeFlag 复原成0无

                getServiceDetail();
            }
        });

        priceAdapter.setListener(new ChargePriceAdapter.priceSelectedListener() {
            @Override
            public void selectedPrice(NVIPServiceDetailBean.ServiceSubtypeBean selectedPrice) {
                reportEvent("VIP开通特权_选择价格", "event_open_privilege_price", "serviceId=" + serviceDetailBean.getServiceId() + "&serviceCode=" + serviceDetailBean.getServiceCode());
                selectedPayBean = selectedPrice;
                tvCharge.setText("确认支付" + "¥" + NewVipUtils.remove0FromFloat(selectedPrice.getMarkedPrice()));
                selectCouponFlag = 0;//价格切换了也要把优惠券modeFlag 复原成0无
                // The meal selection is cleared and isMeal turned off, so calculationPrice reads
                // this tier from the price list.
                mealAdapter.clearSelection();
                isMeal = false;
                calculationPrice(couponList, false);
            }
        });

        mealAdapter.setMealClickListener(new ChargePrice4MealAdapter.onMealClickListener() {
            @Override
            public void onClickMeal(NVIPServiceDetailBean.ServiceSubtypeBean selectedMeal) {
                tvCharge.setText("确认支付" + "¥" + NewVipUtils.remove0FromFloat(selectedMeal.getMarkedPrice()));
                start(VipOpenPrivilegeActivity.this, studentUsrId, selectedMeal.getPackageId(), selectedMeal.getPackageCode(),-1);
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("student_usr_id")) {
            studentUsrId = intent.getLongExtra("student_usr_id", -1);
            serviceCode = intent.getStringExtra("service_code");
            serviceId = intent.getLongExtra("service_id", -1);
        }
        if (studentUsrId <= 0) {
            finish();
            return;
        }

        // The presenters must exist before getServiceDetail, which sends the first request through
        // mHomeworkPresenter.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        userInfoPresenterImpl = new UserInfoPresenterImpl(context, iUserInfoView);
        getServiceDetail();

        wxPayReceiver = new WXPayBroadcastReceiver();
        // Registered here and unregistered in onDestroy; a WeChat success broadcast can reach this
        // screen while it exists.
        Utils.registeBroadcast(context, wxPayReceiver, WX_PAY_SUCCESS);

        // The fragment and title lists back ViewpagerAdapter; setServiceDetail refills both and
        // then notifies the adapter.
        mFragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        mViewpagerAdapter = new ViewpagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewpagerAdapter);
        tablayout.setupWithViewPager(mViewPager);
    }

    private void getServiceDetail() {
        // The answer comes back in onGetNVipServiceDetail, which ignores details without subtypes.
        mHomeworkPresenter.getNVIPServiceDetail(studentUsrId, serviceId, serviceCode, userId);
    }

    /**
     * Prices the current selection on the server. The tier comes from the price list, or from the
     * meal list when no regular tier is selected. The flag is kept for the callback, so a true
     * value makes onNVipCalculationOrder open the payment popup.
     */
    private void calculationPrice(ArrayList<Long> couponList, boolean isShowPayDiallog) {
        selectedPayBean = priceAdapter.getSelectedBean();

        if (selectedPayBean == null) {
            selectedPayBean = mealAdapter.getCurrSelectedBean();
        }

        isShowPayDialog = isShowPayDiallog;
        // The coupon mode goes with the request: 0 right after a child or tier change, and 1 after
        // the user picks coupons in the coupon screen.
        mHomeworkPresenter.calculationOrder(studentUsrId, isMeal ? selectedPayBean.getPackageId() : serviceId, selectedPayBean.getServiceType(), couponList, selectCouponFlag);
    }

    /**
     * 设置学生名称
     */
    private void setUsrName() {
        // Finds the name of the child whose id matches studentUsrId. If there is no match,
        // currStudentName keeps its earlier value.
        if (serviceDetailBean.getChildrenVipInfoList() != null && serviceDetailBean.getChildrenVipInfoList().size() > 0) {
            int len = serviceDetailBean.getChildrenVipInfoList().size();
            for (int i = 0; i < len; i++) {
                if (serviceDetailBean.getChildrenVipInfoList().get(i).getUserId() == studentUsrId) {
                    currStudentName = serviceDetailBean.getChildrenVipInfoList().get(i).getRealName();
                    return;
                }
            }
        }
    }

    /**
     * VIP 页面 - 用户行为收集
     */
    private void reportEvent(String eventName, String eventLabel, String eventParam) {
        OperationUtil.eventReport(context,eventName,eventLabel,eventParam);
    }

    /**
     * Builds, but does not show, a full-screen popup with an intro image. Tapping the backdrop or
     * the close icon dismisses it.
     */
    private void initIntroducePop(String img) {
        popIntroduce = new PopupWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.view_pop_vip_introduce, null);
        ImageView img_close = (ImageView) view.findViewById(R.id.close);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rela);
        CardView cv = (CardView) view.findViewById(R.id.cardview);
        ImageView imgIntro = (ImageView) view.findViewById(R.id.img);
        bitmapUtils.display(imgIntro, img);

        // 拦截卡片区域的点击，避免触发外层关闭
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popIntroduce.dismiss();
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popIntroduce.dismiss();
            }
        });


        // MATCH_PARENT in both directions lets the outer layout cover the whole window, so any tap
        // outside the card reaches the dismiss listener.
        popIntroduce.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popIntroduce.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popIntroduce.setContentView(view);
    }

    /**
     * 设置服务详情
     */
    private void setServiceDetail() {
        List<Image4SizeBean> image4Size = JSON.parseArray(serviceDetailBean.getImage(), Image4SizeBean.class);

        if (image4Size != null) {
            int size = image4Size.size();
        }
        packageType = serviceDetailBean.getPackageType();
        // The tag is shown only when the package type is not "1" and the server sent a tag.
        if (!"1".equals(packageType) && !TextUtils.isEmpty(serviceDetailBean.getTag())) {
            tvTag.setText(serviceDetailBean.getTag());
            tvTag.setVisibility(View.VISIBLE);
        }
        setChildInfos();
        // The first regular tier is always preselected, so calculationPrice has a tier to price
        // right after a load.
        serviceDetailBean.getSubTypes().get(0).setSelected(true);
        priceAdapter.bindData(serviceDetailBean.getSubTypes());
        // When meal packages exist, the meal list is shown and the price adapter gets false as its
        // show flag; without them, the meal list is hidden.
        if (serviceDetailBean.getExtendTypeList() != null && serviceDetailBean.getExtendTypeList().size() > 0) {
            mealAdapter.bindData(serviceDetailBean.getExtendTypeList());
            priceAdapter.setShowFlag(false);
            rvMealPrice.setVisibility(View.VISIBLE);
        } else {
            priceAdapter.setShowFlag(true);
            rvMealPrice.setVisibility(View.GONE);
        }
        serviceId = serviceDetailBean.getServiceId();

        // The first price of a load is requested without coupon ids, so the server's calculation
        // decides the starting discount.
        calculationPrice(null, false);
        setUsrName();

        // The intro tabs are rebuilt from scratch. If the new detail has no child intros, the
        // pager ends up empty.
        mFragments.clear();
        tabTitles.clear();
        if (serviceDetailBean.getChildIntro() != null && serviceDetailBean.getChildIntro().size() > 0 ) {
            tablayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < serviceDetailBean.getChildIntro().size(); i++) {
                // Each intro page gets the first image of its intro list, or an empty
                // IntroImageBean when that list is null or empty.
                VipPrefaceFragment fragment = VipPrefaceFragment.newInstance(serviceDetailBean.getDataServer(),
                        serviceDetailBean.getChildIntro().get(i).getIntroImage() != null && !serviceDetailBean.getChildIntro().get(i).getIntroImage().isEmpty()
                                ? (IntroImageBean) serviceDetailBean.getChildIntro().get(i).getIntroImage().get(0) : new IntroImageBean());
                mFragments.add(fragment);
                tabTitles.add(serviceDetailBean.getChildIntro().get(i).getServiceName());
            }
            if (serviceDetailBean.getHeadImage()!=null && serviceDetailBean.getHeadImage().size()>0) {
                bitmapUtils.display(imgIntroduceTop, serviceDetailBean.getDataServer() + File.separator + serviceDetailBean.getHeadImage().get(0).getImage());
            }

            // The tab strip only appears when there is more than one intro page; a single page
            // shows without tabs.
            if(serviceDetailBean.getChildIntro().size()>1){
                tablayout.setVisibility(View.VISIBLE);
            }else{
                tablayout.setVisibility(View.GONE);
            }

        }
        mViewpagerAdapter.notifyDataSetChanged();

        // The membership link is shown only when the server's show flag is 1.
        if(serviceDetailBean.getShowFlag()==1){
            tvMembership.setVisibility(View.VISIBLE);
        }else{
            tvMembership.setVisibility(View.GONE);
        }

        if (serviceDetailBean.getPriIntro() != null && serviceDetailBean.getPriIntro().getImage() != null) {
            // The background comes from a JSON array held in the intro's image field. The
            // placeholder drawable depends on whether the package type is "1", and the first
            // entry's path is joined to the data server address.
            List<IntroImageBean> introList = JSON.parseArray(serviceDetailBean.getPriIntro().getImage(), IntroImageBean.class);
            if (introList.size() > 0) {
                if ("1".equals(packageType)) {
                    bitmapUtils.configDefaultLoadingImage(R.drawable.vip_open_privilege_bg_1);
                } else {
                    bitmapUtils.configDefaultLoadingImage(R.drawable.vip_open_privilege_bg_2);
                }
                bitmapUtils.display(vipBg, serviceDetailBean.getDataServer() + File.separator + introList.get(0).getImage());
                vipBg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks the child to buy for. Example with more than one child, ids 10, 20 and 30: if
     * studentUsrId is 20, that entry is marked, index 1 is scrolled into view and the list is
     * shown. If studentUsrId is 99, no entry matches, so child 10 is marked and becomes
     * studentUsrId.
     */
    private void setChildInfos(){
        if (serviceDetailBean.getChildrenVipInfoList() != null && serviceDetailBean.getChildrenVipInfoList().size() > 1) {
            int len = serviceDetailBean.getChildrenVipInfoList().size();
            boolean hasSelect = false;
            int uIndex = 0;
            for (int i = 0; i < len; i++) {
                if (serviceDetailBean.getChildrenVipInfoList().get(i).getUserId() == studentUsrId) {
                    serviceDetailBean.getChildrenVipInfoList().get(i).setSelected(true);
                    hasSelect = true;
                    uIndex = i;
                } else {
                    serviceDetailBean.getChildrenVipInfoList().get(i).setSelected(false);
                }
            }
            if (!hasSelect) {
                uIndex = 0;
                serviceDetailBean.getChildrenVipInfoList().get(0).setSelected(true);
            }
            NVIPServiceDetailBean.ChildVipBean currUserInfo = serviceDetailBean.getChildrenVipInfoList().get(uIndex);
            selectedChild = currUserInfo;
            studentUsrId = currUserInfo.getUserId();
            usrAdapter.bindData(serviceDetailBean.getChildrenVipInfoList());
            if (uIndex > 0) {
                rvUsr.scrollToPosition(uIndex);
            }
            rvUsr.setVisibility(View.VISIBLE);
        } else {
            // With exactly one child, that child is used and the list stays hidden. With no
            // children, selectedChild keeps its earlier value.
            if (serviceDetailBean.getChildrenVipInfoList() != null && serviceDetailBean.getChildrenVipInfoList().size() > 0) {
                selectedChild = serviceDetailBean.getChildrenVipInfoList().get(0);
                studentUsrId = selectedChild.getUserId();
            }
            rvUsr.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ALI_PAY_FLAG:
                @SuppressWarnings("unchecked")
                Map<String, String> result = (Map<String, String>) msg.obj;
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultStatus = result.get("resultStatus");
                // Only status "9000" starts confirming the order. The other statuses just show a
                // toast, except "6001", which is left silent.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    String info = result.get("result");

                    try {
                        // The trade number for polling comes from the result JSON. If that text
                        // cannot be parsed, the user is asked to check the purchase later and no
                        // polling starts.
                        AlipayResult alipayResult = JSON.parseObject(info, AlipayResult.class);
                        startQueryOrder(alipayResult.getAlipay_trade_app_pay_response().getOut_trade_no());
                    } catch (JSONException e) {
                        ToastUtil.show(context, "支付宝返回值异常，请稍后查看购买结果");
                    }
                } else if (TextUtils.equals(resultStatus, "8000")) {

                    Toast.makeText(context, "正在处理中", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "4000")) {
                    Toast.makeText(context, "订单支付失败", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "5000")) {
                    Toast.makeText(context, "重复请求", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    // 用户取消，不提示
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "6004")) {
                    Toast.makeText(context, "支付处理中", Toast.LENGTH_SHORT).show();
                } else {
                    // 其它值判断为支付失败
                    Toast.makeText(context, "支付失败请重试", Toast.LENGTH_SHORT).show();

                }
                break;

            case QUERY_CHARGE_RESULT:

                // Example: the first query plus three retries with the counter going 3, 2, 1, 0.
                // If all four queries come back unpaid, roughly 12 seconds of 3-second delays pass
                // and onSuccessBuy runs anyway.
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
     * Resets the retry budget for a new trade before the first status query.
     */
    private void startQueryOrder(String tradeId) {
        currTradeId = tradeId;
        queryOrderTime = 3;
        queryOrder(currTradeId);
    }

    private void queryOrder(String tradeId) {
        // The answer arrives in onQueryVipOrder, which either finishes the purchase or schedules
        // another try.
        userInfoPresenterImpl.queryVipOrder(selectedChild.getUserId(), tradeId);
    }

    // 再次查询订单状态
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = QUERY_CHARGE_RESULT;
            handler.sendMessage(message);
        }
    };

    @Override
    public void onClick(View v) {
        // Back closes the screen. The coupon rows open the coupon picker with request code 1320,
        // which onActivityResult handles.
        switch (v.getId()) {
            case R.id.ll_title_vip_normal_back:
                reportEvent("VIP开通特权_返回", "event_open_privilege_back", "");
                finish();
                break;
            case R.id.ll_vip_open_privilege_coupon:
            case R.id.ll_vip_open_privilege_tocoupon:
                reportEvent("VIP开通特权_选择优惠券", "event_open_privilege_coupon", "serviceId=" + serviceDetailBean.getServiceId() + "&serviceCode=" + serviceDetailBean.getServiceCode());
                // The coupon screen gets the current coupon ids and package type "2" for meals,
                // otherwise the service's package type.
                VipCouponActivity.start(context, selectedChild.getUserId(), serviceId, 2, isMeal?"2":serviceDetailBean.getPackageType(),1320, couponList);
                break;
            case R.id.tv_vip_open_membership:
                IndexActivity.start(this, studentUsrId, false, -1);
                break;

            case R.id.tv_vip_open_privilege_charge:
                // The pay button does not open the popup directly. It asks for a fresh price with
                // the current coupons and lets the calculation callback show the popup.
                if (serviceDetailBean != null) {
                    reportEvent("VIP开通特权_页面底部确认支付", "event_open_privilege_ensure", "serviceId=" + serviceDetailBean.getServiceId() + "&serviceCode=" + serviceDetailBean.getServiceCode());
                    selectedPayBean = priceAdapter.getSelectedBean();

                    calculationPrice(couponList, true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Fills the popup with a title made of the service or package name plus the duration, the
     * server's deal price from the last calculation, and the child's name, then shows it.
     */
    private void showPayDialog() {
        if (serviceDetailBean != null && serviceDetailBean.getPayments() != null) {
            String title = "";

            if(isMeal){
                title = selectedPayBean.getPackageName()+ " " + selectedPayBean.getDuration();
            }else{
                title = serviceDetailBean.getServiceName() + " " + selectedPayBean.getDuration();
            }
            payPopUpWindow.setData(title, calculationBean.getDealPrice(), selectedChild.getRealName(), serviceDetailBean.getPayments());
            payPopUpWindow.showSelf();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1212 returns from the result screen, and the outcome goes straight to this screen's
        // caller. 1320 returns from the coupon picker and carries the chosen ids.
        switch (requestCode) {
            case REQUEST_PAY_RESULT:
                setResult(resultCode, data);
                finish();
                break;
            case 1320:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.hasExtra("coupon_ids")) {
                        couponList = (ArrayList<Long>) data.getSerializableExtra("coupon_ids");
                        // Mode 1 tells the server the coupons were picked by hand, and the new
                        // list is priced at once without opening the popup.
                        selectCouponFlag = 1;
                        calculationPrice(couponList, false);
                    }
                }
                break;
            default:
                break;
        }
    }

    private IHomeworkView aHomeworkView = new IHomeworkView() {

        @Override
        public void onGetNVipServiceDetail(NVIPServiceDetailBean bean) {
            super.onGetNVipServiceDetail(bean);
            if (bean == null || bean.getSubTypes() == null || bean.getSubTypes().size() == 0) {
                return;
            }
            serviceDetailBean = bean;


            setServiceDetail();
        }

        @Override
        public void onNVipCalculationOrder(NVIPCalculationBean bean) {
            super.onNVipCalculationOrder(bean);
            // A missing calculation also disarms the popup request, so a later calculation does
            // not open it unexpectedly.
            if (bean == null) {
                isShowPayDialog = false;
                return;
            }
            calculationBean = bean;

            if (isShowPayDialog) {
                showPayDialog();
                isShowPayDialog = false;
            }

            // An empty, "0" or "0.00" discount counts as no coupon. Otherwise the coupon row is
            // shown, and the server's chosen coupon ids replace the local list so later orders use
            // them.
            if (TextUtils.isEmpty(calculationBean.getDiscountPrice()) || "0".equals(calculationBean.getDiscountPrice()) || "0.00".equals(calculationBean.getDiscountPrice())) {
                tvCouponAmount.setText("暂无优惠券");
                tvCouponAmount.setTextColor(ContextCompat.getColor(VipOpenPrivilegeActivity.this.context, R.color.text_gray_9));
                tvCharge.setText("确认支付 ¥" + NewVipUtils.remove0FromFloat(calculationBean.getDealPrice()));
            } else {
                llCoupon.setVisibility(View.VISIBLE);
                vCouponLine.setVisibility(View.VISIBLE);
                tvCouponAmount.setText("优惠" + NewVipUtils.remove0FromFloat(calculationBean.getDiscountPrice()) + "元");
                tvCharge.setText("确认支付 ¥" + NewVipUtils.remove0FromFloat(calculationBean.getDealPrice()));
                couponList = calculationBean.getUserSelectCouponIdList();
                tvCouponAmount.setTextColor(ContextCompat.getColor(VipOpenPrivilegeActivity.this.context, R.color.red_vip));
            }

        }

        @Override
        public void onCreateNVipOrder(VipOrderBean bean) {
            super.onCreateNVipOrder(bean);
            if (bean == null) {
                return;
            }
            if (bean.getAliParamsAndsign() != null) {
                final String payInfo = bean.getAliParamsAndsign();
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // payV2 runs on its own thread, and its result goes back through the
                        // handler to handleMessage, so the toasts and polling start from there.
                        PayTask alipay = new PayTask(VipOpenPrivilegeActivity.this);
                        Map<String, String> result = alipay.payV2(payInfo, true);

                        Message msg = new Message();
                        msg.what = ALI_PAY_FLAG;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else if (bean.getWxParamsAndsign() != null) {
                sendWXPayReq(bean);
            }
        }
    };


    private IUserInfoView iUserInfoView = new IUserInfoView() {

        @Override
        public void onQueryVipOrder(StatusBean bean) {
            if ("1".equals(bean.getStatus())) {
                onSuccessBuy();
            } else {
                handler.postDelayed(runnable, 3000);
            }
        }


    };

    /**
     * WeChat success comes only through this broadcast, which goes straight to onSuccessBuy with
     * no order polling.
     */
    private class WXPayBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WX_PAY_SUCCESS)) {
                onSuccessBuy();
            }
        }
    }

    /**
     * Builds the WeChat pay request from the server's signed fields. The student id and order code
     * are stored in static fields of WXPayEntryActivity before the request is sent.
     */
    private void sendWXPayReq(VipOrderBean bean) {
        PayReq request = new PayReq();
        api.registerApp(WX_APP_ID);
        request.appId = WX_APP_ID;
        request.partnerId = bean.getWxParamsAndsign().getPartnerId();
        request.prepayId = bean.getWxParamsAndsign().getPrepayId();
        request.nonceStr = bean.getWxParamsAndsign().getNonceStr();
        request.timeStamp = bean.getWxParamsAndsign().getTimeStamp();
        request.packageValue = bean.getWxParamsAndsign().getPackageValue();
        request.sign = bean.getWxParamsAndsign().getSign();
        WXPayEntryActivity.studentUserId = bean.getStudentUserId();
        WXPayEntryActivity.orderCode = bean.getOrderCode();
        api.sendReq(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is ignored, so the rest of destruction still completes.
        try {
            if (wxPayReceiver != null) {
                unregisterReceiver(wxPayReceiver);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Opens the result screen for the selected child. It names the package when isMeal is set,
     * otherwise the service, together with the tier's type name, and its outcome comes back as
     * REQUEST_PAY_RESULT.
     */
    private void onSuccessBuy() {
        LogUtil.e("VIP", "已向服务端确认，支付成功！");
        Intent intent = new Intent();
        String packageName = "";
        if(isMeal){
            packageName = selectedPayBean.getPackageName();
        }else{
            packageName = serviceDetailBean.getServiceName();
        }

        ServiceChargeResultActivity.start(activity, selectedChild.getRealName(), packageName, selectedPayBean.getTypeName(), REQUEST_PAY_RESULT);
    }

    /**
     * A null API counts as unsupported. Otherwise WeChat must be installed and report a supported
     * API level at or above the fixed minimum.
     */
    private boolean isWXAppInstalledAndSupported(IWXAPI api) {

        if (api == null) {
            return false;
        } else if (api.isWXAppInstalled() && (api.getWXAppSupportAPI() >= 570425345)) {// 支持微信支付的最低 SDK 版本
            return true;
        } else {
            return false;
        }
    }

    /**
     * Serves pages and titles from mFragments and tabTitles, which setServiceDetail fills together
     * so the same index gives a page and its title.
     */
    class ViewpagerAdapter extends FragmentPagerAdapter {

        public ViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

    }

}
