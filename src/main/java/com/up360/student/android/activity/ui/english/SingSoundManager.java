/*
 * Wraps a cloud speech-scoring engine behind ISpeechEvaluatorManager, recording the learner's
 * voice to MP3 while the engine scores it against a word or sentence. A background thread creates
 * and configures the engine; setData chooses the word, start sends the scoring request, and the
 * engine's listener callbacks drive recording, encoding and result delivery. A status field moves
 * from STOP to START in start(), to RECORDING on the first audio buffer, and back to STOP on
 * engine end, audio error, encode finish or failure; setData and start refuse to act unless
 * stopped. Every listener call is posted to the UI thread by casting the context to Activity, so
 * the context must be an Activity.
 */
package com.up360.student.android.activity.ui.english;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.constraint.CoreProvideTypeEnum;
import com.czt.mp3recorder.DataEncodeThread;
import com.czt.mp3recorder.util.LameUtil;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.SingSoundResultBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.utils.BytesTransUtil;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.RecordPermissionUtil;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONObject;

public class SingSoundManager implements ISpeechEvaluatorManager {
    private final String TAG = " @sing_sound_M";
    /**
     * Static, so it is shared by all instances and each new constructor call overwrites it.
     */
    private static Context mContext;
    private WordBean mWord;
    private ISpeechEvaluatorCallback mListener;
    private float mVolume;
    /**
     * Used when no child with the given id or no class is found; it becomes the suffix of the user
     * id sent with each scoring request.
     */
    private String mGrade = "3";
    private SingEngine engine;
    private String mType;

    private final int STATUS_STOP = 1;
    private final int STATUS_START = 2;
    private final int STATUS_RECORDING = 3;
    private int mStatus = STATUS_STOP;
    /**
     * Decides what the encode-finish listener does: when true the MP3 and WAV are deleted instead
     * of being reported.
     */
    private boolean isInterrupted = false;

    private String mRecordFileName = "temp";
    /**
     * Set in stop(); onResult reports the time from here to the result as the marking duration.
     */
    private long mMarkStartTime = 0L;
    /**
     * Last time onBeginOfSpeech was forwarded, used to drop repeats within one second.
     */
    private long mBeginOfSpeechTimeStamp = 0L;
    /**
     * Set after a length timeout so that later stop() calls return at once; start() clears it.
     */
    boolean isTimeOut = false;//录音超时

    /**
     * The engine is built on another thread, so engine may still be null when start() is called
     * right after construction, and start() then just returns to STOP.
     */
    public SingSoundManager(Context context, long userId) {
        setGrade(context, userId);
        mContext = context;
        initSingEnge();
    }

    /**
     * Takes the grade of the first class of the first child whose id matches and stops searching
     * there, even if that child has no classes; for classes with grades "5" then "6" the grade is
     * "5".
     */
    private void setGrade(Context context, long userId) {
        ArrayList<UserInfoBean> childList = UPUtility.getChildrenInfo(context);
        for (int i = 0; i < childList.size(); i++) {
            if (childList.get(i).getUserId() == userId) {
                ArrayList<ClassBean> classList = childList.get(i).getClasses();
                if (classList != null && classList.size() > 0) {
                    mGrade = classList.get(0).getGrade();
                }
                break;
            }
        }
    }

    /**
     * The thread sets the listener, selects the cloud server, turns VAD off, applies the app and
     * secret keys, registers an audio error callback and only then calls createEngine; any
     * exception leaves the status at STOP.
     */
    private void initSingEnge() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    engine = SingEngine.newInstance(mContext);
                    engine.setListener(mResultListener);
                    engine.setServerType(CoreProvideTypeEnum.CLOUD);
                    // 是否开启VAD，用于截取评测内容
                    boolean frontVad = false;
                    engine.setOpenVad(frontVad, null);

