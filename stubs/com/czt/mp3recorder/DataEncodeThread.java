// Stand-in for the MP3 recorder library's encode thread: takes 16-bit PCM chunks through addTask,
// encodes them with LameUtil on its own looper and writes the MP3 file; message 1 on its handler
// flushes, closes the file and reports the file name to the listener.
package com.czt.mp3recorder;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DataEncodeThread extends HandlerThread {
    /** 停止编码 */
    private static final int MSG_STOP = 1;
    /** 编码已加入的数据 */
    private static final int MSG_ENCODE = 2;

    private final File mFile;
    private final FileOutputStream mFileOutputStream;
    private byte[] mMp3Buffer;
    private final List<short[]> mTasks = new ArrayList<short[]>();
    private Handler mHandler;
    private Listener mListener;
    private boolean mError = false;

    public interface Listener {
        /**
         * @param fileName 编码后的文件名（不含目录）
         * @param error    写文件是否出错
         */
        void onDataEncodeFinished(String fileName, boolean error);
    }

    /**
     * @param file       mp3 文件
     * @param bufferSize 每次送入的采样数上限，用来确定编码缓冲区大小
     */
    public DataEncodeThread(File file, int bufferSize) throws FileNotFoundException {
        super("DataEncodeThread");
        mFile = file;
        mFileOutputStream = new FileOutputStream(file);
        mMp3Buffer = new byte[(int) (7200 + bufferSize * 2 * 1.25)];
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public synchronized void start() {
        super.start();
        mHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_STOP) {
                    finish();
                } else if (msg.what == MSG_ENCODE) {
                    encodeAll();
                }
            }
        };
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void addTask(short[] rawData, int readSize) {
        short[] data = new short[readSize];
        System.arraycopy(rawData, 0, data, 0, readSize);
        synchronized (mTasks) {
            mTasks.add(data);
        }
        if (mHandler != null) {
            // Each added chunk posts an encode message here, whereas the library's thread is an
            // AudioRecord position-update listener that encodes one queued chunk per periodic
            // notification.
            mHandler.sendEmptyMessage(MSG_ENCODE);
        }
    }

    private void encodeAll() {
        while (true) {
            short[] data;
            synchronized (mTasks) {
                if (mTasks.isEmpty()) {
                    return;
                }
                data = mTasks.remove(0);
            }
            // The buffer grows for chunks larger than the constructor's size, unlike the library,
            // which keeps the buffer it sized at construction.
            if (mMp3Buffer.length < 7200 + data.length * 2) {
                mMp3Buffer = new byte[(int) (7200 + data.length * 2 * 1.25)];
            }
            int encodedSize = LameUtil.encode(data, data, data.length, mMp3Buffer);
            write(encodedSize);
        }
    }

    private void write(int size) {
        if (size <= 0 || mError) {
            return;
        }
        try {
            mFileOutputStream.write(mMp3Buffer, 0, size);
        } catch (IOException e) {
            e.printStackTrace();
            mError = true;
        }
    }

    private void finish() {
        encodeAll();
        write(LameUtil.flush(mMp3Buffer));
        try {
            mFileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            mError = true;
        }
        LameUtil.close();
        getLooper().quit();
        if (mListener != null) {
            mListener.onDataEncodeFinished(mFile.getName(), mError);
        }
    }
}
