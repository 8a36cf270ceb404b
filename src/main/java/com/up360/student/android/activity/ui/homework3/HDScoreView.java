/*
 * Draws an animated score gauge: a light gray track arc spanning angleLength degrees from
 * startAngle, a thicker red arc on top whose sweep grows to the score's share of that span, the
 * score text in the middle, and an optional time-used line under it. Each setData overload sets
 * the texts and starts a ValueAnimator that moves currentAngleLength from 0 to the target sweep.
 * On every frame the animator calls invalidate, so onDraw repaints both arcs with the new sweep.
 * When the animation ends, the registered Listener, if set, is told whether the score reached full
 * marks.
 */
package com.up360.student.android.activity.ui.homework3;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.up360.student.android.utils.DateShowUtils;

public class HDScoreView extends View {

    /**
     * Stroke width of the red arc in pixels; the gray track uses half of it. The two-argument
     * constructor replaces the 40 default with 10dp.
     */
    private float borderWidth = 40f;
    private String scoreString = "0";
    private String usedTime = "";
    /**
     * Canvas.drawArc measures degrees clockwise from 3 o'clock, so starting at 165 and sweeping
     * 210 ends at 375, which is 15 degrees. That leaves a 150-degree opening at the bottom.
     */
    private float startAngle = 165f;
    private float angleLength = 210f;
    /**
     * Sweep of the red arc in degrees. The animator writes it on every frame and drawArcRed reads
     * it.
     */
    private float currentAngleLength =0f;
    /**
     * Duration in milliseconds passed to ValueAnimator.setDuration.
     */
    private int animationLength = 1500;

    private Listener mListener;

    /**
     * Set to true by a setData call when the clamped score equals allScore, and passed to
     * Listener.onAnimationEnd.
     */
    private boolean isFullMarks = false;

    public HDScoreView(Context context) {
        this(context, null);
    }

    public HDScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float ratio = getContext().getResources().getDisplayMetrics().density;
        // Density converts dp to px, so at density 3.0 the stroke becomes 30px and the gray track
        // 15px.
        borderWidth = 10 * ratio;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gray track is drawn before the red arc so that the red progress paints over it; the
        // texts come last so they sit on top.
        final int centerX = getWidth() / 2;
        final int centerY = getWidth() / 2;

        // The square's side is twice centerY, inset by borderWidth on every side so the stroke,
        // centred on the oval's edge, stays inside the view; e.g. a width of 300 and borderWidth
        // 30 give RectF(30, 30, 270, 270).
        final RectF oval = new RectF(borderWidth, borderWidth, 2 * centerY- borderWidth, 2 * centerY - borderWidth);

