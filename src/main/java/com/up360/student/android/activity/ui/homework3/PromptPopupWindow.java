/*
 * A wrap-content popup showing one message. Once layout has run, it reports the message view's
 * measured height to a Listener so callers can work with the real size.
 */
package com.up360.student.android.activity.ui.homework3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up360.student.android.activity.R;

public class PromptPopupWindow extends PopupWindow {

    private TextView tvMsg;
    private Listener mListener;

    public PromptPopupWindow(Context context) {
        LayoutInflater mMenuInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = mMenuInflater.inflate(R.layout.view_popup_prompt, null);
        setContentView(customView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tvMsg = (TextView)customView.findViewById(R.id.msg);
    }

    public void setData(String msg) {
        tvMsg.setText(msg);
        // The layout listener removes itself on its first call, so each setData reports one
        // height. If no listener is set by then, that height is dropped.
        tvMsg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvMsg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mListener != null) {
                    mListener.onMeasureFinished(tvMsg.getMeasuredHeight());
                }
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener{
        public void onMeasureFinished(int height);
    }

}
