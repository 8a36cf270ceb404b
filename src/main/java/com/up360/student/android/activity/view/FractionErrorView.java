/*
 * Measures and draws a single cell in one of two modes chosen by isFraction. In text mode it draws
 * a centre text, optionally inside a rounded answer box. In fraction mode it stacks a numerator
 * and a denominator around a horizontal bar, and each can be boxed. The setters store state, then
 * request a redraw, and some also request a relayout. clean resets everything so the view can be
 * reused. onMeasure and onDraw use the same sizing helpers, lineHeight and boxPadding, so the
 * drawn boxes fit the measured size. The optional side spaces narrow the drawing area on the left
 * or right.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 口算错题里的一格：一段文字（运算符、数字、答案）或一个分数（分子、横线、分母）。
 * 需要填写的位置画方框，答错时填写内容显示为红色。
 */
public class FractionErrorView extends View {
    private static final int COLOR_TEXT = 0xff333333;
    private static final int COLOR_WRONG = 0xfffc6156;
    private static final int COLOR_BOX = 0xffcccccc;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBoxRect = new RectF();
    /**
     * Screen density, used to turn dp sizes into pixels for gaps, stroke widths and corner radii.
     */
    private final float mDensity;

    private boolean isFraction;
    private String mCenterText;
    private String mNumerator;
    private String mDenominator;
    private boolean isWrong;
    /** 文字格的底：0 无，1 运算符（无框），2 答案框 */
    private int mCenterBackground;
    /** 分数的填写位置：0 无，1 分子，2 分母，3 分子分母 */
    private int mTwoBackground;
    /**
     * Each flag adds spaceWidth of empty room on its side, outside the content and inside the
     * padding.
     */
    private boolean isLeftSpace;
    private boolean isRightSpace;

    public FractionErrorView(Context context) {
        this(context, null);
    }

