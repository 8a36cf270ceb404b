/*
 * Binds parsed wrong questions to rows, one row per MentalQuestionsListParsedBean. Each row holds
 * its own nested RecyclerView, whose MentalQuestionErrorAdapter draws the question's pieces.
 * Before that nested binding, the row's user answer and pieces are passed to
 * MentalUtils.setUserAnswer. A row shows an uncorrected marker unless correctFlag is "1", and the
 * last row hides its divider.
 */
package com.up360.student.android.activity.ui.homework3.mental;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.activity.view.RVAutoLineLinearLayoutManager;
import com.up360.student.android.bean.MentalQuestionsListParsedBean;
import com.up360.student.android.bean.OralCalcQuestionItemBean;

import java.util.ArrayList;

public class MentalErrorAdapter extends RVBaseAdapter<MentalQuestionsListParsedBean> {

    public MentalErrorAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.listitem_mental_error_list, parent, false);
        return new errorListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The cast holds because onCreateViewHolder only ever creates errorListViewHolder.
        bindHolder((errorListViewHolder) holder, position);
    }

    private void bindHolder(errorListViewHolder holder, int position) {

        MentalQuestionsListParsedBean listBean = datas.get(position);
        // Only "1" hides the marker; "0", null or any other value shows it. INVISIBLE keeps the
        // icon's space, so the row layout does not shift.
        if ("1".equals(listBean.getCorrectFlag())) {
            holder.ivCorrectFlag.setVisibility(View.INVISIBLE);
        } else {
            holder.ivCorrectFlag.setVisibility(View.VISIBLE);
        }
        //最后一条隐藏分隔线
        if (position == getItemCount() - 1) {
            holder.vLine.setVisibility(View.INVISIBLE);
        } else {
            holder.vLine.setVisibility(View.VISIBLE);
        }

        ArrayList<OralCalcQuestionItemBean> questionList = listBean.getQuestions();
        // Runs on every bind, on the piece list held by the bean itself, before the nested adapter
        // receives that list.
        MentalUtils.setUserAnswer(questionList, listBean.getUserAnswer());

        holder.adapter.bindData(questionList);
    }

    /**
     * Each holder builds its nested list, layout manager and adapter once. Rebinding a recycled
     * row only swaps the data through bindData.
     */
    private class errorListViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivCorrectFlag;
        private RecyclerView rvQuestion;
        private View vLine;

        private MentalQuestionErrorAdapter adapter;

        public errorListViewHolder(View itemView) {
            super(itemView);

            ivCorrectFlag = (ImageView) itemView.findViewById(R.id.iv_mental_error_flag);
            rvQuestion = itemView.findViewById(R.id.rv_mental_error_question);
            vLine = itemView.findViewById(R.id.v_mental_error_question_line);

            rvQuestion.setLayoutManager(new RVAutoLineLinearLayoutManager(context, false));
            rvQuestion.setItemAnimator(new DefaultItemAnimator());
            // Nested scrolling is off, so the inner list takes no part in nested scrolling with
            // the row's scrolling parent.
            rvQuestion.setNestedScrollingEnabled(false);

            adapter = new MentalQuestionErrorAdapter(context);
            rvQuestion.setAdapter(adapter);
        }
    }
}
