/*
 * Runs one English speech evaluation at a time on a ScoreEngine while saving the same recording as
 * an mp3. setData stores the word and question type, and start builds a word or sentence request
 * from its text. The engine callback drives a small state machine: start moves STOP to START, and
 * the first audio buffer moves START to RECORDING and creates the DataEncodeThread. The state goes
 * back to STOP when that thread's finish listener runs, or directly when no thread was made. Every
 * listener call goes through post onto the main looper and is dropped if no callback is set;
 * interrupt flags the run so the finished mp3 is deleted instead of reported.
 */
package com.up360.student.android.activity.ui.english;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.czt.mp3recorder.DataEncodeThread;
import com.czt.mp3recorder.util.LameUtil;
import com.chivox.AIConfig;
import com.chivox.core.CoreType;
import com.chivox.core.ScoreEngine;
import com.chivox.cube.pattern.RequestWrapper;
import com.up360.student.android.bean.ChivoxResultBean;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.utils.BytesTransUtil;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.RecordPermissionUtil;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Chivox 渠道（"4"）的英语评测封装：录音和评分交给 com.chivox 的评测引擎，
 * 录音同时编码成 mp3 存到应用文件目录，评分结果读成 ChivoxResultBean。
 * 回调都在主线程。
 */
public class ChivoxManager implements ISpeechEvaluatorManager {
    private final int STATUS_STOP = 1;
    private final int STATUS_START = 2;
    private final int STATUS_RECORDING = 3;
    /**
     * Read and written by the caller, the engine callbacks and the encode listener; volatile makes
     * each write visible to the others.
     */
    private volatile int mStatus = STATUS_STOP;

    private Context mContext;
    private ScoreEngine mEngine;
    private ISpeechEvaluatorCallback mListener;
    private WordBean mWord;
    private String mType;
    private float mVolume;
    /**
     * When true, the encode listener deletes the mp3 and sends no onRecordFinish; cleared again by
     * setCallback and start.
     */
    private boolean isInterrupted = false;
    private String mRecordFileName = "temp";
    /**
     * Null until the first audio buffer of a run; while null, the stop paths set STOP directly
     * instead of waiting for the encoder.
     */
    private DataEncodeThread mEncodeThread;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ChivoxManager(Context context) {
        mContext = context;
        // 渠道配置里的 appKey、secretKey
        AIConfig config = AIConfig.getInstance()
                .withAppKey(UPUtility.getSingSoundAppKey())
                .withSecretKey(UPUtility.getSingSoundSecretKey())
                .withUserId(String.valueOf(SystemConstants.USER_ID));
        // One engine serves the manager's whole lifetime; destroy only cancels it.
        mEngine = new ScoreEngine(context, config);
    }

    @Override
    public void setCallback(ISpeechEvaluatorCallback callback) {
        // A new callback also clears the interrupt flag, so a later finished recording is reported
        // to it.
        isInterrupted = false;
        mListener = callback;
    }

    @Override
    public boolean setData(WordBean data, String type) {
        // New data is refused while a run is starting or recording, so mWord cannot change under
        // the callbacks that report it.
        if (mStatus == STATUS_RECORDING) {
            ToastUtil.show(mContext, "正在录音...");
            return false;
        } else if (mStatus == STATUS_START) {
            ToastUtil.show(mContext, "正在启动录音");
            return false;
        }
        mWord = data;
        mType = type;
        return true;
    }

    @Override
    public boolean setData(WordBean data, int baseTime, int wordTime, String type) {
        // baseTime and wordTime are ignored; only data and type are kept.
        return setData(data, type);
    }

