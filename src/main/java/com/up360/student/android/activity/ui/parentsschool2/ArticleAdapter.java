/*
 * Binds category article beans to RecyclerView rows, used by Article4TypeActivity, choosing one of
 * two row layouts from each bean's image type. Each row shows title, tag labels, read and like
 * counts and a cover image loaded through BitmapUtils, with the title colored by read status.
 * bindData replaces the rows for a refresh, addData appends a later page, and getLastItemTime
 * gives the cursor for the next one. A row tap marks the bean read and redraws that row before
 * telling articlClickListener.
 */
package com.up360.student.android.activity.ui.parentsschool2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.RoundAngleImageView;
import com.up360.student.android.bean.ArticleDetailListBean;

import java.util.ArrayList;

public class ArticleAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ArticleDetailListBean.ArticleDetailBean> articleList;
    private articlClickListener listener;
    private BitmapUtils bitmapUtils;

    public ArticleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_parent_school_article_default);
    }

    /**
     * Keeps the caller's list reference instead of copying it, so a later addData appends into
     * that same list.
     */
    public void bindData(ArrayList<ArticleDetailListBean.ArticleDetailBean> articleList){
        this.articleList = articleList;
        notifyDataSetChanged();
    }

    public void setListener(articlClickListener listener){
        this.listener = listener;
    }
    public void addData(ArrayList<ArticleDetailListBean.ArticleDetailBean> articleList){
        if(this.articleList == null){
            this.articleList = new ArrayList<>();
        }
        this.articleList.addAll(articleList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView;
        // Image type 1 gets the first layout; every other value falls through to the second.
        if (viewType == 1) {
            itemView = inflater.inflate(R.layout.listitem_parent_school_1,viewGroup,false);
        }else {
            itemView = inflater.inflate(R.layout.listitem_parent_school_2,viewGroup,false);
        }
        return new articleViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        ArticleDetailListBean.ArticleDetailBean detail = articleList.get(position);
        return detail.getImageType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        articleViewHolder articleHolder = (articleViewHolder) holder;
        bindHolder(articleHolder,i);
    }

    private void bindHolder(articleViewHolder holder, int position){
        ArticleDetailListBean.ArticleDetailBean detailBean = articleList.get(position);
        // Counts strictly above 10000 are divided by 10000 with the 万 suffix, so 10000 prints in
        // full and, for an integer count, 25300 shows as 2万.
        if(detailBean.getHits()>10000)
            holder.tvReadCount.setText(detailBean.getHits()/10000+"万");
        else
            holder.tvReadCount.setText(detailBean.getHits()+"");

        if(detailBean.getDig()>0){
            if(detailBean.getDig()>10000)
                holder.tvLikeCount.setText(detailBean.getDig()/10000+"万");
            else
                holder.tvLikeCount.setText(detailBean.getDig()+"");
            holder.tvLikeCount.setVisibility(View.VISIBLE);
        }else holder.tvLikeCount.setVisibility(View.GONE);

        // Hidden first because a recycled holder may still show an earlier row's tags.
        holder.tvType1.setVisibility(View.GONE);
        holder.tvType2.setVisibility(View.GONE);
        // Shows at most the first two comma-separated tags; an empty string still yields one
        // element, so the first label becomes visible with no text.
        String[] ss = detailBean.getTagNames().split(",");
        if(ss.length>1){
            holder.tvType1.setText(ss[0]);
            holder.tvType2.setText(ss[1]);
            holder.tvType1.setVisibility(View.VISIBLE);
            holder.tvType2.setVisibility(View.VISIBLE);
        }else if(ss.length>0){
            holder.tvType1.setText(ss[0]);
            holder.tvType1.setVisibility(View.VISIBLE);
            holder.tvType2.setVisibility(View.GONE);
        }

        holder.tvTitle.setText(detailBean.getTitle());
        // Read status 0 draws the title black; any other value draws it gray.
        if(0 == detailBean.getReadStatus()){
            holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        }else{
            holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.gray));
        }
        bitmapUtils.display(holder.ivImg,detailBean.getImage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While no listener is set the tap is ignored entirely, so the bean is not marked
                // read either.
                if(listener != null){
                    // Setting read status to 1 and calling notifyItemChanged makes this row rebind
                    // with a gray title before the listener opens the article.
                    detailBean.setReadStatus(1);
                    ArticleAdapter.this.notifyItemChanged(position);
                    listener.onClickArticle(detailBean);
                }
            }
        });
    }

    /**
     * Publish time of the last loaded article, used as the paging cursor; an empty string when
     * nothing is loaded.
     */
    public String getLastItemTime(){
        if(articleList!=null && articleList.size() != 0)
            return articleList.get(getItemCount()-1).getPublishTime();
        else return "";
    }

    @Override
    public int getItemCount() {
        return articleList == null ? 0 : articleList.size();
    }

    private class articleViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle,tvType1,tvType2,tvReadCount,tvLikeCount;
        private RoundAngleImageView ivImg;

        public articleViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_parent_school_title);
            tvType1 = itemView.findViewById(R.id.tv_parent_school_article_type_1);
            tvType2 = itemView.findViewById(R.id.tv_parent_school_article_type_2);
            ivImg = itemView.findViewById(R.id.iv_parent_school_img);
            tvReadCount = itemView.findViewById(R.id.tv_parent_school_read_count);
            tvLikeCount = itemView.findViewById(R.id.tv_parent_school_like_count);
        }
    }

    public interface articlClickListener{
        void onClickArticle(ArticleDetailListBean.ArticleDetailBean detailBean);
    }
}
