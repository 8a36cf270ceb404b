/*
 * Fills a vertical list of parent testimonials from ParentMsgBean items. onCreateViewHolder
 * inflates one row layout, and bindHolder copies the message, avatar, school and parent name of
 * the item at that position into the row. The data list, inflater and image loader come from
 * RVBaseAdapter.
 */
package com.up360.student.android.activity.ui.newvip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.activity.view.CircleImageView;
import com.up360.student.android.bean.NVipServiceBean;

/**
 * 说说家长
 */
public class ParentMsgAdapter extends RVBaseAdapter<NVipServiceBean.ParentMsgBean> {

    public ParentMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_vip_parent_said, parent, false);
        return new msgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first, then this adapter fills the row. Every view is set again on
        // each bind, so a recycled row keeps nothing from its previous item.
        super.onBindViewHolder(holder, position);
        bindHolder((msgViewHolder) holder, position);
    }

    private void bindHolder(msgViewHolder holder, int position) {
        NVipServiceBean.ParentMsgBean bean = datas.get(position);
        holder.tvMsg.setText(bean.getContent());
        // The avatar is loaded asynchronously through the shared BitmapUtils from the bean's
        // avatar URL.
        bitmapUtils.display(holder.raivHead, bean.getAvatar());
        // The school name is wrapped in ASCII parentheses, so "Demo School" shows as "(Demo
        // School)".
        holder.tvSchool.setText("(" + bean.getSchoolName() + ")");
        holder.tvParent.setText(bean.getRealName());
    }

    private class msgViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView raivHead;
        private TextView tvParent, tvSchool, tvMsg;

        public msgViewHolder(View itemView) {
            super(itemView);
            raivHead = itemView.findViewById(R.id.civ_vip_main_parent);
            tvParent = itemView.findViewById(R.id.tv_vip_main_parent);
            tvSchool = itemView.findViewById(R.id.tv_vip_main_school);
            tvMsg = itemView.findViewById(R.id.tv_vip_main_msg);
        }
    }
}
