/*
 * Drives one read-aloud evaluation at a time through a ScoreEngine. setData picks the page, start
 * opens a Chinese sentence-scoring request for the page's filtered text, stop ends recording and
 * begins scoring, and interrupt cancels the session. Audio buffers from the engine callback go to
 * a DataEncodeThread, which writes an mp3 named after the start time. The engine's JSON result is
 * parsed into a ChivoxResultBean. mStatus goes from STOP to START in start and to RECORDING on the
 * first buffer. It returns to STOP only when the encoder finishes, or at once if no encoder was
 * made, and setData and start refuse new work until then.
 */
package com.up360.student.android.activity.ui.homework2.read;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.czt.mp3recorder.DataEncodeThread;
import com.czt.mp3recorder.util.LameUtil;
import com.chivox.AIConfig;
import com.chivox.core.CoreType;
import com.chivox.core.ScoreEngine;
import com.chivox.cube.pattern.RequestWrapper;
import com.up360.student.android.bean.ChivoxResultBean;
import com.up360.student.android.bean.PageBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.utils.BytesTransUtil;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Chivox 渠道（"4"）的课文朗读评测封装：录音和评分交给 com.chivox 的评测引擎（中文句子评测），
 * 录音同时编码成 mp3 存到数据目录，评分结果读成 ChivoxResultBean。回调来自引擎线程。
 */
public class ChivoxManager implements ISpeechEvaluatorManager {
    private final int STATUS_STOP = 1;
    private final int STATUS_START = 2;
    private final int STATUS_RECORDING = 3;
    private static ChivoxManager mInstance;
    private Context mContext;
    private ScoreEngine mEngine;
    private ISpeechEvaluatorCallback mListener;
    /**
     * Volatile because start runs on the caller's thread, while the engine callbacks read and
     * write the status on the engine thread.
     */
    private volatile int mStatus = STATUS_STOP;
    /**
     * Set only by interrupt and cleared by start. The encoder's finish listener checks it to
     * delete the mp3 instead of reporting it.
     */
    private boolean isInterrupted = false;
    private DataEncodeThread mEncodeThread;
    private String mRecordFileName = "temp";
    private PageBean mPage;
    /**
     * Time at which stop was called. onResult subtracts it from the current time to give the
     * scoring duration.
     */
    private long mMarkStartTime = 0;

    private ChivoxManager(Context context) {
        mContext = context;
        // 渠道配置里的 appKey、secretKey
        AIConfig config = AIConfig.getInstance()
                .withAppKey(UPUtility.getSingSoundAppKey())
                .withSecretKey(UPUtility.getSingSoundSecretKey())
                .withUserId(String.valueOf(SystemConstants.USER_ID));
        mEngine = new ScoreEngine(context, config);
    }

