/*
 * Binds a list of collected article beans to RecyclerView rows, picking one of two row layouts
 * from each bean's image type and filling in read and like counts, tag labels, cover image and
 * read state. A host fills the list with bindData for a first page and addData for later pages,
 * and asks getLastItemTime for the cursor of the next page. Row taps and delete-icon taps go out
 * through articlClickListener, with the whole bean for opening and only the article id for
 * deleting; the list itself is never shortened here.
 */
package com.up360.student.android.activity.ui.parentsschool2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.RoundAngleImageView;
import com.up360.student.android.bean.ArticleDetailListBean;

import java.util.ArrayList;

public class Article4CollectionAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until bindData or addData runs, and getItemCount reports 0 meanwhile; bindData keeps
     * the caller's list reference, so a later addData appends into that same list object.
     */
    private ArrayList<ArticleDetailListBean.ArticleDetailBean> articleList;
    private articlClickListener listener;
    private BitmapUtils bitmapUtils;

    public Article4CollectionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context);
        // Shown in each image view until the bean's image URL finishes loading through
        // BitmapUtils.
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_parent_school_article_default);
    }

    public void bindData(ArrayList<ArticleDetailListBean.ArticleDetailBean> articleList){
        this.articleList = articleList;
        notifyDataSetChanged();
    }

    public void setListener(articlClickListener listener){
        this.listener = listener;
    }
    /**
     * Appends a further page, creating an empty list first if no page was bound, then redraws
     * every row rather than only the inserted range.
     */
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
        // Image type 1 gets the first layout; every other value, including 0 or unknown types,
        // falls through to the second.
        if (viewType == 1) {
            itemView = inflater.inflate(R.layout.listitem_parent_school_collection_1,viewGroup,false);
        }else {
            itemView = inflater.inflate(R.layout.listitem_parent_school_collection_2,viewGroup,false);
        }
        return new Article4CollectionAdapter.articleViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        ArticleDetailListBean.ArticleDetailBean detail = articleList.get(position);
        return detail.getImageType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Article4CollectionAdapter.articleViewHolder articleHolder = (Article4CollectionAdapter.articleViewHolder) holder;
        bindHolder(articleHolder,i);
    }

    private void bindHolder(Article4CollectionAdapter.articleViewHolder holder, int position){
        ArticleDetailListBean.ArticleDetailBean detailBean = articleList.get(position);
        // Only counts strictly above 10000 are divided by 10000 and given the 万 suffix, so 10000
        // itself prints in full; for an integer count, 25300 truncates to 2万.
        if(detailBean.getHits()>10000)
            holder.tvReadCount.setText(detailBean.getHits()/10000+"万");
        else
            holder.tvReadCount.setText(""+detailBean.getHits());

        // A like count of zero or below hides the label instead of showing 0.
        if(detailBean.getDig()>0){
            if(detailBean.getDig()>10000)
                holder.tvLikeCount.setText(detailBean.getDig()/10000+"万");
            else
                holder.tvLikeCount.setText(""+detailBean.getDig());
            holder.tvLikeCount.setVisibility(View.VISIBLE);
        }else holder.tvLikeCount.setVisibility(View.GONE);

        // Both tag labels are hidden first because holders are recycled and may still show an
        // earlier row's tags.
        holder.tvType1.setVisibility(View.GONE);
        holder.tvType2.setVisibility(View.GONE);
        // Only the first two comma-separated tags are shown: "a,b,c" fills both labels and drops
        // c, while an empty string splits into one empty element, so the first label shows blank.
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
        bitmapUtils.display(holder.ivImg,detailBean.getImage());
        // Listeners are replaced on every bind so they capture this row's bean, not one from the
        // holder's earlier use.
        holder.vMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClickArticle(detailBean);
                }
            }
        });
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClickDel(detailBean.getArticleId());
                }
            }
        });
        // Read status 0 draws the title black; any other value draws it gray.
        if(0 == detailBean.getReadStatus()){
            holder.tvTitle.setTextColor(ContextCompat.getColor(context,R.color.text_black));
        }else{
            holder.tvTitle.setTextColor(ContextCompat.getColor(context,R.color.gray));
        }

    }

    /**
     * Publish time of the last loaded article, passed back as the paging cursor; an empty string
     * when nothing is loaded.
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
        private View vMain;
        private TextView tvTitle,tvType1,tvType2,tvReadCount,tvLikeCount;
        private RoundAngleImageView ivImg;
        private ImageView ivDel;

        public articleViewHolder(@NonNull View itemView) {
            super(itemView);
            vMain = itemView.findViewById(R.id.rl_parent_school_collection_main);
            tvTitle = itemView.findViewById(R.id.tv_parent_school_title);
            tvType1 = itemView.findViewById(R.id.tv_parent_school_article_type_1);
            tvType2 = itemView.findViewById(R.id.tv_parent_school_article_type_2);
            ivImg = itemView.findViewById(R.id.iv_parent_school_img);
            tvReadCount = itemView.findViewById(R.id.tv_parent_school_read_count);
            ivDel = itemView.findViewById(R.id.iv_parent_school_collection_del);
            tvLikeCount = itemView.findViewById(R.id.tv_parent_school_like_count);
        }
    }

    public interface articlClickListener{
        void onClickArticle(ArticleDetailListBean.ArticleDetailBean detailBean);
        void onClickDel(long articleId);
    }
}
