/*
 * Fills one cell of a question row using FractionErrorView's fraction and single-line display.
 * setContent picks the fraction form or the single-line form from the content object and records
 * the fraction's blank position through setTwoBackground. The error setters read that position and
 * the current numerator and denominator back, overlay the student's wrong answer and mark the cell
 * wrong, so they belong after setContent.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import com.up360.student.android.bean.OralCalcQuestionBean;
import com.up360.student.android.bean.UserAnswerBean;

/**
 * 口算错题本的一格：题干文字，或题目里插入的分数 / 填空框，并可显示学生填错的答案
 */
public class FractionView extends FractionErrorView {

    public FractionView(Context context) {
        super(context);
    }

    public FractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Public name for the inherited clean().
     */
    public void clear() {
        clean();
    }

    /**
     * @param content 文字（String），或插入对象（OralCalcQuestionBean：type 0 为分数，
     *                value 为“分子&分母”，pos 为填写位置；其他 type 为填空，value 为内容）
     */
    public void setContent(Object content) {
        if (content instanceof OralCalcQuestionBean) {
            OralCalcQuestionBean bean = (OralCalcQuestionBean) content;
            String value = String.valueOf(bean.getValue());
            if (bean.getType() == 0) {
                String[] parts = value.split("&");
                // Only a value that splits into two parts sets the fraction, for example "3&4"
                // gives numerator 3 and denominator 4. Anything else leaves the previous parts.
                if (parts.length == 2) {
                    setNumeratorDenominator(parts[0], parts[1]);
                }
                setTwoBackground(bean.getPos());
                setIsFraction(true);
            } else {
                setCenterLine(value);
                // Operators get background 1 and every other value gets background 2, the same
                // code the wrong-answer setter uses for blanks.
                setCenterBackground(isOperator(value) ? 1 : 2);
                setIsFraction(false);
            }
        } else {
            // Plain text or null content is shown as a single line, with null shown as empty text.
            setCenterLine(content == null ? "" : String.valueOf(content));
            setIsFraction(false);
        }
    }

    /** 分数填空的错误答案：pos 1 填分子，2 填分母，3 两个都填（“分子,分母”） */
    public void setErrorContentFV(UserAnswerBean answer) {
        String val = answer == null ? "" : String.valueOf(answer.getVal());
        String[] values = val.split(",");
        String numerator = getNumerator();
        String denominator = getDenominator();
        // The position saved by setContent decides which part the answer replaces.
        int pos = getTwoBackground();
        // For pos 1 or 2 the whole answer replaces one part. For pos 3 an answer "5,8" gives
        // numerator 5 and denominator 8, while an answer without exactly two parts leaves both
        // unchanged.
        if (pos == 1) {
            numerator = val;
        } else if (pos == 2) {
            denominator = val;
        } else if (pos == 3 && values.length == 2) {
            numerator = values[0];
            denominator = values[1];
        }
        setNumeratorDenominator(numerator, denominator);
        setWrong(true);
    }

    /** 普通填空的错误答案 */
    public void setErrorContentET(UserAnswerBean answer) {
        setCenterLine(answer == null ? "" : String.valueOf(answer.getVal()));
        setCenterBackground(2);
        setWrong(true);
    }

    private static boolean isOperator(String value) {
        return "+".equals(value) || "-".equals(value) || "×".equals(value) || "÷".equals(value)
                || ">".equals(value) || "<".equals(value) || "=".equals(value) || "≈".equals(value);
    }
}
