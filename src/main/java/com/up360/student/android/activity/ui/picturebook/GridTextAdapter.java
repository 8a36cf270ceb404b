/*
 * Shows a grid of text choices in a RecyclerView with at most one highlighted after a tap.
 * bindData hands over the list, and the adapter then changes that list's selected flags in place.
 * A tap toggles the tapped item, clears the rest and passes the tapped bean to the listener, while
 * selectId sets the selection from outside by id. Each change calls notifyDataSetChanged so every
 * cell is rebound with the selected or plain style.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.bean.GridTextBean;

import java.util.ArrayList;

/**
 * 表格布局
 */
public class GridTextAdapter extends RecyclerView.Adapter{
    private LayoutInflater inflater;
    private ArrayList<GridTextBean> textBeans;
    private Context context;
    private onTextSelectListener listener;

    public GridTextAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list rather than a copy, so selection changes made here are visible to
     * whoever passed it; null shows an empty grid.
     */
    public void bindData(ArrayList<GridTextBean> textBeans) {
        this.textBeans = textBeans;
        notifyDataSetChanged();
    }

    public void setListener(onTextSelectListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.griditem_rv_text, parent,false);
        return new textViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((textViewHolder) holder, position);
    }
    /**
     * The style comes only from the bean's selected flag, so both branches must set background and
     * text color to undo a recycled cell's earlier look.
     */
    private void bindHolder(textViewHolder holder, final int position) {
        final GridTextBean entity = textBeans.get(position);
        holder.tvText.setText(entity.getText());
        if (entity.isSelected()) {
            holder.tvText.setBackgroundResource(R.drawable.round_corner_solid_ff683e_stroke_radius_4);
            holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.tvText.setBackgroundResource(R.drawable.round_corner_white_solid_gray_stroke);
            holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.text_gray_6));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time stays current because every selection change
                // rebinds all cells. The listener is called even when the tap just deselected the
                // item, so it must check isSelected itself.
                GridTextAdapter.this.selectItem(position);
                if (listener != null) {
                    listener.onSelected(entity);
                }
            }
        });

    }

    /**
     * Tapping the selected item turns it off, and tapping another turns it on and clears every
     * other one. With items 0 to 2 and item 1 selected, tapping 1 leaves none selected, and
     * tapping 2 leaves only 2.
     */
    private void selectItem(int position){
        if (position >= getItemCount()) return;
        int size = getItemCount();
        for(int i = 0 ; i <size; i++){
            if(i==position){
                if(textBeans.get(i).isSelected()){
                    textBeans.get(i).setSelected(false);
                }else{
                    textBeans.get(i).setSelected(true);
                }
            }else{
                textBeans.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Selects every item whose id equals the given one and clears the rest, so an id matching
     * nothing clears all. An empty id or empty list returns without changing anything.
     */
    public void selectId(String id){
        if (TextUtils.isEmpty(id) || getItemCount() == 0) return;
        int size = textBeans.size();
        for (int i = 0; i < size; i++) {
            if (id.equals(textBeans.get(i).getId())) {
                textBeans.get(i).setSelected(true);
            } else {
                textBeans.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return textBeans == null ? 0 : textBeans.size();
    }

    private class textViewHolder extends RecyclerView.ViewHolder{
        private TextView tvText;

        public textViewHolder(View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tv_picture_book_grid_text);
        }
    }

    public interface onTextSelectListener {
        void onSelected(GridTextBean entity);
    }
}
