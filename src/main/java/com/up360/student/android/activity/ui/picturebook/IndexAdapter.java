/*
 * Lists picture books in a RecyclerView grid, each cell showing a cover, name, topics, a free
 * badge and an optional score. bindData supplies the books, while setImgHeight and
 * setBookClickListener set the cover height and what a tap does. bindHolder fills each recycled
 * cell from its bean and loads the cover through xUtils BitmapUtils. A tap passes that cell's bean
 * to the listener, if one is set.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.RoundImageView;
import com.up360.student.android.bean.PictureBookBean;
import com.up360.student.android.bean.TopicBean;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;

/**
 * 索引列表适配器
 */
public class IndexAdapter extends RecyclerView.Adapter{
    private LayoutInflater inflater;
    private ArrayList<PictureBookBean> pictureBookBeans;
    private Context context;
    private boolean isVip = false;
    private bookClickListener bookClickListener;

    /**
     * Cover height in pixels; 0 or less means the 164 dp default is used instead.
     */
    private int imgHeight = 0;
    private BitmapUtils bitmapUtils;

    public IndexAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context);
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public void setBookClickListener(IndexAdapter.bookClickListener bookClickListener) {
        this.bookClickListener = bookClickListener;
    }

    /**
     * No refresh is triggered, so set this before binding data or it applies only to cells bound
     * later.
     */
    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void bindData(ArrayList<PictureBookBean> pictureBookBeans) {
        this.pictureBookBeans = pictureBookBeans;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.griditem_picture_book_index, parent,false);
        return new indexViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((indexViewHolder) holder,position);
    }

    private void bindHolder(indexViewHolder holder, int position) {
        final PictureBookBean entity = pictureBookBeans.get(position);
        // Hidden first because cells are recycled, so a book with a negative score does not keep
        // the previous book's score view.
        holder.tvScroce.setVisibility(View.GONE);
        // Only the exact string "1" shows the free badge; null or any other value hides it.
        if ("1".equals(entity.getIsFree())) {//代表免费
            holder.ivFree.setVisibility(View.VISIBLE);
        } else {
            holder.ivFree.setVisibility(View.GONE);
        }
        // A score of 0 still shows, as "0分"; only negative scores stay hidden.
        if (entity.getScore() >= 0) {
            holder.tvScroce.setText(entity.getScore() + "分");
            holder.tvScroce.setVisibility(View.VISIBLE);
        }
        // Height is set on every bind in both branches, so a recycled cell never keeps a size from
        // an earlier setting.
        if (imgHeight > 0) {
            ViewGroup.LayoutParams layoutParams = holder.ivImg.getLayoutParams();
            layoutParams.height = imgHeight;
            holder.ivImg.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = holder.ivImg.getLayoutParams();
            // Default height of 164 dp, converted to pixels for this screen by DesUtils.dip2px.
            layoutParams.height = DesUtils.dip2px(context, 164);
            holder.ivImg.setLayoutParams(layoutParams);
        }

        holder.tvName.setText(entity.getBookName());
        holder.tvTopic.setText(getTopicText(entity.getTopics()));
        // BitmapUtils loads the cover from the bean's image value into the round image view.
        bitmapUtils.display(holder.ivImg, entity.getImage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookClickListener != null) {
                    bookClickListener.onClickBook(entity);
                }
            }
        });
    }
    /**
     * Joins topic names with "/" and no trailing separator. Three topics A, B and C give "A/B/C",
     * one topic gives just its name, and null or empty gives "".
     */
    private String getTopicText(ArrayList<TopicBean> beans) {
        StringBuilder value = new StringBuilder();
        if (beans == null || beans.size() == 0) return value.toString();
        int size = beans.size();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                value.append(beans.get(i).getTopicName());
            } else {
                value.append(beans.get(i).getTopicName() + "/");
            }
        }
        return value.toString();
    }



    @Override
    public int getItemCount() {
        return pictureBookBeans == null ? 0 : pictureBookBeans.size();
    }

    private class indexViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivFree;
        private RoundImageView ivImg;
        private TextView tvName;
        private TextView tvTopic;
        private TextView tvScroce;

        public indexViewHolder(View itemView) {
            super(itemView);
            ivFree = itemView.findViewById(R.id.iv_picture_book_index_free);
            ivImg = itemView.findViewById(R.id.iv_picture_book_index_img);
            tvScroce = itemView.findViewById(R.id.tv_picture_book_index_score);
            tvTopic = itemView.findViewById(R.id.tv_picture_book_index_topic_item);
            tvName = itemView.findViewById(R.id.tv_picture_book_index_name);
        }
    }

    public interface bookClickListener {
        void onClickBook(PictureBookBean entity);
    }
}
