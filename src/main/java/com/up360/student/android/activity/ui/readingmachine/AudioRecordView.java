/*
 * A compound view with three buttons: play the reference audio, record the learner reading a
 * sentence for speech scoring, and play back the learner's own recording. setData must run before
 * any click, because it stores the sentence, works out the recording time limit and creates the
 * evaluator that the record and interrupt paths use. A record click passes the sentence to the
 * evaluator and installs a callback that forwards each result to the Listener. When speech begins,
 * a Handler runnable counts the progress bar down every 10 ms and stops the evaluator at the
 * deadline. The isInterrupt flag is shared by that runnable, interrupt() and the evaluator
 * callback, and it ends the countdown.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ise.result.Result;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.english.ChivoxManager;
import com.up360.student.android.activity.ui.english.ISpeechEvaluatorCallback;
import com.up360.student.android.activity.ui.english.ISpeechEvaluatorManager;
import com.up360.student.android.activity.ui.english.SingSoundManager;
import com.up360.student.android.activity.ui.english.SpeechEvaluatorManager;
import com.up360.student.android.bean.ChivoxResultBean;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.bean.SingSoundResultBean;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.EnglishUtil;
import com.up360.student.android.utils.UPMediaPlayerManager;
import com.up360.student.android.utils.UPUtility;

/**
 * 听评记录view
 */

public class AudioRecordView extends RelativeLayout implements View.OnClickListener {

    /**
     * Log标签
     */
    private final String TAG = " @AudioRecordView";
    /**
     * Style constants index entry 0 or 1 of every drawable array below, so the XML style value
     * must be 0 or 1.
     */
    private final int STYLE_SINGLE_PAGE = 0;
    private final int STYLE_LIST_ITEM = 1;
    private View mParentView;
    private ImageView ivSystemAudioPlay, ivRecord, ivRecordPlay;
    private ProgressBar mProgressBar;
    private TextView tvComment, tvNote;
    private View vSpace, vSpaceLeft, vSpaceRight;

    private Context mContext;

    /**
     * Read from attribute index 0 of AudioRecordViewStyle in the constructor, before
     * loadViewLayout uses it to pick icons and spacing.
     */
    private int mStyle = STYLE_SINGLE_PAGE;
    /**
     * The LEFT arrays serve the reference-audio button, CENTER the record button and RIGHT the
     * playback button; *_RES and the RIGHT icons are static images, while *_ANIM must be
     * animation-list drawables because the code casts them to AnimationDrawable and starts them.
     */
    private final int[] LEFT_RES = new int[]{R.drawable.rm_follow_read_play_23, R.drawable.rm_score_item_play_23};
    private final int[] LEFT_ANIM = new int[]{R.drawable.anim_rm_follow_read_play, R.drawable.anim_rm_score_item_play};
    private final int[] CENTER_RES = new int[]{R.drawable.rm_follow_read_record_0, R.drawable.rm_score_item_record_0};
    private final int[] CENTER_ANIM = new int[]{R.drawable.anim_rm_follow_read_record, R.drawable.anim_rm_score_item_record};
    private final int[] RIGHT_PLAY = new int[]{R.drawable.rm_follow_read_record_play, R.drawable.rm_score_item_record_play};
    private final int[] RIGHT_PAUSE = new int[]{R.drawable.rm_follow_read_record_pause, R.drawable.rm_score_item_record_pause};
    private final int[] RIGHT_NONE = new int[]{R.drawable.rm_follow_read_record_none, R.drawable.rm_score_item_record_none};

    /**
     * Created lazily by the first setData call; the record click and interrupt() both dereference
     * it, so neither may run before setData.
     */
    private ISpeechEvaluatorManager mSpeechEvaluatorManager;
    private Listener mListener;
    private UPMediaPlayerManager mMediaPlayerManager;

