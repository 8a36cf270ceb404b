/*
 * Shows one card per child VIP entry in a RecyclerView, with the child's name, an opened or
 * unopened badge and a background that follows the entry's selected flag. Tapping a card makes it
 * the only selected entry by rewriting the flag on every bean, redraws the list, then passes the
 * tapped bean to the registered listener. Selection lives in the data beans rather than in the
 * adapter, so it survives rebinding and is visible to whoever owns the list.
 */
package com.up360.student.android.activity.ui.newvip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.bean.NVIPServiceDetailBean;

/**
 * 孩子信息绑定
 */

public class UsrAdapter extends RVBaseAdapter<NVIPServiceDetailBean.ChildVipBean> {

    /**
     * May stay null; clicks still update the selection, they just notify nobody.
     */
    private usrSelecteListener listener;


    public void setListener(usrSelecteListener listener) {
        this.listener = listener;
    }

    public UsrAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.griditem_vip_privilege_usr, parent, false);
        usrViewHolder holder = new usrViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder only ever creates usrViewHolder instances.
        bindHolder((usrViewHolder) holder, position);
    }

    private void bindHolder(usrViewHolder holder, final int position) {
        final NVIPServiceDetailBean.ChildVipBean usrInfo = datas.get(position);
        holder.tvName.setText(usrInfo.getRealName());
        // Only an isVip value of exactly 1 shows the opened badge; any other value shows unopened.
        if (usrInfo.getIsVip() == 1) {//已开通状态
            holder.ivStatus.setImageResource(R.drawable.icon_vip_privilege_opened);
        } else {
            holder.ivStatus.setImageResource(R.drawable.icon_vip_privilege_unopen);
        }


        if (usrInfo.isSelected()) {//选中背景
            holder.llBg.setBackgroundResource(R.drawable.bg_round_corner_vip_all_s);
        } else {
            holder.llBg.setBackgroundResource(R.drawable.bg_round_corner_vip_all_u);
        }

        // A new listener is set on every bind, capturing that bind's position and bean;
        // selectPosition runs first, so the callback receives a bean already marked selected.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPosition(position);
                if (listener != null) {
                    listener.onSelectUsr(usrInfo);
                }
            }
        });
    }


    public interface usrSelecteListener {
        public void onSelectUsr(NVIPServiceDetailBean.ChildVipBean usrInfo);
    }

    /**
     * Single selection: with 3 entries and position 1 the flags become false, true, false. A null
     * list or a position past the end changes nothing. Every row is redrawn because up to two
     * backgrounds change.
     */
    private void selectPosition(int position) {
        if (datas == null || datas.size() <= position) {
            return;
        }
        int length = datas.size();
        for (int i = 0; i < length; i++) {
            if (i == position) {
                datas.get(i).setSelected(true);
            } else {
                datas.get(i).setSelected(false);
            }
        }
        this.notifyDataSetChanged();
    }


    /**
     * Looks up the card's three views once per inflated card so binding only sets their content.
     */
    private class usrViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llBg;
        private TextView tvName;
        private ImageView ivStatus;

        public usrViewHolder(View itemView) {
            super(itemView);
            llBg = (LinearLayout) itemView.findViewById(R.id.ll_vip_privilege_usr_bg);
            tvName = (TextView) itemView.findViewById(R.id.tv_vip_privilege_usr_name);
            ivStatus = (ImageView) itemView.findViewById(R.id.iv_vip_privilege_usr_status);
        }
    }
}
