// Stand-in for the speech cloud SDK's evaluator. There is no scoring server: it records 16 kHz
// mono PCM through android.media.AudioRecord, hands each 40 ms chunk to onVolumeChanged, applies
// the vad_bos / vad_eos / speech_timeout settings with a plain loudness check, saves the WAV at
// ise_audio_path and answers with result XML in the SDK's layout (xml_result / rec_paper /
// sentence / word). The score is no speech recognition: each word of the reference text gets a
// slice of the voiced part of the recording, in reading order, and scores by how much of its
// slice held sound. Callbacks arrive on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechEvaluator {
    private static final int SAMPLE_RATE = 16000;
    /** 每帧 40ms 的字节数 */
    private static final int FRAME_BYTES = SAMPLE_RATE / 25 * 2;
    private static final int FRAME_MS = 40;
    /** 帧的均方根超过这个值算有声音 */
    private static final int VOICE_RMS = 400;
    /** 录音启动失败 */
    private static final int ERROR_AUDIO_RECORD = 20006;
    /** vad_bos 时间内没有声音 */
    private static final int ERROR_NO_AUDIO = 11401;
    /** 声音太轻 */
    private static final String EXCEPT_LOW_VOLUME = "28673";
    /** 离麦克风太近（削波） */
    private static final String EXCEPT_CLIPPING = "28690";

    private static final Pattern SENTENCE = Pattern.compile("[^。！？；!?;.\\n]+[。！？；!?;.\\n]*");
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9']+|\\p{IsHan}");

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> mParams = new HashMap<String, String>();
    private volatile boolean mEvaluating = false;
    private volatile boolean mRecording = false;
    /** 每次开始或取消加一，旧会话的回调作废 */
    private volatile int mSession = 0;

    private SpeechEvaluator() {
    }

    public static SpeechEvaluator createEvaluator(Context context, Object initListener) {
        // Context and initListener are ignored and no init callback ever comes, unlike the SDK,
        // which reports readiness to its InitListener.
        return new SpeechEvaluator();
    }

    public void setParameter(String key, String value) {
        mParams.put(key, value);
    }

    public boolean isEvaluating() {
        return mEvaluating;
    }

    /**
     * The params argument is ignored, so only setParameter values apply, and a call made while
     * evaluating is dropped silently; the SDK's startEvaluating returns an error code instead.
     */
    public synchronized void startEvaluating(final String text, String params, final EvaluatorListener listener) {
        if (mEvaluating) {
            return;
        }
        mEvaluating = true;
        mRecording = true;
        final int session = ++mSession;
        new Thread("SpeechEvaluator") {
            @Override
            public void run() {
                evaluate(session, text, listener);
            }
        }.start();
    }

    /** 停止录音并评分 */
    public void stopEvaluating() {
        mRecording = false;
    }

    /** 取消：停止录音，不再回调 */
    public synchronized void cancel() {
        mSession++;
        mRecording = false;
        mEvaluating = false;
    }

    private int intParam(String key, int def) {
        try {
            return Integer.parseInt(mParams.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void post(final int session, final Runnable r) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (session == mSession) {
                    r.run();
                }
            }
        });
    }

    private void evaluate(final int session, String text, final EvaluatorListener listener) {
        int bos = intParam("vad_bos", 5000);
        int eos = intParam("vad_eos", 1800);
        int timeout = intParam("speech_timeout", -1);
        AudioRecord record = null;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        ArrayList<Boolean> voiced = new ArrayList<Boolean>();
        int lastVoiced = -1;
        long clipped = 0;
        boolean noAudio = false;
        boolean endOfSpeech = false;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(FRAME_BYTES * 4, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialized");
            }
            record.startRecording();
            post(session, new Runnable() {
                @Override
                public void run() {
                    listener.onBeginOfSpeech();
                }
            });
            while (mRecording && session == mSession) {
                final byte[] frame = new byte[FRAME_BYTES];
                int read = record.read(frame, 0, frame.length);
                if (read < 0) {
                    throw new IllegalStateException("AudioRecord read " + read);
                }
                if (read == 0) {
                    continue;
                }
                pcm.write(frame, 0, read);
                double sum = 0;
                for (int i = 0; i + 1 < read; i += 2) {
                    int s = (short) ((frame[i] & 0xff) | (frame[i + 1] << 8));
                    sum += (double) s * s;
                    if (Math.abs(s) >= 32000) {
                        clipped++;
                    }
                }
                double rms = Math.sqrt(sum / (read / 2));
                voiced.add(rms > VOICE_RMS);
                if (rms > VOICE_RMS) {
                    lastVoiced = voiced.size() - 1;
                }
                final int volume = (int) Math.min(30, rms / 200);
                final byte[] data = read == frame.length ? frame : java.util.Arrays.copyOf(frame, read);
                post(session, new Runnable() {
                    @Override
                    public void run() {
                        listener.onVolumeChanged(volume, data);
                    }
                });
                int elapsed = voiced.size() * FRAME_MS;
                if (lastVoiced < 0 && elapsed >= bos) {
                    noAudio = true;
                    break;
                }
                if ((lastVoiced >= 0 && (voiced.size() - 1 - lastVoiced) * FRAME_MS >= eos)
                        || (timeout > 0 && elapsed >= timeout)) {
                    endOfSpeech = true;
                    break;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            release(record);
            finishWithError(session, listener, new SpeechError(ERROR_AUDIO_RECORD, "录音失败"));
            return;
        }
        release(record);
        if (session != mSession) {
            return;
        }
        writeWav(mParams.get("ise_audio_path"), pcm.toByteArray());
        if (noAudio) {
            finishWithError(session, listener, new SpeechError(ERROR_NO_AUDIO, "未检测到有效音频"));
            return;
        }
        if (endOfSpeech) {
            post(session, new Runnable() {
                @Override
                public void run() {
                    listener.onEndOfSpeech();
                }
            });
        }
        String except = "0";
        if (lastVoiced < 0) {
            except = EXCEPT_LOW_VOLUME;
        } else if (clipped * 100 > pcm.size() / 2) {
            except = EXCEPT_CLIPPING;
        }
        final String xml = buildResult(text, voiced, except);
        post(session, new Runnable() {
            @Override
            public void run() {
                mEvaluating = false;
                listener.onResult(new EvaluatorResult(xml), true);
            }
        });
    }

    private void finishWithError(int session, final EvaluatorListener listener, final SpeechError error) {
        post(session, new Runnable() {
            @Override
            public void run() {
                mEvaluating = false;
                listener.onError(error);
            }
        });
    }

    private static void release(AudioRecord record) {
        if (record != null) {
            if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                record.stop();
            }
            record.release();
        }
    }

    private static void writeWav(String path, byte[] pcm) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        byte[] header = new byte[44];
        int byteRate = SAMPLE_RATE * 2;
        putAscii(header, 0, "RIFF");
        putInt(header, 4, 36 + pcm.length);
        putAscii(header, 8, "WAVEfmt ");
        putInt(header, 16, 16);
        putInt(header, 20, 1 | (1 << 16)); // PCM, 单声道
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, byteRate);
        putInt(header, 32, 2 | (16 << 16)); // 块对齐 2，16 位
        putAscii(header, 36, "data");
        putInt(header, 40, pcm.length);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(header);
            out.write(pcm);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    /**
     * 生成评测结果 XML。中文分数 0~100，英文分数 0~5（与 SDK 相同）。
     */
    private String buildResult(String text, List<Boolean> voiced, String except) {
        boolean chinese = !"en_us".equals(mParams.get("language"));
        String category = TextUtils.isEmpty(mParams.get("category")) ? "read_sentence" : mParams.get("category");
        String content = text == null ? "" : text.replaceAll("\\[(word|content)\\]", "").trim();

        // 句子和词，以及每个词的字数
        ArrayList<String> sentences = new ArrayList<String>();
        ArrayList<List<String>> sentenceWords = new ArrayList<List<String>>();
        ArrayList<Integer> lengths = new ArrayList<Integer>();
        Matcher sm = SENTENCE.matcher(content);
        while (sm.find()) {
            String sentence = sm.group().trim();
            ArrayList<String> words = new ArrayList<String>();
            Matcher wm = WORD.matcher(sentence);
            while (wm.find()) {
                words.add(wm.group());
                lengths.add(wm.group().length());
            }
            if (!words.isEmpty()) {
                sentences.add(sentence);
                sentenceWords.add(words);
            }
        }
        int[] scores = scoreUnits(voiced, lengths);

        StringBuilder body = new StringBuilder();
        int w = 0;
        long totalWeighted = 0;
        int totalLength = 0;
        for (int s = 0; s < sentences.size(); s++) {
            StringBuilder wordXml = new StringBuilder();
            long weighted = 0;
            int length = 0;
            for (String word : sentenceWords.get(s)) {
                int score = scores[w++];
                weighted += (long) score * word.length();
                length += word.length();
                wordXml.append("<word content=\"").append(escape(word)).append("\" dp_message=\"")
                        .append(score > 0 ? 0 : 16).append("\" total_score=\"")
                        .append(scale(score, chinese)).append("\"/>");
            }
            totalWeighted += weighted;
            totalLength += length;
            body.append("<sentence content=\"").append(escape(sentences.get(s))).append("\" total_score=\"")
                    .append(scale(Math.round((float) weighted / length), chinese)).append("\">")
                    .append(wordXml).append("</sentence>");
        }
        int overall = totalLength == 0 ? 0 : Math.round((float) totalWeighted / totalLength);
        return "<?xml version=\"1.0\" ?><xml_result><" + category + " lan=\"" + (chinese ? "cn" : "en")
                + "\" type=\"study\"><rec_paper><" + category + " content=\"" + escape(content)
                + "\" except_info=\"" + except + "\" is_rejected=\"false\" total_score=\"" + scale(overall, chinese)
                + "\">" + body + "</" + category + "></rec_paper></" + category + "></xml_result>";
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

    private static String scale(int score, boolean chinese) {
        return chinese ? String.valueOf((float) score) : String.valueOf(score / 20f);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
