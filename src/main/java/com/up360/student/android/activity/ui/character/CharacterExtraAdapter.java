/*
 * Lists extra notes for a single character, one row per CharacterExtraBean, each with a type
 * title, optional text and an optional image. There is only one view type, so onCreateViewHolder
 * always inflates the same layout. Binding hides the text or image view when its field is empty.
 * Image addresses are built by prefixing the bean's image path with the domain, so setDomain must
 * be called before rows bind.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.bean.CharacterSingleBean;

public class CharacterExtraAdapter extends RVBaseAdapter<CharacterSingleBean.CharacterExtraBean> {
    private String domain;

    public CharacterExtraAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View extraView = inflater.inflate(R.layout.listitem_character_extra, parent, false);
        extraViewHolder holder = new extraViewHolder(extraView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        bindExtraInfo((extraViewHolder) holder, position);
    }

    private void bindExtraInfo(extraViewHolder holder, int position) {
        // Visibility is set explicitly in both branches because recycled holders may carry state
        // from another row.
        CharacterSingleBean.CharacterExtraBean bean = datas.get(position);
        if (!TextUtils.isEmpty(bean.getContent())) {
            holder.tvText.setText(bean.getContent());
            holder.tvText.setVisibility(View.VISIBLE);
        } else {
            holder.tvText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getImage())) {
            holder.ivImg.setVisibility(View.VISIBLE);
            // The image address is domain followed by the bean's image path; for example, domain
            // "D" and image "x.png" load "Dx.png".
            bitmapUtils.display(holder.ivImg, domain + bean.getImage());
        } else {
            holder.ivImg.setVisibility(View.GONE);
        }
        // The title is always set, even when both the text and the image are hidden.
        holder.tvTitle.setText(bean.getTypeName());
    }

    /**
     * Not applied to rows already displayed; it takes effect from the next bind.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    private class extraViewHolder extends RecyclerView.ViewHolder {
        private TextView tvText, tvTitle;
        private ImageView ivImg;

        public extraViewHolder(View itemView) {
            super(itemView);
            tvText = (TextView) itemView.findViewById(R.id.tv_character_extra_text);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_character_extra_img);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_character_remember_extra_title);
        }
    }
}
