/*
 * Binds a list of term-report score entries into grid cells, each showing a value with a label and
 * a background chosen from the entry's string type code. The subject string set from outside
 * changes only the label for type "4" entries. On a tap, the optional listener receives an
 * HTML-styled line that combines the label and value, together with the tapped view. setSubject
 * must be called before binding for the label change to apply.
 */
package com.up360.student.android.activity.ui.homework3.report;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.activity.ui.homework3.report.bean.TermReportSocreBean;

public class ReportScoreAdapter extends RVBaseAdapter<TermReportSocreBean> {
    /**
     * Background resources per score type; rank ("3") and class average ("5") both use
     * DRAWABLE_RANK.
     */
    private final int DRAWABLE_AVERAGE = R.drawable.round_corner_56d45c_6_solid;
    private final int DRAWABLE_RANK = R.drawable.round_corner_ff9500_6_solid;
    private final int DRAWABLE_HIGH = R.drawable.round_corner_f67812_6_solid;
    private final int DRAWABLE_ABILITY = R.drawable.round_corner_908fff_6_solid;
    /**
     * Read when a cell is clicked, not when it is bound, so it can be set or replaced after the
     * list is shown; null makes taps do nothing.
     */
    private scoreClickListener listener;
    /**
     * Compared with "3" only while binding type "4" entries, so changing it affects only cells
     * bound afterwards.
     */
    private String subject;

    public ReportScoreAdapter(Context context) {
        super(context);
    }

    public void setListener(scoreClickListener listener) {
        this.listener = listener;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Holds the three views looked up once per inflated cell, so binding does no further
     * findViewById calls.
     */
    private class scoreViewHolder extends RecyclerView.ViewHolder {
        private TextView tvScore;
        private TextView tvScoreName;
        private LinearLayout llRoot;

        public scoreViewHolder(View itemView) {
            super(itemView);
            llRoot = (LinearLayout) itemView.findViewById(R.id.ll_study_report_score_root);
            tvScore = (TextView) itemView.findViewById(R.id.tv_study_report_score);
            tvScoreName = (TextView) itemView.findViewById(R.id.tv_study_report_score_name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.griditem_study_report_score, parent, false);
        return new scoreViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder only ever creates scoreViewHolder.
        bindHolder((scoreViewHolder) holder, position);
    }

    private void bindHolder(final scoreViewHolder holder, int position) {
        final TermReportSocreBean entity = datas.get(position);
        holder.tvScore.setText(entity.getValue());
        String scoreName = "";
        // A code outside "1" to "5" leaves the label empty and sets no background.
        switch (entity.getType()) {
            case "1":
                // 平均成绩
                scoreName = "平均成绩";
                holder.llRoot.setBackgroundResource(DRAWABLE_AVERAGE);
                break;
            case "2":
                // 最高成绩
                scoreName = "最高成绩";
                holder.llRoot.setBackgroundResource(DRAWABLE_HIGH);
                break;
            case "3":
                // 排名
                scoreName = "排名";
                holder.llRoot.setBackgroundResource(DRAWABLE_RANK);
                break;
            case "4":
                // 朗读能力
                scoreName = "朗读能力";
                // For type "4", subject "3", which the activity titles 英语, switches the label to
                // 口语能力; any other subject, including null, keeps 朗读能力.
                if ("3".equals(subject)) {
                    // 英语显示口语能力
                    scoreName = "口语能力";
                }
                holder.llRoot.setBackgroundResource(DRAWABLE_ABILITY);
                break;
            case "5":
                // 班级平均
                scoreName = "班级平均";
                holder.llRoot.setBackgroundResource(DRAWABLE_RANK);
                break;
        }
        holder.tvScoreName.setText(scoreName);
        // Copied to a final local so the anonymous click listener can capture it.
        final String finalScoreName = scoreName;
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String content = finalScoreName;
                    // Rank ("3") and reading ability ("4") show the bare value, and every other
                    // type appends 分. For example, type "1" with value "92" yields 平均成绩 followed
                    // by a coloured "92分".
                    if (!"4".equals(entity.getType()) && !"3".equals(entity.getType())) {
                        content += " <font color=\"#fc6156\">" + entity.getValue() + "分</font>";
                    } else {
                        // 朗读能力、排名不带“分”单位
                        content += " <font color=\"#fc6156\">" + entity.getValue() + "</font>";
                    }
                    // llRoot is passed as the anchor view; v is the view that received the click,
                    // which here is that same llRoot.
                    listener.onClickScore(Html.fromHtml(content), v, holder.llRoot);
                }
            }
        });
    }

    /**
     * content has already been passed through Html.fromHtml, so it carries the coloured span
     * rather than raw markup.
     */
    public interface scoreClickListener {
        void onClickScore(CharSequence content, View source, View arrowLocation);
    }
}