                    JSONObject json = engine.buildInitJson(UPUtility.getSingSoundAppKey(), UPUtility.getSingSoundSecretKey());
                    engine.setNewCfg(json);
                    engine.setAudioErrorCallback(new BaseSingEngine.AudioErrorCallback() {
                        @Override
                        public void onAudioError(final int errorCode) {
                            UPUtility.loge("jimwind", "errorCode " + errorCode);
                            // An audio error ends the session: status goes back to STOP and the
                            // numeric code is sent to the listener as a string on the UI thread.
                            setStatus(STATUS_STOP);
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onError(String.valueOf(errorCode), mWord);
                                }
                            });
                        }
                    });
                    engine.createEngine();
                } catch (Exception e) {
                    e.printStackTrace();
                    setStatus(STATUS_STOP);
                }
            }
        };
        t.start();
    }

    @Override
    public boolean setData(WordBean wordBean, int order, int size, String type) {
        if (mStatus == STATUS_RECORDING) {
            ToastUtil.show(mContext, "正在录音...");
            return false;
        } else if (mStatus == STATUS_START) {
            ToastUtil.show(mContext, "正在启动录音");
            return false;
        }
        mWord = wordBean;
        mType = type;
        return true;
    }

    @Override
    public boolean setData(WordBean wordBean, String type) {
        if (mStatus == STATUS_RECORDING) {
            ToastUtil.show(mContext, "正在录音...");
            return false;
        } else if (mStatus == STATUS_START) {
            ToastUtil.show(mContext, "正在启动录音");
            return false;
        }
        mWord = wordBean;
        mType = type;
        return true;
    }

    @Override
    public synchronized void start() {
        if (mStatus == STATUS_STOP) {
            //判断录音权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || RecordPermissionUtil.checkAudioRecordPermission(mContext)) {
                setStatus(STATUS_START);
                isInterrupted = false;
                isTimeOut = false;
                mVolume = 0;
                // Cleared so the first buffer of this session creates a fresh encode thread rather
                // than feeding the previous one.
                mEncodeThread = null;
                // The current time becomes the base name shared by this session's .mp3 and .wav
                // files.
                mRecordFileName = TimeUtils.getCurrentTime(TimeUtils.df_filename);
                String text = "";
                // The score text is preferred; the display text is used only when the score text
                // is empty. mWord must have been set by setData, as it is read without a null
                // check.
                if (!TextUtils.isEmpty(mWord.getScoreText())) {
                    text = mWord.getScoreText();
                } else {
                    text = mWord.getText();
                }
                UPUtility.loge("jimwind", "singsound start " + text + TAG);
                // If the engine thread has not yet created the engine, or failed to, the status
                // returns to STOP and no recording begins.
                if (engine != null) {
                    //检查赛制
                    String rateScale = UPUtility.getRateScale(1);
                    Log.e("jimwind", "singsound ------------------------- rateScale = " + rateScale);
                    try {
                        /*
                         * refText 评测文本
                         * coreType 评测类型:
                         * 1."en.word.score",单词评测类型
                         * 2."en.sent.score",句子评测类型
                         * rank 评测分数制，此处为100分制
                         * rateScale 赛制
                         * userId 用户Id_年级
                         */
                        JSONObject data = new JSONObject();

                        // A space selects sentence scoring, otherwise word scoring: "apple" gives
                        // en.word.score and "good morning" gives en.sent.score.
                        if (text.contains(" ")) {
                            data.put("coreType", "en.sent.score");
                        } else {
                            data.put("coreType", "en.word.score");
                        }
                        data.put("refText", text);
                        data.put("rank", 100);
                        data.put("rateScale", rateScale);
                        // The user id and grade are joined with an underscore, so grade "3"
                        // produces an id ending in "_3".
                        String userIdStr = SystemConstants.USER_ID + "_" + mGrade;
                        Log.e("jimwind", "singsound userId " + userIdStr);
                        JSONObject start = engine.buildStartJson(userIdStr, data);
                        engine.setStartCfg(start);
                        engine.start();
                        // Marks an engine session as active; interrupt() acts only while this is
                        // true, and stop and the timeouts clear it.
                        running = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        setStatus(STATUS_STOP);
                    }
                } else {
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

    DataEncodeThread mEncodeThread;
    Boolean running = false;
    BaseSingEngine.ResultListener mResultListener = new BaseSingEngine.OnRealTimeResultListener() {
        @Override
        public void onBegin() {
            UPUtility.loge("jimwind", "-----onBegin()-----" + TAG);
            if (mListener != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops repeats that come within 1000 ms: onBegin at 0 ms and 400 ms
                        // forwards only the first, one at 1500 ms is forwarded again.
                        if (System.currentTimeMillis() - mBeginOfSpeechTimeStamp > 1000) {
                            mBeginOfSpeechTimeStamp = System.currentTimeMillis();
                            mListener.onBeginOfSpeech("3");
                        }
                    }
                });
            }
        }

        @Override
        public void onResult(JSONObject jo) {
            UPUtility.loge("jimwind", "-----onResult()-----" + jo.toString() + TAG);
            // The result JSON is parsed into a bean on the engine's thread before being handed to
            // the UI thread.
            final SingSoundResultBean singSoundResult = JSON.parseObject(jo.toString(), SingSoundResultBean.class);
            if (mListener != null) {
                // The word is given the WAV name of this session, built from the same time-based
                // name as the MP3.
                mWord.setTempAudioFileName(mRecordFileName + ".wav");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onMarkFinished(singSoundResult, mWord, System.currentTimeMillis() - mMarkStartTime);
                    }
                });
            }
        }

        @Override
        public void onEnd(final int code, String msg) {
            Log.e("jimwind", "-----onEnd()-----" + code + " msg->" + msg + TAG);
            setStatus(STATUS_STOP);
            // Code 16385 also shows a network toast; any non-zero code is then reported as an
            // error, while code 0 only resets the status.
            if (16385 == code) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(mContext, "手机网络不太顺畅");
                    }
                });
            }
            if (mListener != null) {
                if (code != 0) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onError(String.valueOf(code), mWord);
                        }
                    });
                }
            }
        }

        @Override
        public void onUpdateVolume(int value) {
            if (mListener != null) {
                // Smooths the level by moving one step toward the reported value per callback;
                // from 0 with values 5, 5, 5 it goes 1, 2, 3 and the listener gets 7, 14, 21. An
                // equal value still steps down.
                if (mVolume < value) {
                    mVolume++;
                } else {
                    mVolume--;
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onVolumeChanged(mVolume * 7);
                    }
                });
            }
        }

        @Override
        public void onFrontVadTimeOut() {
            UPUtility.loge("jimwind", "前置超时" + TAG);
            running = false;
            isInterrupted = true;
            if (mEncodeThread != null) {
                Message.obtain(mEncodeThread.getHandler(), 1).sendToTarget();
            }
            if (mListener != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onNormalException(0);
                    }
                });
            }
        }

        @Override
        public void onBackVadTimeOut() {
            UPUtility.loge("jimwind", "后置超时" + TAG);
            running = false;
        }

        @Override
        public void onRealTimeEval(JSONObject jo) {
        }

        @Override
        public void onRecordingBuffer(byte[] buffer, int size) {
            // Only the first buffer after start() moves the status to RECORDING and sets up
            // encoding, with 16000 Hz input and output rates, one channel, bitrate 32 and quality
            // 7.
            if (mStatus == STATUS_START) {
                setStatus(STATUS_RECORDING);
                LameUtil.init(16000, 1, 16000, 32, 7);// 初始化录音编码
                try {
                    File mp3 = new File(EnglishEntity.getDataFileDir(mContext) + mRecordFileName + ".mp3");
                    // The encoder's buffer size is taken from the length of this first buffer.
                    mEncodeThread = new DataEncodeThread(mp3, buffer.length);
                    mEncodeThread.setListener(new DataEncodeThread.Listener() {
                        @Override
                        public void onDataEncodeFinished(final String filePath, boolean error) {
                            UPUtility.loge("jimwind", "isInterrupted?" + isInterrupted);
                            // After an interrupt both the MP3 path reported by the encoder and the
                            // session's WAV are deleted; otherwise the MP3 path is reported only
                            // when encoding had no error. Either way the status ends at STOP.
                            if (isInterrupted) {
                                //已经取消了录音，删除文件
                                FileUtil.delFile(EnglishEntity.getDataFileDir(mContext) + filePath);
                                FileUtil.delFile(EnglishEntity.getRecordDir() + mRecordFileName + ".wav");
                            } else {
                                if (!error && mListener != null) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mListener.onRecordFinish(filePath, mWord);
                                        }
                                    });
                                }
                            }
                            setStatus(STATUS_STOP);
                        }
                    });
                    mEncodeThread.start();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // If creating the file failed, mEncodeThread is still null (start() clears it), and
            // the buffer is dropped.
            if (mEncodeThread != null) {
                // Bytes are converted to shorts before queueing, since the encoder takes 16-bit
                // samples.
                short[] shortBuffer = BytesTransUtil.Bytes2Shorts(buffer);
                mEncodeThread.addTask(shortBuffer, shortBuffer.length);
            }
        }

        @Override
        public void onRecordLengthOut() {
            UPUtility.loge("jimwind", "录音超时");
            // stop() runs while isTimeOut is still false, so marking proceeds once; the flag then
            // blocks further stop() calls until the next start().
            stop();
            isTimeOut = true;
        }

        @Override
        public void onReady() {
            UPUtility.loge("jimwind", "onReady()" + TAG);
        }

        @Override
        public void onPlayCompeleted() {
            UPUtility.loge("jimwind", "onPlayCompeleted()" + TAG);
        }

        @Override
        public void onRecordStop() {
            UPUtility.loge("jimwind", "onRecordStop()" + TAG);
        }
    };

    @Override
    public void interrupt() {
        UPUtility.loge("jimwind", "interrupt()" + TAG);
        // Does nothing unless an engine session is running; cancels the engine and marks the
        // session interrupted.
        if (engine != null && running) {
            engine.cancel();
            running = false;
            isInterrupted = true;
            if (mEncodeThread != null) {
                // With an encoder the STOP status is set later by its finish listener, after the
                // files are deleted; without one it is set here.
                Message.obtain(mEncodeThread.getHandler(), 1).sendToTarget();
            } else {
                setStatus(STATUS_STOP);
            }
        }
    }

    @Override
    public void stop() {
        // After a length timeout, stop() has already run once for this session and later calls are
        // ignored.
        if (isTimeOut) {
            return;
        }
        long startTimeStamp = System.currentTimeMillis();
        Log.e("jimwind","start mark at " + startTimeStamp + " stop()" + TAG);

        // The time stored here on the field and on the word marks when scoring began, and onResult
        // measures the marking duration from it.
        mMarkStartTime = startTimeStamp;
        if (mWord != null) {
            mWord.setTimeStamp(mMarkStartTime);
        }
        if (engine != null) {
            engine.stop();
            running = false;
        }

        if (mListener != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onMarkStart();
                }
            });
        }

        if (mEncodeThread != null) {
            // Message 1 asks the encode thread to finish, which triggers its finish listener and
            // the STOP status.
            Message.obtain(mEncodeThread.getHandler(), 1).sendToTarget();
        }
    }

    @Override
    public void setCallback(ISpeechEvaluatorCallback listener) {
        // A new callback starts clean, so a leftover interrupt flag will not make the next
        // recording be deleted.
        isInterrupted = false;
        this.mListener = listener;
    }

    @Override
    public boolean isRecording() {
        // Counts the START phase as recording, so callers see a busy manager from start() until
        // the session ends.
        return mStatus == STATUS_RECORDING || mStatus == STATUS_START;
    }

    @Override
    public void destroy() {
        // Releases the engine; any later start() finds it null and returns to STOP without
        // recording.
        if (engine != null) {
            engine.delete();
            engine = null;
        }
    }

    private void setStatus(int status) {
        // Every status change goes through here and is logged as old value to new value.
        UPUtility.loge("jimwind", "mStatus " + mStatus + "->" + status + TAG);
        mStatus = status;
    }
}
