/*
 * Shows a list of strings as single-text rows, one row per element, for an option list inside a
 * dialog; the list is kept by reference, so the caller's list is what gets displayed.
 */
package com.up360.student.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.up360.student.android.activity.R;

import java.util.List;

/**
 * 对话框里的文字选项列表
 */
public class DialogListviewAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public DialogListviewAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Inflates only when no recycled row is offered; a recycled row is reused and just gets
        // new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_listview, parent, false);
        }
        textView = (TextView) convertView.findViewById(R.id.item_dialog_listview_text);
        textView.setText(list.get(position));
        return convertView;
    }
}
