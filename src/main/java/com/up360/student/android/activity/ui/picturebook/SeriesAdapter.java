/*
 * Adapts a PictureBookSeriesBean into a flat RecyclerView list. Each grade/term group that has
 * books becomes a title row followed by its book cells. setData flattens the groups into
 * SeriesTermBook wrappers, and getItemViewType and isTitle tell rows apart by the wrapped object's
 * class. onCreateViewHolder and onBindViewHolder then pick the matching layout and binding. Book
 * taps go to the registered seriesClickListener, and the cell size comes from setPicHeight.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.activity.view.RoundImageView;
import com.up360.student.android.bean.PictureBookBean;
import com.up360.student.android.bean.PictureBookSeriesBean;
import com.up360.student.android.bean.TopicBean;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;
import java.util.List;

public class SeriesAdapter extends RVBaseAdapter<SeriesAdapter.SeriesTermBook> {

    /**
     * View-type ids returned by getItemViewType; TYPE_TITLE is public.
     */
    public static final int TYPE_TITLE = 1;
    private static final int TYPE_BOOK = 2;

    /**
     * Pixel size used for the book cell width and the square image; it stays 0 until setPicHeight
     * is called.
     */
    private int picHeight;
    private String isVip;
    private seriesClickListener listener;

    public SeriesAdapter(Context context) {
        super(context);
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setListener(seriesClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View layoutView;
        switch (viewType) {
            case TYPE_TITLE:
                layoutView = inflater.inflate(R.layout.griditem_picture_book_grade, parent, false);
                holder = new titleViewHolder(layoutView);
                break;
            case TYPE_BOOK:
                layoutView = inflater.inflate(R.layout.griditem_picture_book_series, parent, false);
                holder = new seriesBookViewHolder(layoutView);
                break;
            // Any unknown view type falls back to the book layout and holder.
            default:
                layoutView = inflater.inflate(R.layout.griditem_picture_book_series, parent, false);
                holder = new seriesBookViewHolder(layoutView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                bindTitleHolder((titleViewHolder) holder, position);
                break;
            case TYPE_BOOK:
                bindBook((seriesBookViewHolder) holder, position);
                break;

            default:
                break;

        }

    }

    private void bindBook(seriesBookViewHolder holder, int position) {
        // Rows that are not grade/term groups hold PictureBookBean entries, as setData builds
        // them.
        final PictureBookBean entity = (PictureBookBean) datas.get(position).getObj();

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = picHeight;
        holder.itemView.setLayoutParams(params);

        // Hidden first because holders are recycled; otherwise a reused cell could keep the
        // previous book's score. A score of -1 stays hidden, and 85 shows as "85分".
        holder.tvScroce.setVisibility(View.GONE);

        if ("1".equals(entity.getIsFree())) {
            holder.ivFree.setVisibility(View.VISIBLE);
        } else {
            holder.ivFree.setVisibility(View.GONE);
        }
        if (entity.getScore() >= 0) {
            holder.tvScroce.setText(entity.getScore() + "分");
            holder.tvScroce.setVisibility(View.VISIBLE);
        }
        // A positive picHeight gives a square image. Otherwise the height falls back to 164 dp,
        // and the width takes picHeight as it is.
        if (picHeight > 0) {
            ViewGroup.LayoutParams imgParams = holder.ivImg.getLayoutParams();
            imgParams.height = picHeight;
            imgParams.width = picHeight;
            holder.ivImg.setLayoutParams(imgParams);
        } else {
            ViewGroup.LayoutParams imgParams = holder.ivImg.getLayoutParams();
            imgParams.height = DesUtils.dip2px(context, 164);
            imgParams.width = picHeight;
            holder.ivImg.setLayoutParams(imgParams);
        }

        holder.tvName.setText(entity.getBookName());
        holder.tvTopic.setText(getTopicText(entity.getTopics()));

        bitmapUtils.display(holder.ivImg, entity.getImage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.clickBook(entity);
                }
            }
        });
    }

    private void bindTitleHolder(titleViewHolder holder, int position) {
        PictureBookSeriesBean.GradeTermBooksBean book = (PictureBookSeriesBean.GradeTermBooksBean) datas.get(position).getObj();
        // Header text comes from the group's grade and term via PictureBookUtils.
        holder.tvTerm.setText(PictureBookUtils.getTextByTerm4Series(book.getGrade(), book.getTerm()));
    }

    /**
     * Joins topic names with "/", so topics A, B, C give "A/B/C". A null or empty list gives an
     * empty string.
     */
    private String getTopicText(ArrayList<TopicBean> list) {
        StringBuilder builder = new StringBuilder();
        if (list == null || list.size() == 0) {
            return builder.toString();
        }

        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                builder.append(list.get(i).getTopicName());
            } else {
                builder.append(list.get(i).getTopicName() + "/");
            }
        }
        return builder.toString();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type depends only on the wrapped object's class, matching isTitle.
        if (datas.get(position).getObj() instanceof PictureBookSeriesBean.GradeTermBooksBean) {
            return TYPE_TITLE;
        } else {
            return TYPE_BOOK;
        }
    }

    /**
     * Used by the grid's span lookup to give title rows the full width.
     */
    public boolean isTitle(int position) {
        return datas.get(position).getObj() instanceof PictureBookSeriesBean.GradeTermBooksBean;
    }

    /**
     * For example, groups G1 with 2 books, G2 with none and G3 with 1 book flatten to G1, book,
     * book, G3, book. That is five rows, and G2 gets no title. An empty or null bean returns early
     * and leaves the current data in place.
     */
    public void setData(PictureBookSeriesBean bean) {
        if (bean == null || bean.getGradeTermBooks() == null || bean.getGradeTermBooks().size() == 0) {
            return;
        }
        int size = bean.getGradeTermBooks().size();
        List<SeriesTermBook> list = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            PictureBookSeriesBean.GradeTermBooksBean books = bean.getGradeTermBooks().get(i);
            SeriesTermBook entity = new SeriesTermBook();
            // Flags every group, including empty ones that get no row.
            books.setGradeTerm(true);
            entity.setObj(books);
            if (books.getBooks() != null && books.getBooks().size() != 0) {
                list.add(entity);
                int bookSize = books.getBooks().size();
                for (int j = 0; j < bookSize; j++) {
                    SeriesTermBook subBook = new SeriesTermBook();
                    subBook.setObj(books.getBooks().get(j));
                    list.add(subBook);
                }
            }
        }
        bindData(list);
    }

    /**
     * Row wrapper that holds either a grade/term group or a single book.
     */
    public class SeriesTermBook {
        private Object obj;

        public void setObj(Object obj) {
            this.obj = obj;
        }

        public Object getObj() {
            return obj;
        }
    }

    /**
     * Views of a book cell, looked up once when the holder is created.
     */
    private class seriesBookViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivFree;
        private RoundImageView ivImg;
        private TextView tvScroce;
        private TextView tvTopic;
        private TextView tvName;

        private RelativeLayout rlRoot;

        public seriesBookViewHolder(View itemView) {
            super(itemView);
            ivFree = (ImageView) itemView.findViewById(R.id.iv_picture_book_index_free);
            ivImg = (RoundImageView) itemView.findViewById(R.id.iv_picture_book_index_img);
            tvScroce = (TextView) itemView.findViewById(R.id.tv_picture_book_index_score);
            tvTopic = (TextView) itemView.findViewById(R.id.tv_picture_book_index_topic_item);
            tvName = (TextView) itemView.findViewById(R.id.tv_picture_book_index_name);

            rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_picture_book_series_root);

        }
    }

    private class titleViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTerm;

        public titleViewHolder(View itemView) {
            super(itemView);
            tvTerm = (TextView) itemView.findViewById(R.id.tv_picture_book_series_term);
        }
    }


    /**
     * Receives the PictureBookBean of the tapped cell.
     */
    public interface seriesClickListener {
        void clickBook(PictureBookBean bean);
    }
}
