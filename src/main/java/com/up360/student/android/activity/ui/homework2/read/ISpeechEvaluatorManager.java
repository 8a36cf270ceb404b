/*
 * Wraps a speech evaluator for read-aloud pages: give it a callback and a page, start recording,
 * then stop to score or interrupt to discard.
 */
package com.up360.student.android.activity.ui.homework2.read;

import com.up360.student.android.bean.PageBean;

/**
 * 课文朗读的语音评测引擎封装
 */
public interface ISpeechEvaluatorManager {

    void setCallback(ISpeechEvaluatorCallback callback);

    /**
     * 设置要评测的页，返回是否接受；录音中不接受
     */
    boolean setData(PageBean page);

    void start();

    /**
     * 停止录音并评分
     */
    void stop();

    void destroy();

    /**
     * 取消录音，不评分
     */
    void interrupt();
}
