/*
 * Lists the knowledge points of one knowledge type, showing the name and accuracy of each. It
 * draws a separator under every row except the last. It reports a row tap to an optional listener
 * with that row's entity.
 */
package com.up360.student.android.activity.ui.homework3.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.activity.ui.homework3.report.bean.AllKnowledgeBean;

/**
 * 知识点详情
 */
public class AllKnowledgeDetailAdapter extends RVBaseAdapter<AllKnowledgeBean.KnowledgeBean> {

    /**
     * Optional; a null listener makes taps do nothing.
     */
    private detailClickListener listener;

    public AllKnowledgeDetailAdapter(Context context) {
        super(context);
    }

    public void setListener(detailClickListener listener) {
        this.listener = listener;
    }

    public interface detailClickListener{
        void onClickKnowledge(AllKnowledgeBean.KnowledgeBean entity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_all_knowledge_detail,parent,false);
        return new detailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        bindHolder((detailViewHolder) holder,position);
    }

    private void bindHolder(detailViewHolder holder, int position) {
        final AllKnowledgeBean.KnowledgeBean entity = datas.get(position);
        holder.tvRate.setText(entity.getAccuracy());
        holder.tvName.setText(entity.getKnowledgeName());

        // Hides the separator under the last row only. INVISIBLE keeps its space, so row heights
        // stay equal. The else branch is needed because a recycled holder may come from a last
        // row. Example: with 3 items, positions 0 and 1 show the line and position 2 hides it.
        if (position == getItemCount() - 1){
            holder.vLine.setVisibility(View.INVISIBLE);
        }else {
            holder.vLine.setVisibility(View.VISIBLE);
        }
        // The click listener is reset on every bind. This ensures it captures the entity at this
        // position rather than the one a recycled holder last showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onClickKnowledge(entity);
                }
            }
        });
    }

    private class detailViewHolder extends RecyclerView.ViewHolder{

        private TextView tvName;
        private TextView tvRate;
        private View vLine;

        public detailViewHolder(View itemView) {
            super(itemView);
            vLine = itemView.findViewById(R.id.v_all_knowledge_line);
            tvName = (TextView) itemView.findViewById(R.id.tv_all_knowledge_name);
            tvRate = (TextView) itemView.findViewById(R.id.tv_all_knowledge_rate);
        }
    }
}
