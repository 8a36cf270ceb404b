/*
 * Draws a ripple: a solid circle of radius at the view's centre, over filled rings that grow by
 * distance and fade by alpha_delta on each frame. spreadRadius and alphas are parallel lists
 * holding one entry per ring. Each onDraw advances every ring, starts a new one when the newest
 * passes halfway to maxRadius, drops the oldest once six exist, and schedules the next frame
 * itself.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.up360.student.android.activity.R;

import java.util.ArrayList;
import java.util.List;

public class SpreadView extends View {

    private Paint centerPaint, spreadPaint;

    //扩散圆的半径
    private int radius = 40;

    //多个圆的发散间距
    private int distance = 5;

    //最大半径
    private int maxRadius = 80;
    /**
     * 中心点位置
     */
    private float centerX, centerY;

    //刷新频率33
    private int delayMilliseconds = 33;

    //多个圆的半径
    private List<Integer> spreadRadius = new ArrayList<>();
    //独立的透明度
    private List<Integer> alphas = new ArrayList<>();
    //一个圆的透明度差值
    private int alpha_delta = 0;
    //圆总个数
    private int circle_count = 0;

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //加载attr试图属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpreadView, defStyleAttr, 0);
        radius = typedArray.getDimensionPixelSize(4, radius);
        maxRadius = typedArray.getDimensionPixelSize(3, maxRadius);
        int colorcenter = typedArray.getColor(0, ContextCompat.getColor(context, R.color.colorAccent));
        int colorSpread = typedArray.getColor(5, ContextCompat.getColor(context, R.color.colorAccent));
        distance = typedArray.getDimensionPixelSize(2, distance);
        delayMilliseconds = typedArray.getInt(1, delayMilliseconds);
        typedArray.recycle();
        centerPaint = new Paint();
        centerPaint.setColor(colorcenter);
        centerPaint.setAntiAlias(true);
        alphas.add(255);
        spreadRadius.add(radius);
        spreadPaint = new Paint();
        spreadPaint.setAntiAlias(true);
        spreadPaint.setAlpha(255);
        spreadPaint.setColor(colorSpread);
        // circle_count is the number of steps a ring takes from radius to maxRadius. With 40, 80
        // and 5 it is 8, so alpha_delta is 255 / 8 = 31. A non-positive distance, or a range
        // smaller than distance, leaves both at 0, and rings then never fade.
        if (distance > 0) {
            circle_count = (maxRadius - radius) / distance;
        }
        if (circle_count > 0) {
            alpha_delta = 255 / circle_count;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division: a 101-pixel width puts the centre at 50, not 50.5.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < spreadRadius.size(); i++) {
            int alpha = alphas.get(i);
            spreadPaint.setAlpha(alpha);
            int rad = spreadRadius.get(i);
            canvas.drawCircle(centerX, centerY, rad, spreadPaint);
            // A ring keeps growing until it first exceeds maxRadius, and its alpha bottoms out at
            // 1 rather than 0. With the numbers above, it fades 255, 224, ..., 7, then reaches 1
            // at radius 85 and stays there.
            if (alpha > 0 && rad <= maxRadius) {
                alpha = alpha - alpha_delta > 0 ? alpha - alpha_delta : 1;
                alphas.set(i, alpha);
                rad += distance;
                spreadRadius.set(i, rad);
            }
        }
        // The lists are never empty here, because the constructor seeds one ring and removal only
        // follows a size of six. With radius 40 and maxRadius 80, a new ring starts once the
        // newest reaches 60.
        if (spreadRadius.get(spreadRadius.size() - 1) >= maxRadius - (maxRadius - radius) / 2) {
            spreadRadius.add(radius);
            alphas.add(255);
        }
        if (spreadRadius.size() >= 6) {
            alphas.remove(0);
            spreadRadius.remove(0);
        }
        // Drawn last so the centre circle sits on top of the rings.
        canvas.drawCircle(centerX, centerY, radius, centerPaint);
        postInvalidateDelayed(delayMilliseconds);
    }
}
