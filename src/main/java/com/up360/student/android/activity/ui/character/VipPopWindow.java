/*
 * Shows a full-screen VIP prompt as a popup with a price line, an upgrade button and a close icon.
 * The caller sets the price text and an onVipClickListener before showing it. The upgrade button
 * calls the listener and then dismisses. The close icon, taps on the content and touches outside
 * also dismiss.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up360.student.android.activity.R;

public class VipPopWindow extends PopupWindow {

    private final Context mContext;
    private TextView tvPrice;
    private TextView tvToVip;
    private ImageView ivClose;
    private onVipClickListener listener;
    private String priceTips;

    public VipPopWindow(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * The price appears only after this call, because initView runs in the constructor while
     * priceTips is still unset.
     */
    public void setPriceTips(String priceTips) {
        this.priceTips = priceTips;
        tvPrice.setText(priceTips);
    }

    public void setListener(onVipClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // On Android 7.0 (API 24) and later, the height shrinks to the space below the anchor. A
        // heightPixels of 1920, an anchor bottom of 300 and a yoff of 0 give 1620.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //android7.0
            Rect r = new Rect();
            anchor.getGlobalVisibleRect(r);
            //高度设为锚点下方的剩余空间
            int h = anchor.getResources().getDisplayMetrics().heightPixels - r.bottom - yoff;
            setHeight(h);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }


    private void initView() {
        //加载布局
        View view = View.inflate(mContext, R.layout.popup_ui_character_vip, null);
        tvToVip = (TextView) view.findViewById(R.id.tv_to_character_vip);
        ivClose = (ImageView) view.findViewById(R.id.iv_character_vip_close);
        tvPrice = (TextView) view.findViewById(R.id.tv_character_vip_price);
        //设置宽和高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置出入动画
        setAnimationStyle(R.style.AnimationFadeUpDown);
        //设置点击外部可取消
        setOutsideTouchable(true);
        setFocusable(true);
        // Lets the popup extend past the screen edges instead of being clipped to them.
        setClippingEnabled(false);
        //设置view
        setContentView(view);

        tvToVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button does nothing, not even dismiss.
                if (listener != null) {
                    listener.onVipClick();
                    dismiss();
                }
            }
        });
        tvPrice.setText(priceTips);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Any tap on the content that no child consumes closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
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
