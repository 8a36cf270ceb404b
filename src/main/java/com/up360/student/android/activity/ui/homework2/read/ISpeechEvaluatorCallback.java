/*
 * Receives the events of one read-aloud evaluation from whichever engine manager runs it: onStart
 * when recording begins, onMarkStart when recording stops and scoring begins, and onRecordFinish
 * with the encoded mp3's name. The result then arrives through the onMarkFinished overload that
 * matches the engine's result type, or onError arrives with the engine's code as a string.
 */
package com.up360.student.android.activity.ui.homework2.read;

import android.os.Message;

import com.iflytek.ise.result.Result;
import com.up360.student.android.bean.ChivoxResultBean;
import com.up360.student.android.bean.PageBean;
import com.up360.student.android.bean.SingSoundResultBean;

/**
 * 课文朗读评测回调，每种评测引擎一个 onMarkFinished
 */
public interface ISpeechEvaluatorCallback {

    /**
     * 录音结束，开始评分
     */
    void onMarkStart();

    /**
     * 开始录音，audioType 为引擎编号（"2" 时已在主线程）
     */
    void onStart(String audioType);

    void onError(String errorCode, PageBean pageBean);

    void onVolumeChanged(float volume);

    void onInterrupt();

    void onNormalException();

    void onNormalException(Message msg);

    /**
     * 录音 mp3 编码完成，fileName 为文件名
     */
    void onRecordFinish(String fileName, PageBean pageBean);

    /**
     * duration 为停止录音到得到结果的毫秒数
     */
    void onMarkFinished(Result result, PageBean pageBean, long duration);

    void onMarkFinished(SingSoundResultBean result, PageBean pageBean, long duration);

    void onMarkFinished(ChivoxResultBean result, PageBean pageBean, long duration);
}
