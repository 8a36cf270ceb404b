/*
 * Lists accuracy levels from a term report, showing each level's name and description. Each row's
 * background is set to a color chosen by the level name.
 */
package com.up360.student.android.activity.ui.homework3.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.activity.ui.homework3.report.bean.TermReportBean;

public class KnoledgeCorrectAdapter extends RVBaseAdapter<TermReportBean.AccuracyLevelsBean> {
    public KnoledgeCorrectAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_knowledge_level,parent,false);
        return new correctionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        bindHolder((correctionViewHolder) holder,position);
    }

    private void bindHolder(correctionViewHolder holder, int position) {
        TermReportBean.AccuracyLevelsBean entity = datas.get(position);
        // Text is the level name, a space, then its description, for example "B+" and "good" give
        // "B+ good".
        holder.tvLevel.setText(entity.getLevelName()+" "+entity.getLevelDes());
        holder.vBg.setBackgroundResource(getColorByName(entity.getLevelName()));
    }

    /**
     * Maps a level name to a color resource by checking "A+", "A", "B+", "B" and "C" in turn. Each
     * equals call is made on the constant, so a null name does not throw. Any other name, null
     * included, gets the D color. Example: "B+" fails the first two checks and matches levels[2],
     * returning colors[2].
     */
    private Integer getColorByName(String levelName){
        String[] levels = {"A+","A","B+","B","C","D"};
        // Kept in the same order as levels, so levels[i] pairs with colors[i].
        int[] colors = {R.color.study_report_level_a_plus,R.color.study_report_level_a,R.color.study_report_level_b_plus,R.color.study_report_level_b,R.color.study_report_level_c,R.color.study_report_level_d};

        if (levels[0].equals(levelName)){
            return colors[0];
        }else if (levels[1].equals(levelName)){
            return colors[1];
        }else if (levels[2].equals(levelName)){
            return colors[2];
        }else if (levels[3].equals(levelName)){
            return colors[3];
        }else if (levels[4].equals(levelName)){
            return colors[4];
        }else {
            return colors[5];
        }
    }

    private class correctionViewHolder extends RecyclerView.ViewHolder{

        private View vBg;
        private TextView tvLevel;

        public correctionViewHolder(View itemView) {
            super(itemView);
            // Background view that is tinted per level in bindHolder.
            vBg = itemView.findViewById(R.id.v_knowledge_level_bg);
            tvLevel = (TextView) itemView.findViewById(R.id.tv_knowledge_level_correction);
        }
    }
}
