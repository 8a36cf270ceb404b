/*
 * Plays one audio clip in a full-screen popup with a play/pause button, a remaining-time label and
 * an animated indicator. play() shows the popup and starts playback, and setStatus keeps the
 * button, colors and animation in line with mStatus. Player callbacks bring the view back to
 * stopped and update the time. Every way of closing goes through close(), so the audio is stopped
 * whenever the popup goes away.
 */
package com.up360.student.android.activity.ui.hometoschool;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.utils.UPMediaPlayerManager;

public class AudioPlayerPopup extends PopupWindow implements View.OnClickListener {
    private final int STATUS_STOP = 1;
    private final int STATUS_PLAYING = 2;

    private int mStatus = STATUS_STOP;

    private Context mContext;
    private View mParentView;
    private UPMediaPlayerManager mUPMediaPlayerManager;
    private TextView mTimeText;
    private ImageView mPlayBtn;
    private View mControlLayout;
    private ImageView close;
    private ImageView ivAnimation;
    private AnimationDrawable adPlay;

    private String mAudioUrl;
    private int mDuration;

    public AudioPlayerPopup (View parentView, Context ctx) {
        super(ctx);
        mParentView = parentView;
        mContext = ctx;
        mUPMediaPlayerManager = new UPMediaPlayerManager(mContext);
        initView();
        setListener();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_ui_hometoschool_audioplayer_popup, null);
        setContentView(view);
        setFocusable(true);
        // A background drawable is set so that the focusable popup can be dismissed by touching
        // outside it or pressing back; such dismissals still reach close() through the dismiss
        // override.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mControlLayout = (View) view.findViewById(R.id.control_layout);
        close = (ImageView) view.findViewById(R.id.close);
        mTimeText = (TextView) view.findViewById(R.id.time);
        mPlayBtn = (ImageView) view.findViewById(R.id.play_btn);
        ivAnimation = (ImageView)view.findViewById(R.id.animation);
    }

    public void play(String url, int duration) {
        // The popup is centered on the parent view before the stored url and duration are used;
        // the duration must be in milliseconds.
        super.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
        mAudioUrl = url;
        mDuration = duration;
        setStatus(STATUS_PLAYING);
        mUPMediaPlayerManager.playAsync(mAudioUrl);
    }

    private void setListener() {
        mUPMediaPlayerManager.setUPPlayerListener(new UPMediaPlayerManager.IUPPlayerListener() {
            @Override
            public void onPrepared(View view) {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onDownload() {

            }

            @Override
            public void onDownloadFinished() {

            }

            @Override
            public void onStop() {
                setStatus(STATUS_STOP);
                // When playback stops, the label shows the full length again, e.g. 95000 ms shows
                // as 01'35''.
                mTimeText.setText(String.format("%02d\'%02d\'\'", mDuration / 1000 / 60, mDuration / 1000 % 60));
            }

            @Override
            public void onStop(View view) {

            }

            @Override
            public void updatePlayTime(PlayerInfo playerInfo) {

            }

            @Override
            public void updateSeekBarProgress(int progress, int position) {

            }

            @Override
            public void updateCurrentPosition(int millis) {
                // The label counts down the time left, e.g. duration 95000 and position 30000
                // leave 65000 ms, shown as 01'05''.
                mTimeText.setText(String.format("%02d\'%02d\'\'", (mDuration - millis) / 1000 / 60, (mDuration - millis) / 1000 % 60));
            }
        });
        close.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                setStatus(STATUS_STOP);
                mUPMediaPlayerManager.Stop();
                // This dismiss goes back into close(), so stop and the status reset run a second
                // time.
                AudioPlayerPopup.this.dismiss();
                break;
            case R.id.play_btn:
                if (mStatus == STATUS_STOP) {
                    setStatus(STATUS_PLAYING);
                    // Playing again after a stop restarts the stored url through playAsync.
                    mUPMediaPlayerManager.playAsync(mAudioUrl);
                } else {
                    setStatus(STATUS_STOP);
                    mUPMediaPlayerManager.Stop();
                }
                break;
            default:
                break;
        }
    }

    private void setStatus(int status) {
        mStatus = status;
        switch (mStatus) {
            case STATUS_STOP:
                mPlayBtn.setImageResource(R.drawable.h2s_play);
                ivAnimation.setImageResource(R.drawable.h2s_audio_show_view);
                mControlLayout.setBackgroundResource(R.drawable.two_semi_circle_green_light_solid);
                mTimeText.setTextColor(mContext.getResources().getColor(R.color.up360_main_color));
                // adPlay is null until the first play, so a stop before that has no animation to
                // stop.
                if(adPlay!=null)
                    adPlay.stop();
                break;
            case STATUS_PLAYING:
                mPlayBtn.setImageResource(R.drawable.h2s_pause);
                mControlLayout.setBackgroundResource(R.drawable.two_semi_circle_yellow_stroke);
                mTimeText.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
                ivAnimation.setImageResource(R.drawable.audio_play_animation);
                // The animation is taken from the ImageView after the resource is set and kept in
                // adPlay, so a later stop can end it.
                adPlay= (AnimationDrawable) ivAnimation.getDrawable();
                adPlay.start();
                break;
            default:
                break;
        }
    }

    public void close(){
        setStatus(STATUS_STOP);
        mUPMediaPlayerManager.Stop();
        super.dismiss();
    }

    @Override
    public void dismiss() {
        close();
    }

}
