/*
 * Holds a character as outline paths and median polylines, one of each per stroke, and runs three
 * modes over them: a timed stroke-by-stroke demo, a static full view and guided tracing. initData
 * parses the data into strokes, medians, medianLengths and partIndex. doneCount is the shared
 * progress counter: the animation advances it on a timer, tracing advances it on each accepted
 * stroke, and onDraw colours strokes by it. Drawing happens in grid coordinates after translating
 * by offsetX/offsetY and scaling by zoomX/zoomY; touch points are mapped back the same way.
 * Subclasses change the grid through unit, computeTransform and drawGrid.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 汉字笔顺控件：逐笔演示动画、整字展示（可按部件着色）和跟写（按笔顺描写并判定每一笔）。
 * <p>
 * 服务端下发的数据（都是字符串）：
 * <ul>
 * <li>strokeData：每一笔的轮廓，JSON字符串数组，每个元素是一段SVG路径（支持M/L/H/V/Q/C/Z，
 * 大写为绝对坐标，小写为相对坐标）</li>
 * <li>medianData：每一笔的中线，JSON数组，每个元素是这一笔从起笔到收笔的点 [[x,y],[x,y],...]</li>
 * <li>medianParts：部件划分，JSON数组，每个元素是组成该部件的笔画序号，如 [[0,1,2],[3,4,5]]</li>
 * </ul>
 * 坐标在 1024x1024 的格子里。handwork 为 false 时 y 轴朝上、以 900 为基线（画时取 900 - y），
 * 为 true（手工录入的字）时 y 轴朝下，直接使用。
 */
public class DrawFontView extends View {

    public interface WriteCallBack {
        /**
         * 写对一笔后回调
         *
         * @param currentStroke            接下来要写的笔画序号（即已写对的笔数）
         * @param isCurrentWriteLastStroke 刚写对的是否是最后一笔
         */
        void onWrite(int currentStroke, boolean isCurrentWriteLastStroke);
    }

    /**
     * Splits path data into command letters and numbers, allowing signs, a bare leading dot and
     * exponents. Spaces and commas simply fall between matches, so "M10-5" gives the tokens M, 10
     * and -5.
     */
    private static final Pattern TOKEN = Pattern.compile("[MmLlHhVvQqCcZz]|[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");
    /**
     * Parts take colours by part index modulo 5, so part 5 reuses the first colour.
     */
    private static final int[] PART_COLORS = {0xffe94b3c, 0xff2f8fe8, 0xff36b37e, 0xfff5a623, 0xff9b59b6};
    private static final int COLOR_OUTLINE = 0xffdddddd;
    private static final int COLOR_DONE = 0xff333333;
    private static final int COLOR_CURRENT = 0xfffd6f52;
    private static final int COLOR_GRID = 0xfff0a8a0;
    /** 速度为1时每毫秒画的长度（1024格子单位） */
    private static final float BASE_RATE = 0.4f;
    /**
     * Pause in milliseconds after each demo stroke before the next stroke starts growing.
     */
    private static final long STROKE_PAUSE = 300;
    /**
     * Repost interval in milliseconds. Progress uses the measured elapsed time, so late frames do
     * not slow the demo.
     */
    private static final long FRAME = 16;
    /**
     * How long a wrongly traced stroke is highlighted before hintRunnable clears it.
     */
    private static final long HINT_TIME = 600;

    /**
     * Stroke outlines in grid coordinates. Their count n sets the size of medians, medianLengths
     * and partIndex.
     */
    protected final ArrayList<Path> strokes = new ArrayList<>();
    /**
     * Each median is a flat x,y array with point j at indices 2j and 2j+1. It is empty when the
     * median data has fewer entries than there are strokes.
     */
    protected final ArrayList<float[]> medians = new ArrayList<>();
    private float[] medianLengths = new float[0];
    /**
     * Part number for each stroke, or -1 when the stroke is listed in no part.
     */
    private int[] partIndex = new int[0];