    public FractionErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        mLinePaint.setStrokeWidth(1.5f * mDensity);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(mDensity);
        mBoxPaint.setColor(COLOR_BOX);
    }

    /** 清空内容，复用前调用 */
    public void clean() {
        isFraction = false;
        mCenterText = null;
        mNumerator = null;
        mDenominator = null;
        isWrong = false;
        mCenterBackground = 0;
        mTwoBackground = 0;
        isLeftSpace = false;
        isRightSpace = false;
        // Asks for a relayout as well as a redraw, because the width depends on the texts and on
        // the fraction mode.
        requestLayout();
        invalidate();
    }

    public void setIsFraction(boolean fraction) {
        isFraction = fraction;
        requestLayout();
        invalidate();
    }

    public void setCenterLine(String text) {
        mCenterText = text;
        requestLayout();
        invalidate();
    }

    public void setNumeratorDenominator(String numerator, String denominator) {
        mNumerator = numerator;
        mDenominator = denominator;
        requestLayout();
        invalidate();
    }

    protected String getNumerator() {
        return mNumerator;
    }

    protected String getDenominator() {
        return mDenominator;
    }

    protected int getTwoBackground() {
        return mTwoBackground;
    }

    public void setWrong(boolean wrong) {
        isWrong = wrong;
        invalidate();
    }

    public void setCenterBackground(int type) {
        mCenterBackground = type;
        invalidate();
    }

    public void setTwoBackground(int pos) {
        mTwoBackground = pos;
        invalidate();
    }

    public void setLeftRightPadding(boolean leftSpace, boolean rightSpace) {
        isLeftSpace = leftSpace;
        isRightSpace = rightSpace;
        requestLayout();
    }

    private float spaceWidth() {
        return 6 * mDensity;
    }

    private float boxPadding() {
        return 6 * mDensity;
    }

    private float textWidth(String text) {
        return TextUtils.isEmpty(text) ? 0 : mTextPaint.measureText(text);
    }

    private float lineHeight() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Uses the font's ascent-to-descent height, but never less than the text size.
        return Math.max(fm.descent - fm.ascent, mTextPaint.getTextSize());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float content;
        float height;
        if (isFraction) {
            // Fraction width is the wider of numerator and denominator, at least one text size so
            // that an empty blank still gets a box, plus one box padding on each side.
            content = Math.max(Math.max(textWidth(mNumerator), textWidth(mDenominator)), mTextPaint.getTextSize())
                    + 2 * boxPadding();
            // Two rows of line height plus box padding, plus 4 dp that keeps each row 2 dp away
            // from the bar.
            height = 2 * (lineHeight() + boxPadding()) + 4 * mDensity;
        } else {
            // An answer box adds padding and is then widened to at least two text sizes. At 18 sp
            // and density 2 (36 px), the text "5" is about 20 px wide, and 20 + 24 = 44 becomes
            // 72.
            content = textWidth(mCenterText) + (mCenterBackground == 2 ? 2 * boxPadding() : 0);
            if (mCenterBackground == 2) {
                content = Math.max(content, mTextPaint.getTextSize() * 2);
            }
            height = lineHeight() + 2 * boxPadding();
        }
        float width = content + (isLeftSpace ? spaceWidth() : 0) + (isRightSpace ? spaceWidth() : 0)
                + getPaddingLeft() + getPaddingRight();
        // The height never drops below the view's suggested minimum.
        height = Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        // resolveSize uses the parent's size for an exact spec, the smaller of the two for an
        // at-most spec, and the wanted size otherwise.
        setMeasuredDimension(resolveSize((int) Math.ceil(width), widthMeasureSpec),
                resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawing area excludes the padding and any side space, and the content is centred
        // between them.
        float left = getPaddingLeft() + (isLeftSpace ? spaceWidth() : 0);
        float right = getWidth() - getPaddingRight() - (isRightSpace ? spaceWidth() : 0);
        float centerX = (left + right) / 2f;
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Offset from a vertical centre to the baseline, so that text drawn at y + offset is
        // centred on y.
        float baselineOffset = -(fm.ascent + fm.descent) / 2f;
        if (isFraction) {
            float half = lineHeight() / 2f + boxPadding() / 2f;
            // Each row centre lies half a row plus 2 dp from the bar, which matches the measured
            // height.
            float numeratorY = centerY - 2 * mDensity - half;
            float denominatorY = centerY + 2 * mDensity + half;
            drawPart(canvas, mNumerator, centerX, numeratorY, baselineOffset,
                    mTwoBackground == 1 || mTwoBackground == 3);
            drawPart(canvas, mDenominator, centerX, denominatorY, baselineOffset,
                    mTwoBackground == 2 || mTwoBackground == 3);
            mLinePaint.setColor(COLOR_TEXT);
            // The bar is inset 2 dp from each side of the drawing area.
            canvas.drawLine(left + 2 * mDensity, centerY, right - 2 * mDensity, centerY, mLinePaint);
        } else {
            if (mCenterBackground == 2) {
                float half = lineHeight() / 2f + boxPadding();
                mBoxRect.set(left + mDensity, centerY - half, right - mDensity, centerY + half);
                canvas.drawRoundRect(mBoxRect, 3 * mDensity, 3 * mDensity, mBoxPaint);
            }
            // In a text cell, the wrong colour applies only when the text sits in an answer box,
            // so operators stay dark.
            mTextPaint.setColor(isWrong && mCenterBackground == 2 ? COLOR_WRONG : COLOR_TEXT);
            if (!TextUtils.isEmpty(mCenterText)) {
                canvas.drawText(mCenterText, centerX, centerY + baselineOffset, mTextPaint);
            }
        }
    }

    /** 画分子或分母；是填写位置时加框，答错时文字为红色 */
    private void drawPart(Canvas canvas, String text, float centerX, float centerY, float baselineOffset, boolean isBlank) {
        if (isBlank) {
            // Box width matches onMeasure: at least one text size plus padding on both sides. Its
            // height is a line plus one box padding, exactly one fraction row.
            float halfW = Math.max(textWidth(text), mTextPaint.getTextSize()) / 2f + boxPadding();
            float halfH = lineHeight() / 2f + boxPadding() / 2f;
            mBoxRect.set(centerX - halfW, centerY - halfH, centerX + halfW, centerY + halfH);
            canvas.drawRoundRect(mBoxRect, 3 * mDensity, 3 * mDensity, mBoxPaint);
        }
        // Only a blank part turns red when wrong, so a given numerator stays dark next to a wrong
        // denominator.
        mTextPaint.setColor(isBlank && isWrong ? COLOR_WRONG : COLOR_TEXT);
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, centerX, centerY + baselineOffset, mTextPaint);
        }
    }
}