    private final int BASE_TIME = 1;
    /**
     * mWidthScreen comes from setWidthScreen and sizes the progress bar; mBaseTime and mWordTime
     * are passed to the evaluator on each record click.
     */
    private int mWidthScreen, mBaseTime, mWordTime;
    /**
     * Recording limit in milliseconds; stays -1 until setData computes it.
     */
    private int mSpeechTimeout = -1;
    /**
     * mLastTime holds the absolute deadline in milliseconds since the epoch; startProgress always
     * sets mScale to 1.
     */
    private long mLastTime, mScale;
    private int mProgressWidth;
    /**
     * Cleared when speech begins, set by interrupt() or an evaluator exception; the countdown
     * runnable only reposts itself while this is false.
     */
    private boolean isInterrupt = false;
    /**
     * Progress-bar pixels per remaining millisecond, set by startProgress.
     */
    private float mProgress;

    private WordBean mSentence;

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // The layout is inflated without a parent and then added as this view's single child.
        mParentView = LayoutInflater.from(context).inflate(R.layout.activity_ui_rm_audio_record, null);
        this.addView(mParentView);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioRecordViewStyle);
        mStyle = a.getInteger(0, 0);
        a.recycle();

        mContext = context;

        // Of the player events, only onStop does anything: it returns both playback buttons to
        // their idle icons.
        mMediaPlayerManager = new UPMediaPlayerManager(mContext);
        mMediaPlayerManager.setUPPlayerListener(new UPMediaPlayerManager.IUPPlayerListener() {
            @Override
            public void updateSeekBarProgress(int progress, int total) {
            }

            @Override
            public void updateCurrentPosition(int currentPlayPos) {
            }

            @Override
            public void onDownload() {
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onPrepared(View v) {
            }

            @Override
            public void onStop() {
                // Stops the reference-button animation if one is running, before the static icon
                // replaces it.
                Drawable drawable = ivSystemAudioPlay.getDrawable();
                if (!BitmapDrawable.class.isInstance(drawable) && AnimationDrawable.class.isInstance(drawable)) {
                    AnimationDrawable animation = (AnimationDrawable) drawable;
                    if (animation.isRunning()) {
                        animation.stop();
                    }
                }
                ivSystemAudioPlay.setImageResource(LEFT_RES[mStyle]);

                // The playback icon reflects whether the sentence now has a local user recording,
                // so this callback expects mSentence to be set.
                if (!TextUtils.isEmpty(mSentence.getUserAudioMd5LocalFull())) {
                    ivRecordPlay.setImageResource(RIGHT_PLAY[mStyle]);
                } else {
                    ivRecordPlay.setImageResource(RIGHT_NONE[mStyle]);
                }
            }

            @Override
            public void onStop(View v) {
            }

            @Override
            public void onDownloadFinished() {
            }

            @Override
            public void updatePlayTime(PlayerInfo time) {
            }
        });

        // loadViewLayout must come first, because setListener binds click handlers to the views it
        // looks up.
        loadViewLayout();
        setListener();
    }

    /**
     * Public overload for the outside Listener; the private no-argument setListener only binds
     * this view's own clicks.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * 加载view
     */
    private void loadViewLayout() {
        ivSystemAudioPlay = (ImageView) mParentView.findViewById(R.id.sys_audio_play);
        ivRecord = (ImageView) mParentView.findViewById(R.id.record);
        ivRecordPlay = (ImageView) mParentView.findViewById(R.id.record_play);
        mProgressBar = (ProgressBar) mParentView.findViewById(R.id.progress);
        tvComment = (TextView) mParentView.findViewById(R.id.comment);
        tvNote = (TextView) mParentView.findViewById(R.id.note);
        vSpace = mParentView.findViewById(R.id.space);
        vSpaceLeft = mParentView.findViewById(R.id.space_left);
        vSpaceRight = mParentView.findViewById(R.id.space_right);

        // Playback starts as "none" until setData learns whether a user recording exists.
        ivSystemAudioPlay.setImageResource(LEFT_RES[mStyle]);
        ivRecord.setImageResource(CENTER_RES[mStyle]);
        ivRecordPlay.setImageResource(RIGHT_NONE[mStyle]);

        // The list-item style uses a 20dp top space, hides the note, uses 14sp comment text and
        // 15dp side gaps; the single-page style only widens the side gaps to 22dp. The casts
        // require these spacer views to sit in a LinearLayout.
        if (mStyle == STYLE_LIST_ITEM) {
            LinearLayout.LayoutParams layoutParams;
            layoutParams = (LinearLayout.LayoutParams) vSpace.getLayoutParams();
            layoutParams.height = DesUtils.dip2px(mContext, 20f);
            vSpace.setLayoutParams(layoutParams);

            tvNote.setVisibility(View.GONE);
            tvComment.setTextSize(14);

            layoutParams = (LinearLayout.LayoutParams) vSpaceLeft.getLayoutParams();
            layoutParams.width = DesUtils.dip2px(mContext, 15);
            vSpaceLeft.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) vSpaceRight.getLayoutParams();
            layoutParams.width = DesUtils.dip2px(mContext, 15);
            vSpaceRight.setLayoutParams(layoutParams);
        } else if (mStyle == STYLE_SINGLE_PAGE) {
            LinearLayout.LayoutParams layoutParams;
            layoutParams = (LinearLayout.LayoutParams) vSpaceLeft.getLayoutParams();
            layoutParams.width = DesUtils.dip2px(mContext, 22f);
            vSpaceLeft.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) vSpaceRight.getLayoutParams();
            layoutParams.width = DesUtils.dip2px(mContext, 22f);
            vSpaceRight.setLayoutParams(layoutParams);
        }
    }

    /**
     * 绑定事件
     */
    private void setListener() {
        // All three buttons share this view's onClick, which dispatches on the view id.
        ivSystemAudioPlay.setOnClickListener(this);
        ivRecord.setOnClickListener(this);
        ivRecordPlay.setOnClickListener(this);

    }

    /**
     * 处理事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sys_audio_play:
                // Reference playback stops any current audio, tells the listener, then interrupts
                // any recording, which resets the record button and restores the hint. After that
                // it plays the file.
                stopPlay();

                if (mListener != null) {
                    mListener.onAudioPlayBtnClick();
                }

                interrupt();

                mMediaPlayerManager.playAsync(mSentence.getSysAudioMd5LocalFull());

                // playAsync runs even with an empty path, but the playing animation only starts
                // when a path exists.
                if (!TextUtils.isEmpty(mSentence.getSysAudioMd5LocalFull())) {
                    ivSystemAudioPlay.setImageResource(LEFT_ANIM[mStyle]);
                    AnimationDrawable drawable = (AnimationDrawable) ivSystemAudioPlay.getDrawable();
                    drawable.start();
                }
                break;

            case R.id.record:
                // 提供一次可拦截本次事件处理的机会
                if (mListener != null && mListener.onRecordBtnClick()) {
                    // 事件被拦截,return
                    return;
                }

                // Reached only when the listener did not consume the click; the null check follows
                // stopPlay, so playback stops even without a sentence.
                stopPlay();

                if (mSentence == null) {
                    return;
                }

                // The callback and start happen only when the evaluator accepts the sentence. The
                // record animation below starts in either case.
                if (mSpeechEvaluatorManager.setData(mSentence, mBaseTime, mWordTime, mSentence.getType())) {
                    // Each record click installs a new callback in place of the previous one.
                    mSpeechEvaluatorManager.setCallback(new ISpeechEvaluatorCallback() {
                        @Override
                        public void onMarkStart() {
                            if (mListener != null) {
                                mListener.onMarkStart();
                            }
                        }

                        @Override
                        public void onBeginOfSpeech(String type) {
                            // Clearing the flag before startProgress lets the first posted tick
                            // run and keep reposting.
                            isInterrupt = false;
                            if ("2".equals(type)) {
                                startProgress(mSpeechTimeout);
                            } else if ("3".equals(type) || "4".equals(type)) {
                                // 回调可能不在主线程，切回UI线程
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startProgress(mSpeechTimeout);
                                    }
                                });
                            } else {
                                startProgress(mSpeechTimeout);
                            }
                        }

                        @Override
                        public void onVolumeChanged(float volume) {
                        }

                        @Override
                        public void onRecordFinish(String filePath, WordBean webSentence) {
                            if (mListener != null) {
                                mListener.onRecordFinish(filePath, webSentence);
                            }
                        }

                        @Override
                        public void onError(String type, WordBean webSentence) {
                            if (mListener != null) {
                                mListener.onError(type, webSentence);
                            }
                        }

                        @Override
                        public void onNormalException(int errorCode) {
                            // Setting the flag stops the countdown at its next tick; the record
                            // button then goes back to its idle state.
                            isInterrupt = true;
                            resetRecordUI();
                        }

                        @Override
                        public void onMarkFinished(Result result, WordBean webSentence, long startTime) {
                            if (mListener != null) {
                                mListener.onMarkFinished(result, webSentence, startTime);
                            }
                        }

                        @Override
                        public void onMarkFinished(SingSoundResultBean result, WordBean webSentence, long startTime) {
                            if (mListener != null) {
                                mListener.onMarkFinished(result, webSentence, startTime);
                            }
                        }

                        @Override
                        public void onMarkFinished(ChivoxResultBean result, WordBean webSentence) {
                            if (mListener != null) {
                                mListener.onMarkFinished(result, webSentence);
                            }
                        }
                    });
                    mSpeechEvaluatorManager.start();
                }

                // The record button animates until resetRecordUI swaps its static icon back in.
                ivRecord.setImageResource(CENTER_ANIM[mStyle]);
                AnimationDrawable drawable = (AnimationDrawable) ivRecord.getDrawable();
                drawable.start();
                break;

            case R.id.record_play:
                // With no local user recording, the click is ignored and the current playback is
                // left alone.
                if (TextUtils.isEmpty(mSentence.getUserAudioMd5LocalFull())) {
                    return ;
                }

                stopPlay();

                if (mListener != null) {
                    mListener.onAudioPlayBtnClick();
                }

                interrupt();

                mMediaPlayerManager.playAsync(mSentence.getUserAudioMd5LocalFull());

                // The pause icon stays until the player's onStop restores the play icon.
                ivRecordPlay.setImageResource(RIGHT_PAUSE[mStyle]);
                break;

            default:
                break;
        }
    }

    /**
     * 设置评测数据
     *
     * @param webSentence
     * @param baseTime
     * @param reserved 未使用
     * @param wordTime
     * @param mYSLTime
     * @return
     */
    public AudioRecordView setData(WordBean webSentence,
                                   int baseTime,
                                   int reserved,
                                   int wordTime,
                                   long mYSLTime) {

        // Each call replaces the sentence and timing values that the next record click passes to
        // the evaluator.
        mSentence = webSentence;
        mBaseTime = baseTime;
        // The limit is the base time plus the word count from EnglishUtil.countWordAmount times
        // the per-word time. For example, 3000 + 5 × 1000 gives 8000 ms.
        mWordTime = wordTime;
        // 录音时长
        mSpeechTimeout = (int) (baseTime + EnglishUtil.countWordAmount(webSentence.getScoreText()) * wordTime);

        // 渠道3最长录音时长限制 18秒 / 38秒
        if ("3".equals(UPUtility.getEnChannel())) {
            // Only on channel "3" is the limit capped, and only for types "1" to "4". For example,
            // 3000 + 20 × 1000 = 23000 becomes 18000 for type "1", while 45000 becomes 38000 for
            // type "2". Other channels and types keep the computed value.
            if ("1".equals(mSentence.getType())) {
                if (mSpeechTimeout > 18000) {
                    mSpeechTimeout = 18000;
                }
            } else if ("2".equals(mSentence.getType()) || "3".equals(mSentence.getType()) || "4".equals(mSentence.getType())) {
                if (mSpeechTimeout > 38000) {
                    mSpeechTimeout = 38000;
                }
            }
        }

        UPUtility.loge("rmdebug", "mSpeechTimeout " + mSpeechTimeout);

        // The playback icon shows whether this sentence already has a local recording.
        if (!TextUtils.isEmpty(webSentence.getUserAudioMd5LocalFull())) {
            ivRecordPlay.setImageResource(RIGHT_PLAY[mStyle]);
        } else {
            ivRecordPlay.setImageResource(RIGHT_NONE[mStyle]);
        }

        // Without a hint the comment is cleared and the progress bar hidden; with a hint, the
        // bar's visibility is left as it was.
        if (!TextUtils.isEmpty(webSentence.getHintMsg())) {
            tvComment.setText(webSentence.getHintMsg());
        } else {
            tvComment.setText("");
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        // The evaluator is chosen only on the first setData call, so later channel or mYSLTime
        // changes have no effect. Channel "2" uses SpeechEvaluatorManager and "4" uses
        // ChivoxManager; "3" and any other value use SingSoundManager.
        if (mSpeechEvaluatorManager == null) {
            if ("2".equals(UPUtility.getEnChannel())) {
                mSpeechEvaluatorManager = new SpeechEvaluatorManager(mContext);
            } else if ("3".equals(UPUtility.getEnChannel())) {
                mSpeechEvaluatorManager = new SingSoundManager(mContext, mYSLTime);
            } else if ("4".equals(UPUtility.getEnChannel())) {
                mSpeechEvaluatorManager = new ChivoxManager(mContext);
            } else {
                mSpeechEvaluatorManager = new SingSoundManager(mContext, mYSLTime);
            }
        }

        // Returns this so calls can be chained.
        return this;
    }

    /**
     * 刷新本地音频
     *
     * @param localAudioMd5
     */
    public void refreshLocalAudio(String localAudioMd5) {
        // Only a non-empty path on an existing sentence is stored. The sentence is updated in
        // place, so later playback clicks use the new file.
        if (mSentence != null && !TextUtils.isEmpty(localAudioMd5)) {
            mSentence.setUserAudioMd5LocalFull(localAudioMd5);
            ivRecordPlay.setImageResource(RIGHT_PLAY[mStyle]);
        }
    }

    /**
     * 播放系统示范音
     */
    public void playSysAudio() {
        // Unlike the reference-button click, this neither stops current playback, nor interrupts
        // recording, nor notifies the listener.
        if (mSentence != null && (!TextUtils.isEmpty(mSentence.getSysAudioMd5LocalFull()))) {
            mMediaPlayerManager.playAsync(mSentence.getSysAudioMd5LocalFull());

            ivSystemAudioPlay.setImageResource(LEFT_ANIM[mStyle]);
            AnimationDrawable drawable = (AnimationDrawable) ivSystemAudioPlay.getDrawable();
            drawable.start();
        }
    }

    /**
     * 重置UI
     */
    private void resetRecordUI() {
        // Hides the countdown bar and swaps the record button back to its static icon, stopping
        // its animation first if it is running.
        mProgressBar.setVisibility(View.INVISIBLE);

        Drawable drawable = ivRecord.getDrawable();
        if (!BitmapDrawable.class.isInstance(drawable) && AnimationDrawable.class.isInstance(drawable)) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            if (animation.isRunning()) {
                animation.stop();
            }
        }

        ivRecord.setImageResource(CENTER_RES[mStyle]);
    }

    /**
     * 设置屏幕宽度
     *
     * @param widthScreen
     */
    public void setWidthScreen(int widthScreen) {
        // Read by startProgress when a recording begins, so it must be set beforehand for the bar
        // to get a usable width.
        mWidthScreen = widthScreen;
    }

    /**
     * The Handler is bound to the looper of the thread that builds the view, so ticks run on that
     * thread. This is why callbacks from other threads are switched to the UI thread before
     * startProgress.
     */
    Handler recordProgressHandler = new Handler();
    Runnable recordProgressThread = new Runnable() {
        @Override
        public void run() {
            if (!isInterrupt) {
                // The bar shrinks as time runs out. With a 1000 px bar and 8000 ms total,
                // mProgress is 0.125, so 4000 ms left gives progress 500.
                long delay = mLastTime - System.currentTimeMillis();
                if (delay > 0) {
                    // 滚动条长度根据此句得出
                    int width = (int) (delay * mProgress);

                    mProgressBar.setProgress(width);
                    // 每10毫秒刷新一次
                    recordProgressHandler.postDelayed(recordProgressThread, 10);
                } else {
                    // At the deadline the evaluator is told to stop rather than interrupt, and no
                    // further tick is posted.
                    UPUtility.loge("rmdebug", "run " + mLastTime + "/" + delay + "/" + isInterrupt + TAG);
                    mSpeechEvaluatorManager.stop();
                    resetRecordUI();
                }
            }
        }
    };

    /**
     * 滚动条进度
     *
     * @param total
     */
    private void startProgress(long total) {
        // The usable width is the screen width minus 20dp on each side; total is the recording
        // limit in milliseconds.
        mScale = 1;

        int widthScreen = mWidthScreen;
        widthScreen = widthScreen - DesUtils.dip2px(mContext, 20f) * 2;
        mProgressWidth = widthScreen;
        mProgress = (float) widthScreen / (float) total * mScale;
        mProgressBar.setMax(mProgressWidth);
        mProgressBar.setVisibility(View.VISIBLE);
        tvComment.setText("");
        // The deadline is fixed when this runs; each tick measures the time left against it.
        mLastTime = System.currentTimeMillis() + total;

        UPUtility.loge("rmdebug", "startProgress " + mLastTime + "/" + total);
        // The first tick runs as soon as the Handler's queue reaches it, and each tick then
        // reposts itself.
        recordProgressHandler.post(recordProgressThread);
    }

    /**
     * 中断录音
     */
    public void interrupt() {
        // The flag is set first so that a pending tick exits without reposting. The evaluator is
        // then interrupted and the hint text restored, which requires setData to have run.
        isInterrupt = true;
        resetRecordUI();

        mSpeechEvaluatorManager.interrupt();

        if (!TextUtils.isEmpty(mSentence.getHintMsg())) {
            tvComment.setText(mSentence.getHintMsg());
        } else {
            tvComment.setText("");
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Stop is called only while the player reports it is playing.
        if (mMediaPlayerManager.isPlaying()) {
            mMediaPlayerManager.Stop();
        }
    }

    /**
     * 提供外部调用的操作接口
     */
    public interface Listener {
        /**
         * Fired when the evaluator reports that scoring has begun.
         */
        void onMarkStart();

        void onRecordFinish(String audioPath, WordBean webSentence);

        /**
         * One overload exists for each evaluator result type; the callback simply forwards
         * whichever one the active evaluator reports.
         */
        void onMarkFinished(Result result, WordBean webSentence, long startTime);

        void onMarkFinished(SingSoundResultBean result, WordBean webSentence, long startTime);

        void onMarkFinished(ChivoxResultBean result, WordBean webSentence);

        void onError(String errorMsg, WordBean webSentence);

        /**
         * Returning true consumes the record click before any playback is stopped or recording is
         * started.
         */
        boolean onRecordBtnClick();

        /**
         * Called before either reference or user playback begins.
         */
        void onAudioPlayBtnClick();
    }
}
