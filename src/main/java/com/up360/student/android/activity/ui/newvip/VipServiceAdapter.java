/*
 * Binds VIP service entries to RecyclerView rows and reports row taps to an optional listener.
 * Each row shows an image and a text line. The base adapter supplies the inflater, the `datas`
 * list, the context and the image loader. `onCreateViewHolder` inflates the row, and
 * `onBindViewHolder` hands the holder to `bindHolder`, which sizes the image, loads it, sets the
 * text and attaches a click handler. The image height comes from `setImgHeight` when it is
 * positive; otherwise it comes from a 195dp default.
 */
package com.up360.student.android.activity.ui.newvip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.activity.view.RoundAngleImageViewEx;
import com.up360.student.android.bean.NVipServiceBean;
import com.up360.student.android.utils.DesUtils;

public class VipServiceAdapter extends RVBaseAdapter<NVipServiceBean.VipServiceBean> {

    /**
     * May stay null; taps are then ignored, because the listener is checked at click time.
     */
    private serviceClickListener clickListener;
    /**
     * Row image height in pixels. The default of 0, or any negative value, falls back to 195dp.
     */
    private int imgHeight;

    /**
     * Does not refresh rows that are already bound, so call it before binding or notify the
     * adapter afterwards.
     */
    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public VipServiceAdapter(Context context) {
        super(context);
    }

    public void setClickListener(serviceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.listitem_vip_main, viewGroup, false);
        return new serviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because `onCreateViewHolder` only ever returns a `serviceViewHolder`.
        serviceViewHolder serviceViewHolder = (serviceViewHolder) holder;
        bindHolder(serviceViewHolder, position);
    }

    private void bindHolder(serviceViewHolder holder, int position) {
        // `position` must be a valid index into `datas`.
        final NVipServiceBean.VipServiceBean serviceBean = datas.get(position);
        // The height is set on every bind, because a recycled row must get the current value. For
        // example, `imgHeight` 300 gives 300px, while 0 gives whatever `DesUtils.dip2px` returns
        // for 195.
        if (imgHeight > 0) {
            ViewGroup.LayoutParams layoutParams = holder.raivImg.getLayoutParams();
            layoutParams.height = imgHeight;
            holder.raivImg.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = holder.raivImg.getLayoutParams();
            layoutParams.height = DesUtils.dip2px(context,195);
            holder.raivImg.setLayoutParams(layoutParams);
        }
        bitmapUtils.display(holder.raivImg, serviceBean.getImage());
        holder.tvTips.setText(serviceBean.getContent());
        // A new handler replaces the recycled row's old one. It captures this bind's bean, so a
        // tap reports the item currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read when the tap happens, so a listener set after binding still
                // receives taps.
                if (clickListener != null) {
                    clickListener.onServiceClick(serviceBean);
                }
            }
        });
    }

    public interface serviceClickListener {
        void onServiceClick(NVipServiceBean.VipServiceBean serviceBean);
    }

    /**
     * Looks up the row's views once, so rebinding reuses them instead of searching again.
     */
    private class serviceViewHolder extends RecyclerView.ViewHolder {

        private RoundAngleImageViewEx raivImg;
        private TextView tvTips;
        private TextView tvCheck;

        public serviceViewHolder(View itemView) {
            super(itemView);
            raivImg = (RoundAngleImageViewEx) itemView.findViewById(R.id.raiv_vip_main);
            tvTips = (TextView) itemView.findViewById(R.id.tv_vip_main_tips);
            tvCheck = (TextView) itemView.findViewById(R.id.tv_vip_main_check);
        }
    }
}
