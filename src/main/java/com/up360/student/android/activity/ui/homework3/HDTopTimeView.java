/*
 * Shows a homework's deadline and finish time in a header that can be collapsed. Tapping anywhere
 * on the inflated layout toggles the deadline line between visible and gone and flips the arrow
 * icon. setData parses each time string with DateShowUtils.sdf and reformats it with df_yM_H_m,
 * falling back to the raw string when parsing fails.
 */
package com.up360.student.android.activity.ui.homework3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.utils.DateShowUtils;

import java.text.ParseException;

public class HDTopTimeView extends RelativeLayout {
    private View mParentView;
    private TextView tvHomeworkTime,tvFinishTime;
    private ImageView ivExpand;

    /**
     * Toggle state; the first tap sets it to true, which shows the deadline and the up arrow.
     */
    private boolean isExpand=false;

    public HDTopTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_h3_homeworkdetail_timeview, null);
        this.addView(mParentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tvHomeworkTime = (TextView) mParentView.findViewById(R.id.homework_time);
        tvFinishTime = (TextView) mParentView.findViewById(R.id.finish_time);
        ivExpand = (ImageView) mParentView.findViewById(R.id.expand);
        mParentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpand=!isExpand;
                if(isExpand){
                    tvHomeworkTime.setVisibility(View.VISIBLE);
                    ivExpand.setImageResource(R.drawable.arrow_up_gray_hd);
                }else{
                    tvHomeworkTime.setVisibility(View.GONE);
                    ivExpand.setImageResource(R.drawable.arrow_down_gray_hd);
                }
            }
        });
    }

    public void setData(String timeType , String homeworkTime , String finishTime){
        //截止时间
        try {
            // The deadline is reformatted only when timeType and homeworkTime are both non-empty.
            // Otherwise the raw homeworkTime is appended as it is, and a null one appears as the
            // text null.
            if(!TextUtils.isEmpty(timeType) && !TextUtils.isEmpty(homeworkTime)){
                tvHomeworkTime.setText("截止时间：" + DateShowUtils.df_yM_H_m.format(DateShowUtils.sdf.parse(homeworkTime)));
            }
            else{
                tvHomeworkTime.setText("截止时间：" + homeworkTime);
            }
        } catch (ParseException e) {
            // A parse failure is logged and the raw text is shown, so the deadline label is set on
            // every path.
            e.printStackTrace();
            tvHomeworkTime.setText("截止时间：" + homeworkTime);
        }
        //完成时间
        try {
            // An empty or null finish time leaves only the label. Any other value is parsed, and
            // if parsing fails it is shown raw without logging.
            if(TextUtils.isEmpty(finishTime)){
                tvFinishTime.setText("完成时间：");
            }else{
                tvFinishTime.setText("完成时间：" + DateShowUtils.df_yM_H_m.format(DateShowUtils.sdf.parse(finishTime)));
            }
        } catch (ParseException e) {
            tvFinishTime.setText("完成时间：" + finishTime);
        }
    }
}
