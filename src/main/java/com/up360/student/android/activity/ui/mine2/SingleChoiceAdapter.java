/*
 * Adapter for a list of strings in which tapping a row reports its position to an optional
 * listener. Each row shows one string, and its click handler is set again every time the row is
 * bound.
 */
package com.up360.student.android.activity.ui.mine2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;

/**
 * 单选列表的适配器，点击一项即把位置交给 onSelectedListener
 */
public class SingleChoiceAdapter extends AdapterBase<String> {

    public interface onSelectedListener {
        void onSelected(int position);
    }

    /**
     * May be null; taps are then ignored.
     */
    private onSelectedListener listener;

    public SingleChoiceAdapter(Context context) {
        super(context);
    }

    public void setListener(onSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mine_single_choice, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_single_choice_name);
        tvName.setText(getItem(position));
        // Set on every call because a recycled row would otherwise keep the listener of the
        // position it showed before; the final position captures the current one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(position);
                }
            }
        });
        return convertView;
    }
}
