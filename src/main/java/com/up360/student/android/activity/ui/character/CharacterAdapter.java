/*
 * Shows lesson header rows and character cells in one RecyclerView, deciding per position from the
 * bean's lesson flag. The row type flows from getItemViewType to onCreateViewHolder, which
 * inflates the layout, and to onBindViewHolder, which casts the holder and binds it. Character
 * cells take their font from wordType and their look from the learned value and selectedIndex.
 * Taps are passed to a characterListener. When the adapter is marked as both in a pop-up and in
 * homework, only learned characters can be tapped, and a tap also moves the highlight to that
 * cell.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.activity.view.CharacterView;
import com.up360.student.android.bean.CharacterDetailBean;

public class CharacterAdapter extends RVBaseAdapter<CharacterDetailBean> {
    public static final int TYPE_LESSON = 0;
    public static final int TYPE_CHARACTER = 1;
    /**
     * -1 can never equal an adapter position, so no cell starts highlighted.
     */
    private int selectedIndex = -1;
    /**
     * isInPop and isInHomework are checked together; the click filter applies only when both are
     * true.
     */
    private boolean isInPop = false;
    private boolean isInHomework = false;
    private characterListener listener;
    /**
     * Only the value 2 is treated differently, in bindCharacter; changing it does not rebind
     * visible rows.
     */
    private int wordType;


    public CharacterAdapter(Context context) {
        super(context);
    }

    public void setInPop(boolean inPop) {
        isInPop = inPop;
    }

    public void setInHomework(boolean inHomework) {
        isInHomework = inHomework;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Rebinding every row removes the previous highlight and draws the new one; the refresh is
        // skipped when the list is empty.
        if (getItemCount() > 0) {
            notifyDataSetChanged();
        }
    }

    public void setListener(characterListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_LESSON:
                View lessonView = inflater.inflate(R.layout.listitem_character_lesson, parent, false);
                holder = new lessonViewHolder(lessonView);
                return holder;
            case TYPE_CHARACTER:
                View itemView = inflater.inflate(R.layout.griditem_character, parent, false);
                holder = new characterViewHolder(itemView);
                return holder;
        }
        // Any unexpected viewType falls back to a character cell holder.
        View itemView = inflater.inflate(R.layout.griditem_character, parent, false);
        holder = new characterViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same type decision as onCreateViewHolder, which keeps the holder casts below
        // valid.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_LESSON:
                bindLesson((lessonViewHolder) holder, position);
                break;
            case TYPE_CHARACTER:
                bindCharacter((characterViewHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A bean with the lesson flag set renders as a header; every other bean renders as a
        // character cell.
        CharacterDetailBean detailBean = datas.get(position);
        if (detailBean.isLessonFlag()) {
            return TYPE_LESSON;
        }
        return TYPE_CHARACTER;
    }

    private void bindCharacter(characterViewHolder holder, final int position) {
        final CharacterDetailBean detailBean = datas.get(position);
        // wordType 2 selects the pinyin font plus 10px of horizontal padding; every other value
        // selects the Chinese font.
        if (wordType == 2) {
            holder.cvCharacter.setTypeface(ChineseUtil.getPinYinFont(context));
            holder.cvCharacter.setPadding(10, 0, 10, 0);
        } else {
            holder.cvCharacter.setTypeface(ChineseUtil.getCnFont(context));
        }
        holder.cvCharacter.setText(detailBean.getWordName());
        // The first flag is true only for learned "1", and the second only at selectedIndex. For
        // example, selectedIndex 0 highlights the first cell.
        holder.cvCharacter.setStudyed("1".equals(detailBean.getLearned()), position == selectedIndex);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a listener. In pop-up homework mode, only learned cells
                // react, updating the selection and refreshing before the callback. In any other
                // mode, the callback fires with no selection change.
                if (listener != null) {
                    if (isInPop && isInHomework) {
                        if ("1".equals(detailBean.getLearned())) {
                            selectedIndex = position;
                            notifyDataSetChanged();
                            listener.onClickCharacter(detailBean.getLessonWordId());
                        }
                    } else {
                        listener.onClickCharacter(detailBean.getLessonWordId());
                    }
                }
            }
        });
    }

    private void bindLesson(lessonViewHolder holder, int position) {
        CharacterDetailBean bean = datas.get(position);
        holder.tvLesson.setText(bean.getLessonName());
        //初始化
        holder.view_divider.setVisibility(View.VISIBLE);
        // Visibility is first set back to visible so a recycled holder from row 0 does not keep a
        // hidden divider; then row 0 hides it.
        if (position == 0) {
            holder.view_divider.setVisibility(View.GONE);
        }
    }

    public void setWordType(int wordType) {
        this.wordType = wordType;
    }

    private class lessonViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLesson;
        private View view_divider;

        public lessonViewHolder(View itemView) {
            super(itemView);
            tvLesson = (TextView) itemView.findViewById(R.id.tv_character_lesson);
            view_divider = itemView.findViewById(R.id.view_divider);
        }
    }

    private class characterViewHolder extends RecyclerView.ViewHolder {
        private CharacterView cvCharacter;

        public characterViewHolder(View itemView) {
            super(itemView);
            cvCharacter = (CharacterView) itemView.findViewById(R.id.cv_character);
        }
    }

    /**
     * Called with the lessonWordId of the tapped character.
     */
    public interface characterListener {
        void onClickCharacter(long lessonWordId);
    }
}
