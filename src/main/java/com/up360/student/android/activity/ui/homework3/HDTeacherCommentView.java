/*
 * Wraps an inflated comment layout that holds an expandable text view and an audio player, and
 * reveals each one only when setTeacherComment gets content for it. stop and setAudioListener pass
 * through to the audio player.
 */
package com.up360.student.android.activity.ui.homework3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.up360.student.android.activity.R;

public class HDTeacherCommentView extends RelativeLayout {
    private View mParentView;
    private ExpandableTextView etvComment;
    private AudioPlayer mAudioComment;

    public HDTeacherCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated without a parent, then added with match-parent width and
        // wrap-content height, so these params size it.
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_h3_homeworkdetail_commentview, null);
        this.addView(mParentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mAudioComment = (AudioPlayer) mParentView.findViewById(R.id.audio_comment);
        etvComment  = (ExpandableTextView) mParentView.findViewById(R.id.tv_comment);
    }

    public void setTeacherComment(final String comment , int maxLine , int contentWidth , final String audioPath , int duration){
        // Neither branch hides a view, so a call with empty input leaves both views as the layout
        // or an earlier call left them.
        if(!TextUtils.isEmpty(comment)){
            //文字评语最大行数
            etvComment.setMaxLines(maxLine);
            etvComment.initWidth(contentWidth);
            etvComment.setCloseText(comment);
            etvComment.setVisibility(View.VISIBLE);
        }

        // Audio is shown only when there is a non-empty path and a non-zero duration.
        if(!TextUtils.isEmpty(audioPath) && duration != 0){
            mAudioComment.setAudioPath(audioPath , duration);
            mAudioComment.setVisibility(View.VISIBLE);
        }
    }

    public void stop(){
        // Calls stop only while the player reports that it is playing.
        if(mAudioComment.isPlaying()){
            mAudioComment.stop();
        }

    }

    public void setAudioListener(AudioPlayer.Listener listener) {
        mAudioComment.setListener(listener);
    }
}
