/*
 * Renders the horizontal row of users inside the VIP purchase popup. Every item uses the same
 * layout, and bindHolder switches between a user face and an ellipsis image by toggling visibility
 * according to the item's type. OpenVipPopWindow appends a type 1 item to mark that the list
 * continues.
 */
package com.up360.student.android.activity.ui.newvip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.activity.view.CircleImageView;
import com.up360.student.android.bean.NVIPPayRemindBean;

/**
 * 付费弹窗里边的
 */
public class PayRindUsrAdapter extends RVBaseAdapter<NVIPPayRemindBean.VIPUserBean> {

    private static final int TYPE_NORMAL = 0;
    /**
     * This must match the type OpenVipPopWindow.bindData gives its appended marker item.
     */
    private static final int TYPE_ELLIPSIS = 1;

    public PayRindUsrAdapter(Context context) {
        super(context);
        // The default head picture shows while an avatar is loading and also replaces one that
        // fails to load.
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.griditem_vip_usr_opened, parent, false);
        return new vipUsrViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        bindHolder((vipUsrViewHolder) holder, position);
    }

    /**
     * Holders are recycled between normal and ellipsis items, so each branch sets all three views'
     * visibility. Otherwise a row reused from the other type would show leftovers.
     */
    private void bindHolder(vipUsrViewHolder holder, int position) {
        NVIPPayRemindBean.VIPUserBean bean = datas.get(position);
        if (bean.getType() == TYPE_ELLIPSIS) {
            // The name becomes INVISIBLE rather than GONE, so its space is kept and the ellipsis
            // stays aligned with the neighbouring user items.
            holder.tvName.setVisibility(View.INVISIBLE);
            holder.civHead.setVisibility(View.GONE);
            holder.imgEllipsis.setVisibility(View.VISIBLE);
        } else {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.imgEllipsis.setVisibility(View.GONE);
            // The name is trimmed so that surrounding whitespace does not shift it under the
            // avatar.
            holder.tvName.setText(bean.getRealName().trim());
            holder.civHead.setVisibility(View.VISIBLE);
            bitmapUtils.display(holder.civHead, bean.getAvatar());
        }
    }

    private class vipUsrViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView civHead;
        private ImageView imgEllipsis;
        private TextView tvName;

        public vipUsrViewHolder(View itemView) {
            super(itemView);
            civHead = itemView.findViewById(R.id.civ_vip_pop_usr_img);
            imgEllipsis = itemView.findViewById(R.id.img_vip_pop_ellipsis);
            tvName = itemView.findViewById(R.id.tv_vip_pop_usr_name);
        }
    }
}
