/*
 * Binds exercise items into list rows showing a question-type label, a cached question image, and
 * an optional audio or video explanation chosen by the file suffix. All rows share one
 * UPMediaPlayerManager. mPosition holds the adapter index of the row whose audio was last started,
 * or -1. The player listener combines it with the ListView's visible range to update that row's
 * AudioPlayerAtList, but only while the row is on screen. Images are files in
 * SystemConstants.CACHE_DIR named by the item's MD5 fields, and a row whose no-answer image is
 * flagged 404 offers a button to request generation. Video, answer display and generation go to
 * the host through Callback, which setCallback installs; while it is null those taps do nothing.
 */
package com.up360.student.android.activity.ui.homework3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.bean.ExerciseBean;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.ImageUtils;
import com.up360.student.android.utils.UPMediaPlayerManager;

public class ExerciseAdapter extends AdapterBase<ExerciseBean> {

    private Callback mCallback;

    private Animation                    rotate;
    private UPMediaPlayerManager         mUPMediaPlayerManager;
    /**
     * Adapter index of the row whose audio was last started; -1 means none. The audio click
     * handler sets it, and the player's onStop clears it.
     */
    private int                          mPosition  = -1;
    /**
     * Kept so that player callbacks can find the on-screen row for mPosition, because they arrive
     * outside getExView.
     */
    private ListView                     lvQuestions;

    public ExerciseAdapter(Context context, ListView lvQuestions) {
        super(context);
        this.lvQuestions = lvQuestions;
        bitmapUtils.configDefaultLoadingImage(R.drawable.up360_default_new);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.up360_default_new);
        bitmapUtils.setCheck404(true);
        // One full turn about the view's centre, lasting 2 seconds, linear, repeating without end
        // (a repeat count of -1). A single instance is started on every row's loading image.
        rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        rotate.setInterpolator(lir);
        rotate.setDuration(2000);
        rotate.setRepeatCount(-1);
        rotate.setFillAfter(true);
        rotate.setStartOffset(10);//执行前的等待时间
        mUPMediaPlayerManager = new UPMediaPlayerManager(context);

