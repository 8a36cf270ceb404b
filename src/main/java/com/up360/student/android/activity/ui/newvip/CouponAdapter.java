/*
 * Shows a list of coupons as cash rows, discount rows or divider lines, and keeps track of which
 * coupons the user has picked. Each row's layout comes from the bean's type. Binding fills in
 * text, colours and the check icon from the bean's enabled, stackable and selected flags. Tapping
 * an enabled row while selection is shown goes to setSelectedItems, which applies the stacking
 * rule to the beans' selected flags, tells the listener, and redraws every row. The selection
 * lives only on the beans in datas, and getSelectedCouponIds reads it back from there.
 */
package com.up360.student.android.activity.ui.newvip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.bean.NVIPCouponsBean;
import com.up360.student.android.bean.NVIPCouponsBean.CouponBean;

import java.util.ArrayList;

public class CouponAdapter extends RVBaseAdapter<NVIPCouponsBean.CouponBean> {
    /**
     * These values must match what CouponBean.getType() returns: 1 is a cash coupon, 2 is a
     * discount coupon and 3 is a divider line.
     */
    private static final int TYPE_CASH = 1;
    private static final int TYPE_DISCOUNT = TYPE_CASH + 1;
    private static final int TYPE_LINE = TYPE_CASH + 2;

    /**
     * When false, the check icons are hidden, and taps change nothing because both click handlers
     * call setSelectedItems only while this is true.
     */
    private boolean isShowSelection = true;//是否显示选中按钮

    private boolean lastIsSingle = false;
    private int lastIndex = -1;
    /**
     * Scratch list that getSelectedCouponIds clears and refills on every call, so callers always
     * get back this same instance.
     */
    private ArrayList<Long> selectedCouponIds = new ArrayList<>();

    public CouponAdapter(Context context) {
        super(context);
    }

    private couponSelectedListener selectedListener;

