/*
 * Shows a full-width drop-down that prompts the user to become a VIP. It displays a price hint and
 * offers a go-VIP button plus a close icon. The constructor builds every view, so setPriceTips can
 * update the price text at any time afterwards. A tap on the VIP button notifies the listener and
 * closes the popup, while the close icon and the root layout only close it.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up360.student.android.activity.R;

public class VipPopWindow extends PopupWindow {
    private final Context mContext;
    private TextView tvToVip;
    private ImageView ivClose;
    private TextView tvPrice;
    private onVipClickListener listener;
    /**
     * Null until setPriceTips is called. initView runs from the constructor first, so it applies
     * this null value.
     */
    private String priceTips;

    public VipPopWindow(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        initView();
    }

    public void setPriceTips(String priceTips) {
        this.priceTips = priceTips;
        tvPrice.setText(priceTips);
    }

    public void setListener(onVipClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // From API 24 on, the height is limited to the screen height minus the anchor's visible
        // bottom minus yoff, so the popup covers only the area below the anchor.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom - yoff);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private void initView() {
        View rootView = View.inflate(mContext, R.layout.popup_ui_picture_book_vip, null);
        tvToVip = rootView.findViewById(R.id.tv_to_picture_book_vip);
        ivClose = rootView.findViewById(R.id.iv_picture_book_vip_close);
        tvPrice = rootView.findViewById(R.id.tv_picture_book_vip_price);

        // 设置弹出窗口的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗口的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        // 设置透明背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // 设置动画
        this.setAnimationStyle(R.style.AnimationFadeUpDown);

        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setClippingEnabled(false);

        this.setContentView(rootView);

        tvToVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, tapping the VIP button does nothing and the popup stays
                // open.
                if (listener != null) {
                    listener.onVipClick();
                    dismiss();
                }
            }
        });

        // priceTips is still null at this point, so the text is empty until setPriceTips runs.
        tvPrice.setText(priceTips);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        // 设置该PopupWindow的根布局的OnClickListener监听器，用于实现点击外部关闭窗口
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public interface onVipClickListener {
        void onVipClick();
    }
}
