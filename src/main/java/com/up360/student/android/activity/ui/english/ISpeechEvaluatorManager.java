/*
 * Controls a speech evaluator: registers an ISpeechEvaluatorCallback, takes the item through
 * setData, and starts, stops, interrupts or destroys the run.
 */
package com.up360.student.android.activity.ui.english;

import com.up360.student.android.bean.WordBean;

public interface ISpeechEvaluatorManager {

    void setCallback(ISpeechEvaluatorCallback callback);

    boolean setData(WordBean data, String content);

    boolean setData(WordBean data, int type, int rank, String id);

    void start();

    void stop();

    void destroy();

    void interrupt();

    boolean isRecording();

}
