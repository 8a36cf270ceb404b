/*
 * Displays oral-calculation question items as a RecyclerView list, one FractionErrorView per row,
 * marking a slot as wrong when the student's answer differs from the correct answer. bindData
 * stores the list and scans it once for any type-0 (fraction) item. That single flag sets the
 * minimum height of every row, so all rows get the same height. onBindViewHolder hands each row to
 * bindHolder, which clears the view and then draws one of three forms: plain text, a fraction, or
 * a single centred value.
 */
package com.up360.student.android.activity.ui.homework3.mental;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.FractionErrorView;
import com.up360.student.android.bean.OralCalcQuestionItemBean;
import com.up360.student.android.bean.OralCalcQuestionItemObjectBean;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;
import java.util.List;

public class MentalQuestionErrorAdapter extends RecyclerView.Adapter {

    /**
     * Null until bindData runs; getItemCount treats null as zero rows.
     */
    private ArrayList<OralCalcQuestionItemBean> oralCalcQuestionItemBeans;
    private LayoutInflater inflater;
    private Context context;

    /**
     * True when any bound item is a fraction; recomputed on each bindData and applied to every
     * row's height.
     */
    private boolean isFraction = false;

    public MentalQuestionErrorAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context) ;
    }

    /**
     * Replaces the list reference and redraws every row; passing null gives an empty list.
     */
    public void bindData(ArrayList<OralCalcQuestionItemBean> oralCalcQuestionItemBeans) {
        this.oralCalcQuestionItemBeans = oralCalcQuestionItemBeans;
        isFraction = checkHasFraction(this.oralCalcQuestionItemBeans);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_mental_question_error, parent, false);
        return new mentalQuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((mentalQuestionViewHolder) holder, position);
    }

    private void bindHolder(mentalQuestionViewHolder holder, int position) {
        OralCalcQuestionItemBean itemBean = oralCalcQuestionItemBeans.get(position);
        // RecyclerView reuses holders, so the view is cleared before each bind.
        holder.questionView.clean();
        if(isFraction) {
            // 60dp for lists that contain fractions, 28dp otherwise, converted to pixels by
            // DesUtils.dip2px.
            holder.questionView.setMinimumHeight(DesUtils.dip2px(context, 60));
        } else {
            holder.questionView.setMinimumHeight(DesUtils.dip2px(context, 28));
        }
        holder.questionView.setLeftRightPadding(itemBean.isShowLeftSpace(), itemBean.isShowRightSpace());
        // Items with isShowText false are slots described by getItemObject; the others just show
        // getItemText.
        if(!itemBean.isShowText()) {
            // Type 0 is a fraction whose value holds numerator and denominator joined by "&".
            if(itemBean.getItemObject().getType() == 0) {
                String[] bar = new String[2];
                // Pos 1 means the student filled the numerator, 2 the denominator, 3 both; pos 0
                // shows the stored value and is never marked wrong.
                if(itemBean.getItemObject().getPos() == 1 || itemBean.getItemObject().getPos() == 2 || itemBean.getItemObject().getPos() == 3) {
                    String userAnswer = itemBean.getItemObject().getUserAnswer();
                    // An empty user answer falls back to the correct answer, so an unanswered slot
                    // is shown as correct and displays the correct value.
                    if(TextUtils.isEmpty(userAnswer)) {
                        userAnswer = itemBean.getItemObject().getAnswer();
                    }
                    if(userAnswer.equals(itemBean.getItemObject().getAnswer())) {
                        holder.questionView.setWrong(false);
                    } else {
                        holder.questionView.setWrong(true);
                    }
                    bar = itemBean.getItemObject().getValue().split("&");
                    if(bar.length == 2) {
                        // For pos 3 the answer carries both parts separated by a comma. For
                        // example, value "1&2", pos 3 and answer "3,4" give bar ["3","4"], shown
                        // as 3/4. A part count that does not fit the pos keeps the stored value.
                        String[] usrs = userAnswer.split(",");
                        if(itemBean.getItemObject().getPos() == 1) {
                            if(usrs.length == 1) {
                                bar[0] = usrs[0];
                            }
                        } else if(itemBean.getItemObject().getPos() == 2) {
                            if(usrs.length == 1) {
                                bar[1] = usrs[0];
                            }
                        } else if(itemBean.getItemObject().getPos() == 3){
                            if(usrs.length == 2) {
                                bar[0] = usrs[0];
                                bar[1] = usrs[1];
                            }
                        }
                    }
                } else if(itemBean.getItemObject().getPos() == 0) {
                    bar = itemBean.getItemObject().getValue().split("&");
                    holder.questionView.setWrong(false);
                }
                // A value that does not split into exactly two parts leaves the fraction unset.
                if(bar.length == 2) {
                    holder.questionView.setNumeratorDenominator(bar[0],bar[1]);
                }
                holder.questionView.setIsFraction(true);
                holder.questionView.setTwoBackground(itemBean.getItemObject().getPos());
            } else {
                // Non-fraction slot: same empty-answer fallback and comparison, then the shown
                // answer is drawn on the centre line.
                String userAnswer = itemBean.getItemObject().getUserAnswer();
                if(TextUtils.isEmpty(userAnswer)) {
                    userAnswer = itemBean.getItemObject().getAnswer();
                }
                if(userAnswer.equals(itemBean.getItemObject().getAnswer())) {
                    holder.questionView.setWrong(false);
                } else {
                    holder.questionView.setWrong(true);
                }
                String value = itemBean.getItemObject().getValue();
                holder.questionView.setCenterLine(userAnswer);
                holder.questionView.setIsFraction(false);
                // Background 1 for the operator and comparison signs listed here, background 2 for
                // any other value such as a number.
                if(!value.equals("+") && !value.equals("-") && !value.equals("×") && !value.equals("÷")
                        && !value.equals(">") && !value.equals("<") && !value.equals("=") && !value.equals("≈")) {
                    holder.questionView.setCenterBackground(2);
                } else {
                    holder.questionView.setCenterBackground(1);
                }
            }
        } else {
            // Text items are never marked wrong.
            holder.questionView.setWrong(false);
            holder.questionView.setCenterLine(itemBean.getItemText());
            holder.questionView.setIsFraction(false);
        }
    }

    @Override
    public int getItemCount() {
        return oralCalcQuestionItemBeans == null ? 0 : oralCalcQuestionItemBeans.size();
    }

    /**
     * Looks up the FractionErrorView once per inflated row.
     */
    private class mentalQuestionViewHolder extends RecyclerView.ViewHolder {

        private FractionErrorView questionView;

        public mentalQuestionViewHolder(View itemView) {
            super(itemView);
            questionView = (FractionErrorView) itemView.findViewById(R.id.fv_mental_question);
        }
    }

    /**
     * Returns true at the first item whose object is non-null with type 0; a null or empty list
     * gives false, and items without an object are skipped.
     */
    public static boolean checkHasFraction(List<OralCalcQuestionItemBean> oralCalcQuestionItemBeans) {
        if(oralCalcQuestionItemBeans != null && oralCalcQuestionItemBeans.size() > 0) {
            int size = oralCalcQuestionItemBeans.size();
            for(int i = 0; i < size; i++) {
                OralCalcQuestionItemObjectBean itemObjectBean = oralCalcQuestionItemBeans.get(i).getItemObject();
                if(itemObjectBean != null && itemObjectBean.getType() == 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
