/*
 * Renders one list that mixes lesson header rows with character cells, using a
 * CharacterDetailBean's lesson flag to pick the row type. getItemViewType decides the type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder casts to that holder and
 * fills it. Header rows show the lesson name and a divider. Character cells show the word in a
 * font chosen by wordType, drawn as studied and/or highlighted. Clicks on character cells go to
 * the registered characterListener. When the adapter is both in a pop-up and in homework, only
 * learned characters respond to a click, and the clicked one becomes the highlighted selection.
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

public class Character4LessonAdapter extends RVBaseAdapter<CharacterDetailBean> {
    public static final int TYPE_LESSON = 0;
    public static final int TYPE_CHARACTER = 1;
    /**
     * -1 matches no position because adapter positions start at 0, so nothing is highlighted until
     * setSelectedIndex or a click in pop-up homework mode sets it.
     */
    private int selectedIndex = -1;
    /**
     * isInPop and isInHomework act only together: a click is filtered and moves the highlight only
     * when both are true.
     */
    private boolean isInPop = false;
    private boolean isInHomework = false;
    private characterListener listener;
    /**
     * Read in bindCharacter to choose the font; setWordType does not refresh rows that are already
     * bound.
     */
    private int wordType;


    public Character4LessonAdapter(Context context) {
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
        // The whole list is redrawn so the old highlight is cleared and the new one is drawn; with
        // no items there is nothing to refresh.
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
                View itemView = inflater.inflate(R.layout.griditem_character_lesson, parent, false);
                holder = new characterViewHolder(itemView);
                return holder;
        }
        // Reached for any viewType other than the two constants, which then gets a character cell.
        View itemView = inflater.inflate(R.layout.griditem_character_lesson, parent, false);
        holder = new characterViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the same bean that onCreateViewHolder used, so the cast
        // below matches the holder that was built for this position.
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
        // Only beans flagged as lessons become headers; every other bean is a character cell.
        CharacterDetailBean detailBean = datas.get(position);
        if (detailBean.isLessonFlag()) {
            return TYPE_LESSON;
        }
        return TYPE_CHARACTER;
    }

    private void bindCharacter(characterViewHolder holder, final int position) {
        final CharacterDetailBean detailBean = datas.get(position);
        // When wordType is 2, the pinyin font is used with 10px of left and right padding; any
        // other value uses the Chinese font.
        if (wordType == 2) {
            holder.cvCharacter.setTypeface(ChineseUtil.getPinYinFont(context));
            holder.cvCharacter.setPadding(10, 0, 10, 0);
        } else {
            holder.cvCharacter.setTypeface(ChineseUtil.getCnFont(context));
        }
        holder.cvCharacter.setText(detailBean.getWordName());
        // Studied only when learned equals "1"; highlighted only at selectedIndex, so with
        // selectedIndex 3 only row 3 draws as selected.
        holder.cvCharacter.setStudyed("1".equals(detailBean.getLearned()), position == selectedIndex);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, clicks do nothing. In pop-up homework mode, an unlearned
                // character ignores the click, and a learned one becomes selected before the
                // listener is told. Otherwise every click is forwarded and the selection stays the
                // same.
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
        // The divider is reset to visible first because a recycled holder may still hide it from
        // row 0; only the first row hides it.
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
     * Receives the lessonWordId of the tapped character cell.
     */
    public interface characterListener {
        void onClickCharacter(long lessonWordId);
    }
}
