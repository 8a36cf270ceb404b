/*
 * Shows the price options for a subscription service as stacked cards, one subtype bean per row.
 * It also keeps a single-choice selection among them. Binding new data selects the first row
 * without notifying anyone. After that, each tap selects the tapped row, reports it to the
 * listener and redraws the whole list. Each bind styles a row from its bean's selected flag: a red
 * or gray price and discount, the corner background by position, an optional recommend badge on
 * the first row, a struck-through reference price, a discount label, and a cycle label. The chosen
 * bean is kept both in the beans' flags and in currSelectedBean.
 */
package com.up360.student.android.activity.ui.newvip;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.bean.NVIPServiceDetailBean;

import java.util.List;

public class ChargePriceAdapter extends RVBaseAdapter<NVIPServiceDetailBean.ServiceSubtypeBean> {

    /**
     * Optional; while it is null, selections still update the list but nobody is told.
     */
    private priceSelectedListener listener;

    // currSelected
    private NVIPServiceDetailBean.ServiceSubtypeBean currSelectedBean;

    /**
     * Keys passed to setLinearLayoutRes to pick a drawable family; they only need to be distinct
     * from each other.
     */
    private static final int TYPE_TOP            = 1;
    private static final int TYPE_MIDDLE         = 2;
    private static final int TYPE_BOTTOM         = 3;
    private static final int TYPE_TOP_ONLY_1     = 0;

    // 是否显示推荐标识
    private boolean isShowFlag = true;

    public ChargePriceAdapter(Context context) {
        super(context);
    }

    public void setListener(priceSelectedListener listener) {
        this.listener = listener;
    }

