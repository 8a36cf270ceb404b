/*
 * Shows coupon texts in a ListView inside a full-screen popup with a translucent dark background.
 * The constructor turns each coupon into a line of text with toText and pushes the list down to
 * the given screen y. Tapping the popup's root view, which covers everything around the list,
 * dismisses it. setListViewBackground can be called afterwards to give the list a white rounded
 * card.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.up360.student.android.activity.R;
import com.up360.student.android.bean.VipBuyNotiesBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单使用的代金券列表：铺满屏幕的半透明弹窗，列表显示在点击位置附近，点外面关闭
 */
public class CashCouponPopup extends PopupWindow {
    /**
     * Kept so setListViewBackground can restyle the list after construction.
     */
    private ListView mListView;

    /**
     * @param coupons 每项为显示文字（String），或订单记录里的代金券（DiscountsBean，显示名称加金额）
     * @param y       列表顶部在屏幕上的纵坐标
     */
    public CashCouponPopup(Context context, List<?> coupons, int y) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_cash_coupon, null);
        mListView = (ListView) view.findViewById(R.id.cash_coupon_list);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mListView.getLayoutParams();
        // A negative y is clamped to 0, so the list never gets a negative margin.
        lp.topMargin = Math.max(0, y);
        mListView.setLayoutParams(lp);
        // A null coupon list gives an empty list view.
        List<String> texts = new ArrayList<String>();
        if (coupons != null) {
            for (Object coupon : coupons) {
                texts.add(toText(coupon));
            }
        }
        mListView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_dialog_listview,
                R.id.item_dialog_listview_text, texts));
        // The listener sits on the full-screen root, so taps in the dimmed area outside the list
        // close the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so that the popup takes key events such as back while it is open.
        setFocusable(true);
        // 0x66 alpha over black dims the screen behind the popup.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    private static String toText(Object coupon) {
        // Order discount coupons show their content text followed by the price and 元. For example,
        // a price text of 10.50 becomes 10.5 and 10.00 becomes 10, and a non-numeric price is
        // shown unchanged.
        if (coupon instanceof VipBuyNotiesBean.VipBuyOrdersBean.DiscountsBean) {
            VipBuyNotiesBean.VipBuyOrdersBean.DiscountsBean bean = (VipBuyNotiesBean.VipBuyOrdersBean.DiscountsBean) coupon;
            String price = String.valueOf(bean.getDiscountPrice());
            try {
                // 去掉小数末尾的 0，如 10.00 显示为 10
                price = new BigDecimal(price).stripTrailingZeros().toPlainString();
            } catch (NumberFormatException e) {
                // 不是数字时原样显示
            }
            return bean.getContent() + price + "元";
        }
        // Anything else is shown through String.valueOf, so a null entry shows as "null".
        return String.valueOf(coupon);
    }

    /** true 时列表用白色圆角底 */
    public void setListViewBackground(boolean white) {
        if (white) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xffffffff);
            // The corner radius is 6 dp converted to pixels.
            bg.setCornerRadius(6 * mListView.getResources().getDisplayMetrics().density);
            mListView.setBackground(bg);
        } else {
            mListView.setBackground(null);
        }
    }
}
