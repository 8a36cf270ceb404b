/*
 * Full-screen dimmed popup showing a title and message supplied by the caller. init inflates the
 * layout and caches both TextViews, so setTitle and setMessage work any time after construction,
 * and tapping the close view dismisses it.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up360.student.android.activity.R;

public class FlowerFrontierHintPopup extends PopupWindow {

    private TextView mTitle;
    private TextView mMessage;

    private Context mContext;


    FlowerFrontierHintPopup(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.popup_reading_machine_flower_frontier, null);
        setContentView(view);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Uses the shared select_popup_animation style for showing and hiding.
        setAnimationStyle(R.style.select_popup_animation);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B2000000")));
        mTitle = (TextView) view.findViewById(R.id.title);
        mMessage = (TextView) view.findViewById(R.id.message);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    /**
     * This CharSequence overload keeps styled text such as spans, while the String overload above
     * sets plain text.
     */
    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }
}
