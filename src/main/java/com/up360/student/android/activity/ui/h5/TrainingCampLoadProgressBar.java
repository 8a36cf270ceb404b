/*
 * Shows page-load progress as a MyProgressBar scaled 0 to 100 inside an inflated layout, and
 * serves the load view through BaseLoadProgressBar: setProgress moves the bar and isFinished tells
 * the caller when a value means completion.
 */
package com.up360.student.android.activity.ui.h5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.math_hero.BaseLoadProgressBar;
import com.up360.student.android.activity.view.MyProgressBar;

public class TrainingCampLoadProgressBar extends RelativeLayout implements BaseLoadProgressBar{

    public TrainingCampLoadProgressBar(Context context) {
        this(context, null);
    }

    public TrainingCampLoadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Inflating with a null root ignores the layout root's XML layout params, so addView
        // applies this RelativeLayout's default params.
        mParentView = LayoutInflater.from(context).inflate(R.layout.activity_ui_h5_training_camp_loading_progressbar, null);
        addView(mParentView);
        loadViewLayout();
    }

    private View mParentView;
    private MyProgressBar progressBar1;
    /**
     * A scale of 100 lets callers pass percentages directly.
     */
    private final int MAX = 100;
    private void loadViewLayout () {
        progressBar1 = (MyProgressBar) mParentView.findViewById(R.id.progressBar1);
        progressBar1.setMax(MAX);
    }

    public void setProgress(int progress) {
        // Values above 100 are dropped, not clamped, so the bar keeps its previous value;
        // negatives are passed through to the bar.
        if(progress > MAX) {
            return;
        }
        progressBar1.setProgress(progress);
    }

    /**
     * Exact equality: 99 and 101 both give false; only 100 gives true.
     */
    public boolean isFinished(int progress) {
        return progress == MAX;
    }
}
