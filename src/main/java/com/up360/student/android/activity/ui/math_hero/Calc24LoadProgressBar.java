/*
 * Wraps an inflated MyProgressBar capped at 100, so a loading screen can push progress into it and
 * ask whether loading is done.
 */
package com.up360.student.android.activity.ui.math_hero;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.MyProgressBar;

public class Calc24LoadProgressBar extends RelativeLayout implements BaseLoadProgressBar {
    /**
     * Maximum given to the inner bar; setProgress and isFinished test the literal 100, not this
     * field.
     */
    private final int MAX = 100;
    private MyProgressBar progressBar1;
    private View mParentView;

    public Calc24LoadProgressBar(Context context) {
        super(context, null);
    }

    public Calc24LoadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with no root and then added, so the inner bar exists before loadViewLayout
        // looks it up.
        mParentView = LayoutInflater.from(context).inflate(R.layout.activity_ui_calc24_loading_progressbar, null);
        addView(mParentView);

        loadViewLayout();
    }

    private void loadViewLayout() {
        progressBar1 = (MyProgressBar) mParentView.findViewById(R.id.progressBar1);
        progressBar1.setMax(MAX);
    }

    public void setProgress(int progress) {

        // Values above 100 are dropped and the bar keeps its last value.
        if (progress > 100) {
            return;
        }
        progressBar1.setProgress(progress);
    }

    @Override
    public boolean isFinished(int progress) {
        // Only exactly 100 counts, so a caller that jumps from 99 to 101 never sees completion.
        return progress == 100;
    }

}
