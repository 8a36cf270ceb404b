// Stand-in for the speech cloud SDK's evaluation callbacks; SpeechEvaluator calls them on the
// main thread.
package com.iflytek.cloud;

import android.os.Bundle;

public interface EvaluatorListener {
    void onResult(EvaluatorResult result, boolean isLast);

    void onError(SpeechError error);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    /**
     * @param volume 0~30
     * @param data   这一段录音的 16 位 PCM 数据
     */
    void onVolumeChanged(int volume, byte[] data);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
