// Stand-in for the MP3 recorder library's recorder: records 16 kHz mono PCM through
// android.media.AudioRecord and encodes it to the set MP3 file with DataEncodeThread (jump3r).
// pause() keeps the file open so a later start() appends; stop() finishes the file.
package com.czt.mp3recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads microphone PCM on a thread of its own and queues each non-empty read on the
 * DataEncodeThread, whose finish callback becomes onMP3RecordFinished or onMP3RecordFailed(-1).
 * The mIsRecording flag drives the reading loop: pause() and stop() clear it and join the thread
 * before returning, and only stop() then sends message 1 to the encoder and drops it. The first
 * read decides onPermissionCheckFinish; a negative read ends recording, detaches the encoder
 * listener and deletes the file.
 */
public class MP3Recorder {
    private static final int SAMPLE_RATE = 16000;

    private final Context mContext;
    private File mRecordFile;
    private Listener mListener;
    private DataEncodeThread mEncodeThread;
    private Thread mRecordThread;
    private volatile boolean mIsRecording = false;
    /** 暂停后再 start() 继续写同一个文件 */
    private boolean mIsPaused = false;

    public interface Listener {
        /** @param path 录音文件名 */
        void onMP3RecordFinished(String path);

        void onMP3RecordFailed(int errorCode);

        /** 第一次读取录音数据后回调：能读到数据即有录音权限 */
        void onPermissionCheckFinish(boolean isPass);
    }

    public MP3Recorder(Context context) {
        mContext = context;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setRecordFile(File file) {
        mRecordFile = file;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public synchronized void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 10 * 2);
        if (!mIsPaused) {
            if (mRecordFile == null) {
                throw new IOException("record file not set");
            }
            LameUtil.init(SAMPLE_RATE, 1, SAMPLE_RATE, 32, 7);
            try {
                mEncodeThread = new DataEncodeThread(mRecordFile, bufferSize);
            } catch (FileNotFoundException e) {
                throw new IOException(e);
            }
            mEncodeThread.setListener(new DataEncodeThread.Listener() {
                @Override
                public void onDataEncodeFinished(String fileName, boolean error) {
                    if (mListener == null) {
                        return;
                    }
                    if (error) {
                        mListener.onMP3RecordFailed(-1);
                    } else {
                        mListener.onMP3RecordFinished(fileName);
                    }
                }
            });
            mEncodeThread.start();
        }
        mIsPaused = false;
        mIsRecording = true;
        final DataEncodeThread encodeThread = mEncodeThread;
        mRecordThread = new Thread("MP3Recorder") {
            @Override
            public void run() {
                record(encodeThread, bufferSize);
            }
        };
        mRecordThread.start();
    }

    private void record(DataEncodeThread encodeThread, int bufferSize) {
        AudioRecord audioRecord = null;
        boolean checked = false;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            short[] buffer = new short[bufferSize / 2];
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.startRecording();
            }
            while (mIsRecording) {
                int read = audioRecord.getState() == AudioRecord.STATE_INITIALIZED
                        ? audioRecord.read(buffer, 0, buffer.length) : -1;
                if (!checked) {
                    checked = true;
                    if (mListener != null) {
                        mListener.onPermissionCheckFinish(read >= 0);
                    }
                }
                if (read < 0) {
                    // 没有录音权限或麦克风被占用：结束录音并丢弃文件
                    mIsRecording = false;
                    encodeThread.setListener(null);
                    encodeThread.getHandler().sendEmptyMessage(1);
                    mRecordFile.delete();
                    mIsPaused = false;
                    return;
                }
                if (read > 0) {
                    encodeThread.addTask(buffer, read);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            mIsRecording = false;
            if (!checked && mListener != null) {
                mListener.onPermissionCheckFinish(false);
            }
        } finally {
            if (audioRecord != null) {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
            }
        }
    }

    /** 暂停：停止读取录音，文件保持打开 */
    public synchronized void pause() {
        if (mIsRecording) {
            mIsRecording = false;
            mIsPaused = true;
            joinRecordThread();
        }
    }

    /** 结束录音，编码完成后回调 onMP3RecordFinished */
    public synchronized void stop() {
        mIsRecording = false;
        joinRecordThread();
        mIsPaused = false;
        if (mEncodeThread != null) {
            mEncodeThread.getHandler().sendEmptyMessage(1);
            mEncodeThread = null;
        }
    }

    private void joinRecordThread() {
        if (mRecordThread != null) {
            try {
                mRecordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mRecordThread = null;
        }
    }
}
