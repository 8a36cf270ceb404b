/*
 * Full-screen popup for paying for a membership service: it shows the service name, the price, the
 * user it is opened for and an optional savings tip, and lets the user pick a payment method.
 * setData fills these views and hands the inner PayAdapter only the wechat and alipay entries. Row
 * clicks move a single selection flag kept on the PaymentBean objects. The pay button reads that
 * flag and passes the chosen pay code to Listener.onPay. Tapping bgLayout dismisses the window,
 * and showSelf displays it at the top of parentLayout.
 */
package com.up360.student.android.activity.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.ui.newvip.NewVipUtils;
import com.up360.student.android.bean.PaymentBean;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

/**
 * 会员开通支付弹窗
 */
public class MemberShipPayPopUpWindow extends PopupWindow {
    /**
     * Pay codes compared with PaymentBean.getPayCode; only entries with these two codes survive
     * the filter in setData and get their own icon.
     */
    public static String SUPPORT_ALIPAY = "alipay";
    public static String SUPPORT_WECHAT = "wechat";
    private View bgLayout;//内容背景
    private TextView tvServiceName;// 服务名称
    private TextView tvPrice;//价钱
    private TextView tvUsrName;//开通 名字
    private ListView lvPayType;//支付列表
    private TextView tvPay;//确定支付
    private TextView tvTips;// 单个赠送提示
    private PayAdapter payAdapter;//支付方式适配器
    private Context context;
    private View parentLayout; //上层布局
    /**
     * Receives the selected pay code; while null, the pay button only shows a toast.
     */
    public Listener mListener;
    /**设置支付回调接口*/
    public interface Listener {
        void onPay(String which);
    }

    //方法声明处
    public MemberShipPayPopUpWindow(Context context, View parentLayout) {
        this.context = context;
        this.parentLayout = parentLayout;
        initView();
    }

