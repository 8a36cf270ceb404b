/*
 * Full-screen help popup listing how achievement points are earned, built entirely in the
 * constructor so it can be shown right away. dismiss is overridden to do nothing, so outside
 * touches or other callers cannot hide it. The close button reaches the real PopupWindow dismiss
 * through dismissSelf.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up360.student.android.activity.R;

/**
 * @Function:成就排行页面帮助弹出框
 */

public class AccomplishmentHelpPopup extends PopupWindow {

    private View mPopupView;
    private Context mContext;

    /**
     * Package-private. It inflates and wires the view at once, so callers can show the popup right
     * after construction.
     */
    AccomplishmentHelpPopup(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        mPopupView  = View.inflate(mContext, R.layout.popup_rm_accomplishment_help, null);
        this.setContentView(mPopupView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.select_popup_animation);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable();
        this.setBackgroundDrawable(dw);
        ((TextView) mPopupView.findViewById(R.id.help_text1)).setText(Html.fromHtml("完成每日任务即可获得<font color=\"#ff683e\" >50点</font>成就;"));
        ((TextView) mPopupView.findViewById(R.id.help_text2)).setText(Html.fromHtml("每个单词或句子<font color=\"#ff683e\" >首次</font>读到85分，可获得10点成就;"));
        ((TextView) mPopupView.findViewById(R.id.help_text3)).setText(Html.fromHtml("每个单词或句子<font color=\"#ff683e\" >首次</font>读到85分，可获得10点成就;"));
        // The listener calls dismissSelf, not dismiss, because the overridden dismiss ignores the
        // request.
        mPopupView.findViewById(R.id.close_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissSelf();
            }
        });
    }

    // only the close button may dismiss the popup
    @Override
    public void dismiss() {

    }

    /**
     * Calls the PopupWindow dismiss directly, skipping this class's empty override.
     */
    private void dismissSelf() {
        super.dismiss();
    }

}
