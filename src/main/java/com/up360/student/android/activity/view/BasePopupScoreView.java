/*
 * Abstract popup that shows a score with explanatory text and forwards button presses as integer
 * action codes to a listener.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BasePopupScoreView extends RelativeLayout {

    protected ScoreViewButtonClickListener mListener;

    /**
     * Subclasses render the score against the total, together with the info and detail strings.
     */
    public abstract void showScoreAndNote(int total, int score, String info, String detail);

    public BasePopupScoreView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    public void setListener(ScoreViewButtonClickListener mListener) {
        this.mListener = mListener;
    }

    public interface ScoreViewButtonClickListener {
        public void onClick(int action);

    }
}
