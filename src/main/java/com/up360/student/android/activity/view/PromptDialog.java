/*
 * Builds a prompt dialog from one inflated layout: the Builder collects a title, a message, an
 * optional custom content view, up to four buttons and text styling, then create() inflates the
 * layout, hides each part that is empty or masked out by the show-type bits, and wires the
 * buttons. The style setters call applyStyle, which does nothing before create() and otherwise
 * pushes every stored value onto the live views, so setters may be called before or after
 * create(). The Builder keeps the created dialog and its views in fields; a second create()
 * replaces them, and later style calls and button clicks use only the newest dialog.
 */
package com.up360.student.android.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;

/**
 * 提示对话框：标题、文字或自定义内容、左右按钮/单个按钮/底部大按钮。
 * 按钮样式：1 主按钮（绿底白字），2 次按钮（白底灰字），其他为普通文字按钮。
 * create() 之后再调用的字号、颜色、间距设置会立即作用到已生成的对话框上。
 */
public class PromptDialog extends Dialog {

    /** setShowType 的各位：标题、文字、自定义内容、按钮、大按钮 */
    public static final int SHOW_TITLE = 1;
    /**
     * Each flag is a distinct power of two, so flags can be combined with | and tested with &.
     */
    public static final int SHOW_MESSAGE = 2;
    public static final int SHOW_CONTENT = 4;
    public static final int SHOW_BUTTONS = 8;
    public static final int SHOW_BIG_BUTTON = 16;

    public PromptDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private CharSequence message;
        private View contentView;
        /**
         * The default mask sets all five bits (1|2|4|8|16 = 31), so each part shows whenever it
         * has content; clearing a bit hides that part even when its content is set.
         */
        private int showType = SHOW_TITLE | SHOW_MESSAGE | SHOW_CONTENT | SHOW_BUTTONS | SHOW_BIG_BUTTON;

        private String positiveText, negativeText, neutralText, bigText;
        private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener, bigListener;
        /**
         * Style 0, used by the two-argument setters, keeps the layout's own button look;
         * bindButton handles only 1 and 2.
         */
        private int positiveStyle, negativeStyle, neutralStyle, bigStyle;

        /**
         * Boxed so that null means never set and the layout's color is kept; sizes use 0 and
         * paddings use null in the same way.
         */
        private Integer titleColor, messageColor;
        private float titleSize, messageSize, buttonSize;
        private int[] titlePadding, messagePadding, buttonPadding;

