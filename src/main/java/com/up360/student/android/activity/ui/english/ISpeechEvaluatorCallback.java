/*
 * Receives events from a speech-evaluation run, with one onMarkFinished overload for each result
 * type that EnglishEntity converts: the iFlytek Result, ChivoxResultBean and SingSoundResultBean.
 */
package com.up360.student.android.activity.ui.english;

import com.iflytek.ise.result.Result;
import com.up360.student.android.bean.ChivoxResultBean;
import com.up360.student.android.bean.SingSoundResultBean;
import com.up360.student.android.bean.WordBean;

public interface ISpeechEvaluatorCallback {
    void onNormalException(int errorCode);

    void onBeginOfSpeech(String state);

    void onVolumeChanged(float volume);

    void onMarkFinished(Result result, WordBean data, long duration);

    void onMarkFinished(ChivoxResultBean result, WordBean data);

    void onMarkFinished(SingSoundResultBean result, WordBean data, long duration);

    void onError(String error, WordBean data);

    void onRecordFinish(String wavePath, WordBean data);

    void onMarkStart();
}
