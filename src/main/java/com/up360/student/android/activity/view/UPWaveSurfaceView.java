/*
 * Draws a moving wave on a SurfaceView from a background thread. onMeasure builds a row of points
 * once, spaced a quarter wavelength apart. Each frame, draw shifts them right by SPEED, resets
 * their heights from mLevelLine and mWaveHeight, and strokes two quadratic-curve outlines, the
 * second 100 px to the left. start sets the isWavering flag that the render thread loops on,
 * surfaceCreated starts that thread, and stop or surfaceDestroyed clears the flag so the loop ends
 * after its current frame.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 水波试图
 */
public class UPWaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {


    /**
     * 移动速度
     */
    public static final float SPEED = 1.7f * 40;

    SurfaceHolder surfaceHolder;
    private Context mContext;
    private Paint mPaint;
    private Paint mPaint2;
    private Path mWavePath;
    private Path mWavePath2;
    /**
     * Wave points in left-to-right order; for i % 4, index 1 is a trough (+height), 3 is a crest
     * (−height), and 0 and 2 sit on the level line.
     */
    private List<Point> mPointsList;
    /**
     * Y of the wave's rest line in pixels; draw clamps it to at least 0.
     */
    private float mLevelLine;
    /**
     * One full wavelength; onMeasure sets it to the view width.
     */
    private float mWaveWidth = 200;
    /**
     * Distance travelled since the last reset; draw snaps the points back once it reaches
     * mWaveWidth.
     */
    private float mMoveLen;
    private boolean isMeasured = false;
    private int mViewHeight;
    private int mViewWidth;
    /**
     * Read by the render thread and written from the UI thread; run exits once it is false.
     */
    boolean isWavering = false;
    Canvas canvas;
    private float mWaveHeight = 5f;

    /* 左边靠近布局左部的顶点 */
    private float mLeftSide;

    private float density;//像素密度

    public UPWaveSurfaceView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public UPWaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public UPWaveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * Restores only the x positions laid out in onMeasure; the y values are rewritten by every
     * draw call.
     */
    private void resetPoints() {
        mLeftSide = -mWaveWidth;
        for (int i = 0; i < mPointsList.size(); i++) {
            Point point = mPointsList.get(i);
            int n = i;
            point.setX(n * mWaveWidth / 4 - mWaveWidth);
        }
    }

