/*
 * Shows a duration label and a white play or pause icon for an explanation clip, but plays no
 * audio itself. Callers must call start and stop so the icon matches the real player state.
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
import com.up360.student.android.utils.DateShowUtils;

public class AudioPlayerAtList extends LinearLayout {

    private View mParentView;

    private ImageView btnPlay;
    private TextView tvTime;

    public AudioPlayerAtList(Context context, AttributeSet attrs) {
        super(context, attrs);
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_audio_player_6, null);
        addView(mParentView);

        loadViewLayout();
    }

    // 加载布局
    private void loadViewLayout() {

        btnPlay = (ImageView) mParentView.findViewById(R.id.play_btn);
        tvTime = (TextView) mParentView.findViewById(R.id.time);
    }

    /**
     * 设置时长
     *
     * @param time
     */
    public void setTime(int time) {
        // Negative times are clamped to 0, and 0 shows the bare label with no time. Any other
        // value is in milliseconds and is cut to whole seconds, so 1999 is passed on as 1.
        if (time < 0) {
            time = 0;
        }
        if(time != 0){
            tvTime.setText("讲解 " + DateShowUtils.showFormatSecond(time / 1000));
        }else{
            tvTime.setText("讲解");
        }

    }

    public void stop() {
        btnPlay.setImageResource(R.drawable.play_white);
    }

    public void start() {
        btnPlay.setImageResource(R.drawable.pause_white);
    }
}
