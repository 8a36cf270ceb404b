/*
 * Shows a mixed list of VIP privileges in which each item's showType chooses its row layout:
 * opened, not opened, a divider line, or a "none opened" placeholder. getItemViewType reads
 * showType straight from the bean. onCreateViewHolder turns that value into a holder class, and
 * onBindViewHolder casts the holder back by the same value. Only opened and not-opened rows carry
 * data and buttons. Their clicks go to privilegeListener along with the bean bound at that moment.
 */
package com.up360.student.android.activity.ui.newvip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.bean.NVIPPrivilegesBean;

/**
 * 特权
 */
public class PrivilegeAdapter extends RVBaseAdapter<NVIPPrivilegesBean.PrivilegeBean> {

    private static final int TYPE_UNOPEN = 0;   // 未开通
    private static final int TYPE_OPENED = 1;   // 已开通
    private static final int TYPE_LINE = 2;     // 分割线
    /**
     * The placeholder row has a static layout and no bound data.
     */
    private static final int TYPE_TOTAL_NOT = 3;

    private privilegeListener listener;

    public void setListener(privilegeListener listener) {
        this.listener = listener;
    }

    public PrivilegeAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_OPENED:
                View openedView = inflater.inflate(R.layout.listitem_vip_openup, parent, false);
                holder = new privilegeOpenedViewHolder(openedView);
                break;
            case TYPE_UNOPEN:
            default:
                View unopenView = inflater.inflate(R.layout.listitem_vip_unopenup, parent, false);
                holder = new privilegeUnopenViewHolder(unopenView);
                break;
            case TYPE_LINE:
                View lineView = inflater.inflate(R.layout.listitem_vip_privilege_line, parent, false);
                holder = new lineViewHolder(lineView);
                break;
            case TYPE_TOTAL_NOT:
                View totalNotView = inflater.inflate(R.layout.listitem_vip_total_unopenup, parent, false);
                holder = new privilegeTotalUnOpenViewHolder(totalNotView);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's showType is used as the view type directly, so it must be one of the four
        // TYPE_ values above for the casts in onBindViewHolder to line up with onCreateViewHolder.
        return datas.get(position).getShowType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int type = getItemViewType(position);
        // TYPE_LINE and TYPE_TOTAL_NOT rows show their layout as inflated, so only the two
        // data-carrying types are bound.
        switch (type) {
            case TYPE_UNOPEN:
                bindUnopenHolder((privilegeUnopenViewHolder) holder, position);
                break;
            case TYPE_OPENED:
                bindOpenedHolder((privilegeOpenedViewHolder) holder, position);
                break;
        }
    }

    private void bindOpenedHolder(privilegeOpenedViewHolder holder, int position) {
        final NVIPPrivilegesBean.PrivilegeBean privilegeBean = datas.get(position);
        holder.tvPrivilegeName.setText(privilegeBean.getPackageName());
        holder.tvTips.setText(privilegeBean.getContent());
        // Only charge method "1" shows the days-to-expiry text and the renew button. Otherwise
        // tvValid is cleared so a recycled holder shows no text from an earlier bean.
        if ("1".equals(privilegeBean.getChargeMethod())) {
            // The valid date is followed by a fixed suffix, so a value of 5 shows "5 天到期".
            holder.tvValid.setText(privilegeBean.getValidDate() + " 天到期");
            holder.tvRenew.setVisibility(View.VISIBLE);
        } else {
            holder.tvValid.setText("");
            holder.tvRenew.setVisibility(View.GONE);
        }
        // The study link shows only when packageType is "1". Visibility is set in both branches
        // because holders are recycled.
        if ("1".equals(privilegeBean.getPackageType())) {
            holder.llToStudy.setVisibility(View.VISIBLE);
        } else {
            holder.llToStudy.setVisibility(View.GONE);
        }
        // The listeners are set again on every bind and capture this position's bean. A recycled
        // row therefore reports the item it currently shows, not the one it was created for.
        holder.llToStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClcikToStudy(privilegeBean);
                }
            }
        });
        holder.tvRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickRenew(privilegeBean);
                }
            }
        });
    }

    private void bindUnopenHolder(privilegeUnopenViewHolder holder, int position) {
        final NVIPPrivilegesBean.PrivilegeBean privilegeBean = datas.get(position);
        holder.tvTips.setText(privilegeBean.getContent());
        holder.tvName.setText(privilegeBean.getPackageName());
        // The listener is set again on each bind for the same recycling reason as the opened rows.
        holder.tvToOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickToOpen(privilegeBean);
                }
            }
        });
    }

    private class privilegeOpenedViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPrivilegeName;
        private TextView tvTips;
        private TextView tvValid;
        private TextView tvRenew;
        private LinearLayout llToStudy;

        public privilegeOpenedViewHolder(View itemView) {
            super(itemView);
            tvPrivilegeName = itemView.findViewById(R.id.tv_vip_privilege_name);
            tvTips = itemView.findViewById(R.id.tv_vip_privilege_desc);
            tvValid = itemView.findViewById(R.id.tv_vip_privilege_cutdown);
            tvRenew = itemView.findViewById(R.id.tv_vip_privilege_renew);
            llToStudy = itemView.findViewById(R.id.ll_vip_priviege_to_study);
        }
    }

    private class privilegeUnopenViewHolder extends RecyclerView.ViewHolder {
        private TextView tvToOpen;
        private TextView tvName;
        private TextView tvTips;

        public privilegeUnopenViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_vip_privilege_name);
            tvTips = itemView.findViewById(R.id.tv_vip_privilege_desc);
            tvToOpen = itemView.findViewById(R.id.tv_vip_privilege_toopen);
        }
    }

    private class lineViewHolder extends RecyclerView.ViewHolder {

        public lineViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class privilegeTotalUnOpenViewHolder extends RecyclerView.ViewHolder {

        public privilegeTotalUnOpenViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Each callback receives the PrivilegeBean of the row that was tapped. onClcikToStudy and
     * onClickRenew come only from opened rows, and onClickToOpen comes only from not-opened rows.
     */
    public interface privilegeListener {
        void onClcikToStudy(NVIPPrivilegesBean.PrivilegeBean bean);

        void onClickToOpen(NVIPPrivilegesBean.PrivilegeBean bean);

        void onClickRenew(NVIPPrivilegesBean.PrivilegeBean bean);
    }
}