    @Override
    public synchronized void start() {
        if (mStatus == STATUS_STOP) {
            // Below Android M the permission is probed with RecordPermissionUtil; from M on this
            // method makes no check and goes ahead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || RecordPermissionUtil.checkAudioRecordPermission(mContext)) {
                setStatus(STATUS_START);
                isInterrupted = false;
                mVolume = 0;
                mEncodeThread = null;
                // The current time formatted with TimeUtils.df_filename becomes the mp3 base name
                // for this run.
                mRecordFileName = TimeUtils.getCurrentTime(TimeUtils.df_filename);
                // Falls back to the plain text when no scoreText is set; EnglishEntity.wipeOffSign
                // is applied before the text goes into the request.
                String text = TextUtils.isEmpty(mWord.getScoreText()) ? mWord.getText() : mWord.getScoreText();
                // 单词题按单词评测，其余按句子评测
                CoreType coreType = "1".equals(mType) ? CoreType.en_word_score : CoreType.en_sent_score;
                RequestWrapper request = new RequestWrapper(coreType, EnglishEntity.wipeOffSign(text));
                // If the engine refuses to start, the status goes straight back to STOP and no
                // callback is posted.
                if (!mEngine.start(request, mEngineCallback)) {
                    setStatus(STATUS_STOP);
                }
            } else {
                UPUtility.showRecordPermissionDialog(mContext);
            }
        } else if (mStatus == STATUS_RECORDING) {
            ToastUtil.show(mContext, "正在录音...");
        } else if (mStatus == STATUS_START) {
            ToastUtil.show(mContext, "正在启动录音");
        }
    }

    @Override
    public void stop() {
        // Does nothing when the engine is not running, so no timestamp is set and no onMarkStart
        // is posted.
        if (!mEngine.isRunning()) {
            return;
        }
        if (mWord != null) {
            mWord.setTimeStamp(System.currentTimeMillis());
        }
        mEngine.stop();
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onMarkStart();
            }
        });
    }

    @Override
    public void interrupt() {
        // isInterrupted is set before cancel so that the encode listener, whenever it runs,
        // deletes the file instead of reporting it.
        if (mEngine.isRunning()) {
            isInterrupted = true;
            mEngine.cancel();
            if (mEncodeThread != null) {
                // 编码线程结束时删除文件
                Message.obtain(mEncodeThread.getHandler(), 1).sendToTarget();
            } else {
                setStatus(STATUS_STOP);
            }
        }
    }

    @Override
    public void destroy() {
        mEngine.cancel();
    }

    @Override
    public boolean isRecording() {
        // START counts as recording too, so callers see a run as busy from start() until the
        // status returns to STOP.
        return mStatus == STATUS_RECORDING || mStatus == STATUS_START;
    }

    private void setStatus(int status) {
        mStatus = status;
    }

    private void post(Runnable r) {
        // With a null listener the runnable is never queued, so callbacks that fire before
        // setCallback are lost.
        if (mListener != null) {
            mHandler.post(r);
        }
    }

    private ScoreEngine.Callback mEngineCallback = new ScoreEngine.Callback() {
        @Override
        public void onBegin() {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onBeginOfSpeech("4");
                }
            });
        }

        @Override
        public void onVolume(int volume) {
            // 每次向引擎的音量走一步，音量条不跳
            if (mVolume < volume) {
                mVolume++;
            } else {
                mVolume--;
            }
            // Each call moves mVolume one step toward the engine's value, and the result is then
            // multiplied by 7. Example: from 0 with the engine at 3, three calls report 7, 14 and
            // 21. At 3 with the engine still at 3, the else branch drops it to 2 (14), so the
            // value swings by one step around the target.
            final float value = mVolume * 7;
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onVolumeChanged(value);
                }
            });
        }

        @Override
        public void onRecordBuffer(byte[] buffer, int size) {
            // 第一段录音数据到达：开始编码 mp3
            if (mStatus == STATUS_START) {
                setStatus(STATUS_RECORDING);
                LameUtil.init(16000, 1, 16000, 32, 7);
                try {
                    // The mp3 goes under EnglishEntity.getDataFileDir with the name chosen in
                    // start.
                    File mp3 = new File(EnglishEntity.getDataFileDir(mContext) + mRecordFileName + ".mp3");
                    mEncodeThread = new DataEncodeThread(mp3, buffer.length);
                    mEncodeThread.setListener(new DataEncodeThread.Listener() {
                        @Override
                        public void onDataEncodeFinished(final String fileName, boolean error) {
                            // The listener runs once per encode thread and always ends at STOP,
                            // whether the file was deleted, reported or failed.
                            if (isInterrupted) {
                                FileUtil.delFile(EnglishEntity.getDataFileDir(mContext) + fileName);
                            } else if (!error) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onRecordFinish(fileName, mWord);
                                    }
                                });
                            }
                            setStatus(STATUS_STOP);
                        }
                    });
                    mEncodeThread.start();
                } catch (FileNotFoundException e) {
                    // If the file cannot be opened, mEncodeThread stays null: no mp3 is written
                    // and the stop paths set STOP directly.
                    e.printStackTrace();
                }
            }
            if (mEncodeThread != null) {
                // Every buffer, the first included, is turned into 16-bit samples and queued for
                // encoding.
                short[] shorts = BytesTransUtil.Bytes2Shorts(buffer);
                mEncodeThread.addTask(shorts, shorts.length);
            }
        }

        @Override
        public void onRecordStop() {
            if (mEncodeThread != null) {
                Message.obtain(mEncodeThread.getHandler(), 1).sendToTarget();
            } else {
                setStatus(STATUS_STOP);
            }
        }

        @Override
        public void onResult(String result) {
            // The result JSON is parsed here, before posting, so the main thread only receives the
            // finished bean.
            final ChivoxResultBean bean = JSON.parseObject(result, ChivoxResultBean.class);
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onMarkFinished(bean, mWord);
                }
            });
        }

        @Override
        public void onError(final int errId, String msg) {
            // On error the encoder is finished the same way as in onRecordStop, and the error id
            // is reported as a string together with the current word.
            if (mEncodeThread != null) {
                Message.obtain(mEncodeThread.getHandler(), 1).sendToTarget();
            } else {
                setStatus(STATUS_STOP);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(String.valueOf(errId), mWord);
                }
            });
        }
    };
}
