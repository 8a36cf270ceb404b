/*
 * Binds one row per knowledge type: a unit title plus a nested vertical list of that type's
 * knowledge points. Each view holder owns its own AllKnowledgeDetailAdapter. Binding only swaps
 * that inner adapter's data, so a recycled row reuses its inner list. A tap on an inner row
 * reaches the listener set on this adapter.
 */
package com.up360.student.android.activity.ui.homework3.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.activity.ui.homework3.report.bean.AllKnowledgeBean;

/**
 * 全部知识点
 */
public class AllKnowledgeAdapter extends RVBaseAdapter<AllKnowledgeBean.KnowledgeTypeBean> {


    /**
     * Outer tap listener. It may be null, and it can be set after holders exist, because it is
     * read at tap time.
     */
    private knowledgeListener listener;

    public interface knowledgeListener{
        void clickKnowledge(AllKnowledgeBean.KnowledgeBean entity);
    }

    /**
     * Can be called before or after binding. Holders look up the field when a tap happens, not
     * when they are created.
     */
    public void setListener(knowledgeListener listener) {
        this.listener = listener;
    }

    public AllKnowledgeAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_report_all_knowledge,parent,false);
        return new knowledgeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        bindHolder((knowledgeViewHolder) holder,position);
    }

    private void bindHolder(knowledgeViewHolder holder, int position) {
        // Reuses the holder's existing inner adapter by rebinding it with this type's knowledge
        // points. A recycled holder therefore shows the new group without building a new list.
        AllKnowledgeBean.KnowledgeTypeBean entity = datas.get(position);
        holder.tvUnit.setText(entity.getKnowledgeTypeName());
        holder.detailAdapter.bindData(entity.getKnowledges());
    }



    /**
     * Holder for one knowledge type. It is built once per created view, not per bind, so the inner
     * list setup happens only when a row view is inflated.
     */
    private class knowledgeViewHolder extends RecyclerView.ViewHolder{

        private TextView tvUnit;
        private RecyclerView rvDetail;
        private AllKnowledgeDetailAdapter detailAdapter;

        public knowledgeViewHolder(View itemView) {
            super(itemView);
            tvUnit = (TextView) itemView.findViewById(R.id.tv_all_knowledge_unit);
            rvDetail = (RecyclerView) itemView.findViewById(R.id.rv_all_knowledge_detail);

            detailAdapter = new AllKnowledgeDetailAdapter(context);
            rvDetail.setLayoutManager(new LinearLayoutManager(context));
            rvDetail.setItemAnimator(new DefaultItemAnimator());
            rvDetail.setAdapter(detailAdapter);
            // Turns off nested scrolling so the inner list scrolls with its parent instead of on
            // its own.
            rvDetail.setNestedScrollingEnabled(false);

            detailAdapter.setListener(new AllKnowledgeDetailAdapter.detailClickListener() {
                @Override
                public void onClickKnowledge(AllKnowledgeBean.KnowledgeBean entity) {
                    // Guards against no listener having been set; the tap is then ignored.
                    if (listener != null){
                        listener.clickKnowledge(entity);
                    }
                }
            });

        }
    }
}
