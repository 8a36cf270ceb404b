/*
 * Full-width popup that lists choices through SingleChoiceAdapter and has an action bar whose
 * cancel button dismisses it. bindData replaces the choices, hideAction removes the bar, and
 * setListener hands the selection listener to the adapter. Selecting an item does not dismiss the
 * popup here; that is left to the listener.
 */
package com.up360.student.android.activity.ui.mine2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.up360.student.android.activity.R;

import java.util.ArrayList;

/**
 * 底部弹出的单选列表（拍照、相册、取消等），顶部带“取消”操作栏，hideAction 可隐藏操作栏
 */
public class SingleSelectedPopView extends PopupWindow {

    private SingleChoiceAdapter adapter;

    private View llAction;

    public SingleSelectedPopView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_mine_single_selected_pop, null);
        ListView lvChoice = (ListView) view.findViewById(R.id.lv_single_selected);
        llAction = view.findViewById(R.id.ll_single_selected_action);
        view.findViewById(R.id.tv_single_selected_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new SingleChoiceAdapter(context);
        lvChoice.setAdapter(adapter);
        setContentView(view);
        // As wide as the screen and as tall as its content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so the popup receives key events and taps outside it;
        // together with the background set below, these close it.
        setFocusable(true);
        setOutsideTouchable(true);
        // 设置背景后点外部和返回键才能关闭
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void bindData(ArrayList<String> data) {
        adapter.clearTo(data);
    }

    public void hideAction() {
        llAction.setVisibility(View.GONE);
    }

    /**
     * Delegates to the adapter, so it works whether it is called before or after bindData.
     */
    public void setListener(SingleChoiceAdapter.onSelectedListener listener) {
        adapter.setListener(listener);
    }
}
