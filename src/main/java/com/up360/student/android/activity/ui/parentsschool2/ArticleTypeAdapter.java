/*
 * Shows the parent-school categories as grid cells, each with a name and a bundled icon picked by
 * category id. bindData drops categories whose status is 0 from the given list itself before
 * display. A cell tap reports the category name and id through onTypeClickListener, the same pair
 * Article4TypeActivity.start takes.
 */
package com.up360.student.android.activity.ui.parentsschool2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.ParentSchoolBannerBean;

import java.util.ArrayList;

public class ArticleTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * After bindData this holds only categories whose status is not 0.
     */
    private ArrayList<ParentSchoolBannerBean.parentSchoolTypeBean> typeBeans;
    private onTypeClickListener listener;
    private BitmapUtils bitmapUtils;

    public ArticleTypeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context);

    }

    public void setListener(onTypeClickListener listener) {
        this.listener = listener;
    }

    public void bindData(ArrayList<ParentSchoolBannerBean.parentSchoolTypeBean> typeBeans) {
        this.typeBeans = typeBeans;
        // Removes from the caller's list in place: statuses [0, 0, 1] lose index 0 twice, with i
        // going back to 0 each time, and leave [1].
        for(int i=0;i<typeBeans.size();i++){
            if(typeBeans.get(i).getCategoryStatus() == 0){
                this.typeBeans.remove(typeBeans.get(i));
                // stay on this index, the next item has shifted into it
                i--;
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = inflater.inflate(R.layout.griditem_parent_school_type, viewGroup, false);
        return new articleTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        articleTypeViewHolder typeViewHolder = (articleTypeViewHolder) holder;
        bindHolder(typeViewHolder, i);
    }

    private void bindHolder(articleTypeViewHolder holder, int position) {
        ParentSchoolBannerBean.parentSchoolTypeBean entity = typeBeans.get(position);
        holder.tvTypeName.setText(entity.getCategoryName());
        // Ids 1 to 5 map to fixed drawables; any other id sets no image here, so a recycled cell
        // keeps the icon it already showed.
        switch (entity.getCategoryId()){
            case 1:
                holder.ivTypeImg.setImageResource(R.drawable.parent_school_home);
                break;
            case 2:
                holder.ivTypeImg.setImageResource(R.drawable.parent_school_interesting);
                break;
            case 3:
                holder.ivTypeImg.setImageResource(R.drawable.parent_school_love);
                break;
            case 4:
                holder.ivTypeImg.setImageResource(R.drawable.parent_school_listen);
                break;
            case 5:
                holder.ivTypeImg.setImageResource(R.drawable.parent_school_mall);
                break;
        }
        // The listener field is read when the tap happens, so a listener set after binding still
        // receives taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickType(entity.getCategoryName(), entity.getCategoryId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return typeBeans == null ? 0 : typeBeans.size();
    }

    private class articleTypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivTypeImg;
        private TextView tvTypeName;

        public articleTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            ivTypeImg = itemView.findViewById(R.id.iv_parent_school_type_img);
            tvTypeName = itemView.findViewById(R.id.tv_parent_school_type_name);
        }
    }

    public interface onTypeClickListener {
        void onClickType(String typeName, long typeId);
    }
}
