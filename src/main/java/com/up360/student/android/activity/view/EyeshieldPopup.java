/*
 * Shows one eye-care tip in a full-screen, focusable popup with a dimmed background and a close
 * button. setData stores the tip list and the random flag and fills the text at once. Each later
 * showAtLocation picks a tip again before showing, so random mode can change the tip on every
 * display. destroy dismisses the popup and drops the list.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.bean.NormalBean;

import java.util.ArrayList;
import java.util.Random;

/**
 * 护眼小贴士弹窗：显示服务器下发的一条护眼提示
 */
public class EyeshieldPopup extends PopupWindow {
    private TextView tvTip;
    private ArrayList<NormalBean> mTips = new ArrayList<NormalBean>();
    private boolean isRandom;
    private final Random mRandom = new Random();

    public EyeshieldPopup(Context context) {
        super(context);
        // Inflated with no parent, so the popup's size comes from the MATCH_PARENT width and
        // height set below.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_eyeshield, null);
        tvTip = (TextView) view.findViewById(R.id.eyeshield_tip);
        view.findViewById(R.id.eyeshield_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable with a background drawable set lets the back key dismiss the popup.
        setFocusable(true);
        // Half-transparent black fills the screen behind the content and dims the page beneath.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    /**
     * @param tips   提示列表
     * @param random true 每次弹出随机显示一条，false 总是显示第一条
     */
    public void setData(ArrayList<NormalBean> tips, boolean random) {
        // A null list becomes an empty one, so showTip can call isEmpty without a null check.
        mTips = tips == null ? new ArrayList<NormalBean>() : tips;
        isRandom = random;
        showTip();
    }

    private void showTip() {
        // With no tips, the text keeps whatever it showed before.
        if (mTips.isEmpty()) {
            return;
        }
        // nextInt(size) gives 0 to size-1, for example 0 to 2 for three tips. In fixed mode the
        // first tip is always chosen.
        int index = isRandom ? mRandom.nextInt(mTips.size()) : 0;
        tvTip.setText(mTips.get(index).getContent());
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The tip is chosen before the superclass call, so the text is already set when the popup
        // appears.
        showTip();
        super.showAtLocation(parent, gravity, x, y);
    }

    /** 页面销毁时关闭并释放 */
    public void destroy() {
        if (isShowing()) {
            dismiss();
        }
        mTips = new ArrayList<NormalBean>();
    }
}
