/*
 * Scores a spoken English word or sentence with the speech evaluator while encoding the same audio
 * to an MP3. A caller first passes the item and type through setData, then calls start, which sets
 * the evaluator parameters and begins evaluating the item's text; the evaluator listener drives
 * everything after that. Volume callbacks move the state from START to RECORDING, create the
 * encoder on the first buffer and feed it every buffer. End of speech, stop or interrupt tell the
 * encoder to finish, and its finish callback returns the state to STOP. The final XML result is
 * parsed and handed to the callback with the word and the time spent scoring.
 */
package com.up360.student.android.activity.ui.english;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.czt.mp3recorder.DataEncodeThread;
import com.czt.mp3recorder.util.LameUtil;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.utils.BytesTransUtil;
import com.up360.student.android.utils.EnglishUtil;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.RecordPermissionUtil;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 科大讯飞语音评测功能 封装
 */
public class SpeechEvaluatorManager implements ISpeechEvaluatorManager {

    private final String TAG = "jimwind";
    private Context mContext;
    // 评测对象
    private SpeechEvaluator mIse;
    // 录音音量
    private float mVolume;
    // 语言
    private String language;
    // 题目类型
    private String category;
    // 结果等级
    private String result_level;
    // 文本类型
    private String mType;
    // 评测超时时间
    private int mSpeechTimeout = -1;
    // 状态
    private final int STATUS_STOP = 0xff01;
    /**
     * mStatus goes from STOP to START in start, and from START to RECORDING on the first volume
     * callback. It returns to STOP on error, when the encoder finishes, when the mp3 cannot be
     * opened, or when no encoder exists at end of speech or interrupt. start and setData do work
     * only in STOP.
     */
    private final int STATUS_START = 0xff02;
    private final int STATUS_RECORDING = 0xff03;
    private int mStatus = STATUS_STOP;
    private DataEncodeThread mEncodeThread;
    private String mRecordFileName = "temp";
    private ISpeechEvaluatorCallback mListener;
    /**
     * Set when the evaluator ends speech by itself, so the caller's following stop only clears it
     * instead of marking a second start.
     */
    private boolean isTimeout = false;
    /**
     * Used as both vad_bos and vad_eos in setParams.
     */
    private final String READ_TIME_MAX = "5000";
    /**
     * Set by onEndOfSpeech or stop; onResult subtracts it from the current time to report how long
     * scoring took.
     */
    private long mMarkStartTime = 0L;
    /**
     * Set by interrupt so the encoder finish callback deletes both recorded files instead of
     * reporting them; start and setCallback reset it.
     */
    private boolean isInterrupted = false;
    // 评测数据
    private WordBean mWord;

    /**
     * Registers the SDK with the app id from resources, then creates the one evaluator that every
     * start reuses.
     */
    public SpeechEvaluatorManager(Context context) {
        this.mContext = context;
        SpeechUtility.createUtility(mContext, mContext.getString(R.string.kdxf_app_id));
        mIse = com.iflytek.cloud.SpeechEvaluator.createEvaluator(mContext, null);
    }

    @Override
    public void start() {
        if (mStatus == STATUS_STOP) {
            // Below API 23 there is no runtime permission prompt, so record access is checked
            // directly and a dialog is shown instead of starting.
            if (Build.VERSION.SDK_INT < 23) {
                if (!RecordPermissionUtil.checkAudioRecordPermission(mContext)) {
                    UPUtility.showRecordPermissionDialog(mContext);
                    return;
                }
            }
            // Switching to START at once makes a repeated start or setData refuse until this
            // attempt has finished.
            mStatus = STATUS_START;
            isInterrupted = false;
            mVolume = 0;
            mEncodeThread = null;
            // Set before setParams because the wav path is built from it; the encoder's mp3 uses
            // the same base name, so both files of one attempt match.
            mRecordFileName = TimeUtils.getCurrentTime(TimeUtils.df_filename);
            // 设置评测参数
            setParams();
            // 需要评测的文本
            String evaText = "";
            // Type "1" prefixes "[word] " to the cleaned text, matching the read_word category
            // chosen in setParams.
            if ("1".equals(mType)) {
                evaText = "[word] ";
            }
            log("startEvaluating text " + mWord.getScoreText() + "/" + mWord.getText());
            // The score text is preferred; the display text is used only when the score text is
            // null or empty.
            if (TextUtils.isEmpty(mWord.getScoreText())) {
                evaText += EnglishEntity.wipeOffSign(mWord.getText());
            } else {
                evaText += EnglishEntity.wipeOffSign(mWord.getScoreText());
            }
            // Results and all progress arrive asynchronously through mEvaluatorListener.
            mIse.startEvaluating(evaText, null, mEvaluatorListener);
        } else if (mStatus == STATUS_RECORDING) {
            ToastUtil.show(mContext, "正在录音...");
            log("正在录音...");
        } else if (mStatus == STATUS_START) {
            ToastUtil.show(mContext, "正在启动录音");
            log("正在启动录音");
        }
    }

