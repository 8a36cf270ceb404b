/*
 * Shows a full-screen popup that records one MP3 clip of up to 15 minutes and hands the finished
 * file to a Listener, or deletes it on cancel. mStatus moves from STATUS_NONE to
 * STATUS_START_RECORD when the recorder starts, and to STATUS_RECORDING once the recorder's
 * permission check passes. The record button then toggles between RECORDING and PAUSE, and the
 * save button opens a dialog to save or continue. Recorder callbacks go through
 * mp3RecorderHandler, and updateThread ticks the on-screen timer once a second. The overridden
 * dismiss() only shows a toast, so the popup closes only through super.dismiss() calls inside this
 * class.
 */
package com.up360.student.android.activity.ui.homework3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPMediaPlayerManager;
import com.up360.student.android.utils.UPUtility;

import java.io.File;
import java.io.IOException;

/**
 * 录音弹窗
 */

public class AudioRecordPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Root of the inflated layout; it is also the popup's content view, and every child view is
     * looked up from it.
     */
    private View mParentView;
    private TextView mRecordTimeText;
    private TextView mRecordBtn;
    private ImageView mRecordAnimImage;
    private Animation mRecordAnim;
    private TextView tvRecordNote;
    private TextView mCancelBtn;
    private TextView mSaveBtn;
    private Context mContext;

    private int mAudioRecordDuration;   // 录音时长
    /**
     * Full path set in onMP3RecordFinished; MSG_RECORD_FINISH either passes it to onSave or
     * deletes the file.
     */
    private String mAudioRecordFile;    // 录音文件地址
    private Listener mListener;

    private MP3Recorder mMP3Recorder;   // MP3录制

    /**
     * Message codes the recorder listener sends to mp3RecorderHandler; they only need to differ
     * from one another.
     */
    private final int MSG_RECORD_FINISH=0xFF01;        //录音结束
    private final int MSG_RECORD_PERMISSION=0xFF02;  // 录音权限
    private final int MSG_RECORD_ING=0xFF03;    // 录音中

    private final int STATUS_NONE=1;    // 无状态（待录音）
    /**
     * START_RECORD means start() was called but the permission check has not yet reported success;
     * MSG_RECORD_ING then moves it to RECORDING.
     */
    private final int STATUS_START_RECORD=2;      // 开始录音
    private final int STATUS_RECORDING=3;    // 录音中
    private final int STATUS_PAUSE=4;      // 录音暂停

    /**
     * Held only while in STATUS_RECORDING; setStatus acquires it there and releases it for NONE
     * and PAUSE.
     */
    private PowerManager.WakeLock mWakeLock = null;

    private int mStatus=STATUS_NONE;     // 录音状态
    /**
     * Read when MSG_RECORD_FINISH arrives to choose save or delete; only cancel() sets it true,
     * and the record button and both dialog buttons reset it.
     */
    private boolean isCancel=false;  // 是否取消了录音
    /**
     * Reset to 0 only on a fresh start, and kept across pause, so a resumed clip keeps counting
     * from where it stopped.
     */
    private int mSecond = 0;   // 录音时间;
    Handler mHandler = new Handler();
    Runnable updateThread = new Runnable() {
        public void run() {
            // While the recorder is not recording, nothing is rescheduled, so pausing ends the
            // tick chain and resuming posts a new one.
            if(mMP3Recorder.isRecording()){
                if(mSecond<15*60){
                    mSecond++;
                    mHandler.postDelayed(updateThread, 1000);
                    // For example, mSecond = 125 shows "02'05''/15'00''".
                    mRecordTimeText.setText(String.format("%02d'%02d''/15'00''", mSecond / 60, mSecond % 60));
                }else{
                    // 结束录音
                    mMP3Recorder.stop();
                    // Reached once mSecond hits 15*60 = 900, so the clip is cut at 15 minutes;
                    // super.dismiss() is used because this class's dismiss() only shows a toast.
                    setStatus(STATUS_NONE);
                    AudioRecordPopupWindow.super.dismiss();
                }
            }
        }
    };

    /**
     * 录音相关回调方法处理
     */
    private Handler mp3RecorderHandler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_RECORD_FINISH:     // 录音结束相关处理
                    // With no listener set, the finished file is deleted even when the user did
                    // not cancel.
                    if (mListener!=null && !isCancel){
                        // 保存录音文件
                        mListener.onSave(mAudioRecordFile);
                    }else{
                        // 取消录音，删除文件
                        FileUtil.delFile(mAudioRecordFile);
                    }
                    break;
                case MSG_RECORD_PERMISSION:     // 录音权限处理
                    setStatus(STATUS_NONE);
                    // On API 23 and later the state is only reset here, with no dialog.
                    if (Build.VERSION.SDK_INT<23){
                        UPUtility.showRecordPermissionDialog(mContext);
                    }
                    break;
                case MSG_RECORD_ING:
                    // Promotes only from START_RECORD, so a late permission result cannot flip a
                    // popup that pause() already moved to PAUSE back to RECORDING.
                    if (mStatus==STATUS_START_RECORD){
                        setStatus(STATUS_RECORDING);
                    }
                    break;
            }
        }
    };

    public AudioRecordPopupWindow(final Context context){
        this.mContext = context;
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mParentView = mLayoutInflater.inflate(R.layout.popup_audio_record_h3,null);
        setContentView(mParentView);
        setFocusable(true);
        // A non-null background lets PopupWindow react to back presses and outside touches; these
        // call dismiss(), which here only shows the toast.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);

        // 控件
        mRecordTimeText = (TextView) mParentView.findViewById(R.id.record_time);
        mRecordBtn = (TextView) mParentView.findViewById(R.id.record_btn);
        mRecordAnimImage = (ImageView) mParentView.findViewById(R.id.record_anim);
        mRecordAnim = AnimationUtils.loadAnimation(mContext, R.anim.rounding);
        tvRecordNote = (TextView) mParentView.findViewById(R.id.record_note);
        mCancelBtn = (TextView) mParentView.findViewById(R.id.cancel_btn);
        mSaveBtn = (TextView) mParentView.findViewById(R.id.save_btn);

        // One recorder is reused for every clip; each fresh start gives it a new file through
        // setRecordFile.
        mMP3Recorder = new MP3Recorder(context);

        resetRecordTimeView();  // 设置时间
        // 添加按钮监听
        mCancelBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mRecordBtn.setOnClickListener(this);

        // 录音监听设置
        mMP3Recorder.setListener(new MP3Recorder.Listener() {
            @Override
            public void onMP3RecordFinished(String path) {
                // 录音完成回调
                UPUtility.loge("recorder_dev","onMP3RecordFinished "+path);
                mAudioRecordFile=UPUtility.getFullName(mContext,path);
                mAudioRecordDuration=UPMediaPlayerManager.getDuration(mContext,mAudioRecordFile);
                // The save-or-delete work is posted as a message instead of running inside the
                // recorder callback.
                mp3RecorderHandler.sendEmptyMessage(MSG_RECORD_FINISH);
            }

            @Override
            public void onMP3RecordFailed(int errorCode) {

            }

            @Override
            public void onPermissionCheckFinish(boolean isPass) {
                UPUtility.loge("recorder_dev","permission check "+isPass);
                // A failed check resets the popup to STATUS_NONE, and a passed one promotes
                // START_RECORD to RECORDING.
                if (!isPass){
                    mp3RecorderHandler.sendEmptyMessage(MSG_RECORD_PERMISSION);
                }else{
                    //开始录音
                    mp3RecorderHandler.sendEmptyMessage(MSG_RECORD_ING);
                }
            }
        });


        // Puts the views in the idle look: animation hidden, timer text gone, and the start prompt
        // shown.
        setStatus(STATUS_NONE);
    }

    private void acquireWakeLock() {
        // Creates and acquires at most one lock at a time; calls while one exists do nothing.
        // FULL_WAKE_LOCK keeps the screen on during recording.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "audio_record_popup");
            mWakeLock.acquire();
        }

    }

    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            // Cleared so the next acquireWakeLock() builds a fresh lock.
            mWakeLock = null;
        }
    }

    public void setListener(Listener listener){
        mListener=listener;
    }

    /**
     * 录音
     */
    public void record(){
        // Same start path as the record button in STATUS_NONE, but it leaves isCancel unchanged.
        // If start() throws, it returns while the state is still NONE.
        if (mStatus==STATUS_NONE){
            // The file name is the current time formatted with df_filename plus ".mp3", resolved
            // to a full path by getFullName.
            mMP3Recorder.setRecordFile(new File(UPUtility.getFullName(mContext,TimeUtils.getCurrentTime(TimeUtils.df_filename) + ".mp3")));
            try {
                mSecond = 0;
                mMP3Recorder.start();
                // The first tick comes one second after start, so the timer shows 00'01'' after
                // one second.
                mHandler.postDelayed(updateThread, 1000);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            setStatus(STATUS_START_RECORD);
        }
    }

    @Override
    public void onClick(View view) {
        UPUtility.loge("recorder_dev","onClick status "+mStatus);
        switch (view.getId()){
            case R.id.cancel_btn:
                cancel();
                break;
            case R.id.save_btn:
                // Saving while recording first pauses, so the prompt dialog below appears with the
                // recorder paused.
                if (mStatus==STATUS_RECORDING){
                    // 暂停录音
                    mMP3Recorder.pause();
                    setStatus(STATUS_PAUSE);
                } else if (mStatus==STATUS_NONE){
                    // 是否直接取消
                    mListener.onCancel();
                    resetRecordTimeView();
                    super.dismiss();
                }
                // 弹框提醒
                showPromptDialog();
                break;
            case R.id.record_btn:
                // Cleared first, so a cancel flag left from an earlier clip cannot cause this one
                // to be deleted.
                isCancel=false;
                if (mStatus==STATUS_NONE){
                    // 开始录音
                    mMP3Recorder.setRecordFile(new File(UPUtility.getFullName(mContext,TimeUtils.getCurrentTime(TimeUtils.df_filename) + ".mp3")));
                    try {
                        mSecond = 0;
                        mMP3Recorder.start();
                        mHandler.postDelayed(updateThread, 1000);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    setStatus(STATUS_START_RECORD);
                }else if (mStatus==STATUS_PAUSE){
                    try {
                        mMP3Recorder.start();
                        // Removing pending ticks before posting keeps one tick chain, so mSecond
                        // rises by exactly one per second.
                        mHandler.removeCallbacks(updateThread);
                        mHandler.postDelayed(updateThread, 1000);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    setStatus(STATUS_RECORDING);
                }else if (mStatus==STATUS_RECORDING){
                    mMP3Recorder.pause();
                    setStatus(STATUS_PAUSE);
                }
                break;
        }
    }


    /**
     * Central place where a state change updates the views and the wake lock. STATUS_START_RECORD
     * changes only mStatus, so the idle look stays until the permission check passes.
     */
    private void setStatus(int status){
        UPUtility.loge("recorder_dev","status "+mStatus+" -> "+status);
        mStatus=status;
        switch (status){
            case STATUS_NONE:
                mRecordAnimImage.clearAnimation();
                mRecordAnimImage.setVisibility(View.INVISIBLE); // 隐藏录音动画
                releaseWakeLock();
                mRecordBtn.setBackgroundResource(R.drawable.record_offline);
                mRecordTimeText.setVisibility(View.GONE);
                tvRecordNote.setText("点击开始录音");
                resetRecordTimeView();
                break;
            case STATUS_RECORDING:
                UPUtility.loge("recorder_dev","recording ...");
                mRecordAnimImage.startAnimation(mRecordAnim);
                mRecordBtn.setBackgroundResource(R.drawable.recording);
                acquireWakeLock();
                mRecordTimeText.setVisibility(View.VISIBLE);
                tvRecordNote.setText("录音中...");
                break;
            case STATUS_START_RECORD:
                UPUtility.loge("recorder_dev","start record");
                break;
            case STATUS_PAUSE:
                UPUtility.loge("recorder_dev","pause");
                mRecordAnimImage.clearAnimation();
                mRecordAnimImage.setVisibility(View.INVISIBLE); // 隐藏录音动画
                tvRecordNote.setText("录音暂停");
                releaseWakeLock();
                mRecordBtn.setBackgroundResource(R.drawable.record_offline);
                break;

        }

    }

    /**
     * 录音取消
     */
    private void cancel(){
        if (mStatus==STATUS_NONE){
            mListener.onCancel();
        }else{
            // Must be set before stop(), so the MSG_RECORD_FINISH that follows deletes the file
            // instead of saving it.
            isCancel=true;
            mMP3Recorder.stop();
            resetRecordTimeView();
            mListener.onCancel();
        }
        // Resetting to NONE also releases the wake lock and restores the idle views before the
        // popup closes.
        setStatus(STATUS_NONE);
        super.dismiss();
    }


    /**
     * 恢复录音时长
     */
    private void resetRecordTimeView(){
        mRecordTimeText.setText("00'00''/15'00''");
    }

    /**
     * 禁用原生关闭
     */
    @Override
    public void dismiss() {
        // Closing from outside is refused; only cancel, save, the dialog and the 15-minute limit
        // close the popup, through super.dismiss().
        ToastUtil.show(mContext,"请关闭录音");
    }

    public void pause(){
        // Lets the host pause from RECORDING or START_RECORD; in any other state it does nothing.
        if (mStatus==STATUS_RECORDING || mStatus==STATUS_START_RECORD){
            mMP3Recorder.pause();
            setStatus(STATUS_PAUSE);
        }
    }

    /**
     * Callbacks to the host: onSave receives the finished file's path, and onCancel is called when
     * the user closes without saving.
     */
    public interface Listener{
        /**
         * 录音保存回调
         *
         * @param audioPath 音频路径
         */
        void onSave(String audioPath);

        /**
         * 取消
         */
        void onCancel();
    }

    /**
     * 提醒弹框
     */
    private void showPromptDialog() {
        PromptDialog.Builder builder = new PromptDialog.Builder(mContext);
        View contentView = View.inflate(mContext, R.layout.dialog_prompt_content_31_19, null);
        TextView textView = (TextView) contentView.findViewById(R.id.msg);
        textView.setText("是否保存当前录音");
        builder.setContentView(contentView);
        builder.setNegativeButton("保存录音", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing isCancel means the finish message that follows stop() will call onSave
                // rather than delete the file.
                isCancel=false;
                // Stopping from STATUS_PAUSE or STATUS_START_RECORD leads to onMP3RecordFinished,
                // and the save through MSG_RECORD_FINISH follows from that.
                if (mStatus==STATUS_PAUSE || mStatus==STATUS_START_RECORD){
                    mMP3Recorder.stop();    // 完成录音
                    setStatus(STATUS_NONE);
                }
                // The popup closes in every state, but the recorder is stopped only in PAUSE or
                // START_RECORD.
                dialog.dismiss();
                AudioRecordPopupWindow.super.dismiss();
            }
        }, 1);
        builder.setPositiveButton("继续录音", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isCancel=false;
                // Resumes only from PAUSE, restarting the tick chain the same way the record
                // button does.
                if (mStatus==STATUS_PAUSE){
                    // 恢复录音
                    try {
                        mMP3Recorder.start();
                        mHandler.removeCallbacks(updateThread);
                        mHandler.postDelayed(updateThread, 1000);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    setStatus(STATUS_RECORDING);
                }
                dialog.dismiss();
            }
        }, 2);

        final PromptDialog dialog = builder.create();
        // mContext is cast to Activity here, so the popup must be built with an Activity whenever
        // this dialog can appear. isDestroyed() is checked only above API 16 because it exists
        // from API 17 on.
        if (!((Activity) mContext).isFinishing()) {
            if (Build.VERSION.SDK_INT > 16) {
                if (!((Activity) mContext).isDestroyed()){
                    // 界面未销毁时才显示
                    dialog.show();
                }
            } else {
                dialog.show();
            }
        }
    }
}
