/*
 * Shows a full-screen payment chooser. setData fills in the service name, price and account and
 * builds the list of pay options. The user picks one option in the list, and the bottom button
 * hands its pay code to the registered Listener. The nested PayAdapter holds PaymentBeans whose
 * select flag is shared by the click handler, the button handler and the row rendering. Call
 * setData and setListener before showSelf; tapping the background layer dismisses the popup.
 */
package com.up360.student.android.activity.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.bean.VipServiceDetail;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PayPopup extends PopupWindow {
    /**
     * Pay codes compared with PaymentBean.getPayCode(); setData keeps only beans with these two
     * codes.
     */
    public static String SUPPORT_ALIPAY = "alipay";//支持支付宝
    public static String SUPPORT_WECHAT = "wechat";//支持微信

    private View parentLayout;

    private View bgLayout;
    private TextView serviceNameText;
    private TextView servicePriceText;
    private TextView accountText;
    private ListView payTypesListView;
    private TextView buttomButton;
    private PayAdapter payAdapter;
    private Context context;

    /**
     * The parent view is kept only as the anchor for showSelf; all child views are bound here, so
     * setData can be called right after construction.
     */
    public PayPopup(Context context, View parent) {
        this.context = context;
        this.parentLayout = parent;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_pay, null);
        setContentView(view);
        // 设置弹出窗体可获得焦点
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        bgLayout = view.findViewById(R.id.bg_layout);
        serviceNameText = (TextView) view.findViewById(R.id.service_name);
        servicePriceText = (TextView) view.findViewById(R.id.service_price);
        accountText = (TextView) view.findViewById(R.id.account);
        payTypesListView = (ListView) view.findViewById(R.id.pay_types);
        buttomButton = (TextView) view.findViewById(R.id.buttom_button);
        payAdapter = new PayAdapter(context);
        payTypesListView.setAdapter(payAdapter);
        payTypesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Single selection: every bean is cleared, then only the tapped row is marked, and
                // notifyDataSetChanged redraws the select_yes/select_no indicators.
                int i;
                for (i = 0; i < payAdapter.getCount(); i++) {
                    payAdapter.getItem(i).setSelect(false);
                }
                payAdapter.getItem(position).setSelect(true);
                payAdapter.notifyDataSetChanged();
            }
        });

        buttomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays empty when no bean is selected, for example when setData got no alipay
                // entry, so the listener can receive an empty code; if several are selected, the
                // first in list order wins.
                String payCode = "";
                for (int i = 0; i < payAdapter.getCount(); i++) {
                    if (payAdapter.getItem(i).isSelect()) {
                        payCode = payAdapter.getItem(i).getPayCode();
                        break;
                    }
                }
                // Without a listener the button only shows a toast and the popup stays open.
                if (mListener != null) {
                    mListener.onPay(payCode);
                } else {
                    ToastUtil.show(context, "请设置回调函数");
                }
            }
        });
        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void showSelf() {
        // The anchor view only supplies the window token; the popup is pinned to the top of the
        // window at offset (0, 0).
        showAtLocation(parentLayout, Gravity.TOP, 0, 0);
    }

    public void setData(String serviceName, BigDecimal price, String account, ArrayList<VipServiceDetail.PaymentBean> payments) {
        serviceNameText.setText(serviceName);
        // A null price throws NullPointerException from compareTo. A negative price is shown as a
        // fixed ￥0.01; zero and positive prices are formatted by Utils.removeZeroDecimal.
        if (price.compareTo(BigDecimal.ZERO) < 0) {
            servicePriceText.setText("￥0.01");
        } else {
            servicePriceText.setText("￥" + Utils.removeZeroDecimal(price));
        }
        accountText.setText(account);
        // Alipay beans are marked selected and put first, wechat beans are appended unselected,
        // and any other code is dropped. Example: [wechat, alipay, card] becomes [alipay, wechat]
        // with alipay preselected. The caller's beans themselves are changed and reused.
        ArrayList<VipServiceDetail.PaymentBean> allPayments = new ArrayList<>();
        for (int i = 0; i < payments.size(); i++) {
            if (SUPPORT_ALIPAY.equals(payments.get(i).getPayCode())) {
                payments.get(i).setSelect(true);
                // On an empty list add and add(0, …) give the same result, so both branches put
                // the alipay bean first.
                if (allPayments.size() == 0) {
                    allPayments.add(payments.get(i));
                } else {
                    allPayments.add(0, payments.get(i));
                }
            } else if (SUPPORT_WECHAT.equals(payments.get(i).getPayCode())) {
                payments.get(i).setSelect(false);
                allPayments.add(payments.get(i));
            }
        }
        // The list height is recomputed only after clearTo has replaced the adapter contents.
        payAdapter.clearTo(allPayments);
        UPUtility.setListViewHeightBasedOnChildren(payTypesListView);
    }

    /**
     * Called from the bottom button with the selected pay code, which may be empty.
     */
    public interface Listener {
        public void onPay(String payCode);
    }

    public Listener mListener;

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    class PayAdapter extends AdapterBase<VipServiceDetail.PaymentBean> {
        public PayAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // View holder pattern: a row is inflated and its subviews cached in the tag only when
            // no recycled view is given.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_listview_pay_type, null);
                holder.payNameText = (TextView) view.findViewById(R.id.pay_name);
                holder.selectButton = (TextView) view.findViewById(R.id.select);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            VipServiceDetail.PaymentBean paymentBean = getItem(position);
            holder.payNameText.setText(paymentBean.getPayName() + "支付");
            holder.payNameText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(getPayIcon(paymentBean.getPayCode())), null, null, null);
            if (paymentBean.isSelect()) {
                holder.selectButton.setBackgroundResource(R.drawable.select_yes);
            } else {
                holder.selectButton.setBackgroundResource(R.drawable.select_no);
            }
            return view;
        }

        /**
         * Any code other than alipay, including an unknown one, gets the wechat icon.
         */
        private int getPayIcon(String payCode) {
            if (SUPPORT_ALIPAY.equals(payCode)) {
                return R.drawable.ali_pay;
            } else if (SUPPORT_WECHAT.equals(payCode)) {
                return R.drawable.weixin_pay;
            }
            return R.drawable.weixin_pay;
        }

        class ViewHolder {
            private TextView payNameText;
            private TextView selectButton;
        }
    }
}
