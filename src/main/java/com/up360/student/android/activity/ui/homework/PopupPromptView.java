/*
 * Overlay with a title, a note and one confirm button. setPrompt fills the texts. A tap on the
 * button hides the view and then calls the optional Listener, which setListener installs.
 */
package com.up360.student.android.activity.ui.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;

public class PopupPromptView extends RelativeLayout implements View.OnClickListener {

    private View mParentView;
    private TextView titleText;
    private TextView noteText;
    private TextView okBtn;

    private Listener mListener;


    public PopupPromptView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent, so it has no layout params until addView gives
        // it RelativeLayout defaults. The cast and resize below depend on this order.
        mParentView = inflater.inflate(R.layout.popup_prompt, null);
        addView(mParentView);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mParentView.getLayoutParams();
        params.height = LayoutParams.MATCH_PARENT;
        params.width = LayoutParams.MATCH_PARENT;
        mParentView.setLayoutParams(params);

        loadViewLayout();
    }

    private void loadViewLayout() {
        titleText = (TextView) mParentView.findViewById(R.id.title);
        noteText = (TextView) mParentView.findViewById(R.id.note);
        okBtn = (TextView) mParentView.findViewById(R.id.ok);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            // Hides the view before calling the listener, so the listener can show it again with
            // new text.
            setVisibility(GONE);
            if (mListener != null) {
                mListener.ok();
            }
        }
    }

    /**
     * The button label is set here as well, so each prompt can name its own action.
     */
    public void setPrompt(String title, String note, String btnName) {
        titleText.setText(title);
        noteText.setText(note);
        okBtn.setText(btnName);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void ok();
    }
}