    public void setSelectedListener(couponSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setShowSelection(boolean showSelection) {
        isShowSelection = showSelection;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Any type other than 2 or 3 falls through default into the cash layout, so an unexpected
        // type still gets a holder, but onBindViewHolder has no default case and leaves it
        // unbound.
        switch (viewType) {
            default:
            case TYPE_CASH:
                view = inflater.inflate(R.layout.listitem_vip_coupon_cash, parent, false);
                holder = new couponCashViewHolder(view);
                break;
            case TYPE_DISCOUNT:
                view = inflater.inflate(R.layout.listitem_vip_coupon_discount, parent, false);
                holder = new couponDiscountViewHolder(view);
                break;
            case TYPE_LINE:
                view = inflater.inflate(R.layout.view_line_gray_no_margin, parent, false);
                holder = new lineViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is read straight from the bean at that position, so datas must stay in step
        // with getItemCount.
        return datas.get(position).getType();
    }

    private class couponCashViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCash;      //金额
        private TextView tvUseTips;              //是否可叠加
        private TextView tvCouponName;            //优惠券名称
        private TextView tvValid;            //有效期
        private TextView tvTipsDetail;      //叠加使用说明
        private ImageView ivCheck;            //是否选中
        private LinearLayout linearLeft;            //正面展示的布局
        TextView tvTip;

        public couponCashViewHolder(View itemView) {
            super(itemView);
            tvCash = itemView.findViewById(R.id.tv_vip_coupon_cash);
            tvUseTips = itemView.findViewById(R.id.tv_vip_coupon_cash_use_tips);
            tvCouponName = itemView.findViewById(R.id.tv_vip_coupon_cash_name);
            tvValid = itemView.findViewById(R.id.tv_vip_coupon_cash_valid);
            tvTipsDetail = itemView.findViewById(R.id.tv_vip_coupon_cash_tips_detail);
            ivCheck = itemView.findViewById(R.id.iv_vip_coupon_cash_sec);
            linearLeft = itemView.findViewById(R.id.linear_left);
            tvTip = itemView.findViewById(R.id.tv_vip_coupon_cash_tips);
        }
    }

    private class couponDiscountViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDiscount;      //折扣
        private TextView tvUseTips;              //是否可叠加
        private TextView tvCouponName;            //优惠券名称
        private TextView tvValid;            //有效期
        private TextView tvTipsDetail;      //叠加使用说明
        private ImageView ivCheck;            //是否选中
        private LinearLayout linearLeft;          //正面展示的布局
        TextView tvTip;

        public couponDiscountViewHolder(View itemView) {
            super(itemView);
            tvDiscount = itemView.findViewById(R.id.tv_vip_coupon_discount);
            tvUseTips = itemView.findViewById(R.id.tv_vip_coupon_discount_use_tips);
            tvCouponName = itemView.findViewById(R.id.tv_vip_coupon_discount_name);
            tvValid = itemView.findViewById(R.id.tv_vip_coupon_discount_valid);
            tvTipsDetail = itemView.findViewById(R.id.tv_vip_coupon_discount_tips_detail);
            ivCheck = itemView.findViewById(R.id.iv_vip_coupon_discount_sec);
            linearLeft = itemView.findViewById(R.id.linear_left);
            tvTip = itemView.findViewById(R.id.tv_vip_coupon_discount_tips);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // Divider rows (type 3) need no data and drop out of the switch. The casts hold because
        // onCreateViewHolder built the matching holder class for each type.
        switch (getItemViewType(position)) {
            case TYPE_CASH:
                bindCashHolder((couponCashViewHolder) holder, position);
                break;
            case TYPE_DISCOUNT:
                bindDiscountHolder((couponDiscountViewHolder) holder, position);
                break;
        }
    }

    private void bindCashHolder(couponCashViewHolder holder, int position) {
        final CouponBean couponBean = datas.get(position);
        holder.tvCouponName.setText(couponBean.getCouponName());

        // Parsing and then casting to int drops the fraction, so "20.5" shows as 20 and "9.99" as
        // 9. A null or non-numeric discount makes parseFloat throw NumberFormatException.
        int cash = (int) Float.parseFloat(couponBean.getDiscount());       //返回金额
        holder.tvCash.setText(cash + "");

        if (couponBean.getMultiUse() == 1) {       //可叠加
            holder.tvUseTips.setText("可叠加");
            holder.tvTipsDetail.setText("可在购买相应学习服务时使用，可叠加");
        } else {
            holder.tvUseTips.setText("不可叠加");
            holder.tvTipsDetail.setText("可在购买相应学习服务时使用，不可叠加");
        }

        holder.tvValid.setText("有效期至：" + couponBean.getEndTime());

        if (isShowSelection) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }

        // This check image is only provisional: for a disabled coupon the block below replaces it
        // with the grey icon, so these two steps must stay in this order.
        if (couponBean.isSelected()) {
            holder.ivCheck.setImageResource(R.drawable.icon_vip_coupon_sec);
        } else {
            holder.ivCheck.setImageResource(R.drawable.icon_vip_coupon_unsec);
        }

        //不可使用
        if (couponBean.getEnabled() == 0) {
            holder.tvCash.setTextColor(context.getResources().getColor(R.color.text_gray_9));
            holder.linearLeft.setBackgroundResource(R.drawable.icon_vip_coupon_left_grey);
            holder.tvCouponName.setTextColor(context.getResources().getColor(R.color.text_gray_9));
            holder.tvValid.setTextColor(context.getResources().getColor(R.color.text_gray_9));
            holder.tvTipsDetail.setTextColor(context.getResources().getColor(R.color.text_gray_9));
            holder.ivCheck.setImageResource(R.drawable.icon_vip_coupon_sec_grey);
            holder.tvTip.setTextColor(context.getResources().getColor(R.color.text_gray_9));
            holder.tvUseTips.setTextColor(context.getResources().getColor(R.color.text_gray_9));
        } else {     //可使用
            holder.tvCash.setTextColor(context.getResources().getColor(R.color.text_red));
            holder.linearLeft.setBackgroundResource(R.drawable.icon_vip_coupon_left_cash);
            holder.tvValid.setTextColor(context.getResources().getColor(R.color.text_red));
            holder.tvTipsDetail.setTextColor(context.getResources().getColor(R.color.text_gray_6));
            holder.tvTip.setTextColor(context.getResources().getColor(R.color.text_red));
            holder.tvUseTips.setTextColor(context.getResources().getColor(R.color.text_red));
        }

        // An enabled value other than 0 or 1 gets the enabled styling above but no click handler
        // here.
        if (couponBean.getEnabled() == 1) {  //当此券可选时
            // The listener is set only for enabled coupons and cleared for disabled ones, so a
            // recycled row never keeps the listener of the coupon it held before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is read from the bean at tap time. The captured position stays
                    // valid because setSelectedItems ends with notifyDataSetChanged, which rebinds
                    // every row and replaces these listeners.
                    boolean select = !couponBean.isSelected();
                    if (isShowSelection) {  //可添加状态
                        setSelectedItems(position, select);
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    private void bindDiscountHolder(couponDiscountViewHolder holder, int position) {
        final CouponBean couponBean = datas.get(position);
        holder.tvCouponName.setText(couponBean.getCouponName());

        // The discount string is shown exactly as given, unlike the cash amount, which is cut down
        // to a whole number.
        holder.tvDiscount.setText(couponBean.getDiscount());

        if (couponBean.getMultiUse() == 1) {       //可叠加
            holder.tvUseTips.setText("可叠加");
            holder.tvTipsDetail.setText("可在购买相应学习服务时使用，可叠加");
        } else {
            holder.tvUseTips.setText("不可叠加");
            holder.tvTipsDetail.setText("可在购买相应学习服务时使用，不可叠加");
        }

        holder.tvValid.setText("有效期至：" + couponBean.getEndTime());

        if (isShowSelection) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }

        if (couponBean.isSelected()) {
            holder.ivCheck.setImageResource(R.drawable.icon_vip_coupon_sec);
        } else {
            holder.ivCheck.setImageResource(R.drawable.icon_vip_coupon_unsec);
        }
        //不可使用
        if (couponBean.getEnabled() == 0) {
            holder.tvDiscount.setTextColor(context.getResources().getColor(R.color.text_gray_9));
            holder.linearLeft.setBackgroundResource(R.drawable.icon_vip_coupon_left_grey);
            holder.tvCouponName.setTextColor(context.getResources().getColor(R.color.text_gray_9));
            holder.tvValid.setTextColor(context.getResources().getColor(R.color.text_gray_9));
            holder.tvTipsDetail.setTextColor(context.getResources().getColor(R.color.text_gray_9));
            holder.ivCheck.setImageResource(R.drawable.icon_vip_coupon_sec_grey);
            holder.tvUseTips.setTextColor(context.getResources().getColor(R.color.text_gray_9));
            holder.tvTip.setTextColor(context.getResources().getColor(R.color.text_gray_9));
        } else {     //可使用
            holder.tvDiscount.setTextColor(context.getResources().getColor(R.color.vip_coupon_discount));
            holder.linearLeft.setBackgroundResource(R.drawable.icon_vip_coupon_left_discount);
            holder.tvCouponName.setTextColor(context.getResources().getColor(R.color.text_black));
            holder.tvValid.setTextColor(context.getResources().getColor(R.color.vip_coupon_discount));
            holder.tvTipsDetail.setTextColor(context.getResources().getColor(R.color.text_gray_6));
            holder.tvUseTips.setTextColor(context.getResources().getColor(R.color.vip_coupon_discount));
            holder.tvTip.setTextColor(context.getResources().getColor(R.color.vip_coupon_discount));
        }

        if (couponBean.getEnabled() == 1) {  //当此券可选时
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean select = !couponBean.isSelected();
                    if (isShowSelection) {  //可添加状态
                        setSelectedItems(position, select);
                    }

                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    private void setSelectedCouponId(long couponId, boolean select) {
        if (select) {
            if (!selectedCouponIds.contains(couponId)) {
                selectedCouponIds.add(couponId);
            }
        } else {
            if (selectedCouponIds.contains(couponId)) {
                selectedCouponIds.remove(couponId);
            }
        }
    }

    /**
     * Stacking rule: a non-stackable coupon is always picked alone, and a stackable one joins the
     * selection unless a non-stackable one is already picked. Example with A and C stackable and B
     * not: select A gives {A}, select B gives {B}, select C gives {C} because B was single, then
     * select A gives {A, C}.
     */
    private void setSelectedItems(int position, boolean isSelect) {
        // An out-of-range position returns before anything changes, so the listener is not called
        // and nothing is redrawn.
        if (position >= getItemCount()) return;
        CouponBean couponBean = datas.get(position);
        if (isSelect) {
            if (couponBean.getMultiUse() == 1) {   //如果要选中可叠加的优惠券
                if (isHaveSingle()) {   //如果前面有被选中的不可叠加的优惠券
                    setSingle(position);    //则单选
                } else {        //如果前面没有被选中的不可叠加的优惠券
                    datas.get(position).setSelected(true);  //则可叠加选中
                }
            } else {
                setSingle(position);    //选中不可叠加的优惠券时，单选
            }
        } else {    //取消选中
            datas.get(position).setSelected(false);
        }
        // hasSelected is worked out through getSelectedCouponIds, which rebuilds the id list from
        // the beans after this change. isCash describes the tapped coupon, not the whole
        // selection.
        if (selectedListener != null && isShowSelection) {
            selectedListener.onSelected(getSelectedCouponIds().size() > 0, datas.get(position).getCouponType() == 1);
        }
        // The whole list is refreshed because setSingle may clear the selection on rows other than
        // the tapped one.
        notifyDataSetChanged();
    }

    /**
     * Scans every bean and returns true at the first one that is both non-stackable and selected.
     * An empty list gives false.
     */
    private boolean isHaveSingle() {    //是否有单选的优惠券
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            if (datas.get(i).getMultiUse() == 0) {      //如果已选中的元素存在不可叠加
                if (datas.get(i).isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Selects only the given row and clears every other row, stackable ones included. An
     * out-of-range position leaves the selection unchanged.
     */
    private void setSingle(int position) {
        if (position >= getItemCount()) return;
        int size = getItemCount();
        for (int i = 0; i < size; i++) {     //清空其他选中
            if (i == position) {
                datas.get(i).setSelected(true);
            } else {
                datas.get(i).setSelected(false);
            }
        }
    }

    /**
     * Ids are gathered in list order from getUserCouponId of each selected bean. The result is
     * empty when nothing is selected.
     */
    public ArrayList<Long> getSelectedCouponIds() {      //返回用已经选中的优惠券id
        int size = datas.size();
        selectedCouponIds.clear();
        for (int i = 0; i < size; i++) {
            if (datas.get(i).isSelected()) {
                selectedCouponIds.add(datas.get(i).getUserCouponId());
            }
        }
        return selectedCouponIds;
    }

    public interface couponSelectedListener {
        //hasSelected:优惠券是否选中true/false  isCash:点击的是否是立减优惠券
        void onSelected(boolean hasSelected, boolean isCash);
    }

    private class lineViewHolder extends RecyclerView.ViewHolder {

        public lineViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
