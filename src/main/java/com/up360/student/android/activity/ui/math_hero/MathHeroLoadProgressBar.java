/*
 * Same capped loading bar as Calc24LoadProgressBar but with its own layout; the one-argument
 * constructor chains to the two-argument one, so the inner bar is always looked up.
 */
package com.up360.student.android.activity.ui.math_hero;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.MyProgressBar;

public class MathHeroLoadProgressBar extends RelativeLayout implements BaseLoadProgressBar {
    private final int MAX = 100;
    private View mParentView;

    private MyProgressBar progressBar1;

    public MathHeroLoadProgressBar(Context context) {
        this(context, null);
    }

    public MathHeroLoadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mParentView = LayoutInflater.from(context).inflate(R.layout.activity_ui_math_hero_loading_progressbar, null);
        addView(mParentView);
        loadViewLayout();
    }

    private void loadViewLayout() {
        progressBar1 = (MyProgressBar) mParentView.findViewById(R.id.progressBar1);
        // The bar's range becomes 0 to 100, the same scale setProgress and isFinished use.
        progressBar1.setMax(MAX);
    }

    @Override
    public void setProgress(int progress) {

        // Progress above 100 is ignored and the bar keeps its last value; negative values are
        // passed on unchecked.
        if (progress > 100) {
            return;
        }
        progressBar1.setProgress(progress);
    }

    @Override
    public boolean isFinished(int progress) {
        // Completion means exactly 100; MathHeroLoadView uses this to schedule its end callback.
        return progress == 100;
    }
}
