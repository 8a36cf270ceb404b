/*
 * Plays one audio file from a compact view whose single control toggles between a play icon and a
 * pause icon. A tap on the button or its surrounding layout starts playback through
 * UPMediaPlayerManager or stops it, depending on mStatus. The manager's listener callbacks then
 * re-enable the controls and keep the time label current. The label shows the full length when
 * idle and the remaining time while playing, both as minutes'seconds''. setAudioPath must run
 * before the first tap, because playAsync uses mAudioPath exactly as it is stored.
 */
package com.up360.student.android.activity.ui.homework3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.UPMediaPlayerManager;

public class AudioPlayer extends LinearLayout implements View.OnClickListener{

    private Context mContext;
    private View mParentView;
    private final int STATUS_STOP = 1;
    private final int STATUS_PLAYING = 2;
    private int mStatus = STATUS_STOP;
    private String mAudioPath = "";
    private int mDuration = 0;

    private View mControlLayout;
    private ImageView mPlayBtn;
    private TextView mTimeText;

    private UPMediaPlayerManager mUPMediaPlayerManager;
    private Listener mListener;

    public interface Listener{
        void onPlay();
    }

    public AudioPlayer(Context context) {
        this(context, null);
    }

    public AudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The layout is inflated without a root and then added, so the inflated view becomes this
        // LinearLayout's only child.
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_audio_player_5, null);
        addView(mParentView);
        mUPMediaPlayerManager = new UPMediaPlayerManager(mContext);
        loadViewLayout();
        setListener();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.control_layout:
            case R.id.play_btn:
                // Both controls stay disabled from playAsync until the listener's onPrepared, so a
                // second tap cannot start another play while the audio is being prepared. The icon
                // switches to pause at once through setStatus.
                if(mStatus == STATUS_STOP){
                    mPlayBtn.setEnabled(false);
                    mControlLayout.setEnabled(false);
                    setStatus(STATUS_PLAYING);
                    mUPMediaPlayerManager.playAsync(mAudioPath);
                }else{
                    // Status and icon are reset before Stop is called. The listener's onStop
                    // resets them again and restores the label to the full duration.
                    setStatus(STATUS_STOP);
                    mUPMediaPlayerManager.Stop();
                }
                break;
            default:
                break;
        }
    }

    private void loadViewLayout(){
        mControlLayout = (View)mParentView.findViewById(R.id.control_layout);
        mPlayBtn = (ImageView)mParentView.findViewById(R.id.play_btn);
        mTimeText = (TextView)mParentView.findViewById(R.id.time);
    }

    private void setListener(){
        mControlLayout.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);

        // Only onPrepared, onStop and updateCurrentPosition act here; the other callbacks are
        // empty because this view has no seek bar or download state.
        mUPMediaPlayerManager.setUPPlayerListener(new UPMediaPlayerManager.IUPPlayerListener() {
            @Override
            public void onPrepared() {
                mPlayBtn.setEnabled(true);
                mControlLayout.setEnabled(true);
                mPlayBtn.setImageResource(R.drawable.pause_green);
            }

            @Override
            public void onStop() {
                setStatus(STATUS_STOP);
                mPlayBtn.setEnabled(true);
                mControlLayout.setEnabled(true);
                mTimeText.setText(String.format("%02d'%02d''", mDuration / 1000 / 60, (mDuration / 1000) % 60));
            }

            @Override
            public void onPrepared(View btn) {

            }

            @Override
            public void onStop(View btn) {

            }

            @Override
            public void onDownload() {

            }

            @Override
            public void onDownloadFinished() {

            }

            @Override
            public void updatePlayTime(PlayerInfo info) {

            }

            @Override
            public void updateCurrentPosition(int currentPosition) {
                // Shows the time left rather than the time elapsed. With mDuration 75000 and
                // currentPosition 15000, 60000 ms remain and the label reads 01'00''.
                mTimeText.setText(String.format("%02d'%02d''", (mDuration - currentPosition)/1000/60, (mDuration - currentPosition)/1000 % 60));
            }

            @Override
            public void updateSeekBarProgress(int currentPosition, int duration) {

            }
        });
    }

    /**
     * 设置本地音频路径
     *
     * @param path
     */
    public void setAudioPath(String path) {
        mAudioPath = path;

        // Duration is read from the file only for local paths. For an http or https path,
        // mAudioPath is still stored, but mDuration and the label keep their earlier values, so
        // remote audio needs the two-argument overload.
        if(!path.startsWith("https://") && !path.startsWith("http://")){
            mDuration = mUPMediaPlayerManager.getDuration(path);
            int time = mDuration;
            mTimeText.setText(String.format("%02d'%02d''", time / 1000 / 60, (mDuration / 1000) % 60));
        }else{
            LogUtil.e("jimwind", "this method is used for local audio!");
        }

    }

    /**
     * 设置音频路径和时长
     *
     * @param path
     * @param time
     */
    public void setAudioPath(String path, int time) {
        mAudioPath = path;
        // The time is taken in milliseconds as given and is not checked against the file. For
        // 125000 the label reads 02'05''.
        mDuration = time;
        mTimeText.setText(String.format("%02d'%02d''", mDuration / 1000 / 60, (mDuration / 1000) % 60));
    }

    /**
     * Switching to STATUS_PLAYING notifies the Listener before the icon changes; STATUS_STOP only
     * swaps the icon and notifies no one.
     */
    private void setStatus(int status){
        mStatus = status;
        switch (status){
            case STATUS_PLAYING:
                if(mListener != null){
                    mListener.onPlay();
                }
                mPlayBtn.setImageResource(R.drawable.pause_green);
                break;
            case STATUS_STOP:
                mPlayBtn.setImageResource(R.drawable.play_green);
                break;
            default:
                break;
        }

    }

    public boolean isPlaying(){
        return STATUS_PLAYING == mStatus;
    }

    public void stop(){
        // Stop is called only when the manager reports playback. mStatus is not changed here; only
        // the listener's onStop resets it.
        if(mUPMediaPlayerManager.isPlaying()){
            mUPMediaPlayerManager.Stop();
        }
    }

    public void setListener(Listener listener){
        mListener = listener;
    }
}
