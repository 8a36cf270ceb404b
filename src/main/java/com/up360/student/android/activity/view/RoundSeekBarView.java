/*
 * Draws a circular progress indicator. It fills a circle, draws a clockwise arc around it from
 * twelve o'clock whose length is mProgress out of mTotalProgress, and can show the progress as
 * "N%" text in the centre. The constructors first read sizes and colours from the RoundSeekBarView
 * styleable attributes and only then build the three Paint objects from those values, so that
 * order matters. The centre is taken from the view's current size on every onDraw, and setProgress
 * schedules that redraw.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.up360.student.android.activity.R;

/**
 * For circular percentage bar
 */

//圆形百分比进度条
public class RoundSeekBarView extends View
{
    private Context context;

    private Paint mCirclePaint;//圆形画笔
    private Paint mRingPaint;//环形进度画笔
    private Paint mTextPaint;//文本画笔

    private int mCircleColor;//圆形颜色
    private int mRingColor;//进度条颜色
    private float mRadius;//半径
    private float mRingRadius;//进度条半径
    private float mStrokeWidth;//进度条宽度
    private int mXCenter;//圆心x坐标
    private int mYCenter;//圆心y坐标

    private float mTxtHeight;//字的高度
    private float mTxtWidth;

    private int mTotalProgress = 100;//总进度
    private int mProgress;//当前进度
    private boolean mShowPercentText = true;

    /**
     * When width is above zero it replaces the radius attribute directly as a pixel value; the
     * two-argument constructor passes 0, so the attribute (or 80 px) is used.
     */
    public RoundSeekBarView(Context context, int width, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, width, attrs);
        initVariable();
    }

    public RoundSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, 0, attrs);
        initVariable();
    }

    private void initAttrs(Context context, int width, AttributeSet attrs)
    {
        this.context = context;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundSeekBarView, 0, 0);
        if (width > 0) {
            mRadius = width;
        } else {
            mRadius = typedArray.getDimension(R.styleable.RoundSeekBarView_radius, 80);//半径
        }

        mStrokeWidth = typedArray.getDimension(R.styleable.RoundSeekBarView_strokeWidth, 4);//进度条宽度
        mCircleColor = typedArray.getColor(R.styleable.RoundSeekBarView_circleColor, Color.parseColor("#00000000"));//圆形的颜色
        mRingColor = typedArray.getColor(R.styleable.RoundSeekBarView_ringColor, context.getResources().getColor(R.color.up360_main_color));//圆环的颜色
        mShowPercentText = typedArray.getBoolean(R.styleable.RoundSeekBarView_show_text, true);
        // The ring is centred on its stroke so its inner edge touches the circle: with the default
        // radius 80 and stroke 4 the ring radius is 82, and the stroke covers 80 to 84.
        mRingRadius = mRadius + mStrokeWidth / 2;//进度条半径
    }

    private void initVariable()
    {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStyle(Paint.Style.FILL);

        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);

        //居中绘制文本
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setARGB(255, 255, 255, 255);
        // Text size is half the radius, e.g. 40 px for the default radius of 80, so the label
        // scales with the circle.
        mTextPaint.setTextSize(mRadius / 2);

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // The line height is rounded up from the font metrics; onDraw shifts the baseline down by
        // a quarter of it so the digits sit roughly centred vertically.
        mTxtHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on each draw so the drawing follows the view's current size, independent of
        // the radius.
        mXCenter = getWidth() / 2;
        mYCenter = getHeight() / 2;

        //绘制圆
        canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);

        //绘制进度圆环
        if (mProgress > 0) {//绘制进度
            // Only a positive progress draws the arc and the text; at 0, the default, just the
            // circle is drawn and no "0%" label appears.
            RectF oval = new RectF();//RectF对象
            oval.left = (mXCenter - mRingRadius);//左边
            oval.top = (mYCenter - mRingRadius);//上边
            // This equals centre plus ring radius; the oval is the square that bounds the ring
            // circle.
            oval.right = mRingRadius * 2 + (mXCenter - mRingRadius);//右边
            oval.bottom = mRingRadius * 2 + (mYCenter - mRingRadius);//下边

            float startAngel = -90;//从-90度开始
            // Example: progress 25 of 100 gives 0.25 × 360 = 90 degrees, so the arc runs from -90
            // (top) clockwise to 0 (three o'clock).
            float sweepAngel = (float) ((float) mProgress / mTotalProgress * 360f);
            canvas.drawArc(oval, startAngel, sweepAngel, false, mRingPaint);


            if (mShowPercentText) {
                String txt = mProgress + "%";
                mTxtWidth = mTextPaint.measureText(txt, 0, txt.length());
                // Horizontal centring uses the measured width of this exact string, so both "5%"
                // and "100%" are centred.
                canvas.drawText(txt, mXCenter - mTxtWidth / 2, mYCenter + mTxtHeight / 4, mTextPaint);
            }
        }
    }

    /**
     * Any int is stored as is; postInvalidate can be called off the UI thread and schedules
     * onDraw.
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
        postInvalidate();
    }

    public int getTotalProgress() {
        return mTotalProgress;
    }

    /**
     * This does not redraw; the new total is used at the next onDraw, for instance after
     * setProgress.
     */
    public void setTotalProgress(int totalProgress) {
        this.mTotalProgress = totalProgress;
    }

    /**
     * Updates the existing paint so the change shows at the next redraw; no invalidate is issued
     * here.
     */
    public void setRingColor(final int ringColor) {
        this.mRingColor = ringColor;
        mRingPaint.setColor(mRingColor);
    }
}
