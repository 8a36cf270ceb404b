/*
 * Shows a list of character details, one row per CharacterDetailBean, filling four text views with
 * the pinyin, the character, the lesson name and the book name; rows come from a single layout and
 * have no click handling.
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

public class CharacterInfoAdapter extends RVBaseAdapter<CharacterDetailBean> {

    public CharacterInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_character_info, parent, false);
        return new infoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder creates only infoViewHolder instances; a
        // second view type would break it.
        bindView((infoViewHolder) holder, position);
    }

    private void bindView(infoViewHolder holder, int position) {
        // position indexes datas directly, so the list must not change without notifying the
        // adapter.
        CharacterDetailBean detailBean = datas.get(position);
        holder.tvPinyin.setText(detailBean.getPinyin());
        holder.tvCharacter.setText(detailBean.getWordName());
        holder.tvLesson.setText(detailBean.getLessonName());
        // The term view shows the book name.
        holder.tvTerm.setText(detailBean.getBookName());
    }

    /**
     * Looks up the four text views once per inflated row, so binding only sets text.
     */
    private class infoViewHolder extends RecyclerView.ViewHolder {

        private TextView tvPinyin;
        private TextView tvCharacter;
        private TextView tvLesson;
        private TextView tvTerm;

        public infoViewHolder(View view) {
            super(view);
            tvPinyin = view.findViewById(R.id.tv_character_info_pinyin);
            tvCharacter = view.findViewById(R.id.tv_character_info_word);
            tvLesson = view.findViewById(R.id.tv_character_info_lesson);
            tvTerm = view.findViewById(R.id.tv_character_info_term);
        }

    }
}
