/*
 * Draws a score line chart by hand in onDraw. setValue or setyValue store the data and invalidate.
 * onDraw maps each y tick to a horizontal grid line, spaces the x labels evenly, and passes each
 * series to drawLine. drawLine looks up each label's score in the series map and joins the points
 * it finds. The y list sets both the labels and the scale, so its first and last entries are taken
 * as the minimum and maximum.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成绩折线图：横轴为周，纵轴为分数，画“我的成绩”和“班级平均”两条线。
 * showType：0 两条都画，1 只画我的，2 只画班级，3 都不画。
 */
public class LineChartView extends View {
    private static final int COLOR_MINE = 0xff47cf5b;
    private static final int COLOR_CLASS = 0xffffb400;

    /**
     * Y ticks: the first is the bottom of the scale and the last is the top.
     */
    private List<Integer> mYValue = new ArrayList<Integer>();
    private List<String> mXValue = new ArrayList<String>();
    /**
     * Scores are keyed by the same strings as the x labels; a label with no entry is skipped in
     * drawLine.
     */
    private Map<String, ? extends Number> mScoreMine = new HashMap<String, Double>();
    private Map<String, ? extends Number> mScoreClass = new HashMap<String, Double>();
    private int mShowType;

    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density turns the dp sizes used in drawing into pixels; for example, a 30 dp margin is
        // 90 px at density 3.
        mDensity = context.getResources().getDisplayMetrics().density;
        mAxisPaint.setColor(0xffdddddd);
        mAxisPaint.setStrokeWidth(mDensity);
        mTextPaint.setColor(0xff999999);
        // Text size is 10 sp, so it follows the user's font scale.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * mDensity);
    }

    public void setShowType(int showType) {
        mShowType = showType;
        invalidate();
    }

    /** 只设纵轴刻度（没有数据时画空坐标轴） */
    public void setyValue(List<Integer> yValue) {
        mYValue = yValue == null ? new ArrayList<Integer>() : yValue;
        // Clearing the x labels makes onDraw stop after the grid, which gives an empty chart.
        mXValue = new ArrayList<String>();
        invalidate();
    }

    /**
     * @param scoreMine  每周（以横轴文字为键）我的成绩
     * @param scoreClass 每周班级平均成绩
     * @param xValue     横轴文字
     * @param yValue     纵轴刻度，从小到大
     */
    public void setValue(Map<String, ? extends Number> scoreMine, Map<String, ? extends Number> scoreClass,
                         List<String> xValue, List<Integer> yValue) {
        mScoreMine = scoreMine == null ? new HashMap<String, Double>() : scoreMine;
        mScoreClass = scoreClass == null ? new HashMap<String, Double>() : scoreClass;
        mXValue = xValue == null ? new ArrayList<String>() : xValue;
        mYValue = yValue == null ? new ArrayList<Integer>() : yValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without y ticks nothing is drawn, not even the grid.
        if (mYValue.isEmpty()) {
            return;
        }
        float left = 30 * mDensity;
        float right = getWidth() - 15 * mDensity;
        float top = 10 * mDensity;
        float bottom = getHeight() - 20 * mDensity;
        int minY = mYValue.get(0);
        int maxY = mYValue.get(mYValue.size() - 1);
        // Using at least 1 keeps a single tick, or equal first and last ticks, from dividing by
        // zero; the ticks then all sit on the bottom line.
        int rangeY = Math.max(1, maxY - minY);
        // 纵轴刻度和横向网格线
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (Integer y : mYValue) {
            // Linear map: with ticks 0 to 100, top 30 px and bottom 580 px, a tick of 50 lands at
            // 580 - 50*550/100 = 305.
            float py = bottom - (y - minY) * (bottom - top) / rangeY;
            canvas.drawLine(left, py, right, py, mAxisPaint);
            // Adding a third of the text size roughly centres the label on its line vertically.
            canvas.drawText(String.valueOf(y), left - 5 * mDensity, py + mTextPaint.getTextSize() / 3f, mTextPaint);
        }
        int count = mXValue.size();
        if (count == 0) {
            return;
        }
        // Several labels span the width less 20 dp, starting 10 dp in. At density 3 with left 90,
        // right 1035 and three labels, step is (1035-90-60)/2 = 442.5 and the first label is at
        // 120. A single label sits at the centre.
        float stepX = count > 1 ? (right - left - 20 * mDensity) / (count - 1) : 0;
        float startX = count > 1 ? left + 10 * mDensity : (left + right) / 2f;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            // Labels sit 5 dp above the view's bottom, inside the 20 dp strip below the plot.
            canvas.drawText(mXValue.get(i), startX + i * stepX, getHeight() - 5 * mDensity, mTextPaint);
        }
        // The class line is drawn first, so the student's line stays on top where they overlap.
        if (mShowType == 0 || mShowType == 2) {
            drawLine(canvas, mScoreClass, COLOR_CLASS, startX, stepX, top, bottom, minY, rangeY);
        }
        if (mShowType == 0 || mShowType == 1) {
            drawLine(canvas, mScoreMine, COLOR_MINE, startX, stepX, top, bottom, minY, rangeY);
        }
    }

    private void drawLine(Canvas canvas, Map<String, ? extends Number> scores, int color, float startX, float stepX,
                          float top, float bottom, int minY, int rangeY) {
        Path path = new Path();
        boolean started = false;
        mLinePaint.setColor(color);
        mPointPaint.setColor(color);
        for (int i = 0; i < mXValue.size(); i++) {
            // Scores are found by label text, so two equal labels get the same score.
            Number score = scores.get(mXValue.get(i));
            if (score == null) {
                continue;
            }
            float x = startX + i * stepX;
            float y = bottom - (score.floatValue() - minY) * (bottom - top) / rangeY;
            // The path starts at the first score found and joins later points with straight lines,
            // bridging any skipped weeks.
            if (started) {
                path.lineTo(x, y);
            } else {
                path.moveTo(x, y);
                started = true;
            }
            // A dot marks each actual score.
            canvas.drawCircle(x, y, 3 * mDensity, mPointPaint);
        }
        canvas.drawPath(path, mLinePaint);
    }
}
