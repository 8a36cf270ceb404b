/*
 * A full-size error page view that inflates its layout into itself and forwards taps on its reload
 * control to one optional listener.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.up360.student.android.activity.R;

/**
 * 请求失败页：铺满父布局，点“重新加载”回调 reload
 */
public class RequestFailedPage extends RelativeLayout {
    private IListener mListener;

    public RequestFailedPage(Context context) {
        super(context);
        // MATCH_PARENT on both axes makes the page cover its parent when it is added without other
        // layout params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(0xfff4f4f4);
        // Being clickable, the page consumes taps outside the reload control, so they do not reach
        // views behind it.
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.view_request_failed_page, this, true);
        findViewById(R.id.request_failed_reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setListener is called do nothing.
                if (mListener != null) {
                    mListener.reload();
                }
            }
        });
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    public interface IListener {
        void reload();
    }
}
