// Stand-in for the speech SDK's evaluation result model (filled by XmlResultParser): the fields
// and scores the app reads. Chinese results score 0~100, English ones 0~5 as in the SDK's XML.
package com.iflytek.ise.result;

import com.iflytek.ise.result.entity.Sentence;

import java.util.ArrayList;

public class Result {
    /** 评测文本 */
    public String content;
    /** 异常信息，"0" 为正常 */
    public String except_info;
    /** 总分 */
    public float total_score;
    /** 句子 */
    public ArrayList<Sentence> sentences = new ArrayList<Sentence>();

    /** 英文总分（0~5）换成百分制 */
    public int getScore() {
        return Math.round(total_score * 20);
    }

    /** 按浮动系数调整后的英文总分 */
    public int getScore(int adjustment) {
        return adjust(getScore(), adjustment);
    }

    /** 中文总分，百分制 */
    public int getScoreCn() {
        return Math.round(total_score);
    }

    /** 按浮动系数调整后的中文总分 */
    public int getScoreCn(int adjustment) {
        return adjust(getScoreCn(), adjustment);
    }

    /**
     * 浮动系数加到分数上，结果限定在 0~100；0 分（没有读）不调整。
     */
    public static int adjust(int score, int adjustment) {
        if (score <= 0) {
            return score;
        }
        return Math.max(0, Math.min(100, score + adjustment));
    }
}
