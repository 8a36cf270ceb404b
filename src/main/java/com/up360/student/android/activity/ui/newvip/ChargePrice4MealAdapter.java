/*
 * Renders a list of purchasable meal packages as stacked rounded cards in a RecyclerView, one row
 * per subtype bean. Each bind reads the bean at that position and fills in the name with its
 * duration, the intro, the current price and, when applicable, a struck-through reference price.
 * The row background depends on where the row sits in the list and on the bean's own selected
 * flag, so selection state lives in the beans, and rows only change look after a notify call. Taps
 * are only forwarded to the registered listener. clearSelection resets every bean's flag and
 * redraws the whole list.
 */
package com.up360.student.android.activity.ui.newvip;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.bean.NVIPServiceDetailBean;

public class ChargePrice4MealAdapter extends RVBaseAdapter<NVIPServiceDetailBean.ServiceSubtypeBean> {

    /**
     * Optional; while it is null, row taps do nothing.
     */
    private onMealClickListener mealClickListener;
    /**
     * The bean last marked selected by setSelectPosition; clearSelection resets it to null.
     */
    private NVIPServiceDetailBean.ServiceSubtypeBean currSelectedBean;

    /**
     * Keys passed to setLinearLayoutRes to pick a drawable family; they only need to be distinct
     * from each other.
     */
    private static final int TYPE_TOP            = 1;
    private static final int TYPE_MIDDLE         = 2;
    private static final int TYPE_BOTTOM         = 3;
    private static final int TYPE_TOP_ONLY_1     = 0;


    public ChargePrice4MealAdapter(Context context) {
        super(context);
    }

    public void setMealClickListener(onMealClickListener mealClickListener) {
        this.mealClickListener = mealClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_vip_privilege_price_meal, parent, false);
        return new mealPriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base-class binding runs first, then the row views are filled in from the bean.
        super.onBindViewHolder(holder, position);
        bindHolder((mealPriceViewHolder) holder, position);
    }

    private void bindHolder(mealPriceViewHolder holder, int position) {
        final NVIPServiceDetailBean.ServiceSubtypeBean mealBean = datas.get(position);
        // The background is chosen before the text is set; it uses getItemCount(), so it stays
        // correct only if the list is rebound after its size changes.
        setLinearLayoutBg(holder.llBg, position, mealBean.isSelected());

        // price
        // 如果没有折扣价格 或者 折扣价格 小于 当前价格
        if (mealBean.getVirtualMarketPrice() - 0 < 0.001 || mealBean.getVirtualMarketPrice() < mealBean.getMarkedPrice()) {
            // 不显示折扣价格
            holder.tvPricePre.setVisibility(View.GONE);
        } else {
            // Reached when the reference price is non-zero and not below the marked price. For
            // example, 198 vs 168 shows "¥198" struck through. Equal prices also land here.
            holder.tvPricePre.setVisibility(View.VISIBLE);
            // The paint is owned by this view and survives recycling, so setting the flag here
            // keeps the old price crossed out on every later bind.
            holder.tvPricePre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            String prices = NewVipUtils.remove0FromFloat(mealBean.getVirtualMarketPrice());
            // Any commas in the formatted number are stripped before the currency sign is
            // prepended.
            holder.tvPricePre.setText("¥" + prices.replace(",",""));
        }
        String prices = NewVipUtils.remove0FromFloat(mealBean.getMarkedPrice());
        holder.tvPriceCurr.setText("¥" + prices.replace(",",""));

        // name
        holder.tvName.setText(mealBean.getPackageName() + "\n" + mealBean.getDuration());
        // description
        holder.tvDescription.setText(mealBean.getPackageIntro());

        // The listener closes over the bean read at bind time, so a rebind after a data change
        // attaches the new bean.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mealClickListener != null) {
                    mealClickListener.onClickMeal(mealBean);
                }
            }
        });
    }

    /**
     * Caches the row's child views once per inflated layout so binding avoids repeated
     * findViewById lookups.
     */
    private class mealPriceViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llBg;
        private TextView     tvName;
        private TextView     tvDescription;
        private ImageView    ivRecommend;
        private TextView     tvPriceCurr;
        private TextView     tvPricePre;

        public mealPriceViewHolder(View itemView) {
            super(itemView);

            llBg          = itemView.findViewById(R.id.ll_vip_open_price_meal);
            tvName        = itemView.findViewById(R.id.tv_vip_open_meal_name);
            tvDescription = itemView.findViewById(R.id.tv_vip_open_meal_tips);

            tvPriceCurr   = itemView.findViewById(R.id.tv_vip_open_meal_price_curr);
            tvPricePre    = itemView.findViewById(R.id.tv_vip_open_meal_price_pre);

            ivRecommend   = itemView.findViewById(R.id.iv_vip_open_meal_support);
        }
    }

    /**
     * Unmarks every bean, forgets the current selection and redraws all rows with unselected
     * backgrounds. It returns early on an empty list.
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
     * Marks exactly one bean selected and all others unselected, and remembers that bean. It
     * optionally reports it to the listener, then redraws every row. An index at or past the end,
     * or a null list, leaves the state unchanged. For example, position 2 of 4 sets beans 0, 1 and
     * 3 false and bean 2 true.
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

        if (mealClickListener != null && isNeeCallBack) {
            mealClickListener.onClickMeal(datas.get(selectPosition));
        }
        notifyDataSetChanged();
    }

    /**
     * Null until a selection has been made, and again after clearSelection.
     */
    public NVIPServiceDetailBean.ServiceSubtypeBean getCurrSelectedBean() {
        return currSelectedBean;
    }

    /**
     * Receives the bean of the tapped row.
     */
    public interface onMealClickListener {
        void onClickMeal(NVIPServiceDetailBean.ServiceSubtypeBean mealBean);
    }
}