        /**
         * Filled by create(); applyStyle treats a null dialog as the sign that the views do not
         * exist yet.
         */
        private PromptDialog dialog;
        private TextView titleView, messageView;
        private Button positiveButton, negativeButton, neutralButton, bigButton;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setShowType(int showType) {
            this.showType = showType;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener, 0);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener, int style) {
            positiveText = text;
            positiveListener = listener;
            positiveStyle = style;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text, listener, 0);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener, int style) {
            negativeText = text;
            negativeListener = listener;
            negativeStyle = style;
            return this;
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener, int style) {
            neutralText = text;
            neutralListener = listener;
            neutralStyle = style;
            return this;
        }

        /**
         * The big button sits outside the show-buttons bit and has its own SHOW_BIG_BUTTON bit,
         * checked in create().
         */
        public Builder setBigButton(String text, DialogInterface.OnClickListener listener, int style) {
            bigText = text;
            bigListener = listener;
            bigStyle = style;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            applyStyle();
            return this;
        }

        public Builder setTitleSize(float sp) {
            titleSize = sp;
            applyStyle();
            return this;
        }

        /**
         * Stores the four values as the title's padding in pixels, in View.setPadding order: left,
         * top, right, bottom.
         */
        public Builder setTitleHeight(int left, int top, int right, int bottom) {
            titlePadding = new int[]{left, top, right, bottom};
            applyStyle();
            return this;
        }

        /**
         * Parsed at once with Color.parseColor, for example "#333333"; an unrecognised string
         * throws IllegalArgumentException from this call.
         */
        public Builder setMessageColor(String color) {
            messageColor = Color.parseColor(color);
            applyStyle();
            return this;
        }

        public Builder setMessageSize(float sp) {
            messageSize = sp;
            applyStyle();
            return this;
        }

        public Builder setMessageHeight(int left, int top, int right, int bottom) {
            messagePadding = new int[]{left, top, right, bottom};
            applyStyle();
            return this;
        }

        public Builder setButtonSize(float sp) {
            buttonSize = sp;
            applyStyle();
            return this;
        }

        public Builder setButtonHeight(int left, int top, int right, int bottom) {
            buttonPadding = new int[]{left, top, right, bottom};
            applyStyle();
            return this;
        }

        public PromptDialog create() {
            // R.style.Dialog supplies the window theme; the layout is inflated without a parent
            // and gets one when the dialog takes it as its content view.
            dialog = new PromptDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
            titleView = (TextView) layout.findViewById(R.id.prompt_dialog_title);
            messageView = (TextView) layout.findViewById(R.id.prompt_dialog_message);
            FrameLayout content = (FrameLayout) layout.findViewById(R.id.prompt_dialog_content);
            View buttons = layout.findViewById(R.id.prompt_dialog_buttons);
            positiveButton = (Button) layout.findViewById(R.id.prompt_dialog_positive);
            negativeButton = (Button) layout.findViewById(R.id.prompt_dialog_negative);
            neutralButton = (Button) layout.findViewById(R.id.prompt_dialog_neutral);
            bigButton = (Button) layout.findViewById(R.id.prompt_dialog_big_button);

            // A part shows only when it has text and its bit is set; with showType = SHOW_MESSAGE
            // | SHOW_BUTTONS (10), the title stays hidden even if setTitle was called.
            if (TextUtils.isEmpty(title) || (showType & SHOW_TITLE) == 0) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            if (TextUtils.isEmpty(message) || (showType & SHOW_MESSAGE) == 0) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
            }
            if (contentView == null || (showType & SHOW_CONTENT) == 0) {
                content.setVisibility(View.GONE);
            } else {
                // A view may have only one parent, so a content view still attached elsewhere,
                // such as one left in the layout from an earlier create(), is detached first;
                // otherwise addView would throw IllegalStateException.
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                content.addView(contentView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A null text tells bindButton to hide a button, so clearing SHOW_BUTTONS hides the
            // positive, negative and neutral buttons together, while the big button follows its
            // own bit.
            boolean showButtons = (showType & SHOW_BUTTONS) != 0;
            bindButton(positiveButton, showButtons ? positiveText : null, positiveListener, positiveStyle, DialogInterface.BUTTON_POSITIVE);
            bindButton(negativeButton, showButtons ? negativeText : null, negativeListener, negativeStyle, DialogInterface.BUTTON_NEGATIVE);
            bindButton(neutralButton, showButtons ? neutralText : null, neutralListener, neutralStyle, DialogInterface.BUTTON_NEUTRAL);
            // The big button reports BUTTON_POSITIVE, the same which value as the positive button,
            // so a listener shared by both cannot tell them apart by which.
            bindButton(bigButton, (showType & SHOW_BIG_BUTTON) != 0 ? bigText : null, bigListener, bigStyle, DialogInterface.BUTTON_POSITIVE);
            // The button row is collapsed when both the positive and negative buttons are gone,
            // judged from the visibility bindButton has just set; the neutral button is not part
            // of this check.
            if (positiveButton.getVisibility() == View.GONE && negativeButton.getVisibility() == View.GONE) {
                buttons.setVisibility(View.GONE);
            }
            // applyStyle runs once the views exist, replaying any style setters called before
            // create().
            dialog.setContentView(layout);
            applyStyle();
            return dialog;
        }

        /**
         * Hides the button when text is null; any non-null text, including an empty string, shows
         * it with that text.
         */
        private void bindButton(Button button, String text, final DialogInterface.OnClickListener listener,
                                int style, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            // Radius and stroke are given in dp and scaled to pixels: at density 2.0 the 20 dp
            // radius becomes 40 px and the stroke 2 px.
            float density = context.getResources().getDisplayMetrics().density;
            // Style 1 builds a filled rounded background with white text; style 2 builds a white
            // rounded background with a thin light gray border and gray text; any other value
            // leaves the layout's background and text color.
            if (style == 1) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(0xff47cf5b);
                bg.setCornerRadius(20 * density);
                button.setBackground(bg);
                button.setTextColor(Color.WHITE);
            } else if (style == 2) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(Color.WHITE);
                bg.setStroke((int) density, 0xffcccccc);
                bg.setCornerRadius(20 * density);
                button.setBackground(bg);
                button.setTextColor(0xff666666);
            }
            // With no listener, a click just dismisses the dialog; with a listener, the listener
            // gets the dialog and the which value and must dismiss the dialog itself to close it.
            // The dialog is read from the Builder field at click time.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }

        /**
         * 把已设置的字号、颜色和间距作用到已生成的视图上；create 之前只记录不生效
         */
        private void applyStyle() {
            if (dialog == null) {
                return;
            }
            if (titleColor != null) titleView.setTextColor(titleColor);
            // Sizes are set in sp units, so they follow the user's font scale; 0 or a negative
            // value counts as unset and keeps the layout size.
            if (titleSize > 0) titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
            if (titlePadding != null) titleView.setPadding(titlePadding[0], titlePadding[1], titlePadding[2], titlePadding[3]);
            if (messageColor != null) messageView.setTextColor(messageColor);
            if (messageSize > 0) messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageSize);
            if (messagePadding != null) messageView.setPadding(messagePadding[0], messagePadding[1], messagePadding[2], messagePadding[3]);
            // Button size and padding go to all four buttons, hidden ones included.
            Button[] buttons = {positiveButton, negativeButton, neutralButton, bigButton};
            for (Button b : buttons) {
                if (buttonSize > 0) b.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonSize);
                if (buttonPadding != null) b.setPadding(buttonPadding[0], buttonPadding[1], buttonPadding[2], buttonPadding[3]);
            }
        }
    }
}
