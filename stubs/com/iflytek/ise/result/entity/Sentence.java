// Stand-in for the speech SDK's result model: one sentence of the evaluation result.
package com.iflytek.ise.result.entity;

import com.iflytek.ise.result.Result;

import java.util.ArrayList;

public class Sentence {
    /** 句子内容 */
    public String content;
    /** 句子总分 */
    public float total_score;
    /** 句子中的词 */
    public ArrayList<Word> words = new ArrayList<Word>();

    /** 按浮动系数调整后的中文句子分数 */
    public int getScoreCn(int adjustment) {
        return Result.adjust(Math.round(total_score), adjustment);
    }
}
