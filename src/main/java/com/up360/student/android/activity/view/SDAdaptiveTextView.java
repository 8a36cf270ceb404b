/*
 * Wraps text by hand, one character at a time. setAdaptiveText measures each input line with the
 * view's paint against the width inside the padding and inserts a line break before the first
 * character that would overflow. The available width comes from getWidth(), so the view must
 * already be laid out.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class SDAdaptiveTextView extends AppCompatTextView {
    public SDAdaptiveTextView(Context context) {
        super(context);
    }

    public SDAdaptiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SDAdaptiveTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence charseq, final BufferType type) {
        super.setText(charseq, type);
    }

    public void setAdaptiveText(String text){
        // The text is set first so adaptiveText can read it back through getText().
        setText(text);
        String newText = adaptiveText(this);
        this.setText(newText);
    }

    private String adaptiveText(TextView tv) {

        String text = tv.getText().toString();
        Paint mPaint = tv.getPaint();
        // Before layout getWidth() is 0, so this value is negative and every character then lands
        // on its own line.
        float contentWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        // Removing carriage returns turns "\r\n" endings into plain "\n" before splitting.
        text = text.replaceAll("\r", "");
        String[] textArr = text.split("\n");
        StringBuilder build = new StringBuilder();
        // The original "\n" separators are appended back between the input lines.
        for (String str : textArr) {
            if (mPaint.measureText(str) <= contentWidth) {
                build.append(str);
            } else {
                float width = 0;
                int i = 0;
                while (i != str.length()) {
                    char c = str.charAt(i);
                    float charWidth = mPaint.measureText(String.valueOf(c));
                    width += charWidth;
                    // a character wider than the line still goes on a line of its own
                    if (width <= contentWidth || width == charWidth) {
                        build.append(c);
                    } else {
                        build.append("\n");
                        width = 0;
                        // Stepping back makes the loop measure the same character again on the
                        // fresh line. Example: width 100 and characters 30 wide give three
                        // characters (90); the fourth reaches 120, so a break is added and it
                        // starts the next line at 30.
                        --i;
                    }
                    ++i;
                }
            }
            build.append("\n");
        }
        if (build.length() > 0) {
            // Drops the single trailing "\n" added after the last line; empty input gives "".
            build.deleteCharAt(build.length() - 1);
        }
        return build.toString();
    }
}
