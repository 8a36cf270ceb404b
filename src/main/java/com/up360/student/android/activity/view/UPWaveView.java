/*
 * Draws two animated wave outlines across the bottom of the view, the second shifted 100 px to the
 * left of the first. onMeasure builds a list of points, one every quarter wavelength, once. A
 * background MyRunnable moves every point right by SPEED each tick, rewrites its y from mLevelLine
 * and mWaveHeight, and snaps the points back once a full wavelength has been covered. It then
 * calls postInvalidate, and onDraw joins the points into quadratic curves. start, stop and the
 * attach and detach callbacks share isWavering and myThread to control that worker thread.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 水波试图
 */
public class UPWaveView extends View {

    /**
     * 移动速度
     */
    public static final float SPEED = 1.7f * 40;

    private Paint mPaint;
    private Paint mPaint2;
    private Path mWavePath;
    private Path mWavePath2;
    /**
     * Point i sits at x = i * mWaveWidth / 4 - mWaveWidth, so x always rises with the index, which
     * onDraw's curve building relies on.
     */
    private List<Point> mPointsList;
    private int mViewWidth;
    /**
     * Baseline y of the wave; odd-quarter points sit mWaveHeight below or above it.
     */
    private float mLevelLine;

    /* 水波宽度 */
    private float mWaveWidth = 200;
    /**
     * Distance moved since the last reset; reaching mWaveWidth triggers resetPoints.
     */
    private float mMoveLen;
    /**
     * onMeasure may run many times, and without this flag each pass would append another full set
     * of points to mPointsList.
     */
    private boolean isMeasured = false;
    private int mViewHeight;
    /* 布局控件本尊 */
    private View mSelf;

    private Context mContext;
    MyRunnable myRunnable;
    Thread myThread;

    /**
     * Read by the worker thread on every loop; clearing it pauses movement but does not end the
     * thread.
     */
    private boolean isWavering = false;

    /* 初始波形高度 */
    private float mWaveHeight = 5f;

    /* 左边靠近布局左部的顶点 */
    private float mLeftSide;


