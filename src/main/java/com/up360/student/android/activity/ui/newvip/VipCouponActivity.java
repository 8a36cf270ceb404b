/*
 * Lists a student's VIP coupons, either as a read-only preview or as a picker whose result goes
 * back to the caller. start() packs the student id, service id, mode, required coupon type and
 * already chosen ids into the intent. initData reads them, picks the mode and title and asks
 * HomeworkPresenterImpl for the coupons. The aHomeworkView callback then builds one list for
 * CouponAdapter: discount coupons, a separator row, then cash coupons. In picker mode, discount
 * coupons of another type are disabled and previously chosen ids come back marked selected. The
 * action bar returns the adapter's selected ids with RESULT_OK.
 */
package com.up360.student.android.activity.ui.newvip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.EmptyView;
import com.up360.student.android.activity.view.SpaceItemDecoration4Vip;
import com.up360.student.android.bean.NVIPCouponsBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.OperationUtil;

import java.util.ArrayList;

/**
 * VIP优惠卷
 */
public class VipCouponActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_title_vip_normal_back)
    private LinearLayout llBack;
    @ViewInject(R.id.tv_title_vip_normal_title)
    private TextView tvTitle;
    @ViewInject(R.id.ll_vip_normal_name)
    private LinearLayout llName;

    @ViewInject(R.id.rv_vip_coupon)
    private RecyclerView rvCoupon;
    private CouponAdapter couponAdapter;

    @ViewInject(R.id.ev_vip_coupon)
    private EmptyView evCoupon;
    @ViewInject(R.id.ll_vip_coupon_action)
    private LinearLayout llToUse;

    @ViewInject(R.id.tv_vip_coupon_action)
    private TextView tvAction;


    /**
     * Mode values stored under INCOME_TYPE: 1 is read-only preview, 2 is picking coupons for a
     * purchase.
     */
    public final static int TYPE_PRIVIEW = 1;
    public final static int TYPE_SELECTED = 2;

    /**
     * Intent extra keys shared by start() and initData.
     */
    private final static String INCOME_TYPE = "income_type";
    private static final String COUPON_SELECTED_ID = "coupon_selected_id";
    public static final String COUPON_TYPE_NEED = "coupon_type_need";


    /**
     * Filled from the intent in initData; the activity finishes if the id is negative.
     */
    private long studentUsrId;//申请人id
    private int inComeType;//进入类型
    private long serviceId;//服务包id

    /**
     * Discount coupon type allowed in picker mode; defaults to 1 when the caller gave none.
     */
    private int needType;//所需类型
    /**
     * User coupon ids chosen earlier, re-marked as selected when the list loads; null if none were
     * passed.
     */
    private ArrayList<Long> selectedCoupons;//已经选择的优惠券

    private HomeworkPresenterImpl mHomeworkPresenter;

    /**
     * Shortcut with service id 0, coupon type "0" (so no required type is sent) and no preselected
     * ids.
     */
    public static void start(Context context, long studentUsrId, int inComeType,int requestCode) {
        start(context, studentUsrId, 0, inComeType, "0",requestCode,null);
    }

    /**
     * The context must be an Activity because of the cast below; the chosen ids arrive in its
     * onActivityResult under requestCode.
     */
    public static void start(Context context, long studentUsrId, long serviceId, int inComeType, String couponType, int requestCode, ArrayList<Long> selectedCouponIds) {
        Intent target = new Intent(context, VipCouponActivity.class);
        target.putExtra("student_usr_id", studentUsrId);
        target.putExtra(INCOME_TYPE, inComeType);
        target.putExtra("serviceId", serviceId);
        // An empty or "0" type means no requirement, and a type that fails to parse also leaves
        // the extra unset; either way initData falls back to needType 1.
        if (!TextUtils.isEmpty(couponType) && !"0".equals(couponType)) {
            try {
                target.putExtra(COUPON_TYPE_NEED, Integer.parseInt(couponType));
            } catch (Exception e) {

            }
        }
        // An empty list is not sent, so selectedCoupons stays null on the other side.
        if (selectedCouponIds != null && selectedCouponIds.size() > 0) {
            target.putExtra(COUPON_SELECTED_ID, selectedCouponIds);
        }
        ((Activity) context).startActivityForResult(target, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_coupon);
        // Fills the @ViewInject fields before init(), since the view setup that follows uses them.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        llName.setVisibility(View.GONE);


        rvCoupon.setLayoutManager(new LinearLayoutManager(context));
        rvCoupon.setItemAnimator(new DefaultItemAnimator());

        // Converts 15dp to pixels for the decoration's fourth spacing value; the other three
        // spacings are 0.
        SpaceItemDecoration4Vip decoration = new SpaceItemDecoration4Vip(0, 0, 0, DesUtils.dip2px(context, 15));
        rvCoupon.addItemDecoration(decoration);
        couponAdapter = new CouponAdapter(context);
        rvCoupon.setAdapter(couponAdapter);
    }

    @Override
    protected void setListener() {
        llBack.setOnClickListener(this);
        llToUse.setOnClickListener(this);
        // Each selection change logs a cash or a discount event; the button text is "确定" in both
        // cases.
        couponAdapter.setSelectedListener(new CouponAdapter.couponSelectedListener() {
            @Override
            public void onSelected(boolean selected, boolean isCash) {
                if (selected) {
                    tvAction.setText("确定");
                } else {
                    tvAction.setText("确定");
                }
                if (isCash) {
                    reportEvent("VIP优惠券_优惠券", "event_coupon_cash", "");
                } else {
                    reportEvent("VIP优惠券_折扣券", "event_coupon_discount", "");
                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without the extra, studentUsrId keeps its field default of 0, so the check below only
        // finishes the screen for an explicit negative id.
        if (intent.hasExtra("student_usr_id")) {
            studentUsrId = intent.getLongExtra("student_usr_id", -1);
            inComeType = intent.getIntExtra(INCOME_TYPE, TYPE_PRIVIEW);
            serviceId = intent.getLongExtra("serviceId", -1);
        }
        if (studentUsrId < 0) {
            this.finish();
            return;
        }
        // The required type and earlier choices are read only in picker mode; in preview they stay
        // 0 and null.
        if (inComeType == TYPE_SELECTED) {
            needType = intent.getIntExtra(COUPON_TYPE_NEED, 1);
            if (intent.hasExtra(COUPON_SELECTED_ID)) {
                selectedCoupons = (ArrayList<Long>) intent.getSerializableExtra(COUPON_SELECTED_ID);
            }
        }

        // Any mode other than 1 is handled as the picker.
        if (inComeType == TYPE_PRIVIEW) {
            couponAdapter.setShowSelection(false);// 只是预览，不需要选择
            tvTitle.setText("我的优惠券");
        } else {
            couponAdapter.setShowSelection(true);
            tvTitle.setText("选择优惠券");
        }
        getCouponInfo();
    }


    /**
     * The presenter is created once on first use and reused for later requests.
     */
    private void getCouponInfo() {
        if (mHomeworkPresenter == null) {
            mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        }
        mHomeworkPresenter.getNVIPCouponList(studentUsrId, serviceId);
    }

    private IHomeworkView aHomeworkView = new IHomeworkView() {

        @Override
        public void onGetNVipCouponList(NVIPCouponsBean couponsBean) {
            super.onGetNVipCouponList(couponsBean);
            // The list is shown if either group has at least one coupon; otherwise the empty view
            // is shown.
            if (couponsBean != null && ((couponsBean.getDiscountCoupons() != null && couponsBean.getDiscountCoupons().size() != 0) || (couponsBean.getPriceCoupons() != null && couponsBean.getPriceCoupons().size() != 0))) {
                evCoupon.setVisibility(View.GONE);
                llToUse.setVisibility(View.VISIBLE);
                ArrayList<NVIPCouponsBean.CouponBean> couponBeens = new ArrayList<>();

                if (couponsBean.getDiscountCoupons() != null && couponsBean.getDiscountCoupons().size() > 0) {
                    // Preview keeps the server's discount list as is; the picker runs it through
                    // the type filter.
                    if (inComeType == TYPE_PRIVIEW) {// 只是预览,不需要显示设置是否可用
                        couponBeens.addAll(couponsBean.getDiscountCoupons());
                    } else {
                        couponBeens.addAll(getCouponListByType(couponsBean.getDiscountCoupons(), needType));
                    }
                }


                if (couponsBean.getPriceCoupons() != null && couponsBean.getPriceCoupons().size() > 0) {
                    // The separator row of type 3 is added only when discount rows precede it: 2
                    // discount plus 3 cash coupons give 6 rows with the separator at index 2.
                    if (couponBeens.size() > 0) {
                        NVIPCouponsBean.CouponBean titleBean = new NVIPCouponsBean.CouponBean();
                        titleBean.setType(3);
                        couponBeens.add(titleBean);
                    }
                    // Cash coupons get earlier selections re-marked but no type filtering.
                    setCashCouponSelected(couponsBean.getPriceCoupons());
                    couponBeens.addAll(couponsBean.getPriceCoupons());
                }

                if (couponBeens.size() > 0) {

                    // In preview every row is forced enabled so none appears unavailable.
                    if (inComeType == TYPE_PRIVIEW) {
                        for (int i = 0; i < couponBeens.size(); i++) {
                            couponBeens.get(i).setEnabled(1);
                        }
                    }
                    couponAdapter.bindData(couponBeens);
                } else {
                    couponAdapter.clear();
                    evCoupon.setImg(R.drawable.icon_vip_coupon_empty);
                    evCoupon.setContent("暂无可用优惠券");
                    evCoupon.setVisibility(View.VISIBLE);
                }
            } else {
                couponAdapter.clear();
                // 暂无优惠券
                evCoupon.setImg(R.drawable.icon_vip_coupon_empty);
                evCoupon.setContent("暂无可用优惠券");
                evCoupon.setVisibility(View.VISIBLE);
            }


        }
    };

    /**
     * Returns the given list when it is null or empty; otherwise it returns a new list holding the
     * same bean objects, changed in place. Each bean is first re-marked if chosen earlier. A bean
     * the server left enabled stays enabled only if its coupon type equals needType, and disabled
     * beans stay disabled. With needType 1 and two enabled beans of types 1 and 2, the result is
     * enabled, disabled.
     */
    private ArrayList<NVIPCouponsBean.CouponBean> getCouponListByType(ArrayList<NVIPCouponsBean.CouponBean> list, int needType) {
        if (list == null || list.size() == 0) {
            return list;
        }
        ArrayList<NVIPCouponsBean.CouponBean> couponBeens = new ArrayList<>();
        for (int i = 0, size = list.size(); i < size; i++) {
            NVIPCouponsBean.CouponBean bean = list.get(i);
            setSelected(bean);
            if (bean.getEnabled() == 1) {// 可用才需要设置
                if (list.get(i).getCouponType() == needType) {
                    bean.setEnabled(1);
                } else {
                    bean.setEnabled(0);
                }
            }
            couponBeens.add(bean);
        }
        return couponBeens;
    }

    private void setCashCouponSelected(ArrayList<NVIPCouponsBean.CouponBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            setSelected(list.get(i));
        }
    }

    /**
     * Matches the bean's user coupon id against the ids passed to start(); it only sets the flag
     * to true and never clears it.
     */
    private void setSelected(NVIPCouponsBean.CouponBean bean) {
        if (selectedCoupons != null && selectedCoupons.size() != 0 && selectedCoupons.contains(bean.getUserCouponId())) {
            bean.setSelected(true);
        }
    }

    private void reportEvent(String event, String key, String value) {
        OperationUtil.eventReport(context, event, key, value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_vip_normal_back:
                reportEvent("VIP优惠券_返回", "event_coupon_back", "");
                this.finish();
                break;
            // Both modes return the adapter's current selection as the result; only the logged
            // event differs.
            case R.id.ll_vip_coupon_action://去使用优惠券page
                if (inComeType == TYPE_PRIVIEW) {
                    reportEvent("VIP优惠券_确定", "event_coupon_select", "");
                } else {
                    reportEvent("VIP优惠券_去使用", "event_coupon_touse", "");
                }
                Intent intent = new Intent();
                // The caller reads the chosen ids from the "coupon_ids" extra.
                intent.putExtra("coupon_ids", couponAdapter.getSelectedCouponIds());
                setResult(Activity.RESULT_OK, intent);
                this.finish();
                break;

        }
    }

    /**
     * No messages are handled here; returning false leaves them unconsumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
