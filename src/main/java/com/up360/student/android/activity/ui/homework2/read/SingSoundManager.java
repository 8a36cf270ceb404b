/*
 * Wraps a SingEngine speech-scoring engine as a lazily created singleton and records the spoken
 * audio to an MP3 file while the engine scores it. The engine is built on a background thread.
 * start() sends a sentence-scoring request for the current page's text. Each recording buffer the
 * engine returns goes to a DataEncodeThread, and results, errors and volume go to the
 * ISpeechEvaluatorCallback. mStatus moves from STOP to START in start(), then to RECORDING on the
 * first buffer, and back to STOP when encoding finishes, when the engine ends or when a step
 * fails. Callers must call setCallback and setData before start(), and stop() stamps the time used
 * to measure scoring delay.
 */
package com.up360.student.android.activity.ui.homework2.read;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.czt.mp3recorder.DataEncodeThread;
import com.czt.mp3recorder.util.LameUtil;
import com.up360.student.android.bean.PageBean;
import com.up360.student.android.bean.SingSoundResultBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.utils.BytesTransUtil;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/**
 * 语音评测引擎封装类
 */
public class SingSoundManager implements ISpeechEvaluatorManager {
    private final String TAG = " @sing_sound_M";
    /**
     * STOP is the only status in which setData and start() take effect; START means the engine was
     * asked to record but no buffer has arrived yet.
     */
    private final int STATUS_STOP = 1;
    private final int STATUS_START = 2;
    private final int STATUS_RECORDING = 3;
    private static SingSoundManager mInstance;
    private static Context mContext;
    private ISpeechEvaluatorCallback mListener;
    private int mStatus = STATUS_STOP;
    /**
     * Set by interrupt() and read by the encode-finished listener, which then deletes the recorded
     * files instead of reporting them.
     */
    private boolean isInterrupted = false;
    /**
     * Created on the first recording buffer of a session and cleared by start(), so interrupt()
     * and stop() test it before messaging its handler.
     */
    private DataEncodeThread mEncodeThread;
    /**
     * Replaced by a timestamp-based name on each start(); the same base name is used for the .mp3
     * output and the .wav deletion.
     */
    private String mRecordFileName = "temp";
    private PageBean mPage;
    /**
     * If stop() runs at 1000 ms and the result arrives at 1800 ms, onMarkFinished receives 800.
     */
    private long mMarkStartTime = 0;
    /**
     * Smoothed volume that moves one step toward each reported value.
     */
    private float mVolume;

