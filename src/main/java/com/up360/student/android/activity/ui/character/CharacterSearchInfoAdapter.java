/*
 * Binds CharacterDetailBean items from the base adapter's datas list into rows that show the
 * pinyin, the character, the lesson and the book name. Row taps are forwarded to the listener set
 * through setOnItemClickListener, which uses the CharacterInfoManageAdapter listener type.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.bean.CharacterDetailBean;

public class CharacterSearchInfoAdapter extends RVBaseAdapter<CharacterDetailBean> {

    private CharacterInfoManageAdapter.OnItemClickListener mOnItemClickListener;

    public CharacterSearchInfoAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(CharacterInfoManageAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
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

    /**
     * Fonts are set on every bind because recycled holders are reused. The click listener captures
     * the bean for this position and reads mOnItemClickListener only at click time. A listener set
     * after binding therefore still receives clicks, and with no listener set a tap does nothing.
     */
    private void bindView(infoViewHolder holder, int position) {
        final CharacterDetailBean detailBean = datas.get(position);
        holder.tvPinyin.setTypeface(ChineseUtil.getPinYinFont(context));
        holder.tvCharacter.setTypeface(ChineseUtil.getCnFont(context));
        holder.tvPinyin.setText(detailBean.getPinyin());
        holder.tvCharacter.setText(detailBean.getWordName());
        holder.tvLesson.setText(detailBean.getLessonName());
        holder.tvTerm.setText(detailBean.getBookName());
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
     * Looks up the four text views once per inflated row, so binding does not search the view tree
     * again.
     */
    private class infoViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCharacter;
        private TextView tvPinyin;
        private TextView tvLesson;
        private TextView tvTerm;

        public infoViewHolder(View itemView) {
            super(itemView);
            tvPinyin = (TextView) itemView.findViewById(R.id.tv_character_info_pinyin);
            tvCharacter = (TextView) itemView.findViewById(R.id.tv_character_info_word);
            tvLesson = (TextView) itemView.findViewById(R.id.tv_character_info_lesson);
            tvTerm = (TextView) itemView.findViewById(R.id.tv_character_info_term);
        }
    }

    /**
     * Callback that receives the bean of the tapped row.
     */
    public interface OnItemClickListener {
        void onClick(CharacterDetailBean characterDetailBean);
    }
}
