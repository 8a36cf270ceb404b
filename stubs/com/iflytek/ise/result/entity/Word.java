// Stand-in for the speech SDK's result model: one word of the evaluation result.
package com.iflytek.ise.result.entity;

import com.iflytek.ise.result.Result;

public class Word {
    /** 单词内容 */
    public String content;
    /** 单词得分（英文 0~5） */
    public float total_score;
    /** 增漏读信息：0 正常，16 漏读，32 增读，64 回读，128 替换 */
    public int dp_message;

    /** 按浮动系数调整后的英文单词分数（百分制） */
    public int getScore(int adjustment) {
        return Result.adjust(Math.round(total_score * 20), adjustment);
    }
}
