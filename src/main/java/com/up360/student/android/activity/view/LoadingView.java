/*
 * Inflates an overlay with a loading state and a failed state and switches between them. start and
 * failed show the overlay, and stop hides it. The reload button goes back to the loading state
 * before calling onReload, so the listener starts its new load while the loading state is already
 * visible. The close button only forwards to onClose. Both buttons skip the callback when no
 * listener is set.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.up360.student.android.activity.R;

/**
 * 页面加载遮罩：start 显示加载中，stop 结束，failed 显示失败和“重新加载”“关闭”按钮
 */
public class LoadingView extends RelativeLayout {
    private View vLoading;
    private View vFailed;
    private Listener mListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_loading, this, true);
        vLoading = findViewById(R.id.loading_view_loading);
        vFailed = findViewById(R.id.loading_view_failed);
        // 遮罩挡住下面的页面
        setClickable(true);
        findViewById(R.id.loading_view_reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
                if (mListener != null) {
                    mListener.onReload();
                }
            }
        });
        findViewById(R.id.loading_view_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void start() {
        setVisibility(VISIBLE);
        vLoading.setVisibility(VISIBLE);
        vFailed.setVisibility(GONE);
    }

    public void stop() {
        // vFailed is left as it was here; start and failed set both children explicitly, so the
        // next show is still right.
        vLoading.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void failed() {
        setVisibility(VISIBLE);
        vLoading.setVisibility(GONE);
        vFailed.setVisibility(VISIBLE);
    }

    public interface Listener {
        void onClose();

        void onReload();
    }
}
