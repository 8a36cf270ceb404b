/*
 * Wraps one caller-supplied view in a dialog. Builder collects the content, the corner radius in
 * dp and whether a bottom close button is wanted. create() inflates dialog_blank, puts the content
 * on a white rounded background and wires the close button to dismissSelf, which the content's own
 * buttons can also call.
 */
package com.up360.student.android.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up360.student.android.activity.R;

/**
 * 只装一个自定义内容的对话框：白色圆角底，可选内容下方的关闭按钮。
 */
public class BlankDialog extends Dialog {

    public BlankDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 供内容里的按钮关闭自身，窗口已销毁时不抛异常
     */
    public void dismissSelf() {
        // Skips the call when the dialog is not showing. The exception is caught because
        // dismissing after the host window is gone throws.
        if (isShowing()) {
            try {
                dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public static class Builder {
        private Context context;
        private View contentView;
        private boolean bottomClose;
        /**
         * Defaults to 0, which gives square corners.
         */
        private int backgroundRadius;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View v) {
            contentView = v;
            return this;
        }

        /** 在内容下方显示一个关闭按钮 */
        public Builder setBottomClose(boolean bottomClose) {
            this.bottomClose = bottomClose;
            return this;
        }

        /** 内容白底的圆角，单位 dp */
        public Builder setBackgroundRadius(int radiusDp) {
            backgroundRadius = radiusDp;
            return this;
        }

        public BlankDialog create() {
            // Each create() call builds a new dialog from the current builder settings.
            final BlankDialog dialog = new BlankDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_blank, null);
            FrameLayout content = (FrameLayout) layout.findViewById(R.id.blank_dialog_content);
            View close = layout.findViewById(R.id.blank_dialog_close);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            // Converts dp to pixels. For example, 8 dp at density 3 gives a 24 px corner radius.
            bg.setCornerRadius(backgroundRadius * context.getResources().getDisplayMetrics().density);
            content.setBackground(bg);
            if (contentView != null) {
                // A view can have only one parent, and adding it again would throw. So the content
                // is detached from any earlier container first, which also lets a builder reuse a
                // view.
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                content.addView(contentView);
            }
            // The close button is wired only when it was requested. Otherwise it is removed from
            // the layout entirely.
            if (bottomClose) {
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissSelf();
                    }
                });
            } else {
                close.setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
