/*
 * Renders a lesson index as unit title rows, lesson rows and an empty placeholder row, choosing
 * each row's type from the LessonBean's type value. getItemViewType maps TITLE to the head type,
 * EMPTY to the empty type, and everything else to the content type. onCreateViewHolder and
 * onBindViewHolder dispatch on that type. Lesson rows show an optional score, the lesson name, a
 * free badge that depends on isVip, and a separator line. A tap on a lesson row reports the lesson
 * id and its isFree value to the onLessonClickListener.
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
import com.up360.student.android.bean.LessonBean;
import com.up360.student.android.utils.DesUtils;

public class CharacterArrayAdapter extends RVBaseAdapter<LessonBean> {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_EMPTY = 2;

    /**
     * Read only while binding lesson rows; setVip does not refresh rows already on screen.
     */
    private boolean isVip;
    private onLessonClickListener clickListener;

    public CharacterArrayAdapter(Context context) {
        super(context);
    }

    public void setClickListener(onLessonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEAD:
                View headView = inflater.inflate(R.layout.listitem_character_index_head, parent, false);
                holder = new headViewHolder(headView);
                break;
            case TYPE_CONTENT:
                View contentView = inflater.inflate(R.layout.listitem_character_index_content, parent, false);
                holder = new contentViewHolder(contentView);
                break;
            case TYPE_EMPTY:
                View emptyView = inflater.inflate(R.layout.view_homework_empty_layout, parent, false);
                // The placeholder row height is fixed at 300dp, converted to pixels for this
                // context.
                emptyView.getLayoutParams().height = DesUtils.dip2px(context, 300);
                holder = new EmptyViewHolder(emptyView);
                break;
            default:
                View defaultView = inflater.inflate(R.layout.listitem_character_index_content, parent, false);
                holder = new contentViewHolder(defaultView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is taken from the bean again, so each cast matches the holder
        // onCreateViewHolder made for that type.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEAD:
                bindHeadHolder((headViewHolder) holder, position);
                break;
            case TYPE_CONTENT:
                bindContentHolder((contentViewHolder) holder, position);
                break;
            case TYPE_EMPTY:
                bindEmptyHolder((EmptyViewHolder) holder, position);
                break;
        }
    }

    private void bindEmptyHolder(EmptyViewHolder holder, int position) {
        // The row's position and data are not used; the placeholder always shows the same message
        // in 14sp text with the empty-book image.
        holder.content.setText("内容正在补充中");
        holder.content.setTextSize(14);
        holder.img.setImageResource(R.drawable.characterbook_empty_logo);
    }

    private void bindHeadHolder(headViewHolder holder, int position) {
        LessonBean bean = datas.get(position);
        holder.tvArrayName.setText(bean.getUnitName());
    }

    private void bindContentHolder(contentViewHolder holder, int position) {
        final LessonBean lesson = datas.get(position);
        // The score is shown with the "分" suffix only when it is non-empty, so "90" displays as
        // "90分". An empty or null score hides the view.
        if (!TextUtils.isEmpty(lesson.getScore())) {
            holder.tvScore.setText(lesson.getScore() + "分");
            holder.tvScore.setVisibility(View.VISIBLE);
        } else {
            holder.tvScore.setVisibility(View.GONE);
        }
        holder.tvContentName.setText(lesson.getLessonName());
        // The free badge appears only when isFree is 1 and the user is not a VIP; a VIP never sees
        // it.
        if (1 == lesson.getIsFree() && !isVip) {
            holder.ivFree.setVisibility(View.VISIBLE);
        } else {
            holder.ivFree.setVisibility(View.GONE);
        }
        // On the last row, the separator is hidden only when that row's position is above 5. For
        // example, a last row at position 8 hides the line, while a last row at position 3 leaves
        // it as it was. Every other row shows the line.
        if (position == getItemCount() - 1) {
            if (position > 5) {
                holder.vLine.setVisibility(View.GONE);
            }
        } else {
            holder.vLine.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFree is passed along with the id, so the listener decides what a free or paid
                // lesson opens; the adapter itself does not check isVip here.
                if (clickListener != null) {
                    clickListener.onClickLesson(lesson.getLessonId(), lesson.getIsFree());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than TITLE or EMPTY renders as a lesson row.
        switch (datas.get(position).getType()) {
            case TITLE:
                return TYPE_HEAD;
            case EMPTY:
                return TYPE_EMPTY;
        }
        return TYPE_CONTENT;
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView content;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            content = (TextView) itemView.findViewById(R.id.content);
        }
    }

    private class headViewHolder extends RecyclerView.ViewHolder {
        private TextView tvArrayName;

        public headViewHolder(View itemView) {
            super(itemView);
            tvArrayName = (TextView) itemView.findViewById(R.id.tv_character_index_head);
        }
    }

    private class contentViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContentName, tvScore;
        private ImageView ivFree;
        private View vLine;

        public contentViewHolder(View itemView) {
            super(itemView);
            tvContentName = (TextView) itemView.findViewById(R.id.tv_character_index_title);
            ivFree = (ImageView) itemView.findViewById(R.id.iv_character_index_free);
            tvScore = (TextView) itemView.findViewById(R.id.tv_character_index_score);
            vLine = itemView.findViewById(R.id.v_character_index_content_line);
        }
    }

    /**
     * Receives the tapped lesson's id and its isFree value as stored in the bean.
     */
    public interface onLessonClickListener {
        void onClickLesson(long lessonId, int isFree);
    }
}
