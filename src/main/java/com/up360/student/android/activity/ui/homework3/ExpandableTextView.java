/*
 * A text view that clips its text to a line limit (3 by default) and appends a clickable "[展开]"
 * tag. Tapping the tag lifts the limit and shows the full text followed by "[收起]", which collapses
 * it again. Both tags are ButtonSpans, and LinkMovementMethod delivers the clicks. Fit is measured
 * with off-screen StaticLayouts whose width comes from initWidth, so the caller must call
 * initWidth before setCloseText or setExpandText.
 */
package com.up360.student.android.activity.ui.homework3;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.up360.student.android.activity.R;

public class ExpandableTextView extends AppCompatTextView {

    private int mMaxLines;
    private boolean mMaxLinesSet;
    private int initWidth = 0;
    private SpannableString SPAN_CLOSE = null;
    private SpannableString SPAN_EXPAND = null;
    private String originText;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mMaxLinesSet has no field initializer. If setMaxLines already ran during the superclass
        // constructor, the flag survives and the default of 3 is skipped.
        if (!mMaxLinesSet) {
            mMaxLines = 3;
        }
        initCloseEnd();
    }

    @Override
    public void setMaxLines(int maxLines) {
        // mMaxLines keeps the collapsed limit. The expand click changes only the superclass limit,
        // so collapsing can restore this value.
        this.mMaxLines = maxLines;
        this.mMaxLinesSet = true;
        super.setMaxLines(maxLines);
    }

    public void initWidth(int initWidth) {
        this.initWidth = initWidth;
    }

    private void initCloseEnd() {
        SPAN_CLOSE = new SpannableString("[展开]");
        ButtonSpan buttonSpan = new ButtonSpan(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling super bypasses the override, which lifts the visible limit without
                // overwriting mMaxLines.
                ExpandableTextView.super.setMaxLines(Integer.MAX_VALUE);
                setExpandText(originText);
            }
        },R.color.up360_main_color);
        // Indices 0 to 4 cover all four characters of the tag, so a tap anywhere on it triggers
        // the span.
        SPAN_CLOSE.setSpan(buttonSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void initExpandEnd() {
        SPAN_EXPAND = new SpannableString("[收起]");
        ButtonSpan buttonSpan = new ButtonSpan(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandableTextView.super.setMaxLines(mMaxLines);
                setCloseText(originText);
            }
        },R.color.up360_main_color);
        SPAN_EXPAND.setSpan(buttonSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public void setCloseText(CharSequence text) {
        if(SPAN_CLOSE == null) {
            initCloseEnd();
        }
        originText = text.toString();
        Layout layout;
        String close;
        // getMaxLines needs API 16. On older versions the stored mMaxLines is used instead. A
        // value of -1 means no line limit, so truncation is skipped.
        int maxLines = (Build.VERSION.SDK_INT >= 16)?getMaxLines():mMaxLines;
        boolean showTips = false;
        close = new SpannableString(originText).toString();
        if (maxLines != -1) {
            layout = createWorkingLayout(close);
            if (layout.getLineCount() > maxLines) {
                // getLineEnd(maxLines - 1) is the end of the last allowed line. With maxLines 3,
                // the text is cut after the third line and then trimmed.
                close = originText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                // 计算截取的字符串加上SPAN_CLOSE后是否会超过最大行数
                layout = createWorkingLayout(originText.substring(0, layout.getLineEnd(maxLines - 1)).trim() + SPAN_CLOSE);
                // One character at a time is dropped from the end until text plus tag fits within
                // maxLines. The loop stops once the text is empty.
                while (layout.getLineCount() > maxLines) {
                    int lastSpace = close.length() - 1;
                    if(lastSpace == -1) {
                        break;
                    }
                    close = close.substring(0, lastSpace);
                    layout = createWorkingLayout(close + SPAN_CLOSE);
                }
                showTips = true;
            }
        }
        setText(close);
        if(showTips){
            append(SPAN_CLOSE);
            // Without LinkMovementMethod the span's click listener would not receive taps.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setExpandText(String text) {
        if(SPAN_EXPAND == null) {
            initExpandEnd();
        }

        boolean needNextLine = false;
        Layout layout = createWorkingLayout(text);
        // If appending the tag would add a line, the tag goes on its own line after a newline.
        // Measurement uses the argument, while the displayed text is originText; the two match
        // when this is called from the expand tag.
        if (createWorkingLayout(text + "[收起]").getLineCount() > layout.getLineCount()) {
            needNextLine = true;
        }
        if(needNextLine){
            setText(originText + "\n");
        }else{
            setText(originText);
        }
        append(SPAN_EXPAND);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private Layout createWorkingLayout(String workingText) {
        if (Build.VERSION.SDK_INT >= 16) {
            // The measuring width is initWidth minus horizontal padding. The view's own
            // line-spacing getters exist only from API 16, so older versions use 1.0 and 0.
            return new StaticLayout(workingText, getPaint(), initWidth - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        } else {
            return new StaticLayout(workingText, getPaint(), initWidth - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
        }
    }
}
