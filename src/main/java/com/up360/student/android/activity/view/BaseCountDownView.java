package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base for a countdown overlay. Subclasses supply start and setNote and must assign mParentView,
 * which setCountDownFinished hides after zeroing the remaining seconds; mListener holds whoever is
 * told when the countdown ends.
 */
public abstract class BaseCountDownView extends RelativeLayout{

    protected View mParentView;

    /**
     * Remaining seconds, starting at 3.
     */
    protected int second = 3;

    protected CountDownFinishListener mListener;

    public BaseCountDownView(Context context) {
        super(context);
    }

    public BaseCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public BaseCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void start();

    public abstract void setNote(int level,int subLevel,String type,String cover);

    public void setCountDownFinishListener(CountDownFinishListener listener){
        mListener = listener;
    }

    public void setCountDownFinished(){
        second = 0;
        mParentView.setVisibility(View.GONE);
    }

    /**
     * Checks this view's own visibility, not mParentView's, so it stays true after
     * setCountDownFinished unless the view itself is hidden.
     */
    public boolean isCountDowning(){
        return getVisibility() == View.VISIBLE;
    }

    public interface CountDownFinishListener{
        void onCountDownFinish();
    }

}
