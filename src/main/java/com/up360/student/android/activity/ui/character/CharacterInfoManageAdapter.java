/*
 * Lists character details like CharacterInfoAdapter but adds a manage mode in which each row shows
 * a delete icon. Each bind sets the Chinese and pinyin fonts, fills the texts, shows or hides the
 * icon according to isManageMode and attaches new click handlers that capture that row's bean. A
 * tap on the icon reports the bean's lesson word id through characterDelListener, and a tap
 * elsewhere on the row reports the whole bean through OnItemClickListener; the adapter itself does
 * not remove the row.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.bean.CharacterDetailBean;

public class CharacterInfoManageAdapter extends RVBaseAdapter<CharacterDetailBean> {


    public interface characterDelListener {
        void onClickDel(long mistakeId);
    }

    public interface OnItemClickListener {
        void onClick(CharacterDetailBean word);
    }

    private characterDelListener delListener;
    /**
     * Starts false, so delete icons stay hidden until setManageMode(true).
     */
    private boolean isManageMode = false;
    private OnItemClickListener mOnItemClickListener;

    public CharacterInfoManageAdapter(Context context) {
        super(context);
    }

    public void setDelListener(characterDelListener listener) {
        this.delListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Empties the datas list in place and redraws, leaving zero rows.
     */
    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }


    /**
     * notifyDataSetChanged rebinds every visible row, so each delete icon follows the new mode at
     * once.
     */
    public void setManageMode(boolean manageMode) {
        isManageMode = manageMode;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_character_info, parent, false);
        return new infoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        bindView((infoViewHolder) holder, position);
    }

    private void bindView(infoViewHolder holder, int position) {

        final CharacterDetailBean detailBean = datas.get(position);
        holder.tvCharacter.setTypeface(ChineseUtil.getCnFont(context));
        holder.tvCharacter.setText(detailBean.getWordName());
        holder.tvLesson.setText(detailBean.getLessonName());
        holder.tvPinyin.setTypeface(ChineseUtil.getPinYinFont(context));
        holder.tvPinyin.setText(detailBean.getPinyin());
        holder.tvTerm.setText(detailBean.getBookName());

        // Both branches set visibility because a recycled holder keeps whatever the previous row
        // left.
        if (isManageMode) {
            holder.ivDel.setVisibility(View.VISIBLE);
        } else {
            holder.ivDel.setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind so that a reused holder reports the bean at its
        // current position, not the one it held before.
        holder.ivDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after binding still receives the
                // id; with none set, the tap is ignored.
                if (delListener != null)
                    delListener.onClickDel(detailBean.getLessonWordId());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(detailBean);
                }
            }
        });

    }


    /**
     * Uses the same view ids as CharacterInfoAdapter's holder plus the delete icon, which the
     * shared row layout must contain for setVisibility to work.
     */
    private class infoViewHolder extends RecyclerView.ViewHolder {

        private TextView tvPinyin;
        private TextView tvCharacter;
        private TextView tvLesson;
        private TextView tvTerm;
        private ImageView ivDel;

        public infoViewHolder(View view) {
            super(view);
            tvPinyin = view.findViewById(R.id.tv_character_info_pinyin);
            tvCharacter = view.findViewById(R.id.tv_character_info_word);
            tvLesson = view.findViewById(R.id.tv_character_info_lesson);
            tvTerm = view.findViewById(R.id.tv_character_info_term);
            ivDel = view.findViewById(R.id.iv_chracter_info_del);
        }

    }
}