    private SingSoundManager(Context context) {
        // Keeps the application context because the static singleton outlives any single screen.
        mContext = context.getApplicationContext();
        initSingEnge();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static SingSoundManager getInstance(Context context) {
        if (mInstance == null) {
            LogUtils.e("jimwind", "SingSoundManager[read] CREATE");
            mInstance = new SingSoundManager(context);
        }
        LogUtils.e("jimwind", "SingSoundManager[read] getInstance " + mInstance.toString());
        return mInstance;
    }

    @Override
    public void destroy() {
        // do nothing
    }

    SingEngine mEngine;

    private void initSingEnge() {
        // The engine is built on a background thread, so mEngine may still be null when start()
        // runs; start() then sets the status back to STATUS_STOP and returns.
        new Thread() {
            public void run() {
                try {
                    mEngine = SingEngine.newInstance(mContext);
                    // The result listener is attached before createEngine() so that no engine
                    // event arrives without a handler.
                    mEngine.setListener(mResultListener);
                    mEngine.setAudioErrorCallback(new BaseSingEngine.AudioErrorCallback() {
                        @Override
                        public void onAudioError(final int errorCode) {
                            LogUtils.e("errorCode:" + errorCode);
                            setStatus(STATUS_STOP);
                            // The status is reset for every audio error, but the callback is told
                            // only on SDK levels below 23, and the call is posted to the main
                            // looper.
                            if (Build.VERSION.SDK_INT < 23) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onError(String.valueOf(errorCode), mPage);
                                    }
                                });
                            }
                        }
                    });
                    mEngine.setAudioType(AudioTypeEnum.WAV);
                    mEngine.setServerType(CoreProvideTypeEnum.AUTO);
                    mEngine.setLogLevel(4L);
                    //禁用音量抛出
                    mEngine.disableVolume();
                    mEngine.setOpenVad(false, null);
                    // The init JSON is built from the app key and secret, applied, and only then
                    // is the engine created; the setters above must run first.
                    JSONObject json = mEngine.buildInitJson(UPUtility.getSingSoundAppKey(), UPUtility.getSingSoundSecretKey());
                    mEngine.setNewCfg(json);
                    mEngine.createEngine();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while building the engine leaves the manager stopped.
                    setStatus(STATUS_STOP);
                }
            }
        }.start();
    }

    @Override
    public boolean setData(PageBean page) {

        // Refuses a new page while a session is active, so the page used for scoring and recording
        // cannot change midway.
        if (mStatus != STATUS_STOP) {
            return false;
        }
        this.mPage = page;
        return true;
    }

    @Override
    public synchronized void start() {
        LogUtils.e("------start-------");
        // Only a stopped manager starts a session; the other statuses only show a toast.
        if (mStatus == STATUS_STOP) {
            setStatus(STATUS_START);
            // Per-session flags are reset before the engine starts, so a timeout or interrupt from
            // the last session cannot affect this one.
            isInterrupted = false;
            isTimeOut = false;
            mVolume = 0.0f;
            mEncodeThread = null;
            mRecordFileName = TimeUtils.getCurrentTime(TimeUtils.df_filename);
            // mPage must already be set through setData, because its text is read before the
            // engine null check.
            String refText = mPage.getFilterTextListString();
            LogUtils.e("jimwind", "singsound start " + refText + " @sing_sound_M");
            if (mEngine == null) {
                setStatus(STATUS_STOP);
                return;
            }
            String rateScale = UPUtility.getRateScale(2);
            LogUtils.e("jimwind", "singsound ------------------------- rateScale = " + rateScale);
            try {
                JSONObject json_request = new JSONObject();
                // The request asks for sentence scoring against refText, on a scale of 100, with
                // the rate scale that UPUtility supplies.
                json_request.put("coreType", "cn.sent.score");
                json_request.put("refText", refText);
                json_request.put("rank", 100);
                json_request.put("rateScale", rateScale);
                // The start config is tied to the current user id and applied before
                // mEngine.start().
                JSONObject json_start = mEngine.buildStartJson(String.valueOf(SystemConstants.USER_ID), json_request);
                mEngine.setStartCfg(json_start);
                mEngine.start();
                // Marks an engine session in progress; interrupt() acts only while this is true.
                running = true;
            } catch (Exception e) {
                e.printStackTrace();
                setStatus(STATUS_STOP);
            }

        } else if (mStatus == STATUS_RECORDING) {
            ToastUtil.show(mContext, "正在录音...");
        } else if (mStatus == STATUS_START) {
            ToastUtil.show(mContext, "正在启动录音");
        }
    }


    /**
     * Set by onRecordLengthOut and cleared by start().
     */
    boolean isTimeOut = false;

    @Override
    public void interrupt() {

        LogUtils.e("jimwind", "interrupt() @sing_sound_M");
        // Cancels only a running engine session; cancel() takes the place of stop(), so no scoring
        // is requested.
        if (mEngine != null && running) {
            mEngine.cancel();
            running = false;
            isInterrupted = true;
            if (mEncodeThread != null) {
                // Sends the same message code 1 that stop() sends; because isInterrupted is set,
                // the encode-finished listener deletes the files instead of reporting them, then
                // sets STOP.
                Message msg = Message.obtain(mEncodeThread.getHandler(), 1);
                msg.sendToTarget();
            } else {
                // Without an encoder no buffer was recorded, so there is nothing to delete and the
                // status returns straight to STOP.
                setStatus(STATUS_STOP);
            }
        }
    }

    @Override
    public void stop() {
        // Once onRecordLengthOut has set isTimeOut, every later stop() returns at once, until
        // the next start() clears the flag.
        if (isTimeOut) {
            return;
        }
        long mark_time = System.currentTimeMillis();
        LogUtils.e("jimwind", "start mark at " + mark_time + " stop() @sing_sound_M");
        // The mark time is stored and also stamped on the page, so the delay reported in onResult
        // is measured from this point.
        mMarkStartTime = mark_time;
        if (mPage != null) {
            mPage.setTimeStamp(mark_time);
        }
        if (mEngine != null) {
            mEngine.stop();
            running = false;
        }
        if (mListener != null)
            mListener.onMarkStart();
        if (mEncodeThread != null) {
            Message msg = Message.obtain(mEncodeThread.getHandler(), 1);
            msg.sendToTarget();
        }
    }

    @Override
    public void setCallback(ISpeechEvaluatorCallback callback) {
        this.mListener = callback;
    }

    /**
     * Every status change goes through here, so each transition is logged.
     */
    private void setStatus(int status) {
        LogUtils.e("jimwind", "mStatus " + mStatus + "->" + status + " @sing_sound_M");
        mStatus = status;
    }


    /**
     * Cleared by stop() and by both VAD timeouts, which keeps a later interrupt() from cancelling
     * a session that has already ended.
     */
    Boolean running = false;

    /**
     * Receives the engine's events; UI work such as toasts and volume updates is posted to the
     * main looper.
     */
    BaseSingEngine.ResultListener mResultListener = new BaseSingEngine.ResultListener() {
        @Override
        public void onBegin() {
            LogUtils.e("jimwind", "-----onBegin()----- @sing_sound_M");
        }

        @Override
        public void onResult(JSONObject jsonObject) {

            LogUtils.e("jimwind", "-----onResult()-----" + jsonObject.toString() + " @sing_sound_M");
            LogUtils.e(jsonObject.toString() + "=====onResult=====");
            // The raw result JSON is parsed by fastjson into a SingSoundResultBean and sent with
            // the elapsed time since stop().
            SingSoundResultBean resultBean = JSON.parseObject(jsonObject.toString(), SingSoundResultBean.class);
            if (null != mListener) {
                mListener.onMarkFinished(resultBean, mPage, System.currentTimeMillis() - mMarkStartTime);
            }
        }

        @Override
        public void onEnd(final int errorCode, String msg) {
            LogUtils.e("jimwind", "-----onEnd()-----" + errorCode + " msg->" + msg + " @sing_sound_M");
            // Every end of a session returns the manager to STOP; an error code of 0 is not
            // reported, and any other code goes to onError.
            setStatus(STATUS_STOP);
            // 网络异常错误码
            if (16385 == errorCode) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(mContext, "手机网络不太顺畅");
                    }
                });
            }

            if (null != mListener && 0 != errorCode) {
                mListener.onError(String.valueOf(errorCode), mPage);
            }
        }


        @Override
        public void onUpdateVolume(int volume) {
            if (mListener != null) {
                // With mVolume at 3 and a reported volume of 10, mVolume becomes 4 and the
                // callback receives 28.
                if (mVolume < volume) {
                    mVolume = mVolume + 1;
                } else {
                    mVolume = mVolume - 1;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onVolumeChanged(mVolume * 7);
                    }
                });
            }
        }

        @Override
        public void onFrontVadTimeOut() {
            LogUtils.e("jimwind", "前置超时 @sing_sound_M");
            // running is cleared before stop(); the callback then gets a Message with what 65281
            // and the text as obj.
            running = false;
            stop();
            // 超过十秒未检测到声音输入时，通知回调
            Message message = new Message();
            message.what = 65281;
            message.obj = "10秒未检测到音频，录音停止";
            mListener.onNormalException(message);
        }

        @Override
        public void onBackVadTimeOut() {
            LogUtils.e("jimwind", "后置超时 @sing_sound_M");
            running = false;
            stop();
        }

        @Override
        public void onRecordingBuffer(byte[] buffer, int length) {
            // Only the first buffer after start() finds status START; it switches to RECORDING and
            // sets up the encoder, so later buffers skip this block.
            if (mStatus == STATUS_START) {

                setStatus(STATUS_RECORDING);

                // LAME must be initialised before the encode thread, which writes <data
                // dir><mRecordFileName>.mp3, is created.
                LameUtil.init(16000, 1, 16000, 32, 7);
                try {
                    File file = new File(UPUtility.getDataFileDir(mContext) + mRecordFileName + ".mp3");
                    // The encoder's buffer size is taken from the length of the first recording
                    // buffer.
                    mEncodeThread = new DataEncodeThread(file, buffer.length);
                    mEncodeThread.setListener(new DataEncodeThread.Listener() {
                        @Override
                        public void onDataEncodeFinished(String fileName, boolean error) {
                            LogUtils.e("jimwind", "isInterrupted?" + isInterrupted);
                            if (isInterrupted) {
                                // 删除文件
                                FileUtil.delFile(UPUtility.getDataFileDir(mContext) + fileName);
                                FileUtil.delFile(UPUtility.getRecordDir() + mRecordFileName + ".wav");
                            } else if (!error && mListener != null) {
                                // 录音文件编码完成，通知回调
                                mListener.onRecordFinish(fileName, mPage);
                            }
                            // However encoding ends, the listener leaves the manager in STOP.
                            setStatus(STATUS_STOP);
                        }
                    });
                    mEncodeThread.start();
                    if (mListener != null)
                        mListener.onStart("3");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (mEncodeThread != null) {
                // Each byte buffer is converted to 16-bit samples and queued for MP3 encoding.
                short[] buff = BytesTransUtil.Bytes2Shorts(buffer);
                mEncodeThread.addTask(buff, buff.length);
            }

        }


        @Override
        public void onRecordLengthOut() {
            LogUtils.e("jimwind", "录音超时");
            stop();
            // stop() runs before the flag is set, so this stop is carried out; any later stop()
            // returns at once.
            isTimeOut = true;
        }

        @Override
        public void onReady() {

            LogUtils.e("jimwind", "onReady() @sing_sound_M");
        }

        @Override
        public void onPlayCompeleted() {
            LogUtils.e("jimwind", "onPlayCompeleted() @sing_sound_M");
        }

        @Override
        public void onRecordStop() {

            LogUtils.e("jimwind", "onRecordStop() @sing_sound_M");
        }
    };

}