    //实例化组件
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        //加载view
        View popUpView = inflater.inflate(R.layout.popup_member_ship_pay, null);
        //设置内容
        setContentView(popUpView);
        // Focusable so the window receives key input such as back while shown.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // Full width and height make the popup cover the screen from the top of parentLayout.
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        bgLayout = popUpView.findViewById(R.id.bg_layout);
        tvServiceName = (TextView) popUpView.findViewById(R.id.tv_member_ship_pay_name);
        tvPrice = (TextView) popUpView.findViewById(R.id.tv_member_ship_pay_price);
        tvUsrName = (TextView) popUpView.findViewById(R.id.tv_member_ship_pay_usr_name);
        lvPayType = (ListView) popUpView.findViewById(R.id.lv_member_ship_pay_type);
        tvPay = (TextView) popUpView.findViewById(R.id.tv_member_ship_pay_charge);
        tvTips = (TextView) popUpView.findViewById(R.id.tv_member_ship_pay_tips);
        //设置适配器
        payAdapter = new PayAdapter(context);
        lvPayType.setAdapter(payAdapter);
        //设置点击事件
        lvPayType.setOnItemClickListener(new OnItemClickListener() {

            // Clears every flag before setting the clicked one, so exactly one method is selected
            // after any click.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //遍历设置未选中
                for(int i = 0;i < payAdapter.getCount();i++) {
                    ((PaymentBean) payAdapter.getItem(i)).setSelected(false);
                }
                //设置点击选中
                ((PaymentBean) payAdapter.getItem(position)).setSelected(true);
                //刷新
                payAdapter.notifyDataSetChanged();
            }
        });
        //设置点击事件
        tvPay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stays empty when nothing is selected, for example when the list is empty or when
                // the first entry given to setData was not a supported method and no row has been
                // clicked yet.
                String which = "";
                for(int i = 0;i < payAdapter.getCount();i++) {
                    if(((PaymentBean) payAdapter.getItem(i)).isSelected()) {
                        which = ((PaymentBean) payAdapter.getItem(i)).getPayCode();
                        break;
                    }
                }
                if(mListener != null) {
                    mListener.onPay(which);
                } else{
                    ToastUtil.show(context,"请设置回调函数");
                }
            }
        });
        //退出
        bgLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * 显示自己
     */
    public void showSelf() {
        showAtLocation(parentLayout, Gravity.TOP, 0, 0);
    }

    /**
     * 设置数据
     * @param serviceName
     * @param price
     * @param usrName
     * @param tips
     * @param payList
     */
    public void setData(String serviceName,float price,String usrName,String tips,
                        ArrayList<PaymentBean> payList) {
        //服务名称
        tvServiceName.setText(serviceName);
        //价格
        tvPrice.setText("￥" + NewVipUtils.remove0FromFloat(price));
        // 开通 名
        tvUsrName.setText(usrName + "开通");
        //支付列表
        ArrayList<PaymentBean> tempPayList = new ArrayList<>();
        // Keeps only wechat and alipay entries in their original order. Only index 0 of the
        // incoming list is preselected, so for [balance, alipay] nothing is preselected. Flags
        // already set on other beans are left as they are. The caller's beans are modified in
        // place.
        for(int i = 0; i < payList.size();i++) {
            if(SUPPORT_WECHAT.equals(payList.get(i).getPayCode())
                    || SUPPORT_ALIPAY.equals(payList.get(i).getPayCode())) {
                if(i == 0) payList.get(i).setSelected(true);
                tempPayList.add(payList.get(i));
            }
        }
        if(!TextUtils.isEmpty(tips)) {
            // For tips "5" the text is 立省, then the value formatted by remove0FromFloat, then 元.
            tvTips.setText("立省" + NewVipUtils.remove0FromFloat(tips) + "元");
            tvTips.setVisibility(View.VISIBLE);
        }else {
            // Null or empty tips hide the line with INVISIBLE, which keeps its space in the
            // layout.
            tvTips.setVisibility(View.INVISIBLE);
        }
        payAdapter.clearTo(tempPayList);
        //重新设置lv高度
        UPUtility.setListViewHeightBasedOnChildren(lvPayType);
    }
    /**
     * 设置监听
     * @param listener
     */
    public void setListener(Listener listener){
        this.mListener = listener;
    }
    /***************************************** 支付方式适配器 ************************ */
    class PayAdapter extends AdapterBase<PaymentBean>{

        public PayAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            // Holder reuse: a recycled row keeps its ViewHolder in its tag, so findViewById runs
            // only for newly inflated rows.
            ViewHolder holder = null;
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listitem_pay_type4member_ship, null);
                holder.payNameText = (TextView) convertView.findViewById(R.id.tv_pay_type);
                holder.selectButton = (TextView) convertView.findViewById(R.id.tv_pay_select);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            PaymentBean pay = (PaymentBean) getItem(position);
            holder.payNameText.setText(pay.getPayName() + "支付");
            // The icon comes from the pay code and is drawn to the left of the method name.
            Drawable img_off = context.getResources().getDrawable(getPayIcon(pay.getPayCode())); //获取图片信息
            holder.payNameText.setCompoundDrawablesWithIntrinsicBounds(img_off, null, null, null); //设置图片
            // Both branches set the background on every bind, so a recycled row never shows a
            // stale selection.
            if(pay.isSelected()) {
                holder.selectButton.setBackgroundResource(R.drawable.icon_member_pay_type_s);
            }else {
                holder.selectButton.setBackgroundResource(R.drawable.icon_member_pay_type_u);
            }
            return convertView;
        }

        /**
         * 获取图标
         */
        private int getPayIcon(String payCode) {
            // Any code other than alipay falls back to the wechat icon.
            if(SUPPORT_ALIPAY.equals(payCode)) {
                return R.drawable.ali_pay;
            }else if(SUPPORT_WECHAT.equals(payCode)) {
                return R.drawable.weixin_pay;
            }
            return R.drawable.weixin_pay;
        }

        class ViewHolder{
            private TextView payNameText;
            private TextView selectButton;
        }
    }
}
