/*
 * Shows a full-screen popup with an action text and a close icon. Tapping either one notifies the
 * optional `dismissListener` and then dismisses the popup. The constructor builds everything: it
 * inflates the layout, sizes the window to `MATCH_PARENT`, gives it a transparent background and a
 * fade animation, stops outside touches from dismissing it and turns off clipping. The listener is
 * called only from the two button handlers, so a `dismiss()` from anywhere else does not trigger
 * it. The `showAsDropDown` override trims the height on API 24 and above.
 */
package com.up360.student.android.activity.ui.newvip.membership;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up360.student.android.activity.R;

public class MemberShipPopWindow  extends PopupWindow {

    /**
     * Kept so `initView` can inflate the layout after `super(context)` has run.
     */
    private Context context;

    private TextView tvAction;
    private ImageView ivClose;

    /**
     * Optional; both buttons check it for null before calling it.
     */
    private dismissListener listener;

    public void setListener(dismissListener listener) {
        this.listener = listener;
    }

    public MemberShipPopWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_member_ship_tips, null);
        tvAction = (TextView) mMenuView.findViewById(R.id.tv_member_ship_pop_action);
        ivClose = (ImageView) mMenuView.findViewById(R.id.iv_vip_pop_buy_close);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setAnimationStyle(R.style.AnimationFadeUpDown);
        this.setTouchable(true);
        // Touches outside the content do not dismiss the window, so closing depends on the two
        // buttons or on code calling `dismiss()`.
        this.setOutsideTouchable(false);
        // Disabling clipping lets the window extend past the screen edges instead of being pushed
        // back inside them.
        this.setClippingEnabled(false);
        this.setContentView(mMenuView);

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before `dismiss()`, so it sees the popup while it is still
                // showing.
                if (listener != null) {
                    listener.onDismiss();
                }
                dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDismiss();
                }
                dismiss();
            }
        });

    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        //Android 7.0及以上：高度限制为anchor下方剩余的屏幕空间
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Space below the anchor's visible bottom. For example, a 1920px-tall screen with the
            // anchor ending at 300 gives 1620.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            // `yoff` is subtracted because the popup is shifted down by that amount. With `yoff`
            // 20, the example above becomes 1600.
            setHeight(h-yoff);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * A callback separate from `PopupWindow`'s own dismiss listener, fired only by the two
     * buttons.
     */
    public interface dismissListener{
        void onDismiss();
    }
}
