// Stand-in for the speech-scoring SDK's recorder and scoring engine, whose scoring server can't
// be had. It records 16 kHz mono PCM through android.media.AudioRecord, hands each 40 ms chunk
// and a 0~30 volume to the Callback, and after stop() answers with result JSON (refText,
// recordId, errId, result{overall, accuracy, integrity, rank, wavetime, fluency, info.tipId,
// details[char|chn_char, score]}) built from the request's refText and rank. There is no speech
// recognition: the voiced stretch of the recording is shared out over the reference words in
// reading order and each word scores by how much of its share held sound. Callbacks come from the
// engine's thread.
package com.chivox.core;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.chivox.AIConfig;
import com.chivox.cube.pattern.RequestWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScoreEngine {
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME_MS = 40;
    private static final int FRAME_BYTES = SAMPLE_RATE * FRAME_MS / 1000 * 2;
    /** 帧的均方根超过这个值算有声音 */
    private static final int VOICE_RMS = 400;
    /** 最长录音 60 秒，到了按 stop() 处理 */
    private static final int MAX_FRAMES = 60 * 1000 / FRAME_MS;
    /** 录音设备打不开 */
    public static final int ERROR_RECORD = 70001;
    /** 结果里的提示号：没有听到声音 */
    public static final int TIP_NO_VOICE = 1;
    private static final Pattern EN_WORD = Pattern.compile("[A-Za-z0-9']+");
    private static final Pattern CN_WORD = Pattern.compile("\\p{IsHan}");

    public interface Callback {
        /** 开始录音 */
        void onBegin();

        /** 音量 0~30 */
        void onVolume(int volume);

        /** 录音数据：16kHz 单声道 16 位 PCM */
        void onRecordBuffer(byte[] buffer, int size);

        /** 录音结束（stop() 或到了最长时间），之后是 onResult */
        void onRecordStop();

        /** 评分结果 JSON */
        void onResult(String result);

        void onError(int errId, String msg);
    }

    private final AIConfig mConfig;
    private volatile boolean mRecording = false;
    /** 每次开始或取消加一，旧会话的回调作废 */
    private volatile int mSession = 0;

    public ScoreEngine(Context context, AIConfig config) {
        mConfig = config;
    }

    /** 开始录音评测；正在录音时返回 false */
    public synchronized boolean start(RequestWrapper request, final Callback callback) {
        if (mRecording) {
            return false;
        }
        JSONObject json = request.toJsonObject();
        final JSONObject req = json == null ? new JSONObject() : json;
        final String coreType = request.getCoreType().getType();
        mRecording = true;
        final int session = ++mSession;
        new Thread("ScoreEngine") {
            @Override
            public void run() {
                record(session, coreType, req, callback);
            }
        }.start();
        return true;
    }

    /** 停止录音并评分 */
    public void stop() {
        mRecording = false;
    }

    /** 取消：停止录音，不再回调 */
    public synchronized void cancel() {
        mSession++;
        mRecording = false;
    }

    public boolean isRunning() {
        return mRecording;
    }

    private void record(int session, String coreType, JSONObject request, Callback callback) {
        AudioRecord record = null;
        List<Boolean> voiced = new ArrayList<Boolean>();
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(FRAME_BYTES * 4, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialized");
            }
            record.startRecording();
            if (session == mSession) {
                callback.onBegin();
            }
            while (mRecording && session == mSession && voiced.size() < MAX_FRAMES) {
                byte[] frame = new byte[FRAME_BYTES];
                int read = record.read(frame, 0, frame.length);
                if (read < 0) {
                    throw new IllegalStateException("AudioRecord read " + read);
                }
                if (read < 2) {
                    continue;
                }
                double sum = 0;
                for (int i = 0; i + 1 < read; i += 2) {
                    int s = (short) ((frame[i] & 0xff) | (frame[i + 1] << 8));
                    sum += (double) s * s;
                }
                double rms = Math.sqrt(sum / (read / 2));
                voiced.add(rms > VOICE_RMS);
                if (session == mSession) {
                    callback.onRecordBuffer(read == frame.length ? frame : Arrays.copyOf(frame, read), read);
                    callback.onVolume((int) Math.min(30, rms / 200));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            release(record);
            mRecording = false;
            if (session == mSession) {
                callback.onError(ERROR_RECORD, String.valueOf(e.getMessage()));
            }
            return;
        }
        release(record);
        if (session != mSession) {
            return;
        }
        mRecording = false;
        callback.onRecordStop();
        try {
            callback.onResult(result(coreType, request, voiced).toString());
        } catch (JSONException e) {
            callback.onError(-1, e.getMessage());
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

    private JSONObject result(String coreType, JSONObject request, List<Boolean> voiced) throws JSONException {
        String refText = refText(request.opt("refText"));
        boolean chinese = coreType.startsWith("cn.");
        int rank = request.optInt("rank", 100);

        List<String> words = new ArrayList<String>();
        Matcher m = (chinese ? CN_WORD : EN_WORD).matcher(refText);
        while (m.find()) {
            words.add(m.group());
        }
        int[] scores = wordScores(voiced, words);
        JSONArray details = new JSONArray();
        long weighted = 0;
        int letters = 0;
        int read = 0;
        for (int i = 0; i < words.size(); i++) {
            int score = scores[i] * rank / 100;
            JSONObject detail = new JSONObject();
            detail.put(chinese ? "chn_char" : "char", words.get(i));
            detail.put("score", score);
            details.put(detail);
            weighted += (long) score * words.get(i).length();
            letters += words.get(i).length();
            read += score > 0 ? 1 : 0;
        }
        // Overall weights each word score by its length, so the 100 and 60 above give (100×1 +
        // 60×2) / 3 = 73.3, rounded to 73. Rank is applied to each word before this, so with rank
        // 4 those scores would already be 4 and 2.
        int overall = letters == 0 ? 0 : Math.round((float) weighted / letters);

        JSONObject result = new JSONObject();
        result.put("overall", overall);
        result.put("accuracy", overall);
        // Integrity counts only whether a word scored above zero, not how high. Three of four
        // words at rank 100 give 75; an empty reference text gives 0.
        result.put("integrity", words.isEmpty() ? 0 : read * rank / words.size());
        result.put("fluency", new JSONObject().put("overall", overall));
        result.put("rank", rank);
        result.put("wavetime", voiced.size() * FRAME_MS);
        result.put("info", new JSONObject().put("tipId", voiced.contains(Boolean.TRUE) ? 0 : TIP_NO_VOICE));
        result.put("details", details);

        JSONObject json = new JSONObject();
        json.put("coreType", coreType);
        json.put("refText", refText);
        json.put("recordId", UUID.randomUUID().toString().replace("-", ""));
        json.put("userId", mConfig.getUserId());
        json.put("errId", 0);
        json.put("result", result);
        return json;
    }

    /** 请求里的 refText：文本，或 {"text"}、{"lm"}、{"wordlist":[{"word"}]} */
    private static String refText(Object value) {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            if (o.has("text")) {
                return o.optString("text");
            }
            if (o.has("lm")) {
                return o.optString("lm");
            }
            JSONArray list = o.optJSONArray("wordlist");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject w = list.optJSONObject(i);
                sb.append(w == null ? "" : w.optString("word")).append(' ');
            }
            return sb.toString().trim();
        }
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    /**
     * 有声音的一段（第一帧有声到最后一帧有声）按字母数分给各个词，
     * 每个词的分数 = 它那一段里有声帧的比例 × 120，最高 100。
     */
    private static int[] wordScores(List<Boolean> voiced, List<String> words) {
        int[] scores = new int[words.size()];
        int first = voiced.indexOf(Boolean.TRUE);
        int last = voiced.lastIndexOf(Boolean.TRUE);
        if (first < 0 || words.isEmpty()) {
            return scores;
        }
        int total = 0;
        for (String w : words) {
            total += w.length();
        }
        int frames = last - first + 1;
        int done = 0;
        for (int i = 0; i < words.size(); i++) {
            // Each word's frames follow the running letter count. With words "I" and "am" (3
            // letters) and sound from frame 10 to 15 (frames = 6), "I" gets frames 10 to 11 and
            // "am" gets 12 to 15. Two voiced frames of two give 120, capped at 100; two voiced of
            // four give 60.
            int from = first + (int) ((long) frames * done / total);
            done += words.get(i).length();
            int to = Math.max(from + 1, first + (int) ((long) frames * done / total));
            int count = 0;
            for (int f = from; f < to && f < voiced.size(); f++) {
                if (voiced.get(f)) {
                    count++;
                }
            }
            scores[i] = Math.min(100, Math.round(120f * count / (to - from)));
        }
        return scores;
    }
}