    public static ChivoxManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ChivoxManager(context);
        }
        mInstance.mContext = context;
        return mInstance;
    }

    @Override
    public void setCallback(ISpeechEvaluatorCallback callback) {
        mListener = callback;
    }

    @Override
    public boolean setData(PageBean page) {
        // Refused while a session is starting, recording or still encoding its mp3, so the page a
        // running session reports with cannot be swapped under it.
        if (mStatus != STATUS_STOP || mEngine.isRunning()) {
            return false;
        }
        mPage = page;
        return true;
    }

    @Override
    public synchronized void start() {
        if (mStatus == STATUS_STOP) {
            mStatus = STATUS_START;
            isInterrupted = false;
            mEncodeThread = null;
            // Each session gets a new mp3 name from the current time, used in the data directory
            // when the first buffer arrives.
            mRecordFileName = TimeUtils.getCurrentTime(TimeUtils.df_filename);
            RequestWrapper request = new RequestWrapper(CoreType.cn_sent_score, mPage.getFilterTextListString());
            // If the engine does not start, the status drops back so that a later start can try
            // again.
            if (!mEngine.start(request, mEngineCallback)) {
                mStatus = STATUS_STOP;
            }
        } else if (mStatus == STATUS_RECORDING) {
            ToastUtil.show(mContext, "正在录音...");
        } else if (mStatus == STATUS_START) {
            ToastUtil.show(mContext, "正在启动录音");
        }
    }

    @Override
    public void stop() {
        // Does nothing when no session is running, so onMarkStart fires only when the engine
        // really gets stopped.
        if (!mEngine.isRunning()) {
            return;
        }
        mMarkStartTime = System.currentTimeMillis();
        if (mPage != null) {
            mPage.setTimeStamp(mMarkStartTime);
        }
        mEngine.stop();
        if (mListener != null) {
            mListener.onMarkStart();
        }
    }

    @Override
    public void interrupt() {
        if (mEngine.isRunning()) {
            // The flag is set before cancel so the encoder's finish callback sees it and deletes
            // the partial mp3 instead of passing it to onRecordFinish.
            isInterrupted = true;
            mEngine.cancel();
            if (mEncodeThread != null) {
                // 编码线程结束时删除文件
                Message.obtain(mEncodeThread.getHandler(), 1).sendToTarget();
            } else {
                // No buffer has arrived yet, so there is no encoder to reset the status later; it
                // is reset here instead.
                mStatus = STATUS_STOP;
            }
        }
    }

    @Override
    public void destroy() {
        mEngine.cancel();
    }

    private ScoreEngine.Callback mEngineCallback = new ScoreEngine.Callback() {
        @Override
        public void onBegin() {
        }

        @Override
        public void onVolume(int volume) {
        }

        @Override
        public void onRecordBuffer(byte[] buffer, int size) {
            // 第一段录音数据到达：开始编码 mp3，通知开始录音
            if (mStatus == STATUS_START) {
                mStatus = STATUS_RECORDING;
                LameUtil.init(16000, 1, 16000, 32, 7);
                try {
                    // If the file cannot be opened, mEncodeThread stays null. onStart still fires,
                    // later buffers are dropped, and onRecordStop resets the status directly.
                    File mp3 = new File(UPUtility.getDataFileDir(mContext) + mRecordFileName + ".mp3");
                    mEncodeThread = new DataEncodeThread(mp3, buffer.length);
                    mEncodeThread.setListener(new DataEncodeThread.Listener() {
                        @Override
                        public void onDataEncodeFinished(String fileName, boolean error) {
                            if (isInterrupted) {
                                FileUtil.delFile(UPUtility.getDataFileDir(mContext) + fileName);
                            } else if (!error && mListener != null) {
                                mListener.onRecordFinish(fileName, mPage);
                            }
                            // The status returns to STOP here in every outcome (interrupted,
                            // failed or reported), which is what lets setData and start accept the
                            // next session.
                            mStatus = STATUS_STOP;
                        }
                    });
                    mEncodeThread.start();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (mListener != null) {
                    mListener.onStart("4");
                }
            }
            // Also runs for the very first buffer, right after the encoder is created, so the
            // opening audio is queued too.
            if (mEncodeThread != null) {
                short[] shorts = BytesTransUtil.Bytes2Shorts(buffer);
                mEncodeThread.addTask(shorts, shorts.length);
            }
        }

        @Override
        public void onRecordStop() {
            // Tells the encoder to finish; the status stays RECORDING until its listener runs.
            if (mEncodeThread != null) {
                Message.obtain(mEncodeThread.getHandler(), 1).sendToTarget();
            } else {
                mStatus = STATUS_STOP;
            }
        }

        @Override
        public void onResult(String result) {
            ChivoxResultBean bean = JSON.parseObject(result, ChivoxResultBean.class);
            if (mListener != null) {
                // Duration example: stop at 10000 ms and a result at 11500 ms gives 1500.
                mListener.onMarkFinished(bean, mPage, System.currentTimeMillis() - mMarkStartTime);
            }
        }

        @Override
        public void onError(int errId, String msg) {
            // Same shutdown as onRecordStop, then the numeric error id is passed on as a string
            // together with the current page.
            if (mEncodeThread != null) {
                Message.obtain(mEncodeThread.getHandler(), 1).sendToTarget();
            } else {
                mStatus = STATUS_STOP;
            }
            if (mListener != null) {
                mListener.onError(String.valueOf(errId), mPage);
            }
        }
    };
}
