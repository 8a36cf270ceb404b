/*
 * Runs a screen for buying a VIP service for one of the user's children and paying for it through
 * WeChat or Alipay. initData asks the presenter for the children, and onGetChildrenSuccess picks
 * the first child shown. If no service id or code came in the intent, it loads the service list
 * and uses the first service; otherwise it loads that service's detail, whose sub-types fill the
 * price list. A sub-type's buy button opens PayPopup, and the chosen method creates a server order
 * that is paid through WeChat or Alipay. A confirmed payment, from the Alipay order query or from
 * the WX_PAY_SUCCESS broadcast, ends in onSuccessBuy, which returns the child, sub-type and
 * service to the caller. The shared fields selectedChild, vipServiceDetail, serviceSubType,
 * mServiceId and mServiceCode carry state between these callbacks.
 */
package com.up360.student.android.activity.ui.vip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.popup.PayPopup;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.CashCouponPopup;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.activity.view.RequestFailedPage;
import com.up360.student.android.activity.view.RoundAngleImageView;
import com.up360.student.android.activity.wxapi.WXPayEntryActivity;
import com.up360.student.android.bean.AlipayResult;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.StatusBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.bean.VipOrderBean;
import com.up360.student.android.bean.VipServiceBeans;
import com.up360.student.android.bean.VipServiceDetail;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

/**
 * Also implements IWXAPIEventHandler, so the WeChat API's handleIntent calls in initData and
 * onNewIntent report back to onReq and onResp.
 */
public class BuyServiceActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler{
    @ViewInject(R.id.main_layout)
    private RelativeLayout mainLayout;
    /**
     * Created by addRequestFailedPage and kept hidden until onResponseError shows it with a reload
     * action for the request that failed.
     */
    private RequestFailedPage mRequestFailedPage;

    @ViewInject(R.id.service_name_layout)
    private View serviceNameLayout;
    @ViewInject(R.id.service_name)
    private TextView serviceNameText;
    @ViewInject(R.id.tag)
    private TextView tagText;
    @ViewInject(R.id.service_content)
    private TextView serviceContentText;
    @ViewInject(R.id.service_hint)
    private TextView serviceHintText;
    @ViewInject(R.id.children)
    private ListView childrenListView;
    @ViewInject(R.id.suggest)
    private TextView suggestText;
    @ViewInject(R.id.sub_types)
    private ListView subTypeListView;
    @ViewInject(R.id.service_none)
    private View serviceNoneView;

    /**
     * A zero id together with an empty code means no service was chosen in advance;
     * onGetChildrenSuccess then loads the service list before any detail. Both fields are replaced
     * when a service is picked from the list or from SelectServiceActivity.
     */
    private long mServiceId = 0;
    private String mServiceCode = "";
    private VipServiceDetail vipServiceDetail;//总服务的数据
    private VipServiceDetail.SubTypeBean serviceSubType;//要购买的子服务
    /**
     * Built once in initData; the buy button of a sub-type row fills it with that row's data and
     * shows it.
     */
    private PayPopup payPopup;

    private ChildAdapter childAdapter;
    private SubTypeAdapter subTypeAdapter;

    /**
     * Intent extra keys read in initData; a missing key leaves the matching field at its default.
     */
    public final static String SERVICE_ID = "service_id";;
    public final static String SERVICE_CODE = "service_code";
    public final static String CHILD_ID = "child_id";

    /**
     * When nonzero, the children list is cut down to the single child with this user id, and it
     * stays empty if no child matches.
     */
    private long mChildId = 0; // 默认为0
    private UserInfoBean selectedChild;
    private UserInfoPresenterImpl userInfoPresenterImpl;

