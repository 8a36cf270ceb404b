/*
 * Styles linked text with a colour resource and no underline, and passes clicks to a listener that
 * may be null.
 */
package com.up360.student.android.activity.ui.homework3;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Clickable text span drawn in the given colour without underline, e.g. the "[展开]"/"[收起]" links
 * of ExpandableTextView.
 */
public class ButtonSpan extends ClickableSpan {

    private View.OnClickListener onClickListener;
    private Context context;
    private int colorId;

    public ButtonSpan(Context context, View.OnClickListener onClickListener, int colorId) {
        this.context = context;
        this.onClickListener = onClickListener;
        this.colorId = colorId;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // colorId is a colour resource id, resolved through the stored context each time the span
        // is drawn.
        ds.setColor(ContextCompat.getColor(context, colorId));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        if (onClickListener != null) {
            onClickListener.onClick(widget);
        }
    }
}
