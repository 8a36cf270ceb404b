/*
 * Popup tip, 130 by 52 dp, showing the text given to setTips. showSelf places it just above an
 * anchor view, and a Handler callback closes it after HIDE_TIME milliseconds. dismiss removes any
 * pending callback, so a popup closed early leaves no timer behind.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.utils.DesUtils;

public class StudyReportPopWindow extends PopupWindow {
    private Context context;
    private TextView tvTips;
    private static final int HIDE_TIME = 3000;
    /**
     * The Handler binds to the Looper of the thread that constructs the popup, so construction
     * must happen on a Looper thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public StudyReportPopWindow(Context context) {
        super(context);
        this.context = context;
        initData();
    }

    public void setTips(CharSequence tips) {
        tvTips.setText(tips);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        View contantView = View.inflate(context,
                R.layout.popup_study_report_tips, null);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setWidth(DesUtils.dip2px(context, 130.0F));
        this.setHeight(DesUtils.dip2px(context, 52.0F));
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        tvTips = (TextView) contantView
                .findViewById(R.id.pop_study_report_tips);
        this.setContentView(contantView);

    }

    @Override
    public void dismiss() {
        // Removes every pending copy of the runnable, including those posted by repeated showSelf
        // calls.
        handler.removeCallbacks(runnable);
        super.dismiss();
    }

    /**
     * 显示
     */
    public void showSelf(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        int anchorWidth = anchor.getMeasuredWidth();
        int anchorHeight = anchor.getMeasuredHeight();

        // 65 dp is half the popup width, so the popup is centred on the anchor. At density 2, an
        // anchor at x 200 and 100 px wide gives x = 200 + 50 - 130 = 120, and the 260 px popup
        // spans 120 to 380. y sits three eighths of the anchor's height above its top.
        showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0]
                + anchorWidth / 2 - DesUtils.dip2px(context, 65.0F),// x
                location[1] - anchorHeight * 3 / 8);// y
        handler.postDelayed(runnable, HIDE_TIME);
    }
}