    /**
     * Used to launch SelectServiceActivity in onClick and to recognise its reply in
     * onActivityResult.
     */
    private final int REQUEST_CODE_SELECT_SERVICE = 1;
    /**
     * Broadcast action whose arrival at wxPayReceiver is treated as a confirmed WeChat payment and
     * calls onSuccessBuy.
     */
    public final static String WX_PAY_SUCCESS = "wx_pay_success";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_vip_buyservice);
        // Binds the @ViewInject fields from the layout set on the line above, so it must come
        // after setContentView or the ids would not be found.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one, then lets the
        // WeChat API dispatch it to onReq or onResp.
        this.setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Added to mainLayout last, so it is drawn above the other children when made visible.
     */
    private void addRequestFailedPage() {
        mRequestFailedPage = new RequestFailedPage(context);
        mRequestFailedPage.setVisibility(View.GONE);
        mainLayout.addView(mRequestFailedPage);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // ALI_PAY_FLAG is the only case. Its message is posted by the Alipay thread in
        // onCreateVipOrder, and msg.obj holds the map returned by payV2.
        switch (msg.what) {
            case ALI_PAY_FLAG:
                @SuppressWarnings("unchecked")
                Map<String, String> result = (Map<String, String>) msg.obj;
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultStatus = result.get("resultStatus");
                // Only the success status leads to a server query. The "result" entry is JSON
                // whose out_trade_no is the order to check, and the query reply arrives in
                // onQueryVipOrder for selectedChild.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(BuyServiceActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    String alipayResultJson = result.get("result");

                    try {
                        AlipayResult alipayResult = JSON.parseObject(alipayResultJson, AlipayResult.class);
                        userInfoPresenterImpl.queryVipOrder(selectedChild.getUserId(), alipayResult.getAlipay_trade_app_pay_response().getOut_trade_no());
                    } catch (JSONException e) {
                        ToastUtil.show(context, "支付宝返回值异常，请稍后查看购买结果");
                    }
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(BuyServiceActivity.this, "正在处理中", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "4000")) {
                    Toast.makeText(BuyServiceActivity.this, "订单支付失败", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "5000")) {
                    Toast.makeText(BuyServiceActivity.this, "重复请求", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    // 用户取消支付，不提示
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    Toast.makeText(BuyServiceActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "6004")) {
                    Toast.makeText(BuyServiceActivity.this, "支付处理中", Toast.LENGTH_SHORT).show();
                } else {
                    // Catches every status not listed above, including a missing one, since
                    // TextUtils.equals is false for null against each literal.
                    Toast.makeText(BuyServiceActivity.this, "支付失败请重试", Toast.LENGTH_SHORT).show();
                }
                break;
        }

        // Returns false whether or not the message was handled here.
        return false;

    }

    @Override
    public void onClick(View v) {
        // The chosen service comes back through onActivityResult under
        // REQUEST_CODE_SELECT_SERVICE.
        if (v.getId() == R.id.service_name_layout) {
            activityIntentUtils.turnToActivityForReuslt(this, SelectServiceActivity.class, REQUEST_CODE_SELECT_SERVICE);
        }
    }

    @Override
    protected void loadViewLayout() {
        setTitleText("服务开通");
        // Done during layout setup so mRequestFailedPage exists before any request can fail and
        // reach onResponseError.
        addRequestFailedPage();
    }

    @Override
    protected void setListener() {
        childrenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Empties the sub-type list before the new child's detail is fetched, so prices
                // and buy buttons loaded for the previous child cannot be used while the request
                // runs.
                subTypeAdapter.clear();
                UPUtility.setListViewHeightBasedOnChildren(childrenListView);
                selectedChild = ((UserInfoBean)parent.getItemAtPosition(position));
                // The answer arrives in onGetVipServiceDetail, which refills the sub-type list for
                // this child.
                userInfoPresenterImpl.getVipServiceDetail(selectedChild.getUserId(), mServiceId, mServiceCode);

                // Clears every child's flag and then sets only the tapped one, so exactly one row
                // shows the selected mark after notifyDataSetChanged.
                for (int i = 0; i < childAdapter.getCount(); i++) {
                    ((UserInfoBean)childAdapter.getItem(i)).setSelect(false);
                }
                ((UserInfoBean)childrenListView.getAdapter().getItem(position)).setSelect(true);
                childAdapter.notifyDataSetChanged();
            }
        });

        serviceNameLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without extras, the service id stays 0, the code stays empty and the child id stays 0,
        // which means no preset service and all children shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //服务ID
            mServiceId = bundle.getLong(SERVICE_ID);
            //服务代码
            mServiceCode = bundle.getString(SERVICE_CODE);
            //孩子的id
            mChildId = bundle.getLong(CHILD_ID);
        }

        childAdapter = new ChildAdapter(context);
        subTypeAdapter = new SubTypeAdapter(context);
        childrenListView.setAdapter(childAdapter);
        subTypeListView.setAdapter(subTypeAdapter);

        // The presenter reports every result to iUserInfoView. The getChildren call here starts
        // the whole load chain that ends in the service detail.
        userInfoPresenterImpl = new UserInfoPresenterImpl(context, iUserInfoView);
        userInfoPresenterImpl.getChildren(false);

        // The WeChat API is created and registered before handleIntent passes the launching intent
        // to it, and before any pay request can use it in sendWXPayReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);

        /**
         * 支付弹窗初始化
         */
        payPopup = new PayPopup(context, mainLayout);
        payPopup.setListener(new PayPopup.Listener() {
            @Override
            public void onPay(String method) {
                // WeChat orders are created with payment type "5" and Alipay orders with "1". The
                // reply comes to onCreateVipOrder, which picks the pay path from the parameters
                // the server returns.
                if (PayPopup.SUPPORT_WECHAT.equals(method)) {
                    if (isWXAppInstalledAndSupported(api)) {
                        // If the detail or the chosen sub-type is not yet known, the tap does
                        // nothing.
                        if (vipServiceDetail != null && serviceSubType != null) {
                            userInfoPresenterImpl.createVipOrder(vipServiceDetail.getStudentUserId(), vipServiceDetail.getServiceId(), serviceSubType.getServiceType(), "5");
                        }
                    } else {
                        ToastUtil.show(context, "未安装微信");
                    }
                }
                else if (PayPopup.SUPPORT_ALIPAY.equals(method)) {
                    if (vipServiceDetail != null && serviceSubType != null) {
                        userInfoPresenterImpl.createVipOrder(vipServiceDetail.getStudentUserId(), vipServiceDetail.getServiceId(), serviceSubType.getServiceType(), "1");
                    }
                }
            }
        });
        // Unregistered in onDestroy; any broadcast with action WX_PAY_SUCCESS received while this
        // activity lives finishes it through onSuccessBuy.
        wxPayReceiver = new WXPayBroadcastReceiver();
        Utils.registeBroadcast(context, wxPayReceiver, WX_PAY_SUCCESS);
    }

    private IWXAPI api;
    /**
     * Returns true only when the api exists, WeChat is installed and its supported API level is at
     * least the constant on the next check. A null api gives false.
     */
    private boolean isWXAppInstalledAndSupported(IWXAPI api) {
        boolean sIsWXAppInstalledAndSupported = false;

        if (api == null) {
            return false;
        }

        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 0x22000001)
            sIsWXAppInstalledAndSupported = true;

        return sIsWXAppInstalledAndSupported;
    }

    @Override
    public void onReq(BaseReq req) {
        // Reached through handleIntent. It only shows a toast and does not change purchase state.
        ToastUtil.show(context, "onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        // Also reached through handleIntent and only shows a toast. Purchase success is taken from
        // the WX_PAY_SUCCESS broadcast instead.
        ToastUtil.show(context, "onResp");
    }

    /**
     * Copies the server-signed WeChat fields from the order into a PayReq. The student id and
     * order code are stored in static fields of WXPayEntryActivity before sendReq, so they are
     * already set when the request is sent.
     */
    private void sendWXPayReq(VipOrderBean vipOrderBean) {
        PayReq req = new PayReq();
        api.registerApp("YOUR_WECHAT_APP_ID");
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId= vipOrderBean.getWxParamsAndsign().getPartnerId();
        req.prepayId= vipOrderBean.getWxParamsAndsign().getPrepayId();
        req.nonceStr= vipOrderBean.getWxParamsAndsign().getNonceStr();
        req.timeStamp= vipOrderBean.getWxParamsAndsign().getTimeStamp();
        req.packageValue = vipOrderBean.getWxParamsAndsign().getPackageValue();
        req.sign= vipOrderBean.getWxParamsAndsign().getSign();

        WXPayEntryActivity.studentUserId = vipOrderBean.getStudentUserId();
        WXPayEntryActivity.orderCode = vipOrderBean.getOrderCode();

        api.sendReq(req);
    }

    /**
     * Refreshes the children through the presenter, then puts the child, sub-type and service into
     * the result under "child", "service_subtype" and "service". It ends with RESULT_OK and
     * finish, so the caller receives exactly what was bought.
     */
    private void onSuccessBuy() {
        // 执行返回时,刷新数据
        LogUtil.e("VIP", "已向服务端确认，支付成功！");
        userInfoPresenterImpl.getChildren(true);

        Intent intent = new Intent();
        intent.putExtra("child", selectedChild);
        intent.putExtra("service_subtype", serviceSubType);
        intent.putExtra("service", vipServiceDetail);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered
        // on this context; the catch keeps that from breaking onDestroy.
        try {
            if (wxPayReceiver != null) {
                unregisterReceiver(wxPayReceiver);
            }
        } catch (Exception e) {
        }
    }

    private class WXPayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action because the receiver is registered through Utils.registeBroadcast,
            // and only WX_PAY_SUCCESS counts as a finished payment.
            if(intent.getAction().equals(WX_PAY_SUCCESS)) {
                onSuccessBuy();
            }
        }
    }

    private WXPayBroadcastReceiver wxPayReceiver;

    /**
     * Rows for the children, each with avatar, name, remaining VIP days, joined class names with
     * the account, and a selected or unselected mark taken from the bean's select flag.
     */
    class ChildAdapter extends AdapterBase<UserInfoBean> {

        public ChildAdapter(Context c) {
            super(c);
            // The same placeholder head image is used both while an avatar loads and when it fails
            // to load.
            bitmapUtils.configDefaultLoadingImage(R.drawable.default_head_rectangle);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head_rectangle);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the child views only for a new row; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_vip_service_child, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.icon = (RoundAngleImageView) convertView.findViewById(R.id.icon);
                holder.vipInfo = (TextView) convertView.findViewById(R.id.vip_info);
                holder.otherInfo = (TextView) convertView.findViewById(R.id.other_info);
                holder.selectButton = (TextView) convertView.findViewById(R.id.select);
                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder) convertView.getTag();
            UserInfoBean child = (UserInfoBean) getItem(position);
            bitmapUtils.display(holder.icon, child.getAvatar());
            holder.name.setText(child.getRealName());
            // Empty when the child has no VIP type text. Otherwise, for example, type "VIP" with
            // 12 days left gives "VIP剩余12天".
            holder.vipInfo.setText(TextUtils.isEmpty(child.getVipTypeString()) ? "" : child.getVipTypeString() + "剩余" + child.getRemainingDays() + "天");
            ArrayList<ClassBean> childClass = child.getClasses();
            String className = "";
            // Joins the class names with commas, putting the separator before every name but the
            // first, so classes A and B give "A,B". A null or empty list leaves the string empty.
            int size = childClass == null ? 0 : childClass.size();
            if (size > 0) {
                String s = "";
                for (int i = 0; i < size; i++) {
                    className += s;
                    className += childClass.get(i).getClassName();
                    s = ",";
                }
            }
            // Html.fromHtml is needed so the "&nbsp;&nbsp;" between class names and account shows
            // as two spaces.
            if (TextUtils.isEmpty(className))
                holder.otherInfo.setText(Html.fromHtml("账号:" + child.getAccount()));
            else
                holder.otherInfo.setText(Html.fromHtml(className + "&nbsp;&nbsp;账号:" + child.getAccount()));
            if (child.isSelect())
                holder.selectButton.setBackgroundResource(R.drawable.select_yes);
            else
                holder.selectButton.setBackgroundResource(R.drawable.select_no);
            return convertView;
        }

        class ViewHolder {
            private TextView name;
            private RoundAngleImageView icon;
            private TextView vipInfo;
            private TextView otherInfo;
            private TextView selectButton;
        }
    }

    /**
     * Rows for the service sub-types of the current detail. Each row works out its own payable
     * price and wires its discount and buy buttons to that sub-type.
     */
    class SubTypeAdapter extends AdapterBase<VipServiceDetail.SubTypeBean> {

        public SubTypeAdapter(Context c) {
            super(c);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_vip_service_sub_type, null);
                holder.subTypeName = (TextView) convertView.findViewById(R.id.sub_type_name);
                holder.recommend = (TextView) convertView.findViewById(R.id.recommend);
                holder.cost = (TextView) convertView.findViewById(R.id.cost);
                holder.discount = (TextView) convertView.findViewById(R.id.discount);
                holder.buy = (TextView) convertView.findViewById(R.id.buy);
                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder) convertView.getTag();
            final VipServiceDetail.SubTypeBean type = (VipServiceDetail.SubTypeBean) getItem(position);
            holder.subTypeName.setText(type.getTypeName());
            // The recommend badge shows only for flag "1"; any other value, null included, hides
            // it.
            if ("1".equals(type.getRecommendFlag())) {
                holder.recommend.setVisibility(View.VISIBLE);
            }
            else {
                holder.recommend.setVisibility(View.GONE);
            }
            // Adds up the discount amounts. For example, a marked price of 100 with discounts of
            // 20 and 30 gives a sum of 50 and a cost of 50, and that cost is what the buy button
            // passes to PayPopup.
            BigDecimal discountSum = BigDecimal.ZERO;
            if (type.getDiscounts() != null && type.getDiscounts().size() > 0) {
                for (int i = 0; i < type.getDiscounts().size(); i++) {
                    discountSum = discountSum.add(type.getDiscounts().get(i).getDiscountPrice());
                }
            }
            final BigDecimal cost = (type.getMarkedPrice().subtract(discountSum));
            // With any positive discount, the marked price is shown struck through in grey and the
            // payable amount appears in the discount view. Without one, the marked price is shown
            // as the price.
            if (discountSum.compareTo(BigDecimal.ZERO) > 0) {
                holder.cost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.cost.setText(Html.fromHtml("<font color=\"#a6a6a6\">¥" + type.getMarkedPrice() + "</font>"));

                holder.discount.setVisibility(View.VISIBLE);
                BigDecimal totalDiscount = type.getMarkedPrice().subtract(discountSum);
                // If the discounts go past the marked price the payable text shows ¥0.01. For
                // example, 10 minus 15 gives -5, which is below zero. Otherwise it shows the
                // difference with trailing zero decimals removed.
                if (totalDiscount.compareTo(BigDecimal.ZERO) < 0)
                    holder.discount.setText(Html.fromHtml("<font color=\"#a6a6a6\">应付</font><font color=\"#ff334e\">¥0.01</font>"));
                else
                    holder.discount.setText(Html.fromHtml("<font color=\"#a6a6a6\">应付</font><font color=\"#ff334e\">¥" + Utils.removeZeroDecimal(totalDiscount) + "</font>"));
            }
            else {
                holder.cost.setText(Html.fromHtml("<font color=\"#ff334e\">¥" + type.getMarkedPrice() + "</font>"));
                // Resets the paint flags because a recycled row may still carry the strike-through
                // set for a discounted sub-type.
                holder.cost.getPaint().setFlags(0);
                holder.discount.setVisibility(View.GONE);
            }

            // Shows each discount as its content text followed by the amount and "元", in a popup
            // placed at the tapped view's screen y minus half the status bar height. Without
            // discounts, the tap does nothing.
            holder.discount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.getDiscounts() != null && type.getDiscounts().size() > 0) {
                        ArrayList<String> list = new ArrayList<String>();
                        for (int i = 0; i < type.getDiscounts().size(); i++) {
                            list.add(type.getDiscounts().get(i).getContent() + Utils.removeZeroDecimal(type.getDiscounts().get(i).getDiscountPrice()) + "元");
                        }
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);

                        int statusHeight = Utils.getStatusBarHeight(context);
                        CashCouponPopup cashCouponPopup = new CashCouponPopup(context, list, location[1] - statusHeight / 2);
                        cashCouponPopup.setListViewBackground(true);
                        cashCouponPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                }
            });

            holder.buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sub-type is stored even when the popup cannot open, so onPay later
                    // orders whichever row's buy button was tapped last.
                    serviceSubType = type;
                    if (vipServiceDetail != null && selectedChild != null) {
                        // The popup gets the title "service—sub-type", the cost worked out above,
                        // the child as "name(account)" and the payment methods listed in the
                        // service detail.
                        payPopup.setData(vipServiceDetail.getServiceName() + "—" + type.getTypeName(), cost, selectedChild.getRealName() + "(" + selectedChild.getAccount() + ")", vipServiceDetail.getPayments());
                        payPopup.showSelf();
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            private TextView subTypeName;
            private TextView recommend;
            private TextView cost;
            private TextView discount;
            private TextView buy;
        }
    }

    private final int ALI_PAY_FLAG = 1;   //支付宝完成加签后,启动支付宝支付的标志

    /**
     * Presenter callbacks. They run the chain from children to service list, service detail, order
     * creation and order query, and show the failed page for the requests handled in
     * onResponseError.
     */
    private IUserInfoView iUserInfoView = new IUserInfoView() {

        @Override
        public void onGetVipServices(VipServiceBeans vipServices) {
            // Only the first service of the list is used. The detail request below relies on
            // selectedChild, which onGetChildrenSuccess sets before it asks for the service list.
            if (vipServices != null && vipServices.getServices() != null && vipServices.getServices().size() > 0) {
                VipServiceBeans.VipServiceBean service = vipServices.getServices().get(0);
                serviceNameText.setText(service.getServiceName());
                tagText.setText(service.getTag());
                serviceContentText.setText(service.getContent());
                if (!TextUtils.isEmpty(service.getAppDescription())) {
                    serviceHintText.setVisibility(View.VISIBLE);
                    serviceHintText.setText(service.getAppDescription());
                } else {
                    serviceHintText.setVisibility(View.GONE);
                }
                mServiceId = service.getServiceId();
                mServiceCode = service.getServiceCode();

                userInfoPresenterImpl.getVipServiceDetail(selectedChild.getUserId(), mServiceId, mServiceCode);
            }
        }

        @Override
        public void onGetChildrenSuccess(ArrayList<UserInfoBean> children) {
            // Built afresh on each call. If children is null it stays empty, and neither the
            // adapter nor any later request is touched.
            ArrayList<UserInfoBean> list = new ArrayList<UserInfoBean>();
            if (children != null) {

                if (mChildId != 0) {
                    // 找到指定的child,缩成一个显示
                    for (int i = 0; i < children.size(); ++i) {
                        if (mChildId == (children.get(i).getUserId())) {
                            list.add(children.get(i));
                            break;
                        }
                    }
                }
                else {
                    // Children with at least one class name are put at the front and the others at
                    // the back. For example, A without classes, then B and C with classes, gives
                    // C, B, A, so the last child with classes comes first.
                    for (int i = 0; i < children.size(); i++) {
                        UserInfoBean item = children.get(i);
                        if (item.getClasses() != null) {
                            ArrayList<ClassBean> childrenClasses = item.getClasses();
                            String className = "";
                            int size = childrenClasses.size();
                            if (size > 0) {
                                String s = "";
                                for (int j = 0; j < size; j++) {
                                    className += s;
                                    className += childrenClasses.get(j).getClassName();
                                    s = ",";
                                }
                            }
                            if (TextUtils.isEmpty(className))
                                list.add(item);
                            else
                                list.add(0, item);
                        }
                        else
                            list.add(item);
                    }
                }

                // The first child in the final order is marked selected here and becomes
                // selectedChild below, so the first detail request is made for that row.
                if (list.size() > 0)
                    list.get(0).setSelect(true);
                childAdapter.clearTo(list);
            }
            // The list height is set again from its rows even when no children arrived.
            UPUtility.setListViewHeightBasedOnChildren(childrenListView);
            if (list.size() > 0) {
                selectedChild = list.get(0);

                // With no preset service the list is loaded first and onGetVipServices then asks
                // for the detail. Otherwise the detail is asked for at once with the preset id and
                // code.
                if (mServiceId == 0 && TextUtils.isEmpty(mServiceCode)) {
                    //首先获取服务列表
                    userInfoPresenterImpl.getVipServices();
                }
                else
                    userInfoPresenterImpl.getVipServiceDetail(selectedChild.getUserId(), mServiceId, mServiceCode);
            }
        }

        @Override
        public void onGetVipServiceDetail(VipServiceDetail vipServiceDetail) {
            // A null detail shows the no-service view and keeps the previously stored detail and
            // the current sub-type rows.
            if (vipServiceDetail == null) {
                serviceNoneView.setVisibility(View.VISIBLE);
                return;
            }
            else
                serviceNoneView.setVisibility(View.GONE);
            BuyServiceActivity.this.vipServiceDetail = vipServiceDetail;//保存下来，之后的支付需要用到VipServiceDetail里的paments列表
            subTypeAdapter.clearTo(vipServiceDetail.getSubTypes());
            // The sub-type list height is recalculated after new rows are set, so all of them are
            // laid out.
            UPUtility.setListViewHeightBasedOnChildren(subTypeListView);

            // 设置服务信息
            setServiceInfo(vipServiceDetail);

            //如果服务不是基本vip服务，则显示推荐vip服务的文字
            if (!TextUtils.equals("vip", vipServiceDetail.getServiceCode().toLowerCase())) {
                suggestText.setText("购买VIP更超值");
            } else {
                suggestText.setText("");
            }
        }

        @Override
        public void onCreateVipOrder(final VipOrderBean vipOrderBean) {
            // Does nothing for a null order, so the chosen payment method is not started.
            if (vipOrderBean == null)
                return;
            // Alipay parameters are checked first; if the order carried both kinds, only Alipay
            // would run.
            if (vipOrderBean.getAliParamsAndsign() != null) {
                /**
                 * 在签名完成后，返回给客户端参数，调用支付宝app支付
                 */
                final String payInfo = vipOrderBean.getAliParamsAndsign();
                // payV2 waits for the Alipay flow to end, so it runs on its own thread. The result
                // map goes back through the activity's handler to handleMessage under
                // ALI_PAY_FLAG.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(BuyServiceActivity.this);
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

            } else if (vipOrderBean.getWxParamsAndsign() != null) {
                // The WeChat result is not returned here; success is reported later by the
                // WX_PAY_SUCCESS broadcast.
                sendWXPayReq(vipOrderBean);
            }

        }

        @Override
        public void onCreateVipOrderFailed(String failedMsg) {
            // Shows the server's reason in a dialog that has a single dismiss button.
            showPromptDialog(failedMsg);
        }

        @Override
        public void onQueryVipOrder(StatusBean statusBean) {
            // Only status "1" counts as paid and finishes through onSuccessBuy; any other status
            // leaves the screen open without a message.
            if ("1".equals(statusBean.getStatus())) {
                onSuccessBuy();
            }
        }

        @Override
        public void onResponseError(int requestCode) {
            // Request codes are resource ids naming the failed call. Each handled case shows the
            // failed page and sets a reload that repeats that call and hides the page again; any
            // other code is ignored.
            switch (requestCode) {
                case R.id.getVipServices:
                    mRequestFailedPage.setVisibility(View.VISIBLE);
                    mRequestFailedPage.setListener(new RequestFailedPage.IListener() {
                        @Override
                        public void reload() {
                            userInfoPresenterImpl.getVipServices();
                            mRequestFailedPage.setVisibility(View.GONE);
                        }
                    });
                    break;
                case R.id.getChildren:
                    mRequestFailedPage.setVisibility(View.VISIBLE);
                    mRequestFailedPage.setListener(new RequestFailedPage.IListener() {
                        @Override
                        public void reload() {
                            // The reload asks for the children with true, unlike the first load in
                            // initData, which passes false.
                            userInfoPresenterImpl.getChildren(true);
                            mRequestFailedPage.setVisibility(View.GONE);
                        }
                    });
                    break;
                case R.id.getVipServiceDetail:
                    mRequestFailedPage.setVisibility(View.VISIBLE);
                    mRequestFailedPage.setListener(new RequestFailedPage.IListener() {
                        @Override
                        public void reload() {
                            userInfoPresenterImpl.getVipServiceDetail(selectedChild.getUserId(), mServiceId, mServiceCode);
                            mRequestFailedPage.setVisibility(View.GONE);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * 设置服务信息
     */
    private void setServiceInfo(VipServiceDetail vipService) {
        serviceNameText.setText(vipService.getServiceName());
        tagText.setText(vipService.getTag());
        serviceContentText.setText(vipService.getContent());
        if (!TextUtils.isEmpty(vipService.getAppDescription())) {
            serviceHintText.setVisibility(View.VISIBLE);
            serviceHintText.setText(vipService.getAppDescription());
        } else {
            serviceHintText.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is built first, then shown only if the activity is neither finishing nor
     * destroyed. Activity.isDestroyed exists from API 17 onward, which is why the SDK version is
     * checked before calling it.
     */
    private void showPromptDialog(String msg) {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View view = inflater.inflate(R.layout.dialog_prompt_content_20_25, null);
        ((TextView) view.findViewById(R.id.msg)).setText(msg);
        builder.setContentView(view);
        builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, 1);
        PromptDialog dialog = builder.create();
        //判断是否可以显示
        if (context.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT>16 && context.isDestroyed()) {
            return;
        }
        dialog.show();

    }

    /**
     * Acts only on an OK reply to REQUEST_CODE_SELECT_SERVICE that carries a "service" extra while
     * a child is selected. It then takes over the service id and code and loads that service's
     * detail for the selected child.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_SERVICE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    VipServiceBeans.VipServiceBean vipService = (VipServiceBeans.VipServiceBean) data.getSerializableExtra("service");
                    if (vipService != null && selectedChild != null) {
                        mServiceId = vipService.getServiceId();
                        mServiceCode = vipService.getServiceCode();
                        if (vipService != null) {
                            userInfoPresenterImpl.getVipServiceDetail(selectedChild.getUserId(), vipService.getServiceId(), vipService.getServiceCode());
                        }
                    }
                }
            }
        }
    }
}
