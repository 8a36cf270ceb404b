/*
 * Builds one of two dialogs, each with the Dialog style. create() gives a dialog with a title, a
 * body and up to two buttons, and the body is either a text message or a caller-supplied view.
 * createLoadingDialog gives a spinner with an optional tip. Both record the new dialog in the
 * builder, so dimiss() later closes whichever was made last. Builder setters only store values, so
 * they must be called before create() to have any effect.
 */
package com.up360.student.android.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;

/**
 * 通用对话框：标题、内容（文字或自定义View）和最多两个按钮；Builder 也能生成加载中对话框。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private CharSequence message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /** 最近一次 create / createLoadingDialog 生成的对话框，dimiss 关闭的就是它 */
        private CustomDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Each call makes a new dialog and overwrites the builder's record of the last one.
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            TextView titleText = (TextView) layout.findViewById(R.id.custom_dialog_title);
            TextView messageText = (TextView) layout.findViewById(R.id.custom_dialog_message);
            FrameLayout content = (FrameLayout) layout.findViewById(R.id.custom_dialog_content);
            Button positiveButton = (Button) layout.findViewById(R.id.custom_dialog_positive);
            Button negativeButton = (Button) layout.findViewById(R.id.custom_dialog_negative);
            View buttonLayout = layout.findViewById(R.id.custom_dialog_buttons);

            // A null or empty title removes the title row.
            if (TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setText(title);
            }
            if (contentView != null) {
                // 自定义内容替换文字内容
                messageText.setVisibility(View.GONE);
                // The custom view is detached from any previous parent before it is added, because
                // a view can have only one parent.
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                // The custom view fills the dialog's width and wraps its height.
                content.addView(contentView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                content.setVisibility(View.GONE);
                // With no custom view and no message, both the content area and the message text
                // are hidden.
                if (TextUtils.isEmpty(message)) {
                    messageText.setVisibility(View.GONE);
                } else {
                    messageText.setText(message);
                }
            }
            // The positive and negative buttons are configured the same way. Each one shows only
            // if its text was set.
            bindButton(dialog, positiveButton, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, negativeButton, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            // The button bar is hidden only when neither button has text. An empty string still
            // counts as set and shows an empty button.
            if (positiveButtonText == null && negativeButtonText == null) {
                buttonLayout.setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            this.dialog = dialog;
            return dialog;
        }

        private void bindButton(final CustomDialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A null text hides the button, and its listener is ignored.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener given by the caller replaces the default close, so that listener
                    // must dismiss the dialog itself if it should close. With no listener, the
                    // click just closes the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }

        /**
         * 加载中对话框：转圈加提示文字，点外面不消失
         */
        public CustomDialog createLoadingDialog(String msg) {
            CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            TextView tipText = (TextView) layout.findViewById(R.id.dialog_loading_text);
            // A null or empty message leaves just the spinner.
            if (TextUtils.isEmpty(msg)) {
                tipText.setVisibility(View.GONE);
            } else {
                tipText.setText(msg);
            }
            // Only outside taps are disabled here. Whether back can cancel it is left to the
            // dialog's defaults.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            // Recorded so that dimiss() can close the loading dialog later.
            this.dialog = dialog;
            return dialog;
        }

        /**
         * 关闭这个 Builder 最近生成的对话框
         */
        public void dimiss() {
            // Does nothing if no dialog was built yet or it is already closed.
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // 所在窗口已经销毁
                    e.printStackTrace();
                }
            }
        }
    }
}