    @Override
    public void setCallback(ISpeechEvaluatorCallback callback) {
        isInterrupted = false;
        this.mListener = callback;
    }

    @Override
    public boolean isRecording() {
        // START counts as recording because the evaluator is already running before the first
        // audio arrives.
        return (mStatus == STATUS_RECORDING || mStatus == STATUS_START) ? true : false;
    }

    /**
     * 评测监听
     */
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {

        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            Log.e(TAG, "evaluator result :" + isLast);

            // Only the last chunk is parsed; partial results are ignored. The word gets the bare
            // wav name, without a directory.
            if (isLast) {
                String resultString = result.getResultString();
                XmlResultParser resultParser = new XmlResultParser();
                Result eval = resultParser.parse("" + resultString);
                if (null != mListener) {
                    log("mark finished ------------------------");
                    mWord.setTempAudioFileName(mRecordFileName + ".wav");
                    mListener.onMarkFinished(eval, mWord, System.currentTimeMillis() - mMarkStartTime);
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            Log.e(TAG, "error:" + error.getErrorCode() + "," + error.getErrorDescription());
            // Any error ends the attempt. Code 20006 is never passed to the callback; below API 23
            // it only shows the permission dialog.
            mStatus = STATUS_STOP;
            if (error.getErrorCode() == 20006) {
                if (Build.VERSION.SDK_INT < 23) {
                    UPUtility.showRecordPermissionDialog(mContext);
                }
            }else {
                ToastUtil.show(mContext, "error:" + error.getErrorCode() + "," + error.getErrorDescription());
                if (null != mListener) {
                    mListener.onError(error.getErrorCode() + "", mWord);
                }
            }
        }

        @Override
        public void onBeginOfSpeech() {
            Log.e(TAG, "evaluator begin");
            isTimeout = false;
            if (null != mListener) {
                mListener.onBeginOfSpeech("2");
            }
        }

        @Override
        public void onEndOfSpeech() {
            Log.e(TAG, "evaluator stoped -------- perhaps silence timeout");
            // Marks that the evaluator ended on its own, so the next stop is skipped once.
            isTimeout = true;
            long markStartTime = System.currentTimeMillis();
            log("start mark at " + markStartTime + " onEndOfSpeech");
            mWord.setTimeStamp(markStartTime);
            mMarkStartTime = markStartTime;
            if (null != mListener) {
                mListener.onMarkStart();
            }
            // 通知编码线程停止
            if (mEncodeThread != null) {
                // Message 1 tells the encoder to finish; the status then returns to STOP in its
                // finish callback, or right here if no encoder was ever created.
                Message.obtain(mEncodeThread.getHandler(), 1).sendToTarget();
            } else {
                mStatus = STATUS_STOP;
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

            if (null != mListener) {
                // The shown volume moves one step per callback toward the reported value and is
                // scaled by 7. For example, starting from 0 with a reported 10, calls give 7, 14,
                // 21; at an equal value it steps down.
                if (mVolume < volume) {
                    mVolume = mVolume + 1.0f;
                } else {
                    mVolume = mVolume - 1.0f;
                }
                mListener.onVolumeChanged(mVolume * 7f);
            }

            // The first buffer after start switches to RECORDING and creates the encoder, sized by
            // that buffer's length.
            if (mStatus == STATUS_START) {
                mStatus = STATUS_RECORDING;
                LameUtil.init(16000, 1, 16000, 32, 7);
                // 开始编码线程
                try {
                    // The mp3 goes to the data directory and the wav to the record directory,
                    // under the same base name.
                    File file = new File(UPUtility.getDataFileDir(mContext) + mRecordFileName + ".mp3");
                    mEncodeThread = new DataEncodeThread(file, data.length);
                    mEncodeThread.setListener(new DataEncodeThread.Listener() {
                        @Override
                        public void onDataEncodeFinished(String fileName, boolean pcmDeleted) {
                            UPUtility.loge(TAG, "isInterrupted?" + isInterrupted);
                            UPUtility.loge(TAG, "--->timeStamp " + mWord.getTimeStamp());
                            // On interrupt both the mp3 and the wav the evaluator saved are
                            // deleted, and no onRecordFinish is sent. With an encoder running, the
                            // status returns to STOP only here, once encoding ends, so setData and
                            // start stay blocked until then.
                            if (isInterrupted) {
                                FileUtil.delFile(UPUtility.getDataFileDir(mContext) + fileName);
                                FileUtil.delFile(UPUtility.getRecordDir() + mRecordFileName + ".wav");
                            } else {
                                // The recording is reported only when the encoder signals
                                // pcmDeleted as false.
                                if (!pcmDeleted) {
                                    if (null != mListener) {
                                        mListener.onRecordFinish(fileName, mWord);
                                    }
                                }
                            }
                            mStatus = STATUS_STOP;
                        }
                    });
                    mEncodeThread.start();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mStatus = STATUS_STOP;
                }
            }
            if (mEncodeThread != null) {
                // Every buffer, including the first, is converted from bytes to 16-bit samples and
                // queued for encoding.
                short[] lData = BytesTransUtil.Bytes2Shorts(data);
                mEncodeThread.addTask(lData, lData.length);
            }
        }
    };

    /**
     * 设置评测参数
     */
    private void setParams() {
        language = "en_us";
        // Type "1" selects word scoring; any other type, null included, selects sentence scoring.
        if ("1".equals(mType)) {
            category = "read_word";
        } else {
            category = "read_sentence";
        }
        result_level = "complete";
        // 设置参数
        mIse.setParameter("language", language);
        mIse.setParameter("category", category);
        mIse.setParameter("text_encoding", "utf-8");
        // 设置等待录音的时间
        mIse.setParameter("vad_bos", READ_TIME_MAX);
        // 设置后端点
        mIse.setParameter("vad_eos", READ_TIME_MAX);
        // 设置超时时间
        mIse.setParameter("speech_timeout", String.valueOf(mSpeechTimeout));
        // 设置结果等级
        mIse.setParameter("result_level", result_level);

        mIse.setParameter("audio_format", "wav");
        // onResult hands this same wav name to the word, and interrupt deletes the file at this
        // path.
        mIse.setParameter("ise_audio_path", UPUtility.getRecordDir() + mRecordFileName + ".wav");
    }

    @Override
    public boolean setData(WordBean wordBean, int baseTimeout, int timeout, String type) {
        if (mStatus == STATUS_RECORDING) {
            ToastUtil.show(mContext, "正在录音...");
            return false;
        }
        if (mStatus == STATUS_START) {
            ToastUtil.show(mContext, "正在启动录音");
            return false;
        }
        log("setData " + wordBean.getText());
        this.mWord = wordBean;
        this.mType = type;
        // The timeout grows with the word count of the score text. For example, 3 words with
        // timeout 2000 and baseTimeout 3000 give 3*2000+3000 = 9000. On channel "3", type "1" is
        // capped at 18000 and types "2" to "4" at 38000, so 10 words would give 23000, capped to
        // 18000 for a word.
        mSpeechTimeout = EnglishUtil.countWordAmount(wordBean.getScoreText()) * timeout + baseTimeout;
        if ("3".equals(UPUtility.getEnChannel())) {
            if ("1".equals(type)) {
                if (mSpeechTimeout > 18 * 1000) {
                    mSpeechTimeout = 18 * 1000;
                }
            } else if ("2".equals(type) || "3".equals(type)
                    || "4".equals(type)) {
                if (mSpeechTimeout > 38 * 1000) {
                    mSpeechTimeout = 38 * 1000;
                }
            }
        }
        return true;
    }

    @Override
    public boolean setData(WordBean wordBean, String type) {
        if (mStatus == STATUS_RECORDING) {
            ToastUtil.show(mContext, "正在录音...");
            return false;
        }
        if (mStatus == STATUS_START) {
            ToastUtil.show(mContext, "正在启动录音");
            return false;
        }
        log("setData " + wordBean.getText());
        this.mWord = wordBean;
        this.mType = type;
        return true;
    }

    @Override
    public void interrupt() {
        log("interrupt()");
        // Does nothing unless the evaluator is running. The flag is set before cancel so the
        // encoder finish callback deletes the files instead of reporting them.
        if (mIse.isEvaluating()) {
            isInterrupted = true;
            mIse.cancel();
            if (mEncodeThread != null) {
                Message.obtain(mEncodeThread.getHandler(), 1).sendToTarget();
            } else {
                mStatus = STATUS_STOP;
            }
        }
    }

    @Override
    public void stop() {
        log("isEvaluating?" + mIse.isEvaluating() + " ****** isTimeout?" + isTimeout);
        // If the evaluator already ended speech itself, onEndOfSpeech has marked the start and
        // signalled the encoder, so this call only clears the flag.
        if (!isTimeout) {
            long markStartTime = System.currentTimeMillis();
            log("start mark at " + mMarkStartTime + " (stop())");
            mMarkStartTime = markStartTime;
            if (mWord != null) {
                mWord.setTimeStamp(markStartTime);
            }
            if (null != mListener) {
                mListener.onMarkStart();
            }
            // Asks the evaluator to finish and score the audio so far; the result arrives later in
            // onResult.
            if (mIse.isEvaluating()) {
                mIse.stopEvaluating();
            }
            if (mEncodeThread != null) {
                Message.obtain(mEncodeThread.getHandler(), 1).sendToTarget();
            }
        } else {
            isTimeout = false;
        }
    }

    @Override
    public void destroy() {
    }

    private void log(String s) {
    }

}