    public void setShowFlag(boolean showFlag) {
        isShowFlag = showFlag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_vip_privilege_price, parent, false);
        return new priceViewHolder(view);
    }

    @Override
    public void bindData(List<NVIPServiceDetailBean.ServiceSubtypeBean> data) {
        super.bindData(data);
        // The first row is preselected without a callback, so getSelectedBean returns a bean as
        // soon as non-empty data is bound. On an empty list, index 0 fails the size check and
        // nothing is selected.
        setSelectPosition(0, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        bindHolder((priceViewHolder) holder, position);
    }

    private void bindHolder(priceViewHolder holder, int position) {
        final NVIPServiceDetailBean.ServiceSubtypeBean subBean = datas.get(position);

        // bg
        setLinearLayoutBg(holder.llPrice, position, subBean.isSelected());
        // Selection colors both the current price and the discount badge, including the badge
        // outline, so the two always switch together.
        if (subBean.isSelected()) {
            holder.tvCurrPrice.setTextColor(ContextCompat.getColor(context, R.color.red_vip));
            holder.tvDiscount.setTextColor(ContextCompat.getColor(context, R.color.red_vip));
            holder.tvDiscount.setBackgroundResource(R.drawable.bg_round_corner_vip_red_stroke);
        } else {
            holder.tvCurrPrice.setTextColor(ContextCompat.getColor(context, R.color.text_gray_6));
            holder.tvDiscount.setTextColor(ContextCompat.getColor(context, R.color.text_gray_9));
            holder.tvDiscount.setBackgroundResource(R.drawable.bg_round_corner_vip_gray_stroke);
        }

        // 如果是多个，且是第一个
        if (isShowRecommend(position)) {
            // Example: three rows with the flag on shows the badge only on row 0. A single row
            // never shows it.
            holder.ivSupport.setVisibility(View.VISIBLE);
        } else {
            // 不显示推荐：非第一个隐藏，第一个保留占位
            if (position > 0) {
                holder.ivSupport.setVisibility(View.GONE);
            } else {
                // INVISIBLE still takes up layout space, so the first row keeps the same height
                // whether or not the badge shows.
                holder.ivSupport.setVisibility(View.INVISIBLE);
            }
        }

        // price
        // 如果没有折扣价格 或者 折扣价格 小于 当前价格
        if (subBean.getVirtualMarketPrice() - 0 < 0.001 || subBean.getVirtualMarketPrice() < subBean.getMarkedPrice()) {
            // 不显示折扣价格
            holder.tvPrePrice.setVisibility(View.GONE);
        } else {
            // Shown when the reference price is non-zero and not below the marked price. For
            // example, 298 vs 238 shows "¥298".
            holder.tvPrePrice.setVisibility(View.VISIBLE);
            String prices = NewVipUtils.remove0FromFloat(subBean.getVirtualMarketPrice());
            holder.tvPrePrice.setText("¥" + prices.replace(",",""));
        }
        String prices = NewVipUtils.remove0FromFloat(subBean.getMarkedPrice());
        holder.tvCurrPrice.setText("¥" + prices.replace(",",""));

        // discount
        if (subBean.getVirtualDiscount() - 0 < 0.0001) {
            holder.tvDiscount.setVisibility(View.GONE);
        } else {
            holder.tvDiscount.setVisibility(View.VISIBLE);
            holder.tvDiscount.setText(NewVipUtils.remove0FromFloat(subBean.getVirtualDiscount()) + "折");
        }

        // cycle
        if (TextUtils.isEmpty(subBean.getDuration())) {
            // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
            // type name.
            holder.tvCycle.setText(subBean.getTypeName());
        } else {
            holder.tvCycle.setText(subBean.getDuration());
        }

        // Applied on every bind regardless of visibility, so the reference price is always crossed
        // out when shown.
        holder.tvPrePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. Because setSelectPosition redraws every
                // row, the captured positions are refreshed after each tap.
                setSelectPosition(position, true);
            }
        });
    }

    /**
     * 多个，且是第一个，且允许显示
     */
    private boolean isShowRecommend(int position) {
        // All three conditions must hold: more than one row, the first position, and the flag
        // enabled.
        if (getItemCount() > 1 && position == 0 && isShowFlag) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Caches the row's child views once per inflated layout so binding avoids repeated
     * findViewById lookups.
     */
    private class priceViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llPrice;
        private ImageView    ivSupport;
        private TextView     tvCurrPrice;
        private TextView     tvPrePrice;
        private TextView     tvCycle;
        private TextView     tvDiscount;

        public priceViewHolder(View itemView) {
            super(itemView);

            llPrice     = itemView.findViewById(R.id.ll_vip_price);
            ivSupport   = itemView.findViewById(R.id.iv_vip_price_super);
            tvCurrPrice = itemView.findViewById(R.id.tv_vip_price_curr);
            tvCycle     = itemView.findViewById(R.id.tv_vip_price_cycle);
            tvDiscount  = itemView.findViewById(R.id.tv_vip_price_discount);
            tvPrePrice  = itemView.findViewById(R.id.tv_vip_price_pre);
        }
    }

    /**
     * 按位置设置背景
     * position == 0：多于一个时为 top，只有一个时为 all
     * position == getItemCount() - 1：bottom
     * 其余：middle
     */
    private void setLinearLayoutBg(LinearLayout ll, int position, boolean isSelected) {
        // Traced by count: with 3 rows you get top, middle, bottom. With 2 rows you get top,
        // bottom. A single row takes the all-corners shape.
        if (position == 0) {
            // 第一个，有多个情况下
            if (getItemCount() > 1) {
                setLinearLayoutRes(ll, isSelected, TYPE_TOP);
            } else {
                // 只有一个情况下
                setLinearLayoutRes(ll, isSelected, TYPE_TOP_ONLY_1);
            }
        } else if (position == getItemCount() - 1) {
            // 最后一个是 bottom
            setLinearLayoutRes(ll, isSelected, TYPE_BOTTOM);
        } else {
            // 默认是 middle
            setLinearLayoutRes(ll, isSelected, TYPE_MIDDLE);
        }
    }

    /**
     * 设置背景的值
     */
    private void setLinearLayoutRes(LinearLayout ll, boolean isSelected, int type) {
        // Each case picks the "_s" drawable for a selected row and the "_u" drawable otherwise, so
        // corner shape and highlight vary independently.
        switch (type) {
            case TYPE_TOP_ONLY_1:
                if (isSelected) {
                    ll.setBackgroundResource(R.drawable.bg_round_corner_vip_all_s);
                } else {
                    ll.setBackgroundResource(R.drawable.bg_round_corner_vip_all_u);
                }
                break;
            case TYPE_TOP:
                if (isSelected) {
                    ll.setBackgroundResource(R.drawable.bg_round_corner_vip_top_s);
                } else {
                    ll.setBackgroundResource(R.drawable.bg_round_corner_vip_top_u);
                }
                break;
            case TYPE_MIDDLE:
                if (isSelected) {
                    ll.setBackgroundResource(R.drawable.bg_round_corner_vip_middle_s);
                } else {
                    ll.setBackgroundResource(R.drawable.bg_round_corner_vip_middle_u);
                }
                break;
            case TYPE_BOTTOM:
                if (isSelected) {
                    ll.setBackgroundResource(R.drawable.bg_round_corner_vip_bottom_s);
                } else {
                    ll.setBackgroundResource(R.drawable.bg_round_corner_vip_bottom_u);
                }
                break;
            default:
                if (isSelected) {
                    ll.setBackgroundResource(R.drawable.bg_round_corner_vip_top_s);
                } else {
                    ll.setBackgroundResource(R.drawable.bg_round_corner_vip_top_s);
                }
                break;
        }
    }

    /**
     * Unmarks every bean and forgets the selection without calling the listener. After this,
     * getSelectedBean returns null until a row is tapped or data is bound again.
     */
    public void clearSelection() {
        if (datas.size() == 0) {
            return;
        }
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            datas.get(i).setSelected(false);
        }
        currSelectedBean = null;
        notifyDataSetChanged();
    }

    /**
     * Sets exactly one bean's flag and records it as current. It reports it only when
     * isNeeCallBack is true: taps pass true, bindData passes false. A null list or an out-of-range
     * index changes nothing.
     */
    private void setSelectPosition(int selectPosition, boolean isNeeCallBack) {
        if (datas == null || selectPosition >= datas.size()) {
            return;
        }
        int size = datas.size();

        for (int i = 0; i < size; i++) {
            if (i == selectPosition) {
                datas.get(i).setSelected(true);
                currSelectedBean = datas.get(i);
            } else {
                datas.get(i).setSelected(false);
            }
        }

        if (listener != null && isNeeCallBack) {
            listener.selectedPrice(datas.get(selectPosition));
        }
        // A full refresh is needed because both the newly selected row and the previously selected
        // row must restyle.
        notifyDataSetChanged();
    }

    /**
     * Returns the bean from the latest setSelectPosition, or null after clearSelection or before
     * any non-empty data.
     */
    public NVIPServiceDetailBean.ServiceSubtypeBean getSelectedBean() {
        return currSelectedBean;
    }

    /**
     * Receives the bean chosen by a tap. It is not called for the automatic first-row selection in
     * bindData.
     */
    public interface priceSelectedListener {
        void selectedPrice(NVIPServiceDetailBean.ServiceSubtypeBean selectedBean);
    }

}
