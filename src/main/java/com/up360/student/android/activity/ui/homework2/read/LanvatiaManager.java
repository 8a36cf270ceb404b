package com.up360.student.android.activity.ui.homework2.read;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.iflytek.ise.result.Result;
import com.up360.student.android.bean.LanvatiaResultBean;
import com.up360.student.android.bean.PageBean;
import com.up360.student.android.bean.SingSoundResultBean;

/**
 * Lanvatia 渠道（"4"）的课文朗读评测封装。
 * 该渠道的评测引擎不在工程中，录音和评分交给 SingSoundManager；两种引擎的结果字段相同
 * （refText、recordId、result 的 overall / details / fluency / info），结果按原字段读成
 * LanvatiaResultBean 再交给回调。
 */
public class LanvatiaManager implements ISpeechEvaluatorManager {
    private static LanvatiaManager mInstance;
    private final ISpeechEvaluatorManager mEngine;

    private LanvatiaManager(Context context) {
        mEngine = SingSoundManager.getInstance(context);
    }

    public static LanvatiaManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LanvatiaManager(context);
        }
        return mInstance;
    }

    @Override
    public void setCallback(final ISpeechEvaluatorCallback callback) {
        mEngine.setCallback(new ISpeechEvaluatorCallback() {
            @Override
            public void onMarkStart() {
                callback.onMarkStart();
            }

            @Override
            public void onStart(String audioType) {
                // 渠道编号 "4"；不是 "2"，回调方会切回主线程
                callback.onStart("4");
            }

            @Override
            public void onError(String errorCode, PageBean pageBean) {
                callback.onError(errorCode, pageBean);
            }

            @Override
            public void onVolumeChanged(float volume) {
                callback.onVolumeChanged(volume);
            }

            @Override
            public void onInterrupt() {
                callback.onInterrupt();
            }

            @Override
            public void onNormalException() {
                callback.onNormalException();
            }

            @Override
            public void onNormalException(Message msg) {
                callback.onNormalException(msg);
            }

            @Override
            public void onRecordFinish(String fileName, PageBean pageBean) {
                callback.onRecordFinish(fileName, pageBean);
            }

            @Override
            public void onMarkFinished(Result result, PageBean pageBean, long duration) {
                callback.onMarkFinished(result, pageBean, duration);
            }

            @Override
            public void onMarkFinished(SingSoundResultBean result, PageBean pageBean, long duration) {
                LanvatiaResultBean lanvatiaResult = JSON.parseObject(JSON.toJSONString(result), LanvatiaResultBean.class);
                callback.onMarkFinished(lanvatiaResult, pageBean, duration);
            }

            @Override
            public void onMarkFinished(LanvatiaResultBean result, PageBean pageBean, long duration) {
                callback.onMarkFinished(result, pageBean, duration);
            }
        });
    }

    @Override
    public boolean setData(PageBean page) {
        return mEngine.setData(page);
    }

    @Override
    public void start() {
        mEngine.start();
    }

    @Override
    public void stop() {
        mEngine.stop();
    }

    @Override
    public void destroy() {
        mEngine.destroy();
    }

    @Override
    public void interrupt() {
        mEngine.interrupt();
    }
}