        // Several of the listener's methods are left empty. Only the no-argument onPrepared,
        // updateCurrentPosition and onStop update the UI.
        mUPMediaPlayerManager.setUPPlayerListener(new UPMediaPlayerManager.IUPPlayerListener() {
            @Override
            public void onPrepared(View view) {
            }

            @Override
            public void onStop(View view) {
            }

            @Override
            public void updateSeekBarProgress(int position, int duration) {
            }

            @Override
            public void updatePlayTime(PlayerInfo info) {
            }

            @Override
            public void onPrepared() {
                // The row is touched only if mPosition lies inside the visible range. getChildAt
                // takes an index relative to the first visible row, so mPosition 7 with first
                // visible 5 reads child 2.
                if(mPosition >= 0 && (mPosition >= lvQuestions.getFirstVisiblePosition() )&& (mPosition <= lvQuestions.getLastVisiblePosition())){
                    AudioPlayerAtList view = (AudioPlayerAtList)lvQuestions.getChildAt(mPosition - lvQuestions.getFirstVisiblePosition()).findViewById(R.id.explain_audio);
                    view.start();
                }
            }

            @Override
            public void updateCurrentPosition(int position) {
                if(mPosition >= 0 && (mPosition >= lvQuestions.getFirstVisiblePosition() )&& (mPosition <= lvQuestions.getLastVisiblePosition())){
                    AudioPlayerAtList view = (AudioPlayerAtList)lvQuestions.getChildAt(mPosition - lvQuestions.getFirstVisiblePosition()).findViewById(R.id.explain_audio);
                    // The row shows the time remaining. For example, an audio length of 60 and a
                    // position of 15 display 45, in whatever unit the bean and player share.
                    int duration = ((ExerciseBean) getItem(mPosition)).getAudioLength();
                    view.setTime(duration - position);
                }
            }

            @Override
            public void onStop() {

                if(mPosition >= 0 && (mPosition >= lvQuestions.getFirstVisiblePosition() )&& (mPosition <= lvQuestions.getLastVisiblePosition())){
                    AudioPlayerAtList view = (AudioPlayerAtList)lvQuestions.getChildAt(mPosition - lvQuestions.getFirstVisiblePosition()).findViewById(R.id.explain_audio);
                    int duration = ((ExerciseBean) getItem(mPosition)).getAudioLength();
                    // This resets the row to show the full length before stopping its animation.
                    // mPosition is cleared only inside this visibility check.
                    view.setTime(duration);
                    view.stop();
                    mPosition = -1;
                }

            }

            @Override
            public void onDownload() {

            }

            @Override
            public void onDownloadFinished() {

            }


        });
    }

    /**
     * Stops the shared player only if it is currently playing, so calling it while idle has no
     * effect.
     */
    public void stop(){
        if(mUPMediaPlayerManager!=null && mUPMediaPlayerManager.isPlaying()){
            mUPMediaPlayerManager.Stop();
        }
    }

    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // View-holder pattern: child views are looked up once per inflated row and kept in the
        // tag. Recycled rows reuse them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.item_ui_h3_exercise_explain, null);
            viewHolder.explain_audio = (AudioPlayerAtList) view.findViewById(R.id.explain_audio);
            viewHolder.explain_video = (TextView) view.findViewById(R.id.explain_video);
            viewHolder.question_type = (TextView) view.findViewById(R.id.question_type);
            viewHolder.question = (ImageView) view.findViewById(R.id.question);
            viewHolder.show_answer = view.findViewById(R.id.show_answer);
            viewHolder.loading = (ImageView) view.findViewById(R.id.loading);
            viewHolder.loading_cover = view.findViewById(R.id.loading_cover);
            viewHolder.generator = (ImageView) view.findViewById(R.id.generator);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.loading.startAnimation(rotate);

        // Recycled rows may still show a previous item's audio or video control, so both are
        // hidden before the suffix check decides.
        viewHolder.explain_audio.setVisibility(View.GONE);
        viewHolder.explain_video.setVisibility(View.GONE);
        final ExerciseBean exercise = (ExerciseBean) getItem(position);

        // The last four characters pick the media type, and the length > 4 guard keeps substring
        // in range. For example, "a.mp3" gives ".mp3", a path of exactly ".mp3" is skipped, and
        // ".MP3" matches neither branch.
        if(!TextUtils.isEmpty(exercise.getAudioPath()) && exercise.getAudioPath().length() > 4){
            String suffix = exercise.getAudioPath().substring(exercise.getAudioPath().length() - 4);
            if(".mp3".equals(suffix)){
                viewHolder.explain_audio.setVisibility(View.VISIBLE);

                // Rebinding restores playback state: the row matching mPosition shows its player
                // running, and any other row is shown stopped at its full length.
                if(position!=mPosition){
                    viewHolder.explain_audio.stop();
                    viewHolder.explain_audio.setTime(exercise.getAudioLength());
                }else{
                    viewHolder.explain_audio.start();
                }

                // Tapping the playing row only stops it. Tapping another row stops the current
                // one, moves mPosition, and starts the new path asynchronously. The row's visual
                // start happens later, in the listener's onPrepared.
                viewHolder.explain_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //如果播放器正在播放
                        if(mUPMediaPlayerManager.isPlaying()){

                            //点击的是正在播放的音频，停止播放
                            if(mPosition == position){

                                //停止播放
                                mUPMediaPlayerManager.Stop();

                            }else{
                                //停止播放
                                mUPMediaPlayerManager.Stop();

                                //重置position为当前点击的item
                                mPosition = position;

                                //开始播放
                                mUPMediaPlayerManager.playAsync(exercise.getAudioPath());
                            }
                        }else{

                            //重置position为当前点击的item
                            mPosition = position;

                            //开始播放
                            mUPMediaPlayerManager.playAsync(exercise.getAudioPath());
                        }
                    }
                });
            }else if(".mp4".equals(suffix)){
                viewHolder.explain_video.setVisibility(View.VISIBLE);
                viewHolder.explain_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback!=null){
                            // A path ending in ".mp4" is also stored in the audio-path field and
                            // is handed to the host unchanged.
                            mCallback.playVideo(exercise.getAudioPath());
                        }
                    }
                });
            }
        }
        // The answer image opens only when no generate request is pending, the no-answer image is
        // not flagged 404, and the answer file exists in the cache. The question image below
        // applies the same rule.
        viewHolder.show_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback!=null) {
                    String cachePath = SystemConstants.CACHE_DIR + exercise.getQuestionImgLocalMd5();
                    if(!exercise.isRequestQenerate() && !exercise.isQuestionImgNoAnswer404() && FileUtil.fileExists(cachePath)) {
                        mCallback.showAnswer(cachePath);
                    }
                }
            }
        });
        viewHolder.question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback!=null) {
                    String cachePath = SystemConstants.CACHE_DIR + exercise.getQuestionImgLocalMd5();
                    if(!exercise.isRequestQenerate() && !exercise.isQuestionImgNoAnswer404() && FileUtil.fileExists(cachePath)) {
                        mCallback.showAnswer(cachePath);
                    }
                }
            }
        });
        viewHolder.question_type.setText(exercise.getQuestionTypeName());
        // loadPath is the no-answer image shown in the row, and cachePath is the answer image. The
        // question is shown only when both files exist.
        String loadPath = SystemConstants.CACHE_DIR+exercise.getQuestionImgNoAnswerLocalMd5();
        String cachePath = SystemConstants.CACHE_DIR+exercise.getQuestionImgLocalMd5();
        viewHolder.generator.setVisibility(View.GONE);
        viewHolder.question.setVisibility(View.GONE);
        // This is the default state before the flags are checked. The question image and generator
        // are hidden, and the loading cover is visible.
        viewHolder.loading_cover.setVisibility(View.VISIBLE);
        if(exercise.isRequestQenerate()){
            // A pending generate request is consumed by exactly one bind. That bind keeps the
            // cover visible and the question hidden, and the next bind checks the files again.
            exercise.setRequestQenerate(false);
        }else if(exercise.isQuestionImgNoAnswer404()){
            viewHolder.generator.setVisibility(View.VISIBLE);
        }else{
            if(FileUtil.fileExists(loadPath) && FileUtil.fileExists(cachePath)) {
                viewHolder.question.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapFactory.decodeFile(loadPath);
                ImageUtils.setImageEqualRatio(context, viewHolder.question, bitmap);
            }else{
                // When either cached file is missing, both the question image and the cover stay
                // hidden.
                viewHolder.loading_cover.setVisibility(View.GONE);
            }
        }
        // A final copy of the holder is made so the anonymous generator listener can capture it.
        final ViewHolder generatorHolder = viewHolder;
        viewHolder.generator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generator(exercise, generatorHolder);
            }
        });
        return view;
    }



    /**
     * Clears the 404 flag and asks the host to generate, if a callback exists. It then marks the
     * request so the next bind keeps the row loading. Until that rebind, the cover and generator
     * button are hidden directly.
     */
    private void generator(ExerciseBean exercise, ViewHolder viewHolder) {
        exercise.setQuestionImgNoAnswer404(false);
        if(mCallback!=null){
            mCallback.generateImage(exercise.getQuestionId());
        }
        exercise.setRequestQenerate(true);
        viewHolder.loading_cover.setVisibility(View.GONE);
        viewHolder.generator.setVisibility(View.GONE);


    }

    class ViewHolder {
        TextView            explain_video;
        AudioPlayerAtList explain_audio;
        TextView question_type;
        ImageView question;
        View show_answer;
        ImageView loading;
        View loading_cover;
        ImageView generator;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * The host implements this interface. The adapter only passes it paths or the question id and
     * never awaits a result.
     */
    public interface Callback {
        void playVideo(String url);
        void showAnswer(String answerPath);
        void generateImage(long questionId);
    }

}
