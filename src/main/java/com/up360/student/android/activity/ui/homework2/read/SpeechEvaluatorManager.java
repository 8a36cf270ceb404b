/*
 * Runs one read-aloud evaluation at a time with the speech evaluator and saves the same audio as
 * an MP3. start() configures the engine to also write a WAV file and begins evaluating the page's
 * filtered text. The first volume callback creates a DataEncodeThread, and audio frames from then
 * on are fed to it. Either the engine's end of speech or stop() marks the start of scoring and
 * tells the encoder to finish; the final XML result is parsed and reported with the WAV duration
 * and the scoring time. mStatus moves from STOP to START to RECORDING and back to STOP, and
 * setData and start refuse work while it is START or RECORDING.
 */
package com.up360.student.android.activity.ui.homework2.read;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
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
import com.up360.student.android.bean.PageBean;
import com.up360.student.android.utils.BytesTransUtil;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPMediaPlayerManager;
import com.up360.student.android.utils.UPUtility;

import java.io.File;
import java.io.FileNotFoundException;

public class SpeechEvaluatorManager implements ISpeechEvaluatorManager {

    private final String TAG = "speechdev";
    private Context mContext;
    private ISpeechEvaluatorCallback mListener;
    private SpeechEvaluator mIse;
    private PageBean mPage;
    private String language, category, result_level;
    /**
     * -1 is passed unchanged as the speech_timeout parameter in setParams; nothing in this class
     * changes it.
     */
    private int mSpeechTimeout = -1;
    /**
     * These are status values, and STATUS_STOP is also sent as Message.what on the 11401 error
     * path.
     */
    private final int STATUS_STOP = 0xFF01;
    private final int STATUS_START = 0xFF02;
    private final int STATUS_RECORDING = 0xFF03;
    /**
     * Written by start, the first volume callback, error paths and the encoder's finish listener;
     * setData and start only proceed when it is not START or RECORDING.
     */
    private int mStatus = STATUS_STOP;
    private DataEncodeThread mEncodeThread;
    /**
     * Base name shared by the engine's WAV in the record dir and the MP3 in the data file dir;
     * start replaces it with the current time formatted by TimeUtils.df_filename.
     */
    private String mRecordFileName = "temp";
    /**
     * Set when the engine reports end of speech, so a later stop() only clears it instead of
     * marking and stopping a second time.
     */
    private boolean isTimeout = false;
    /**
     * Passed as both vad_bos and vad_eos.
     */
    private final String READ_TIME_MAX = "10000";

