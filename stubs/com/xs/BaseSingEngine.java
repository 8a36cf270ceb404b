// Stand-in for the scoring SDK's engine base: the listener interfaces the app implements.
package com.xs;

import org.json.JSONObject;

public abstract class BaseSingEngine {

    public interface ResultListener {
        void onBegin();

        /** 评测结果 JSON */
        void onResult(JSONObject result);

        /** 评测结束，code 为 0 表示正常 */
        void onEnd(int code, String msg);

        void onUpdateVolume(int volume);

        void onFrontVadTimeOut();

        void onBackVadTimeOut();

        /** 录音数据：16kHz 单声道 16 位 PCM */
        void onRecordingBuffer(byte[] buffer, int size);

        void onRecordLengthOut();

        void onReady();

        void onPlayCompeleted();

        void onRecordStop();
    }

    public interface OnRealTimeResultListener extends ResultListener {
        void onRealTimeEval(JSONObject result);
    }

    public interface AudioErrorCallback {
        void onAudioError(int errorCode);
    }
}