        //画灰色圈
        drawArcGray(canvas,oval);
        //画红色线
        drawArcRed(canvas,oval);
        //画分数
        drawScore(canvas,centerX);
        //画用时
        drawUsedTimeString(canvas,centerX);
    }

    /**
     * Strokes the full track from startAngle through angleLength with round caps and half the red
     * stroke width, using a new Paint on each draw.
     */
    private void drawArcGray(Canvas canvas, RectF oval){
        Paint pBack = new Paint();
        pBack.setColor(0xffE6E6E6);
        pBack.setStrokeJoin(Paint.Join.ROUND);
        pBack.setStrokeCap(Paint.Cap.ROUND);
        pBack.setStyle(Paint.Style.STROKE);
        pBack.setAntiAlias(true);
        pBack.setStrokeWidth(borderWidth/2);
        canvas.drawArc(oval, startAngle, (angleLength), false, pBack);
    }

    /**
     * Strokes only currentAngleLength degrees from the same start, at the full borderWidth, so the
     * progress is twice as thick as the track and covers it.
     */
    private void drawArcRed(Canvas canvas, RectF oval){
        Paint mPorgress = new Paint();
        mPorgress.setStrokeJoin(Paint.Join.ROUND);
        mPorgress.setStrokeCap(Paint.Cap.ROUND);
        mPorgress.setStyle(Paint.Style.STROKE);
        mPorgress.setAntiAlias(true);
        mPorgress.setStrokeWidth(borderWidth);
        mPorgress.setColor(0xfffc6156);
        canvas.drawArc(oval, startAngle, currentAngleLength, false, mPorgress);
    }

    /**
     * Draws scoreString centred on x = length with a 36dp bold font. The baseline sits a third of
     * the text's bound height above the vertical middle, e.g. a height of 400 and 60px-high bounds
     * give y = 200 - 20 = 180.
     */
    private void drawScore(Canvas canvas , int length){
        Paint mPaint2 = new Paint();
        mPaint2.setTextAlign(Paint.Align.CENTER);
        mPaint2.setAntiAlias(true);
        mPaint2.setTextSize(dipToPx(36));
        Typeface font = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        mPaint2.setTypeface(font);
        mPaint2.setColor(0xfffc6156);

        Rect rect = new Rect();// 矩形
        mPaint2.getTextBounds(scoreString, 0, scoreString.length(), rect);
        canvas.drawText(scoreString, length, (getHeight() / 2) - rect.height()/3, mPaint2);
    }

    /**
     * Skipped when usedTime is empty, which the two setData overloads without a time leave it. The
     * baseline goes below the score: this text's own height plus the vertical middle, minus a
     * third of the score's height at 36dp, plus a 14dp gap.
     */
    private void drawUsedTimeString(Canvas canvas , int length){
        if(!TextUtils.isEmpty(usedTime)){

            Paint mPaint = new Paint();
            mPaint.setTextSize(dipToPx(16));
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setAntiAlias(true);
            mPaint.setColor(0xff666666);

            Rect rect = new Rect();// 矩形
            mPaint.getTextBounds(usedTime, 0, usedTime.length(), rect);
            canvas.drawText(usedTime, length, rect.height() + (getHeight() / 2) - getFontHeight(dipToPx(36))/3 + dipToPx(14), mPaint);
        }
    }

    /**
     * Always measures scoreString, not some other text, at the given size, so drawUsedTimeString
     * can offset from the score's bounds at 36dp.
     */
    public int getFontHeight(float fontSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Rect rect = new Rect();// 矩形
        paint.getTextBounds(scoreString, 0, scoreString.length(), rect);
        return rect.height();
    }

    /**
     * Rounds half away from zero, e.g. 14dp at density 2.625 is 36.75, plus 0.5 gives 37.25, which
     * is cast to 37.
     */
    private int dipToPx(float dip) {

        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) ( dip * density + 0.5f*(dip>=0?1:-1) );
    }

    /**
     * useTime is integer-divided by 1000 before formatting, so 65400 becomes 65. The score text
     * keeps the unclamped score while the arc uses the clamped one, e.g. allScore 100 and score
     * 120 show 120分 with the full 210-degree arc.
     */
    public void setData(int allScore, int score , int useTime){
        scoreString = score + "分";
        usedTime = "用时：" + DateShowUtils.showFormatSecond(useTime/1000);

        if(score > allScore){
            score = allScore;
        }
        if(score == allScore){
            isFullMarks = true;
        }

        // The float cast keeps the ratio from being integer division; e.g. 75 of 100 gives 0.75 *
        // 210 = 157.5 degrees.
        setAnimation(0 , score/(float)allScore*angleLength , animationLength);
    }

    /**
     * Shows caller-supplied text in place of a formatted score and clears the time line; score
     * only drives the arc and the full-marks flag.
     */
    public void setData(int allScore, String string , int score){
        scoreString = string;
        usedTime = "";

        if(score > allScore){
            score = allScore;
        }
        if(score == allScore){
            isFullMarks = true;
        }
        setAnimation(0 , score/(float)allScore*angleLength , animationLength);
    }

    /**
     * Same clamping and animation as the first overload, but usedTime is cleared, so no time line
     * is drawn.
     */
    public void setData(int allScore, int score){
        scoreString = score + "分";
        usedTime = "";

        if(score > allScore){
            score = allScore;
        }
        if(score == allScore){
            isFullMarks = true;
        }
        setAnimation(0 , score/(float)allScore*angleLength , animationLength);
    }


    /**
     * Each call builds and starts a new animator from startValue to endValue. Every update copies
     * the animated value into currentAngleLength and calls invalidate so that onDraw redraws the
     * arc.
     */
    private void setAnimation(float startValue,final float endValue,int duration){
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue,endValue);
        valueAnimator.setDuration(duration);
        valueAnimator.setTarget(currentAngleLength);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAngleLength = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is read when the animation ends, so one set after setData but
                // before the end is still called.
                if(mListener != null){
                    mListener.onAnimationEnd(isFullMarks);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.start();
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    /**
     * Receives the full-marks flag once an animation started by setData has finished.
     */
    public static interface Listener {
        public void onAnimationEnd(boolean isFullMarks);
    }

}