    /** 已画完（演示）或已写对（跟写）的笔数 */
    private int doneCount;
    /** 演示中当前笔已画的长度，-1 表示不在画 */
    private float progress = -1;
    private long lastFrameTime;
    /**
     * No progress is added until uptime reaches this value. It is set 300 ms ahead after each
     * finished stroke.
     */
    private long pauseUntil;
    private boolean isAutoPlay;
    private boolean canTouch;
    private boolean showMedian;
    private boolean showMedianParts;
    private float speed = 1f;
    /**
     * Difficulty level read by matches. The default 2 gives a tolerance of 160 grid units.
     */
    private int deviations = 2;
    private WriteCallBack writeCallBack;
    /** 写错时闪一下正确笔画 */
    private int hintStroke = -1;
    /**
     * Points of the stroke being traced, stored as flattened x,y pairs in grid coordinates.
     */
    private final ArrayList<Float> ink = new ArrayList<>();

    /** 格子坐标到控件坐标：x' = offsetX + x * zoomX */
    protected float offsetX, offsetY, zoomX = 1f, zoomY = 1f;

    protected final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Reposted every FRAME ms while the demo runs. Taking it off the queue is how stop halts the
     * animation.
     */
    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            stepAnimation();
        }
    };

    /**
     * Ends the wrong-stroke flash by clearing hintStroke and redrawing.
     */
    private final Runnable hintRunnable = new Runnable() {
        @Override
        public void run() {
            hintStroke = -1;
            invalidate();
        }
    };

    public DrawFontView(Context context) {
        this(context, null);
    }

    public DrawFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(COLOR_GRID);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(COLOR_GRID);
        fillPaint.setStyle(Paint.Style.FILL);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * @param strokeData  每笔轮廓
     * @param medianData  每笔中线
     * @param medianParts 部件划分，可为空
     * @param isShowAll   一开始就显示整个字（已写完的样子）
     * @param isAutoPlay  设置完立即开始演示
     * @param isShowMedian 画出每笔的中线（笔顺引导线）
     * @param isHandwork  手工录入的字（y 轴朝下）
     */
    public void initData(String strokeData, String medianData, String medianParts, boolean isShowAll,
                         boolean isAutoPlay, boolean isShowMedian, boolean isHandwork) {
        // Cancels any running demo and pending hint first, so old runnables cannot act on the data
        // being replaced.
        stop();
        removeCallbacks(hintRunnable);
        hintStroke = -1;
        ink.clear();
        strokes.clear();
        medians.clear();
        // Maps y to 900 - y by scaling by -1 and then shifting by 900. For example, y 100 lands at
        // 800 in the y-down canvas.
        Matrix flip = new Matrix();
        flip.setScale(1, -1);
        flip.postTranslate(0, 900);
        if (!TextUtils.isEmpty(strokeData)) {
            for (String d : JSON.parseArray(strokeData, String.class)) {
                Path path = parsePath(d);
                if (!isHandwork) {
                    path.transform(flip);
                }
                strokes.add(path);
            }
        }
        // A stroke with no median entry gets an empty array of length 0. The demo passes such a
        // stroke on its next frame, and tracing can never match it.
        JSONArray medianArray = TextUtils.isEmpty(medianData) ? new JSONArray() : JSON.parseArray(medianData);
        int n = strokes.size();
        medianLengths = new float[n];
        for (int i = 0; i < n; i++) {
            JSONArray points = i < medianArray.size() ? medianArray.getJSONArray(i) : new JSONArray();
            float[] median = new float[points.size() * 2];
            for (int j = 0; j < points.size(); j++) {
                JSONArray point = points.getJSONArray(j);
                median[j * 2] = point.getFloatValue(0);
                // Uses the same 900 - y flip as the outlines, so medians stay lined up with their
                // strokes.
                median[j * 2 + 1] = isHandwork ? point.getFloatValue(1) : 900 - point.getFloatValue(1);
            }
            medians.add(median);
            medianLengths[i] = length(median);
        }
        partIndex = new int[n];
        for (int i = 0; i < n; i++) {
            partIndex[i] = -1;
        }
        if (!TextUtils.isEmpty(medianParts)) {
            JSONArray parts = JSON.parseArray(medianParts);
            // A stroke index listed in two parts keeps the later part. Indices outside 0..n-1 are
            // ignored.
            for (int k = 0; k < parts.size(); k++) {
                JSONArray part = parts.getJSONArray(k);
                for (int j = 0; j < part.size(); j++) {
                    int index = part.getIntValue(j);
                    if (index >= 0 && index < n) {
                        partIndex[index] = k;
                    }
                }
            }
        }
        showMedian = isShowMedian;
        // Show-all marks every stroke as done, so the finished character is drawn and touch input
        // is ignored.
        doneCount = isShowAll ? n : 0;
        invalidate();
        if (isAutoPlay) {
            autoPlay();
        }
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * 演示速度倍数，1 为默认速度
     */
    public void setSpeed(float speed) {
        // NaN, zero, negative and infinite values fail this test and keep the previous speed.
        if (speed > 0 && !Float.isInfinite(speed)) {
            this.speed = speed;
        }
    }

    /**
     * 跟写的难度等级，等级越高允许偏离中线越少
     */
    public void setDeviations(int deviations) {
        this.deviations = deviations;
    }

    public void setWriteCallBack(WriteCallBack writeCallBack) {
        this.writeCallBack = writeCallBack;
    }

    /**
     * 整字展示时各部件用不同颜色
     */
    public void setShowMedianParts(boolean showMedianParts) {
        this.showMedianParts = showMedianParts;
        invalidate();
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    /**
     * true 从第一笔开始演示，false 停止演示
     */
    public void setAutoPlay(boolean autoPlay) {
        if (autoPlay) {
            autoPlay();
        } else {
            stop();
            invalidate();
        }
    }

    /**
     * 从第一笔开始逐笔演示，演示完显示整个字
     */
    public void autoPlay() {
        stop();
        // With no strokes there is nothing to animate, so the view stays stopped.
        if (strokes.isEmpty()) {
            return;
        }
        hintStroke = -1;
        ink.clear();
        doneCount = 0;
        progress = 0;
        isAutoPlay = true;
        lastFrameTime = SystemClock.uptimeMillis();
        // Set equal to lastFrameTime so the first stroke starts growing on the first frame, with
        // no pause.
        pauseUntil = lastFrameTime;
        postDelayed(frameRunnable, FRAME);
        invalidate();
    }

    /**
     * 重新演示
     */
    public void rePlay() {
        autoPlay();
    }

    /**
     * 清空已写（已画）的笔画，重新开始
     */
    public void clear() {
        stop();
        removeCallbacks(hintRunnable);
        hintStroke = -1;
        ink.clear();
        doneCount = 0;
        invalidate();
    }

    /**
     * Removes only the frame runnable; a pending hint flash still runs.
     */
    private void stop() {
        removeCallbacks(frameRunnable);
        isAutoPlay = false;
        progress = -1;
    }

    private void stepAnimation() {
        long now = SystemClock.uptimeMillis();
        // Elapsed time since the last step. At speed 1 a 16 ms step adds 0.4 * 16 = 6.4 grid
        // units, so a 400-unit median takes about one second.
        long dt = now - lastFrameTime;
        lastFrameTime = now;
        if (now >= pauseUntil) {
            progress += BASE_RATE * unit() * speed * dt;
            // A finished stroke moves the counter on and starts the pause. Any overshoot past the
            // median length is dropped, not carried into the next stroke.
            if (progress >= medianLengths[doneCount]) {
                doneCount++;
                progress = 0;
                pauseUntil = now + STROKE_PAUSE;
            }
        }
        // After the last stroke, stop clears isAutoPlay and progress. doneCount stays equal to the
        // stroke count, so the full character is shown.
        if (doneCount >= strokes.size()) {
            stop();
        } else {
            postDelayed(frameRunnable, FRAME);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frameRunnable);
        removeCallbacks(hintRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * 格子单位的大小：汉字的格子是 1024，线宽、判定距离和动画速度都按它缩放
     */
    protected float unit() {
        return 1f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 260 dp wide. The height asks for the resolved width, which pulls the view
        // toward a square.
        int def = (int) (260 * getResources().getDisplayMetrics().density);
        int w = resolveSize(def, widthMeasureSpec);
        int h = resolveSize(w, heightMeasureSpec);
        int size = Math.min(w, h);
        // An exact dimension is kept as given; any other mode takes the smaller side. For example,
        // width exactly 500 px and height at most 800 px give a 500x500 view.
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? w : size,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? h : size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeTransform(w, h);
    }

    /**
     * 把 1024 的格子放在控件正中
     */
    protected void computeTransform(int w, int h) {
        int aw = w - getPaddingLeft() - getPaddingRight();
        int ah = h - getPaddingTop() - getPaddingBottom();
        // Largest square inside the padded area, never negative. For 500x600 px without padding:
        // size 500, zoom 500/1024 ≈ 0.49, offsetX 0, offsetY 50.
        float size = Math.max(0, Math.min(aw, ah));
        zoomX = zoomY = size / 1024f;
        offsetX = getPaddingLeft() + (aw - size) / 2f;
        offsetY = getPaddingTop() + (ah - size) / 2f;
    }

    /**
     * 田字格，在格子坐标下画
     */
    protected void drawGrid(Canvas canvas) {
        // Widths are given in grid units because the canvas is already scaled when this runs.
        gridPaint.setStrokeWidth(6);
        dashPaint.setStrokeWidth(3);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{24, 16}, 0));
        // Inset by half the 6-unit line width so the whole border stays inside the 1024 box.
        canvas.drawRect(3, 3, 1021, 1021, gridPaint);
        canvas.drawLine(0, 512, 1024, 512, dashPaint);
        canvas.drawLine(512, 0, 512, 1024, dashPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(zoomX, zoomY);
        drawGrid(canvas);
        int n = strokes.size();
        for (int i = 0; i < n; i++) {
            if (i < doneCount) {
                // Finished strokes are dark, or take their part colour when part colours are on.
                // The stroke under a wrong-trace hint is highlighted, and the rest are light
                // outlines.
                fillPaint.setColor(showMedianParts && partIndex[i] >= 0
                        ? PART_COLORS[partIndex[i] % PART_COLORS.length] : COLOR_DONE);
            } else if (i == hintStroke) {
                fillPaint.setColor(COLOR_CURRENT);
            } else {
                fillPaint.setColor(COLOR_OUTLINE);
            }
            canvas.drawPath(strokes.get(i), fillPaint);
        }
        // 演示中的一笔：沿中线用粗笔刷画到当前长度，再裁剪到这一笔的轮廓里
        if (isAutoPlay && progress > 0 && doneCount < n) {
            canvas.save();
            canvas.clipPath(strokes.get(doneCount));
            brushPaint.setColor(COLOR_CURRENT);
            // The wide brush is cut to the stroke's shape by the clip set above.
            brushPaint.setStrokeWidth(160 * unit());
            canvas.drawPath(partialMedian(medians.get(doneCount), progress), brushPaint);
            canvas.restore();
        }
        if (showMedian) {
            linePaint.setColor(COLOR_GRID);
            linePaint.setStrokeWidth(8 * unit());
            // Guide lines are drawn only for strokes not yet done.
            for (int i = doneCount; i < n; i++) {
                canvas.drawPath(partialMedian(medians.get(i), Float.MAX_VALUE), linePaint);
            }
        }
        if (ink.size() >= 2) {
            // The traced ink is rebuilt as a polyline on every draw from the stored grid points.
            Path inkPath = new Path();
            inkPath.moveTo(ink.get(0), ink.get(1));
            for (int i = 2; i + 1 < ink.size(); i += 2) {
                inkPath.lineTo(ink.get(i), ink.get(i + 1));
            }
            linePaint.setColor(COLOR_DONE);
            linePaint.setStrokeWidth(48 * unit());
            canvas.drawPath(inkPath, linePaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch falls back to default handling when tracing is off, a demo is running, or every
        // stroke is done. The last case also keeps judgeStroke from reading past the medians.
        if (!canTouch || isAutoPlay || doneCount >= strokes.size()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture in the middle of a
                    // stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                removeCallbacks(hintRunnable);
                hintStroke = -1;
                ink.clear();
                addInk(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Batched in-between samples are added too, so fast strokes keep their shape.
                for (int h = 0; h < event.getHistorySize(); h++) {
                    addInk(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                addInk(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                addInk(event.getX(), event.getY());
                judgeStroke();
                break;
            case MotionEvent.ACTION_CANCEL:
                ink.clear();
                break;
        }
        invalidate();
        return true;
    }

    private void addInk(float x, float y) {
        // Inverse of the draw transform, turning view pixels back into grid units.
        ink.add((x - offsetX) / zoomX);
        ink.add((y - offsetY) / zoomY);
    }

    private void judgeStroke() {
        float[] written = new float[ink.size()];
        for (int i = 0; i < written.length; i++) {
            written[i] = ink.get(i);
        }
        ink.clear();
        // doneCount is the index of the stroke expected next.
        if (matches(written, medians.get(doneCount))) {
            doneCount++;
            if (writeCallBack != null) {
                // For a four-stroke character, the fourth correct stroke reports onWrite(4, true).
                writeCallBack.onWrite(doneCount, doneCount == strokes.size());
            }
        } else {
            // A miss highlights the expected stroke for 600 ms and leaves doneCount unchanged.
            hintStroke = doneCount;
            postDelayed(hintRunnable, HINT_TIME);
        }
    }

    /**
     * 写的一笔和中线各取等距的若干点比较：起点、终点和平均距离都在允许范围内才算写对
     */
    protected boolean matches(float[] written, float[] median) {
        // An empty trace or a median without points is rejected outright.
        if (written.length < 2 || median.length < 2) {
            return false;
        }
        // Tolerance in grid units: deviations 2 gives 240 - 80 = 160, and deviations 5 or more
        // clamps to 60. Start and end points may be off by 1.5 times this.
        float tolerance = Math.max(60f, 240f - 40f * deviations) * unit();
        // Both polylines are resampled to 12 evenly spaced points so traces of any density compare
        // point by point. Direction matters, because point i of one is compared with point i of
        // the other.
        int count = 12;
        float[] a = resample(written, count);
        float[] b = resample(median, count);
        float sum = 0;
        for (int i = 0; i < count; i++) {
            sum += distance(a[i * 2], a[i * 2 + 1], b[i * 2], b[i * 2 + 1]);
        }
        int last = (count - 1) * 2;
        return sum / count < tolerance
                && distance(a[0], a[1], b[0], b[1]) < tolerance * 1.5f
                && distance(a[last], a[last + 1], b[last], b[last + 1]) < tolerance * 1.5f;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    /**
     * Total polyline length, which is 0 for fewer than two points.
     */
    private static float length(float[] points) {
        float len = 0;
        for (int i = 2; i + 1 < points.length; i += 2) {
            len += distance(points[i - 2], points[i - 1], points[i], points[i + 1]);
        }
        return len;
    }

    /**
     * 沿折线等距取 count 个点
     */
    private static float[] resample(float[] points, int count) {
        float[] out = new float[count * 2];
        float total = length(points);
        int seg = 1;
        float walked = 0;
        for (int k = 0; k < count; k++) {
            // Target arc length for point k, which is k/11 of the total when count is 12.
            float target = count == 1 ? 0 : total * k / (count - 1);
            // seg is the segment ending at point seg. It advances while the whole segment lies
            // before the target and stops at the last segment.
            while (seg < points.length / 2 - 1 && walked + segLength(points, seg) < target) {
                walked += segLength(points, seg);
                seg++;
            }
            // A single point has no segments, so every sample repeats it.
            if (points.length < 4) {
                out[k * 2] = points[0];
                out[k * 2 + 1] = points[1];
                continue;
            }
            float sl = segLength(points, seg);
            // Fraction along the current segment, capped at 1 so float rounding cannot go past its
            // end. A zero-length segment uses its start point.
            float t = sl == 0 ? 0 : Math.min(1f, (target - walked) / sl);
            out[k * 2] = points[seg * 2 - 2] + (points[seg * 2] - points[seg * 2 - 2]) * t;
            out[k * 2 + 1] = points[seg * 2 - 1] + (points[seg * 2 + 1] - points[seg * 2 - 1]) * t;
        }
        return out;
    }

    private static float segLength(float[] points, int seg) {
        return distance(points[seg * 2 - 2], points[seg * 2 - 1], points[seg * 2], points[seg * 2 + 1]);
    }

    /**
     * 中线从起点起长度为 len 的一段
     */
    private static Path partialMedian(float[] points, float len) {
        Path path = new Path();
        if (points.length < 2) {
            return path;
        }
        path.moveTo(points[0], points[1]);
        float walked = 0;
        for (int i = 2; i + 1 < points.length; i += 2) {
            float sl = distance(points[i - 2], points[i - 1], points[i], points[i + 1]);
            // The segment that reaches len is cut at the matching fraction. Passing
            // Float.MAX_VALUE draws the whole median.
            if (walked + sl >= len) {
                float t = sl == 0 ? 0 : (len - walked) / sl;
                path.lineTo(points[i - 2] + (points[i] - points[i - 2]) * t, points[i - 1] + (points[i + 1] - points[i - 1]) * t);
                return path;
            }
            walked += sl;
            path.lineTo(points[i], points[i + 1]);
        }
        return path;
    }

    /**
     * 解析一段SVG路径
     */
    static Path parsePath(String d) {
        Path path = new Path();
        ArrayList<String> t = new ArrayList<>();
        Matcher m = TOKEN.matcher(d);
        while (m.find()) {
            t.add(m.group());
        }
        // Numbers before any command letter are read as moveto coordinates.
        char cmd = 'M';
        float cx = 0, cy = 0, sx = 0, sy = 0;
        int i = 0;
        while (i < t.size()) {
            String s = t.get(i);
            // A letter only sets the command, and the numbers after it repeat that command, so "L
            // 1 2 3 4" draws two lines.
            if (Character.isLetter(s.charAt(0))) {
                cmd = s.charAt(0);
                i++;
                if (cmd == 'Z' || cmd == 'z') {
                    path.close();
                    // Closing returns the current point to the subpath start, which relative
                    // commands after Z build on.
                    cx = sx;
                    cy = sy;
                }
                continue;
            }
            boolean rel = Character.isLowerCase(cmd);
            // Relative commands add the current point; absolute ones add zero.
            float ox = rel ? cx : 0, oy = rel ? cy : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    cx = ox + num(t, i);
                    cy = oy + num(t, i + 1);
                    i += 2;
                    path.moveTo(cx, cy);
                    sx = cx;
                    sy = cy;
                    // M 后面接着的坐标按 L 处理
                    cmd = rel ? 'l' : 'L';
                    break;
                case 'L':
                    cx = ox + num(t, i);
                    cy = oy + num(t, i + 1);
                    i += 2;
                    path.lineTo(cx, cy);
                    break;
                case 'H':
                    cx = ox + num(t, i);
                    i++;
                    path.lineTo(cx, cy);
                    break;
                case 'V':
                    cy = oy + num(t, i);
                    i++;
                    path.lineTo(cx, cy);
                    break;
                case 'Q': {
                    float x1 = ox + num(t, i), y1 = oy + num(t, i + 1);
                    cx = ox + num(t, i + 2);
                    cy = oy + num(t, i + 3);
                    i += 4;
                    path.quadTo(x1, y1, cx, cy);
                    break;
                }
                case 'C': {
                    float x1 = ox + num(t, i), y1 = oy + num(t, i + 1);
                    float x2 = ox + num(t, i + 2), y2 = oy + num(t, i + 3);
                    cx = ox + num(t, i + 4);
                    cy = oy + num(t, i + 5);
                    i += 6;
                    path.cubicTo(x1, y1, x2, y2, cx, cy);
                    break;
                }
                // Numbers that follow Z land here and are skipped one at a time.
                default:
                    i++;
                    break;
            }
        }
        return path;
    }

    private static float num(ArrayList<String> t, int i) {
        // A missing or letter token reads as 0, so truncated data gives zeros instead of an
        // exception.
        return i < t.size() && !Character.isLetter(t.get(i).charAt(0)) ? Float.parseFloat(t.get(i)) : 0;
    }
}