    private void init() {
        density = mContext.getResources().getDisplayMetrics().density;

        surfaceHolder = this.getHolder();//get SurfaceHolder
        surfaceHolder.addCallback(this);//set SurfaceHolder Callback

        String str = String.valueOf(density);
        log(str);

        mPointsList = new ArrayList<>();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mPaint.setStyle(Paint.Style.STROKE);

        // A stroke one density-independent pixel wide.
        mPaint.setStrokeWidth(density * 1);
        mPaint.setColor(Color.parseColor("#6647CF5B"));

        mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        mPaint2.setStyle(Paint.Style.STROKE);// 设置画笔空心
        mPaint2.setStrokeWidth(density * 1);
        mPaint2.setColor(0xff47cf5b);

        mWavePath = new Path();
        mWavePath2 = new Path();

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Points are built only on the first measure, so later size changes keep the original
        // wavelength and point count.
        if (!isMeasured) {
            isMeasured = true;
            mViewHeight = getMeasuredHeight();
            mViewWidth = getMeasuredWidth();
            mLevelLine = DesUtils.dip2px(mContext, 100) - DesUtils.dip2px(mContext, 50);
            // The wave starts flat until setWaveHeight is called.
            mWaveHeight = 0;
            mWaveWidth = 1.0f * mViewWidth;
            mLeftSide = -mWaveWidth;
            // For any nonzero width this is round(1.5) = 2, giving 13 points from −W to 2W; a zero
            // width gives NaN, which rounds to 0 and leaves 5 points.
            int counts = (int) Math.round(0.5 + mViewWidth / mWaveWidth);

            int n;

            for (int i = 0; i < 4 * counts + 5; i++) {

                n = i;
                float tempX = n * mWaveWidth / 4 - mWaveWidth;
                float tempY;
                switch (n % 4) {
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
    public void surfaceCreated(SurfaceHolder holder) {

        log("surfaceCreated");
        // run loops only while isWavering is true, so start must be called before the surface
        // appears, otherwise the thread exits at once.
        new Thread(this).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {

        log("surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isWavering = false;
        log("surfaceDestroyed");
    }

    @Override
    public void run() {
        log("run " + isWavering);
        while (this.isWavering) {

            draw();

            try {
                // About 25 frames per second, so at 68 px a frame the wave moves about 1700 px/s.
                Thread.sleep(40);
            } catch (Exception e) {

            }

        }
    }

    private void draw() {
        mMoveLen += SPEED;

        if (mLevelLine < 0) mLevelLine = 0;
        // 波形开始有一次向左移动一个波长的像素点，生长量满额后波形复位到起点，这样产生波形推进效果
        mLeftSide += SPEED;
        // 更新绘制Y坐标
        for (int i = 0; i < mPointsList.size(); i++) {

            // mLeftSide moves by the same amount, so it stays equal to point 0's x.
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
            // Example: with a 680 px width, the tenth frame brings mMoveLen to 680 and the points
            // jump back one wavelength, which looks seamless because the shape repeats.
            mMoveLen = 0;
            resetPoints();
        }


        try {
            if (surfaceHolder != null) {
                // lockCanvas can return null, and then the frame is skipped.
                canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(0xfff6f9f6);  //canvas绘制颜色

                    mWavePath.reset();
                    mWavePath.moveTo(mPointsList.get(0).getX(),
                            mPointsList.get(0).getY());    //将path移动到一个起始点

                    int i;
                    // Each step uses point i+1 as the control and point i+2 as the end; with 13
                    // points, i finishes at 12, the last point.
                    for (i = 0; i < mPointsList.size() - 2; i = i + 2) {
                        mWavePath.quadTo(mPointsList.get(i + 1).getX(), //在控制点和终点之间画啊画
                                mPointsList.get(i + 1).getY(),
                                mPointsList.get(i + 2).getX(),
                                mPointsList.get(i + 2).getY());

                    }

                    // These edges down to the view bottom and back to the left edge close the
                    // shape; the paints are STROKE, so this outline is drawn too.
                    mWavePath.lineTo(mPointsList.get(i).getX(), mViewHeight);  //波形右面
                    mWavePath.lineTo(mLeftSide, mViewHeight);   //波形左面
                    mWavePath.close();

                    mWavePath2.reset();
                    mWavePath2.moveTo(mPointsList.get(0).getX(), mPointsList.get(0).getY());


                    int j;
                    for (j = 0; j < mPointsList.size() - 2; j = j + 2) {
                        mWavePath2.quadTo(mPointsList.get(j + 1).getX() - 100,
                                mPointsList.get(j + 1).getY(),
                                mPointsList.get(j + 2).getX() - 100,
                                mPointsList.get(j + 2).getY());

                    }
                    mWavePath2.lineTo(mPointsList.get(j).getX() - 100, mViewHeight);
                    mWavePath2.lineTo(mLeftSide - 100, mViewHeight);
                    mWavePath2.close();

                    canvas.drawPath(mWavePath, mPaint);
                    canvas.drawPath(mWavePath2, mPaint2);// 波形二
                }
            }
        } catch (Exception e) {
            log("exception " + e.toString());
        } finally {
            // Posts only a canvas that was actually locked.
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);//update screen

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

    public void setWaveHeight(float f) {
        // Values below 5 are raised to 5; the next frame uses the new height.
        if (f < 5)
            mWaveHeight = 5;
        else
            mWaveHeight = f;
    }

    public void start() {
        log("start()");
        // Making the view visible creates the surface, which triggers surfaceCreated and starts
        // the thread.
        setZOrderOnTop(true);
        this.isWavering = true;

        this.setVisibility(View.VISIBLE);
    }

    public void stop() {
        log("stop()");
        this.isWavering = false;

        // GONE destroys the surface, which also clears isWavering in surfaceDestroyed.
        this.setVisibility(View.GONE);
    }

    private void log(String s) {
    }

}