    public UPWaveView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public UPWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public UPWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }


    /**
     * Puts every x back to its onMeasure position and moves mLeftSide back too, leaving y values
     * to the next tick.
     */
    private void resetPoints() {
        mLeftSide = -mWaveWidth;
        for (int i = 0; i < mPointsList.size(); i++) {
            Point point = mPointsList.get(i);
            point.setX(i * mWaveWidth / 4 - mWaveWidth);
        }
    }

    private void init() {

        mPointsList = new ArrayList<>();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mPaint.setStyle(Paint.Style.STROKE);

        mPaint.setStrokeWidth(4.0f);
        mPaint.setColor(Color.parseColor("#6647cf5b"));

        mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        mPaint2.setStyle(Paint.Style.STROKE);// 设置画笔空心
        mPaint2.setStrokeWidth(4.0f);
        mPaint2.setColor(0xff47cf5b);

        mWavePath = new Path();
        mWavePath2 = new Path();

        myRunnable = new MyRunnable();
        mSelf = this;

    }

    /**
     * Only the first call creates the thread; later calls just set the flag again, which resumes
     * the existing loop.
     */
    public void start() {
        isWavering = true;
        if (myThread == null) {
            myThread = new Thread(myRunnable);

            myThread.start();

        } else {
            isWavering = true;
        }

    }

    /**
     * Only clears the flag; the thread keeps running until the view is detached.
     */
    public void stop() {
        isWavering = false;

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The thread is interrupted and cleared on detach, so a view that is still wavering gets a
        // fresh thread when it is attached again.
        if (isWavering && myThread == null) {
            myThread = new Thread(myRunnable);
            myThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Interrupting ends MyRunnable, either through the while check or through the exception
        // thrown out of Thread.sleep.
        if (myThread != null) {
            myThread.interrupt();
            myThread = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!isMeasured) {
            isMeasured = true;
            mViewHeight = getMeasuredHeight();
            mViewWidth = getMeasuredWidth();

            // Fixed baseline taken as the difference of two DesUtils.dip2px results, so it does
            // not depend on the measured height.
            mLevelLine = DesUtils.dip2px(mContext, 180) - DesUtils.dip2px(mContext, 60);
            // A height of zero keeps the wave flat until setWaveHeight is called, because the
            // worker recomputes y from this field on every tick.
            mWaveHeight = 0;
            mWaveWidth = 1.0f * mViewWidth;
            mLeftSide = -mWaveWidth;
            // With mWaveWidth equal to the width, the ratio is 1.0, and round(1.5) gives counts =
            // 2.
            int counts = (int) Math.round(0.5 + mViewWidth / mWaveWidth);

            // 初始化所有需要绘制到path里面的坐标
            for (int i = 0; i < 4 * counts + 5; i++) {

                // For counts = 2 the loop makes 13 points with x running from -W to 2W, so there
                // is spare wave on both sides to slide in from the left.
                float tempX = i * mWaveWidth / 4 - mWaveWidth;
                float tempY;
                switch (i % 4) {
                    case 1:
                        tempY = mLevelLine + mWaveHeight;
                        break;
                    case 3:
                        tempY = mLevelLine - mWaveHeight;
                        break;
                    case 0:
                    case 2:
                    default:
                        tempY = mLevelLine;
                        break;

                }

                Point model = new Point(tempX, tempY);
                mPointsList.add(model);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Log.e("jimwind", "onDraw");
        mWavePath.reset();
        // 将path的起始点设置在列表的第一个点(坐标系最左边)
        mWavePath.moveTo(mPointsList.get(0).getX(), mPointsList.get(0).getY());

        // 每4个点一组，有顺序的选取点（我们自己需要保证顺序，需要保证列表中这些点的x坐标是增加的），对这些点绘制贝塞尔曲线

        int i;
        // With 13 points, i takes the values 0, 2, …, 10, and point i+1 is the control for the
        // curve ending at i+2; the loop leaves i = 12, the last point, for the closing line.
        for (i = 0; i < mPointsList.size() - 2; i = i + 2) {
            mWavePath.quadTo(mPointsList.get(i + 1).getX(), mPointsList.get(i + 1).getY(), mPointsList.get(i + 2).getX(), mPointsList.get(i + 2).getY());

        }

        // 右下角第一个点(闭合用)
        mWavePath.lineTo(mPointsList.get(i).getX(), mViewHeight);

        // 左下角的一个点(闭合用)
        mWavePath.lineTo(mLeftSide, mViewHeight);

        // 待填色区域一定要记得闭合
        mWavePath.close();

        // 画第二个水波纹
        mWavePath2.reset();
        mWavePath2.moveTo(mPointsList.get(0).getX(), mPointsList.get(0).getY());


        int j;
        for (j = 0; j < mPointsList.size() - 2; j = j + 2) {
            // The same points shifted 100 px left give the second, offset wave without a second
            // point list.
            mWavePath2.quadTo(mPointsList.get(j + 1).getX() - 100, mPointsList.get(j + 1).getY(), mPointsList.get(j + 2).getX() - 100, mPointsList.get(j + 2).getY());

        }
        // 右下角第一个点
        mWavePath2.lineTo(mPointsList.get(j).getX() - 100, mViewHeight);

        // 左下角的一个点
        mWavePath2.lineTo(mLeftSide - 100, mViewHeight);

        mWavePath2.close();

        // Both paints use STROKE style, so the closed paths are drawn as outlines.
        canvas.drawPath(mWavePath, mPaint);
        canvas.drawPath(mWavePath2, mPaint2);// 波形二

    }

    class MyRunnable implements Runnable {
        public void run() {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    if (isWavering) {

                        // Each pass sleeps 2 ms, and every pass that moves also requests a redraw.
                        Thread.sleep(2);
                        mMoveLen += SPEED;

                        if (mLevelLine < 0) mLevelLine = 0;
                        // 波形开始有一次向左移动一个波长的像素点，生长量满额后波形复位到起点，这样产生波形推进效果
                        mLeftSide += SPEED;
                        // 更新绘制Y坐标
                        for (int i = 0; i < mPointsList.size(); i++) {

                            // Every point moves by the same SPEED (68), so the shape of the wave
                            // is kept while it slides right.
                            mPointsList.get(i).setX(mPointsList.get(i).getX() + SPEED);  //这里才是波形X偏移的速度
                            switch (i % 4) {
                                case 1:
                                    mPointsList.get(i).setY(mLevelLine + mWaveHeight);
                                    break;
                                case 3:
                                    mPointsList.get(i).setY(mLevelLine - mWaveHeight);
                                    break;
                                case 0:
                                case 2:
                                    mPointsList.get(i).setY(mLevelLine);
                                    break;
                            }

                        }

                        // 生长量满额后波形复位到起点，这样产生波形推进效果
                        if (mMoveLen >= mWaveWidth) {
                            // For example, with a width of 1080 the reset comes after 16 ticks (16
                            // × 68 = 1088).
                            mMoveLen = 0;
                            resetPoints();
                        }
                        // This runs on the worker thread, so postInvalidate is used to schedule
                        // onDraw on the UI thread.
                        mSelf.postInvalidate();

                    }
                }
            } catch (Exception e) {
            }
        }
    }

    class Point {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Values below 5 are raised to 5, so once this is called the wave is never flat again.
     */
    public void setWaveHeight(float f) {
        if (f < 5)
            mWaveHeight = 5;
        else
            mWaveHeight = f;
    }
}