    public SpeechEvaluatorManager(Context context) {
        mContext = context;
        // Registers the app id string before the evaluator is created; the one evaluator instance
        // is reused by every start().
        SpeechUtility.createUtility(context,
                context.getString(R.string.kdxf_app_id));
        mIse = SpeechEvaluator.createEvaluator(context, null);
    }

    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            Log.e(TAG, "evaluator result?" + isLast);
            // Partial results are ignored; only the isLast call is parsed and reported.
            if (isLast) {
                String strResult = result.getResultString();
                Result mRst = new XmlResultParser().parse("" + strResult);
                if (mListener != null) {
                    log("mark finished ------------------------");
                    // Duration is read from the WAV the engine wrote via ise_audio_path, not from
                    // the MP3.
                    int recordLength = UPMediaPlayerManager.getDuration(mContext,
                            UPUtility.getRecordDir() + mRecordFileName + ".wav");
                    log("record duration = " + recordLength);
                    mPage.setUserAudioLength(recordLength);
                    // Scoring time is measured from mMarkStartTime, which onEndOfSpeech or stop()
                    // set.
                    mListener.onMarkFinished(mRst, mPage,
                            System.currentTimeMillis() - mMarkStartTime);
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            Log.e(TAG, "error:" + error.getErrorCode() + ","
                    + error.getErrorDescription());
            // Any error resets the status at once, so start() and setData accept again without
            // waiting for the encoder listener.
            mStatus = STATUS_STOP;
            if (error.getErrorCode() == 20006) {
                // The permission dialog is shown only below API 23; on newer versions only the
                // callback runs.
                if(Build.VERSION.SDK_INT<23){
                    UPUtility.showRecordPermissionDialog(mContext);
                }
                if (mListener != null) {
                    mListener.onNormalException();
                }
            } else if (error.getErrorCode() == 20001) {
                ToastUtil.show(mContext, "网络异常，请确认网络是否连接！");
                if (mListener != null) {
                    mListener.onNormalException();
                }
            } else if (error.getErrorCode() == 11401) {
                if (mListener != null) {
                    // Message.what carries STATUS_STOP and obj carries the text to show;
                    // onNormalException receives both.
                    Message message = new Message();
                    message.what = STATUS_STOP;
                    message.obj = "10秒未检测到音频，录音停止";
                    mListener.onNormalException(message);
                }
            } else if (mListener != null) {
                // Every other code goes to onError as a decimal string, together with the current
                // page.
                mListener.onError("" + error.getErrorCode(), mPage);
            }
        }

        @Override
        public void onBeginOfSpeech() {
            Log.e(TAG, "evaluator begin");
        }

        @Override
        public void onEndOfSpeech() {
            Log.e(TAG,
                    "evaluator stoped -------- perhaps silence timeout (bTimeout = true)");
            // Marks that scoring already began, so a user stop() afterwards only resets this flag.
            isTimeout = true;
            long t = System.currentTimeMillis();
            if (mListener != null) {
                mListener.onMarkStart();
            }
            // The same timestamp t goes to the page and to mMarkStartTime, which onResult
            // subtracts from the finish time.
            mPage.setTimeStamp(t);
            mMarkStartTime = t;
            log("start mark at " + mMarkStartTime + " onEndOfSpeech");

            // 1: 通知编码线程停止
            if (mEncodeThread != null) {
                Message.obtain(mEncodeThread.getHandler(), 1).sendToTarget();
            } else {
                // Without an encoder there is no finish listener to reset the status, so it is
                // reset here.
                mStatus = STATUS_STOP;
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Only the first frame after start() sees STATUS_START, so the encoder is set up once
            // per run.
            if (mStatus == STATUS_START) {
                mStatus = STATUS_RECORDING;
                // LAME setup: 16000 Hz mono input, 16000 Hz output, 32 kbps, quality 7, for the
                // 16-bit samples converted below.
                LameUtil.init(16000, 1, 16000, 32, 7);
                try {
                    File file = new File(UPUtility.getDataFileDir(mContext)
                            + mRecordFileName + ".mp3");
                    // The encoder's buffer size is taken from the first frame's byte length.
                    mEncodeThread = new DataEncodeThread(file, data.length);
                    mEncodeThread
                            .setListener(new DataEncodeThread.Listener() {
                                @Override
                                public void onDataEncodeFinished(String mp3pathname, boolean hasRecordFile) {
                                    UPUtility.loge(TAG, "isInterrupted?" + isInterrupted);

                                    // An interrupted run deletes both the MP3 and the WAV;
                                    // otherwise onRecordFinish is called only when hasRecordFile
                                    // is false.
                                    if (isInterrupted) {
                                        FileUtil.delFile(UPUtility
                                                .getDataFileDir(mContext) + mp3pathname);
                                        FileUtil.delFile(UPUtility.getRecordDir() + mRecordFileName + ".wav");    // 删除录音文件
                                    } else {
                                        if (!hasRecordFile) {
                                            if (mListener != null) {
                                                mListener.onRecordFinish(
                                                        mp3pathname, mPage);
                                            }
                                        }
                                    }
                                    // On a normal run the status returns to STOP only here, after
                                    // encoding finishes, so start() and setData stay blocked until
                                    // then.
                                    mStatus = STATUS_STOP;
                                }
                            });
                    mEncodeThread.start();
                    if (mListener != null) {
                        mListener.onStart("2");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Clearing the thread stops the frame queuing below, and cancel ends the
                    // evaluation, so this run yields no audio.
                    mEncodeThread = null;
                    mIse.cancel();
                    mStatus = STATUS_STOP;
                    if (mListener != null) {
                        mListener.onNormalException();
                    }
                }
            }
            // Every frame, including the first one, is queued to the encoder. If creating the file
            // failed, mEncodeThread is null and the evaluation has been cancelled.
            if (mEncodeThread != null) {
                // Bytes are turned into 16-bit samples; the count passed is the number of shorts,
                // not bytes.
                short[] slData = BytesTransUtil.Bytes2Shorts(data);
                mEncodeThread.addTask(slData, slData.length);
            }
        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
        }

    };

    @Override
    public void start() {
        // A new run clears the interrupt and timeout flags and drops the previous encoder
        // reference.
        if (mStatus == STATUS_STOP) {
            mStatus = STATUS_START;
            isInterrupted = false;
            isTimeout = false;
            mEncodeThread = null;
            // setParams must come after this line, since it builds ise_audio_path from the new
            // file name.
            mRecordFileName = TimeUtils.getCurrentTime(TimeUtils.df_filename);
            setParams();
            log("startEvaluating text " + mPage.getFilterTextListString());
            // setData must have supplied a page first; mPage is used without a null check here and
            // in the listener.
            mIse.startEvaluating(mPage.getFilterTextListString(), null, mEvaluatorListener);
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
        this.mListener = callback;
    }

    private void setParams() {
        language = "zh_cn";
        category = "read_chapter";
        //	complete 返回完整信息
        //	plain 简略信息
        result_level = "complete";
        // 设置评测语言
        mIse.setParameter("language", language);
        // 设置需要评测的类型
        mIse.setParameter("category", category);
        // 设置语音前端点
        mIse.setParameter("vad_bos", READ_TIME_MAX);

        // 设置语音后端点
        mIse.setParameter("vad_eos", READ_TIME_MAX);
        // 设置引擎等待用户语音输入超时时间
        mIse.setParameter("speech_timeout", "" + mSpeechTimeout);
        // 设置文本编码格式
        mIse.setParameter("text_encoding", "utf-8");
        // 设置结果等级
        mIse.setParameter("result_level", result_level);
        mIse.setParameter("plev", "0");
        mIse.setParameter("vad_speech_timeout", "31000");
        mIse.setParameter("vad_speech_tail", "15000");
        mIse.setParameter("vad_timeout", "15000");
        // 设置录音格式及保存路径
        mIse.setParameter("audio_format", "wav");
        // The WAV path shares mRecordFileName with the MP3, so onResult and the encoder listener
        // can find it.
        mIse.setParameter(
                "ise_audio_path",
                UPUtility.getRecordDir() + mRecordFileName + ".wav");

    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean setData(PageBean data) {
        // The page cannot be swapped while a run is starting or recording; the caller gets false
        // after a toast.
        if (mStatus == STATUS_RECORDING) {
            ToastUtil.show(mContext, "正在录音...");
            return false;
        } else if (mStatus == STATUS_START) {
            ToastUtil.show(mContext, "正在启动录音");
            return false;
        }
        this.mPage = data;
        return true;
    }

    @Override
    public void interrupt() {
        log("interrupt()");
        // Does nothing unless the engine is currently evaluating.
        if (mIse.isEvaluating()) {
            // Set before the encoder is told to stop, so its finish listener deletes the files
            // instead of reporting them.
            isInterrupted = true;
            mIse.cancel();
            if (mListener != null) {
                mListener.onInterrupt();
            }
            if (mEncodeThread != null) {
                Message.obtain(mEncodeThread.getHandler(), 1).sendToTarget();
            } else {
                mStatus = STATUS_STOP;
            }
        }
    }

    /**
     * Read by the encoder listener to choose between deleting the files and calling
     * onRecordFinish.
     */
    private boolean isInterrupted = false;
    private long mMarkStartTime = 0;

    @Override
    public void stop() {
        log("isEvaluating?" + mIse.isEvaluating() + " ****** isTimeout?"
                + isTimeout);
        // When onEndOfSpeech already marked scoring, this call only clears the flag.
        if (!isTimeout) {
            mMarkStartTime = System.currentTimeMillis();
            log("start mark at " + mMarkStartTime + " (stop())");
            if (mPage != null) {
                mPage.setTimeStamp(mMarkStartTime);
            }
            if (mListener != null) {
                mListener.onMarkStart();
            }
            // stopEvaluating, unlike cancel in interrupt(), still lets the engine deliver a result
            // to onResult.
            if (mIse.isEvaluating()) {
                mIse.stopEvaluating();
            }
            // The status is not changed here; the encoder's finish listener sets it back to STOP.
            if (mEncodeThread != null) {
                Message.obtain(mEncodeThread.getHandler(), 1).sendToTarget();
            }
        } else {
            isTimeout = false;
        }
    }

    // 日志输出已关闭
    private void log(String msg) {
    }

}
