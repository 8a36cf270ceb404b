// Stand-in for the scoring SDK's engine. There is no scoring server: it records 16 kHz mono PCM
// through android.media.AudioRecord, passes every 40 ms chunk to onRecordingBuffer (and a 0~30
// volume to onUpdateVolume unless disabled), and after stop() answers onResult with JSON in the
// SDK's layout (refText, recordId, result{overall, accuracy, integrity, fluency, rank, wavetime,
// info.tipId, details[chn_char|char, score]}), then onEnd(0). The score is no speech recognition:
// each word of the reference text gets a slice of the voiced part of the recording, in reading
// order, and scores by how much of its slice held sound. Callbacks come from the engine thread.
package com.xs;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SingEngine extends BaseSingEngine {
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME_BYTES = SAMPLE_RATE / 25 * 2; // 40ms
    private static final int FRAME_MS = 40;
    /** 帧的均方根超过这个值算有声音 */
    private static final int VOICE_RMS = 400;
    /** 录音设备打不开 */
    private static final int AUDIO_ERROR_RECORD = 1;
    /** 没有听到声音时结果里的提示号 */
    private static final int TIP_NO_VOICE = 1;
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9']+|\\p{IsHan}");

    private ResultListener mListener;
    private AudioErrorCallback mAudioErrorCallback;
    private boolean mVolumeEnabled = true;
    private JSONObject mStartCfg;
    private volatile boolean mRecording = false;
    /** 每次开始或取消加一，旧会话的回调作废 */
    private volatile int mSession = 0;

    private SingEngine() {
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine();
    }

    public void setListener(ResultListener listener) {
        mListener = listener;
    }

    public void setAudioErrorCallback(AudioErrorCallback callback) {
        mAudioErrorCallback = callback;
    }

    /**
     * In this stub the audio type, server type and log level setters have empty bodies. Recording
     * is always 16 kHz mono PCM, scored on the device with no logging. In the SDK these setters
     * choose the audio format, the cloud or local engine, and the log level.
     */
    public void setAudioType(AudioTypeEnum type) {
    }

    public void setServerType(CoreProvideTypeEnum type) {
    }

    public void setLogLevel(long level) {
    }

    public void disableVolume() {
        mVolumeEnabled = false;
    }

    /** 本地引擎不做 VAD 截取 */
    public void setOpenVad(boolean open, String resource) {
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appKey", appKey);
        json.put("secretKey", secretKey);
        return json;
    }

    public void setNewCfg(JSONObject cfg) {
    }

    /**
     * Here onReady follows at once, and nothing from buildInitJson or setNewCfg is ever read, so
     * any key gives a ready engine. The SDK instead builds its engine from that init config.
     */
    public void createEngine() {
        if (mListener != null) {
            mListener.onReady();
        }
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("request", request);
        return json;
    }

    public void setStartCfg(JSONObject cfg) {
        mStartCfg = cfg;
    }

    public synchronized void start() {
        if (mRecording) {
            return;
        }
        mRecording = true;
        final int session = ++mSession;
        final JSONObject cfg = mStartCfg == null ? new JSONObject() : mStartCfg;
        new Thread("SingEngine") {
            @Override
            public void run() {
                record(session, cfg);
            }
        }.start();
    }

    /** 停止录音并评分 */
    public void stop() {
        mRecording = false;
    }

    /** Frees the engine: here only a running recording ends, with no result. */
    public void delete() {
        cancel();
    }

    /** 取消：停止录音，不再回调 */
    public synchronized void cancel() {
        mSession++;
        mRecording = false;
    }

    private void record(int session, JSONObject cfg) {
        AudioRecord record = null;
        ArrayList<Boolean> voiced = new ArrayList<Boolean>();
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(FRAME_BYTES * 4, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialized");
            }
            record.startRecording();
            if (mListener != null) {
                mListener.onBegin();
            }
            while (mRecording && session == mSession) {
                byte[] frame = new byte[FRAME_BYTES];
                int read = record.read(frame, 0, frame.length);
                if (read < 0) {
                    throw new IllegalStateException("AudioRecord read " + read);
                }
                if (read == 0) {
                    continue;
                }
                double sum = 0;
                for (int i = 0; i + 1 < read; i += 2) {
                    int s = (short) ((frame[i] & 0xff) | (frame[i + 1] << 8));
                    sum += (double) s * s;
                }
                double rms = Math.sqrt(sum / (read / 2));
                voiced.add(rms > VOICE_RMS);
                if (mListener != null && session == mSession) {
                    mListener.onRecordingBuffer(read == frame.length ? frame : Arrays.copyOf(frame, read), read);
                    if (mVolumeEnabled) {
                        mListener.onUpdateVolume((int) Math.min(30, rms / 200));
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            release(record);
            mRecording = false;
            if (mAudioErrorCallback != null && session == mSession) {
                mAudioErrorCallback.onAudioError(AUDIO_ERROR_RECORD);
            }
            return;
        }
        release(record);
        if (session != mSession || mListener == null) {
            return;
        }
        mListener.onRecordStop();
        try {
            mListener.onResult(buildResult(cfg, voiced));
            mListener.onEnd(0, "");
        } catch (JSONException e) {
            e.printStackTrace();
            mListener.onEnd(-1, e.getMessage());
        }
    }

    private static void release(AudioRecord record) {
        if (record != null) {
            if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                record.stop();
            }
            record.release();
        }
    }

    private JSONObject buildResult(JSONObject cfg, List<Boolean> voiced) throws JSONException {
        JSONObject request = cfg.optJSONObject("request");
        if (request == null) {
            request = new JSONObject();
        }
        String refText = request.optString("refText", "");
        boolean chinese = request.optString("coreType", "").startsWith("cn.");
        int rank = request.optInt("rank", 100);

        ArrayList<String> words = new ArrayList<String>();
        ArrayList<Integer> lengths = new ArrayList<Integer>();
        Matcher m = WORD.matcher(refText);
        while (m.find()) {
            words.add(m.group());
            lengths.add(m.group().length());
        }
        // Unlike the SDK, which assesses the speech itself, this stub scores each word only by how
        // much sound fell in its slice of the recording. What was said makes no difference:
        // silence gives 0, and steady noise can score full marks.
        int[] scores = scoreUnits(voiced, lengths);
        JSONArray details = new JSONArray();
        long weighted = 0;
        int total = 0;
        int read = 0;
        for (int i = 0; i < words.size(); i++) {
            int score = scores[i] * rank / 100;
            JSONObject detail = new JSONObject();
            detail.put(chinese ? "chn_char" : "char", words.get(i));
            detail.put("score", score);
            details.put(detail);
            weighted += (long) score * lengths.get(i);
            total += lengths.get(i);
            if (score > 0) {
                read++;
            }
        }
        int overall = total == 0 ? 0 : Math.round((float) weighted / total);

        JSONObject result = new JSONObject();
        result.put("overall", overall);
        result.put("accuracy", overall);
        result.put("integrity", words.isEmpty() ? 0 : read * rank / words.size());
        result.put("fluency", new JSONObject().put("overall", overall));
        result.put("rank", rank);
        result.put("wavetime", voiced.size() * FRAME_MS);
        result.put("info", new JSONObject().put("tipId", voiced.contains(Boolean.TRUE) ? 0 : TIP_NO_VOICE));
        result.put("details", details);

        JSONObject json = new JSONObject();
        json.put("refText", refText);
        json.put("recordId", UUID.randomUUID().toString().replace("-", ""));
        json.put("userId", cfg.optString("userId"));
        json.put("result", result);
        return json;
    }

    /**
     * 把录音中有声音的一段（第一帧有声到最后一帧有声）按字数顺序分给各个词，
     * 每个词的分数 = 它那一段里有声帧的比例 × 150，最高 100。
     */
    private static int[] scoreUnits(List<Boolean> voiced, List<Integer> lengths) {
        int[] scores = new int[lengths.size()];
        int first = voiced.indexOf(Boolean.TRUE);
        int last = voiced.lastIndexOf(Boolean.TRUE);
        if (first < 0 || lengths.isEmpty()) {
            return scores;
        }
        int total = 0;
        for (int len : lengths) {
            total += len;
        }
        int frames = last - first + 1;
        int cum = 0;
        for (int i = 0; i < lengths.size(); i++) {
            int start = first + (int) ((long) frames * cum / total);
            cum += lengths.get(i);
            int end = Math.max(start + 1, first + (int) ((long) frames * cum / total));
            int count = 0;
            for (int f = start; f < end && f < voiced.size(); f++) {
                if (voiced.get(f)) {
                    count++;
                }
            }
            scores[i] = Math.min(100, Math.round(150f * count / (end - start)));
        }
        return scores;
    }
}
